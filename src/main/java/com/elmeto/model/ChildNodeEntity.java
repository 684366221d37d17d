/*
 * Describes one child node, with a type, a name, an icon reference, a url and an optional decoded
 * Bitmap, on top of whatever BaseItemData provides.
 */
package com.elmeto.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ChildNodeEntity extends BaseItemData implements Serializable {

    private String child_type;

    private String child_name;

    private String child_icon;

    private String child_url;

    /**
     * Held in memory only. No method here fills it from child_icon.
     */
    private Bitmap bitmap;


    /**
     * Leaves every field null, so the setters must fill the node.
     */
    public ChildNodeEntity(){



    }

    /**
     * Sets only type, name and icon. child_url and bitmap stay null until set.
     */
    public ChildNodeEntity(String child_type,String child_name,String child_icon){
        this.child_type = child_type;
        this.child_name = child_name;
        this.child_icon = child_icon;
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


}
