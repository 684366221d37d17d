/*
 * Forms the top of a filter tree. root_list leads to FilterSettingEntity groups, each holding
 * FilterItemEntity items, while filters holds CommonFilterItemEntity entries beside them.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Root of a monitor setting tree or of a news filter tree: its type, name, remark, setting groups
 * and filters.
 */
public class FilterRootEntity implements Serializable {

    private String root_type;
    private String root_name;
    private String root_mark;
    private ArrayList<FilterSettingEntity> root_list;
    /**
     * Kept apart from root_list. Both lists start null and are stored by reference, and nothing
     * here requires either one, so a root can carry one list, both or neither.
     */
    private ArrayList<CommonFilterItemEntity> filters;

    public String getRoot_type() {
        return root_type;
    }

    public void setRoot_type(String root_type) {
        this.root_type = root_type;
    }

    public String getRoot_name() {
        return root_name;
    }

    public void setRoot_name(String root_name) {
        this.root_name = root_name;
    }

    public String getRoot_mark() {
        return root_mark;
    }

    public void setRoot_mark(String root_mark) {
        this.root_mark = root_mark;
    }

    public ArrayList<FilterSettingEntity> getRoot_list() {
        return root_list;
    }

    public void setRoot_list(ArrayList<FilterSettingEntity> root_list) {
        this.root_list = root_list;
    }

    public ArrayList<CommonFilterItemEntity> getFilters() {
        return filters;
    }

    public void setFilters(ArrayList<CommonFilterItemEntity> filters) {
        this.filters = filters;
    }
}
