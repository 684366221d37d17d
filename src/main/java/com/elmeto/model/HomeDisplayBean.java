package com.elmeto.model;

import java.io.Serializable;

/**
 * How a home page section is displayed: visible is "1" when it shows, tips is the text of its
 * header.
 */
public class HomeDisplayBean implements Serializable {

    private String visible;
    private String tips;

    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
