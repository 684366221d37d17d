/*
 * Describes a filter bar as a three-level tree of serializable beans: a button (this class) holds
 * option groups (ListBean), and each group holds options (ChildrenBean). Every level carries its
 * own states string, so which options are chosen is read from and written to the objects
 * themselves. Fields are plain and null until set, and lists are returned as stored, not copied.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.List;

/**
 * One button of a filter bar (laws, nearby companies): its key and name, states ("1" off, "2"
 * open, "3" with a choice made), listDepth ("1" or "2" levels of options) and its option groups.
 */
public class LawHomeFilterBean implements Serializable {

    private String key;
    private String name;
    /**
     * states is a string code, not an enum, so it must be compared by equals on the text ("1",
     * "2", "3"), never with ==.
     */
    private String states;
    private String listDepth;
    private List<ListBean> list;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public String getListDepth() {
        return listDepth;
    }

    public void setListDepth(String listDepth) {
        this.listDepth = listDepth;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * An option group or topic: key, value (shown name), name, picture, states ("2" when chosen)
     * and its options, in list or in children.
     */
    public static class ListBean implements Serializable {

        private String key;
        private String value;
        private String name;
        private String picture;
        private String states;
        /**
         * list and children are two separate fields of the same type and nothing here keeps them
         * in step, so a reader must know which one the answer fills.
         */
        private List<ChildrenBean> list;
        private List<ChildrenBean> children;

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

        /**
         * Returns the stored list itself; edits through it, such as changing an option's states,
         * change this group.
         */
        public List<ChildrenBean> getList() {
            return list;
        }

        public void setList(List<ChildrenBean> list) {
            this.list = list;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }
    }

    /**
     * One option: key, value (shown name), name and states ("2" when chosen).
     */
    public static class ChildrenBean implements Serializable {

        private String key;
        private String value;
        private String name;
        /**
         * Compare with equals, for example "2".equals(getStates()), which gives false for a null
         * value instead of throwing.
         */
        private String states;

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

        public String getStates() {
            return states;
        }

        public void setStates(String states) {
            this.states = states;
        }
    }
}
