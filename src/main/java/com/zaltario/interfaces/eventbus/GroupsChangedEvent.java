/*
 * Three constructors fill different fields: an operation code with a channel list, an operation
 * code with a name, or an optional group entity alone. The optional group is the only field with a
 * getter.
 */
package com.zaltario.interfaces.eventbus;

import com.elmeto.model.ChannelBean;
import com.elmeto.model.OptionalGroupEntity;

import java.util.ArrayList;

public class GroupsChangedEvent {
    public GroupsChangedEvent(int operation,ArrayList<ChannelBean> channels){
        this.groupType = operation;
        this.channels = channels;
    }
    public  GroupsChangedEvent(int opr,String name){
        this.groupType = opr;
        this.groupName = name;
    }
    private int groupType;
    private String groupName;
    private  ArrayList<ChannelBean> channels;

    private OptionalGroupEntity optionalGroup;
    /**
     * Leaves groupType at 0 and groupName and channels null.
     */
    public GroupsChangedEvent(OptionalGroupEntity optionalgroup){
        optionalGroup = optionalgroup;
    }
    public OptionalGroupEntity getOptionalGroup(){
        return optionalGroup;
    }
}
