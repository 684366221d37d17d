/*
 * Holds one law search result as a serializable bean of string fields, a tag reused from
 * FilterContentBean.TagBean, and one boolean view flag. The string fields are kept as given,
 * including date and status. showContent is the only field with a non-null default (false), so a
 * new item starts with its content folded.
 */
package com.elmeto.model;

import java.io.Serializable;

/**
 * One law found: id and type identify it; title, date, content, reference, issuing units, status
 * and tag show it. collection is "1" when collected; showContent says whether the content is
 * unfolded.
 */
public class LawHomeListBean implements Serializable {

    private String id;
    private String type;
    private String title;
    private String date;
    private String content;
    private String reference;
    private String unitNames;
    /**
     * statusCode and statusName are set independently, so setting one does not change the other.
     */
    private String statusCode;
    private String statusName;
    /**
     * collection is a string flag, not a boolean; "1".equals(collection) reads a null value as not
     * collected instead of throwing.
     */
    private String collection;
    /**
     * The tag type belongs to FilterContentBean, so a change to that class changes what a law item
     * can hold.
     */
    private FilterContentBean.TagBean tag;
    private boolean showContent;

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

    public FilterContentBean.TagBean getTag() {
        return tag;
    }

    public void setTag(FilterContentBean.TagBean tag) {
        this.tag = tag;
    }

    /**
     * Bean-style boolean getter; this and getShowContent read the same field, so they can never
     * disagree.
     */
    public boolean isShowContent() {
        return showContent;
    }

    /**
     * Same as isShowContent, so Kotlin callers can also write item.showContent.
     */
    public boolean getShowContent() {
        return showContent;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }
}
