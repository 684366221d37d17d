/*
 * Carries the fields of a push notification as a serializable bean of four strings (pushtype,
 * type, id, title), each null until set and returned as stored, so it can be passed as a
 * serialized object.
 */
package com.elmeto.model;

import java.io.Serializable;

/**
 * What a push notification carries: push type, news type, id and title.
 */
public class NotifyParamEntity implements Serializable {

    private String pushtype;
    private String type;
    private String id;
    private String title;

    public String getPushtype() {
        return pushtype;
    }

    public void setPushtype(String pushtype) {
        this.pushtype = pushtype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
