/*
 * Holds one launch advertisement as a Serializable bean whose getters and setters only read or
 * assign their field, with no checks or conversion. No serialVersionUID is declared, so adding,
 * removing or retyping a field changes the default one Java computes, and bytes written before the
 * change no longer read back.
 */
package com.elmeto.model;

import java.io.Serializable;

/**
 * A launch advertisement: id, type and priority, picture and link, how long it shows (duration,
 * seconds), the time it runs from and to (yyyyMMddHHmmss), whether an "ad" tip shows and how it is
 * launched (adsLaunchType).
 */
public class AdMessageBean implements Serializable {

    private String id;
    private String type;
    /**
     * Unset numbers stay 0 and unset flags stay false, as Java defaults them; the bean cannot tell
     * a missing value from a real 0.
     */
    private int priority;
    private String picture;
    private String linkurl;
    private int duration;
    /**
     * Kept as the server's text and not parsed here; Functions.parseDate reads this format and
     * gives null when the text does not match.
     */
    private String beginTime;
    private String endTime;
    private boolean needAdsTip;
    private int adsLaunchType;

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

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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

    public boolean isNeedAdsTip() {
        return needAdsTip;
    }

    public void setNeedAdsTip(boolean needAdsTip) {
        this.needAdsTip = needAdsTip;
    }

    public int getAdsLaunchType() {
        return adsLaunchType;
    }

    public void setAdsLaunchType(int adsLaunchType) {
        this.adsLaunchType = adsLaunchType;
    }
}
