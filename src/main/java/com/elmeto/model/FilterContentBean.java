/*
 * Carries one list row as string fields plus an optional nested TagBean. Both classes are
 * Serializable, so a row can be passed or stored whole together with its tag. Every flag is a
 * String compared by value, so tests such as the collected state must use equals rather than ==.
 */
package com.elmeto.model;

import java.io.Serializable;

/**
 * One row of a module list (laws, reports, announcements): id and type identify it; title, date,
 * content, authors, pages, institution (itname), reference, source, status and a coloured tag show
 * it. collection is "1" when collected; states marks the row; path, when set, is an outside
 * address to open.
 */
public class FilterContentBean implements Serializable {

    private String id;
    private String type;
    private String title;
    private String date;
    private String content;
    private String itname;
    private String pages;
    private String authors;
    private String reference;
    /**
     * Kept as the single string received. Nothing here splits it into separate names.
     */
    private String unitNames;
    private String source;
    /**
     * statusCode and statusName are stored separately, and setting one does not update the other.
     */
    private String statusCode;
    private String statusName;
    /**
     * Text, not a boolean. Any value other than "1", null included, means not collected.
     * "1".equals(collection) avoids a NullPointerException when the field was never set.
     */
    private String collection;
    private String states;
    /**
     * Null until set. A row with a null path has no outside address to open.
     */
    private String path;
    /**
     * May be null. TagBean must stay Serializable, or serializing a row that has a tag throws
     * NotSerializableException.
     */
    private TagBean tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getItname() {
        return itname;
    }

    public void setItname(String itname) {
        this.itname = itname;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getUnitNames() {
        return unitNames;
    }

    public void setUnitNames(String unitNames) {
        this.unitNames = unitNames;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public TagBean getTag() {
        return tag;
    }

    public void setTag(TagBean tag) {
        this.tag = tag;
    }

    /**
     * The coloured tag of a row: label, colour and risk code.
     */
    public static class TagBean implements Serializable {

        /**
         * TagBean is a static nested class, so it holds no reference to an outer row and can be
         * created and serialized on its own.
         */
        private String label;
        private String color;
        /**
         * Stored as given. Nothing here ties it to the color or label fields.
         */
        private String riskcode;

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

        public String getRiskcode() {
            return riskcode;
        }

        public void setRiskcode(String riskcode) {
            this.riskcode = riskcode;
        }
    }
}
