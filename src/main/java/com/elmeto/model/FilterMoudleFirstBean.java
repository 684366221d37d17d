/*
 * Holds one first-level option together with its children, forming a two-level tree. Selection
 * lives in the states string of each node, so marking a child as chosen does not change the states
 * of its parent, and the reverse is also true.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.List;

/**
 * A first-level option of a module filter: key, value (shown name), name, its pinyin (for sorting
 * by letter), picture, states ("2" when chosen) and its second-level options.
 */
public class FilterMoudleFirstBean implements Serializable {

    private String key;
    private String value;
    private String name;
    /**
     * No sorting happens in this class. pinyin is kept exactly as given, including null, so any
     * sort by letter must handle a missing value.
     */
    private String pinyin;
    private String picture;
    /**
     * Only "2" means chosen. Any other value, null included, counts as not chosen.
     */
    private String states;
    /**
     * Null until set. The setter keeps the given list by reference.
     */
    private List<FilterMoudleSecondBean> children;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public List<FilterMoudleSecondBean> getChildren() {
        return children;
    }

    public void setChildren(List<FilterMoudleSecondBean> children) {
        this.children = children;
    }
}
