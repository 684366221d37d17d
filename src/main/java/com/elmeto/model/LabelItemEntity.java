package com.elmeto.model;

import java.io.Serializable;

/**
 * Key, label and value of one search condition or detail line. states is "1" or "2" on the toggle
 * row of a collapsed or expanded list.
 */
public class LabelItemEntity implements Serializable {

    private String key;
    private String label;
    private String value;
    private String states;

    public LabelItemEntity() {

    }

    public LabelItemEntity(String key, String label, String value) {
        this.key = key;
        this.label = label;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }
}
