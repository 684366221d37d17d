package com.elmeto.model;

import java.io.Serializable;

/**
 * A person related to a company: code, name and position.
 */
public class PersonRelationEntity implements Serializable {

    private String code;
    private String name;
    private String position;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
