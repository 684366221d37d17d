/*
 * Describes one child item under a company group, with group and child type, a name, an icon, a
 * url, a status string and an optional Bitmap, on top of BaseItemData. group_type and status have
 * defaults that hold even after the three-argument constructor runs.
 */
package com.elmeto.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class CompanyChildEntity extends BaseItemData implements Serializable {

    /**
     * Starts as an empty string, never null, so callers can compare it without a null check.
     */
    private String group_type = "";//组信息

    private String child_type; //子项信息

    private String child_name;

    private String child_icon;

    private String child_url;

    /**
     * Starts as "1". Nothing here checks the value a setter passes in.
     */
    private String status = "1";

    private Bitmap bitmap;


    /**
     * Only the field initializers apply here, which leaves group_type empty, status "1" and
     * everything else null.
     */
    public CompanyChildEntity(){


    }

    /**
     * Field initializers run before this body, so group_type stays "" and status stays "1".
     * child_url and bitmap stay null.
     */
    public CompanyChildEntity(String child_type, String child_name, String child_icon){
        this.child_type = child_type;
        this.child_name = child_name;
        this.child_icon = child_icon;
    }

    public String getGroup_type() {
        return group_type;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
    }

    public String getChild_type() {
        return child_type;
    }

    public void setChild_type(String child_type) {
        this.child_type = child_type;
    }

    public String getChild_name() {
        return child_name;
    }

    public void setChild_name(String child_name) {
        this.child_name = child_name;
    }

    public String getChild_icon() {
        return child_icon;
    }

    public void setChild_icon(String child_icon) {
        this.child_icon = child_icon;
    }

    public String getChild_url() {
        return child_url;
    }

    public void setChild_url(String child_url) {
        this.child_url = child_url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
