/*
 * Holds one home page entry as a plain serializable bean: text, picture and link fields, a nested
 * DisplayBean with its TagBean for display data, and a list of child entries of the same type. A
 * section and its items therefore share one shape and can nest as deep as the data goes. Each
 * getter returns the stored field as it is, with no copying or defaults, so anything not set stays
 * null.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a home page section (banner, search guide, institutions, ...): title, picture and
 * link, how it is displayed, and its own entries.
 */
public class HomedataBean implements Serializable {

    private String title;
    private String picture;
    private String linkurl;
    private DisplayBean display;
    /**
     * Child entries of the same type, which makes the structure a tree; it is null until set, so
     * readers must check before iterating.
     */
    private List<HomedataBean> data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public DisplayBean getDisplay() {
        return display;
    }

    public void setDisplay(DisplayBean display) {
        this.display = display;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this entry.
     */
    public List<HomedataBean> getData() {
        return data;
    }

    public void setData(List<HomedataBean> data) {
        this.data = data;
    }

    /**
     * How an entry is displayed: its name, description and tag.
     */
    public static class DisplayBean implements Serializable {

        private String name;
        private String description;
        /**
         * Tag shown with this display; it may be null, in which case there is no label or colour
         * to read.
         */
        private TagBean tag;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public TagBean getTag() {
            return tag;
        }

        public void setTag(TagBean tag) {
            this.tag = tag;
        }
    }

    /**
     * The coloured tag of an entry.
     */
    public static class TagBean implements Serializable {

        private String label;
        private String color;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
