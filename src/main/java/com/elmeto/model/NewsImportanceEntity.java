/*
 * Pairs a news importance type with its shown name in a serializable bean; both are plain strings,
 * null until set, and nothing checks that they match.
 */
package com.elmeto.model;

import java.io.Serializable;

/**
 * A news importance level: its type and name.
 */
public class NewsImportanceEntity implements Serializable {

    private String type;
    private String name;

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
