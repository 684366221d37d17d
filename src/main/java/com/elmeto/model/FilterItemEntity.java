package com.elmeto.model;

import java.io.Serializable;

/**
 * One item of a monitor setting: its code, type, name and whether it is selected ("1") or not
 * ("0").
 */
public class FilterItemEntity implements Serializable {

    private String code;
    private String type;
    private String name;
    private String selected;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
