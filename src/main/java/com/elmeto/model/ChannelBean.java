/*
 * Describes one subscription channel as received from JSON, along with two local flags, one for
 * whether the channel is shown and one for whether it is followed. Gson maps the subid, subname
 * and submark keys onto the channel id, name and mark fields. Identity is defined by four fields,
 * which equals and hashCode both use. clone gives an independent shallow copy of the channel.
 */
package com.elmeto.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChannelBean implements Serializable, Cloneable {

    private int id;

    private String groupType;

    private int monitor;

    /**
     * Gson reads and writes this field under the JSON key subid, and channelName below under
     * subname.
     */
    @SerializedName("subid")
    private String channelId;

    @SerializedName("subname")
    private String channelName;

    private String groupname;

    /**
     * A new bean starts as shown and not followed. Neither flag takes part in equals or hashCode.
     */
    private boolean isShowing = true;

    private boolean isAttented = false;

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the groupType
     */
    public String getGroupType() {
        return groupType;
    }

    /**
     * @param groupType the groupType to set
     */
    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    /**
     * @return the monitor
     */
    public int getMonitor() {
        return monitor;
    }

    /**
     * @param monitor the monitor to set
     */
    public void setMonitor(int monitor) {
        this.monitor = monitor;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    /**
     * Exposes the submark field under the name mark.
     */
    public String getMark() {
        return submark;
    }

    public void setMark(String mark) {
        this.submark = mark;
    }

    /**
     * Starts as an empty string. It keeps that value when the JSON has no submark key, because
     * Gson assigns only the fields present in its input.
     */
    @SerializedName("submark")
    private String submark = "";

    public boolean isAttented() {
        return isAttented;
    }

    public void setAttented(boolean attented) {
        isAttented = attented;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChannelBean that = (ChannelBean) o;

        // Equality depends on id, groupType, channelName and channelId only. Two beans that differ
        // just in monitor, groupname, submark or either flag count as equal.
        if (id != that.id) return false;
        if (groupType != null ? !groupType.equals(that.groupType) : that.groupType != null)
            return false;
        if (channelName != null ? !channelName.equals(that.channelName) : that.channelName != null)
            return false;
        return channelId != null ? channelId.equals(that.channelId) : that.channelId == null;

    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals, so equal beans hash alike. For example, id 1
        // with all three strings null goes 1, 31, 961, then 29791.
        int result = id;
        result = 31 * result + (groupType != null ? groupType.hashCode() : 0);
        result = 31 * result + (channelId != null ? channelId.hashCode() : 0);
        result = 31 * result + (channelName != null ? channelName.hashCode() : 0);
        return result;
    }
}
