package com.elmeto.model;

import java.io.Serializable;

/**
 * A second-level option of a module filter: key, value (shown name) and states ("2" when chosen).
 */
public class FilterMoudleSecondBean implements Serializable {

    private String key;
    private String value;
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

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }
}
