package com.elmeto.model;

import java.io.Serializable;

/**
 * An operation advertisement (floating button or news flash entry): its type, picture, link and
 * the time it runs from and to (yyyyMMddHHmmss).
 */
public class OperationAdEntity implements Serializable {

    private String type;
    private String picture;
    private String linkurl;
    private String beginTime;
    private String endTime;

    public OperationAdEntity() {

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Advertisements of the same type are equal, so a list can be asked whether it holds one of a
     * type.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        OperationAdEntity other = (OperationAdEntity) o;
        return (type == null) ? other.type == null : type.equals(other.type);
    }

    @Override
    public int hashCode() {
        return (type == null) ? 0 : type.hashCode();
    }
}
