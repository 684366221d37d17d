/*
 * Forms the middle level of a monitor setting tree: one named group of FilterItemEntity items
 * under a parent type, reached through FilterRootEntity.root_list.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of monitor setting items under one parent type.
 */
public class FilterSettingEntity implements Serializable {

    private String parent_type;
    private String set_name;
    private String set_type;
    /**
     * Starts null. The setter keeps the given list, so edits to its items, such as their selected
     * flags, show through every object that holds the same list.
     */
    private ArrayList<FilterItemEntity> set_item;

    public String getParent_type() {
        return parent_type;
    }

    public void setParent_type(String parent_type) {
        this.parent_type = parent_type;
    }

    public String getSet_name() {
        return set_name;
    }

    public void setSet_name(String set_name) {
        this.set_name = set_name;
    }

    public String getSet_type() {
        return set_type;
    }

    public void setSet_type(String set_type) {
        this.set_type = set_type;
    }

    public ArrayList<FilterItemEntity> getSet_item() {
        return set_item;
    }

    public void setSet_item(ArrayList<FilterItemEntity> set_item) {
        this.set_item = set_item;
    }
}
