package com.elmeto.utils;

import com.elmeto.model.OptionalGroupEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Helpers for the group rows read back from the database.
 */
public class DataHandleUtil {

    /**
     * Maps the groups by their group id, so a group can be found again after its rows are
     * replaced. Groups without an id are left out; a later group with the same id wins.
     */
    public static HashMap<String, OptionalGroupEntity> processGroups(ArrayList<OptionalGroupEntity> groups) {
        HashMap<String, OptionalGroupEntity> mapper = new HashMap<String, OptionalGroupEntity>();
        if (groups == null) {
            return mapper;
        }
        for (int i = 0; i < groups.size(); i++) {
            OptionalGroupEntity group = groups.get(i);
            if (group != null && group.getGroupId() != null) {
                mapper.put(group.getGroupId(), group);
            }
        }
        return mapper;
    }
}
