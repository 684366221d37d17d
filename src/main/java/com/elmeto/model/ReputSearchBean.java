/*
 * A serializable holder for the code, type and name of one found institution, each read and
 * written through plain accessors with no checks.
 */
package com.elmeto.model;

import java.io.Serializable;

/**
 * An institution found by the credit records search.
 */
public class ReputSearchBean implements Serializable {

    /**
     * Each field stays null until its setter runs.
     */
    private String code;
    private String type;
    private String name;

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
}
