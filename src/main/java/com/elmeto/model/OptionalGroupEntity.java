/*
 * Describes one subscription group as Gson maps it from JSON. Type, id, name, mark, image and push
 * setting are read under the keys grouptype, subid, subname, submark, subimage and subpush,
 * alongside a total, one related news entry, a classify name and a selection flag. It extends
 * PushPlanEntity, so it also carries whatever that class holds. clone returns super.clone() cast
 * to this type, and toString prints only the fields declared in this class.
 */
package com.elmeto.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OptionalGroupEntity extends PushPlanEntity implements Serializable, Cloneable {

    /**
     * groupType and groupName default to an empty string, while groupId, groupMark,
     * groupHeadPhotoUrl and groupPush default to null, so a check for absence must handle both.
     */
    @SerializedName("grouptype")
    private String groupType = "";

    @SerializedName("subid")
    private String groupId = null;

    @SerializedName("subname")
    private String groupName = "";

    @SerializedName("submark")
    private String groupMark = null;

    @SerializedName("subimage")
    private String groupHeadPhotoUrl = null;

    @SerializedName("subpush")
    private String groupPush = null;


    /**
     * No annotation, so Gson uses the key total; it stays 0 when that key is missing.
     */
    private int total = 0;

    /**
     * A single BaseNewsEntity rather than a list; with Object.clone the copy shares this same
     * object.
     */
    private BaseNewsEntity related = null;

    private String classifyName;


    /**
     * No annotation, so Gson also reads and writes it under the key selected.
     */
    private boolean selected = false;

    public OptionalGroupEntity() {

    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupMark() {
        return groupMark;
    }

    public void setGroupMark(String groupMark) {
        this.groupMark = groupMark;
    }

    public String getGroupHeadPhotoUrl() {
        return groupHeadPhotoUrl;
    }

    public void setGroupHeadPhotoUrl(String groupHeadPhotoUrl) {
        this.groupHeadPhotoUrl = groupHeadPhotoUrl;
    }

    public String getGroupPush() {
        return groupPush;
    }

    public void setGroupPush(String groupPush) {
        this.groupPush = groupPush;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public BaseNewsEntity getRelated() {
        return related;
    }

    public void setRelated(BaseNewsEntity related) {
        this.related = related;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        OptionalGroupEntity groupResult = null;
        groupResult = (OptionalGroupEntity) super.clone();
        return groupResult;
    }

    /**
     * Leaves out the PushPlanEntity fields and prints related through its own toString. A null
     * string field shows quoted, for example groupId='null'.
     */
    @Override
    public String toString() {
        return "OptionalGroupEntity{" +
                "groupType='" + groupType + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupMark='" + groupMark + '\'' +
                ", groupHeadPhotoUrl='" + groupHeadPhotoUrl + '\'' +
                ", groupPush='" + groupPush + '\'' +
                ", total=" + total +
                ", related=" + related +
                ", classifyName='" + classifyName + '\'' +
                ", selected=" + selected +
                '}';
    }
}
