package com.elmeto.model;

import java.io.Serializable;

/**
 * The id of a verification code sent by SMS; it is sent back with the code.
 */
public class VertifyEntity implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
