/*
 * Models the conditions of a credit records list as a three-level tree of serializable beans: a
 * condition holds choices (ReputConditioSecondBean) in list, and each choice holds sub-choices
 * (ReputConditioThirdBean) in child. Each level keeps its own states string, so what is chosen is
 * stored on the objects and must be read level by level. All fields are null until set, and lists
 * are returned as stored.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.List;

/**
 * One condition of the credit records list (its English key, name, type and states "1" off, "2"
 * open, "3" with a choice made) and its choices.
 */
public class ReputConditionBean implements Serializable {

    private String english;
    private String name;
    private String type;
    /**
     * Compare states with equals, for example "3".equals(getStates()), so a null value simply
     * compares false instead of throwing.
     */
    private String states;
    private List<ReputConditioSecondBean> list;

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public List<ReputConditioSecondBean> getList() {
        return list;
    }

    public void setList(List<ReputConditioSecondBean> list) {
        this.list = list;
    }

    /**
     * A choice: its English key, shown name, value sent (val), states ("2" when chosen) and its
     * sub-choices.
     */
    public static class ReputConditioSecondBean implements Serializable {

        private String english;
        private String name;
        private String val;
        private String states;
        /**
         * Null until set; the third level has no list field, so the tree never goes deeper than
         * three levels.
         */
        private List<ReputConditioThirdBean> child;

        public String getEnglish() {
            return english;
        }

        public void setEnglish(String english) {
            this.english = english;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }

        public String getStates() {
            return states;
        }

        public void setStates(String states) {
            this.states = states;
        }

        /**
         * Returns the stored list, not a copy, so setting states on a sub-choice through it
         * changes this choice's data.
         */
        public List<ReputConditioThirdBean> getChild() {
            return child;
        }

        public void setChild(List<ReputConditioThirdBean> child) {
            this.child = child;
        }
    }

    /**
     * A sub-choice: shown name, value sent (val) and states ("2" when chosen).
     */
    public static class ReputConditioThirdBean implements Serializable {

        private String name;
        private String val;
        /**
         * This field alone records whether the sub-choice is chosen; nothing here updates the
         * parent choice or condition when it changes.
         */
        private String states;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }

        public String getStates() {
            return states;
        }

        public void setStates(String states) {
            this.states = states;
        }
    }
}
