/*
 * Holds a hot search keyword as two plain strings with getters and setters, Serializable so
 * instances can be passed or stored as serialized objects.
 */
package com.elmeto.model;

import java.io.Serializable;

/**
 * A hot search keyword; keyword2 is the text shown.
 */
public class HotNewsEntity implements Serializable {

    private String keyword;
    private String keyword2;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword2() {
        return keyword2;
    }

    public void setKeyword2(String keyword2) {
        this.keyword2 = keyword2;
    }
}
