/*
 * Pairs a tab name with a list of filter items, both stored exactly as passed to the constructor.
 */
package com.zaltario.interfaces.eventbus;

import com.elmeto.model.CommonFilterItemEntity;

import java.util.ArrayList;

/**
 * Describe:图谱频道改变eventbus
 */

public class AtlasTabsChangEvent {
    private String tabName;
    private ArrayList<CommonFilterItemEntity> filterItems;

    public AtlasTabsChangEvent(String name,ArrayList<CommonFilterItemEntity> items){
        this.tabName = name;
        this.filterItems = items;
    }
    /**
     * Returns the same list reference the constructor received, so any change to it is seen by
     * every holder.
     */
    public ArrayList<CommonFilterItemEntity> getFilterItems(){
        return  this.filterItems;
    }
    public String  getTabName(){
        return tabName;
    }

}
