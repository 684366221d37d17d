/*
 * Models one news-flash item on top of BaseNewsEntity: date and week grouping labels, publish and
 * display times, a link, two image URLs, related items and three display flags. Gson maps the JSON
 * keys picture and mpicture onto pictUrl and shortPictUrl. Each flag has two accessor styles, such
 * as ishot() and getIshot(), or setActivityAd and setIsActivityAd, and both read or write the same
 * field, so either style sees the same state. clone returns super.clone() cast to this type.
 */
package com.elmeto.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewsFlashEntity extends BaseNewsEntity implements Cloneable {

    public String groupDate = null;
    public String groupWeek = null;
    public String currentTime = null;

    /**
     * Being an int, publishTime reads 0 when absent; normalTime is a separate String, and nothing
     * here keeps the two in step.
     */
    public int publishTime = 0;
    public String normalTime = null;
    public String linkurl = null;
    public int importance = 0;

    /**
     * Gson reads and writes this field under the JSON key picture, so renaming the Java field
     * leaves the JSON key unchanged.
     */
    @SerializedName("picture")
    public String pictUrl;

    /**
     * Mapped from the JSON key mpicture in the same way.
     */
    @SerializedName("mpicture")
    public String shortPictUrl;

    /**
     * Private and null until set, unlike the public fields above it.
     */
    private ArrayList<ItemEntity> related = null;

    private boolean ishot = false;
    /**
     * Unlike ishot and isActivityAd, this flag starts true.
     */
    private boolean ishotShowing = true;
    private boolean isActivityAd = false;

    public NewsFlashEntity() {

    }

    public String getGroupDate() {
        return groupDate;
    }

    public void setGroupDate(String groupDate) {
        this.groupDate = groupDate;
    }

    public String getGroupWeek() {
        return groupWeek;
    }

    public void setGroupWeek(String groupWeek) {
        this.groupWeek = groupWeek;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public int getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(int publishTime) {
        this.publishTime = publishTime;
    }

    public String getNormalTime() {
        return normalTime;
    }

    public void setNormalTime(String normalTime) {
        this.normalTime = normalTime;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public int getImportance() {
        return importance;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public void setPictUrl(String pictUrl) {
        this.pictUrl = pictUrl;
    }

    public String getShortPictUrl() {
        return shortPictUrl;
    }

    public void setShortPictUrl(String shortPictUrl) {
        this.shortPictUrl = shortPictUrl;
    }

    public ArrayList<ItemEntity> getRelated() {
        return related;
    }

    public void setRelated(ArrayList<ItemEntity> related) {
        this.related = related;
    }

    public boolean ishot() {
        return ishot;
    }

    public void setIshot(boolean ishot) {
        this.ishot = ishot;
    }

    public boolean ishotShowing() {
        return ishotShowing;
    }

    public void setIshotShowing(boolean ishotShowing) {
        this.ishotShowing = ishotShowing;
    }

    public boolean isActivityAd() {
        return isActivityAd;
    }

    public void setActivityAd(boolean activityAd) {
        isActivityAd = activityAd;
    }

    /**
     * Object.clone copies references, so the related list would be shared by the original and the
     * copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        NewsFlashEntity NewsFlashEntityResult = null;
        NewsFlashEntityResult = (NewsFlashEntity) super.clone();
        return NewsFlashEntityResult;
    }

    /**
     * Returns the same field as ishot(); getIshotShowing and getIsActivityAd below mirror
     * ishotShowing() and isActivityAd() the same way.
     */
    public boolean getIshot() {
        return ishot;
    }

    public boolean getIshotShowing() {
        return ishotShowing;
    }

    public boolean getIsActivityAd() {
        return isActivityAd;
    }

    /**
     * Writes the same field as setActivityAd.
     */
    public void setIsActivityAd(boolean isActivityAd) {
        this.isActivityAd = isActivityAd;
    }
}
