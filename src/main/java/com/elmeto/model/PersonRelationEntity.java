package com.elmeto.model;

import java.io.Serializable;

/**
 * A person related to a company: code and name (as an ItemEntity, so a person can be selected
 * like any other item) and position.
 */
public class PersonRelationEntity extends ItemEntity implements Serializable {

    private String position;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
