package com.elmeto.model;

import java.io.Serializable;

/**
 * Fields every news item has: id and type identify it, date (yyyyMMddHHmmss) and title show it,
 * skip is the paging mark (on a group, its unread count), collection is "1" when the user has
 * collected it.
 */
public class BaseNewsEntity implements Serializable {

    private String id;
    private String type;
    private String date;
    private String title;
    private String content;
    private String skip;
    private String collection;

    public BaseNewsEntity() {

    }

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSkip() {
        return skip;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }
}
