package com.elmeto.model;

import java.io.Serializable;

/**
 * A label shown in its colour (a "#RRGGBB" string).
 */
public class LabelColorItemEntity implements Serializable {

    private String name;
    private String color;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
