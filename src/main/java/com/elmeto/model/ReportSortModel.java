package com.elmeto.model;

import java.io.Serializable;

/**
 * A report filter option sorted by the first letter of its name: key, value, letter and states
 * ("2" when chosen).
 */
public class ReportSortModel implements Serializable {

    private String key;
    private String value;
    private String letter;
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

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }
}
