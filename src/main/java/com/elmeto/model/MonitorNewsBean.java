/*
 * Holds one monitored news item, or an institution or keyword attached to one, as a mutable record
 * whose fields are reachable both directly and through getters and setters. The itOrkeyList and
 * relatedInstitutions fields hold lists of this same type, so an item can nest child items of its
 * own kind to any depth. The read and selected flags start false and dataType starts at -1 until a
 * setter changes them. clone returns whatever super.clone() yields, cast back to this class.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MonitorNewsBean extends GroupItemBean implements Serializable, Cloneable {

    /**
     * Starts null rather than empty, so compare it null-safely.
     */
    public String riskType = null;

    public String pushType;
    public String isPush;
    /**
     * Children of this same class; stays null until setItOrkeyList assigns a list.
     */
    public ArrayList<MonitorNewsBean> itOrkeyList;

    /**
     * Stored as given; nothing here keeps it in step with the size of relatedInstitutions.
     */
    public int instutionsNum;

    public String newsSource = null;

    public String color;
    public String skip;
    public String insto;
    private String unReadNum;//未读数


    public String getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(String unReadNum) {
        this.unReadNum = unReadNum;
    }


    /**
     * An int, so an unset importance reads as 0, not null.
     */
    public int importance;

    public String getShareKey() {
        return shareKey;
    }

    public void setShareKey(String shareKey) {
        this.shareKey = shareKey;
    }

    /**
     * Declared after its accessors, which Java allows; getShareKey returns null until setShareKey
     * is called.
     */
    private String shareKey;

    /**
     * 公司
     */
    public ArrayList<MonitorNewsBean> relatedInstitutions;

    /**
     * The field and the method isActualController() share a name, which Java allows because fields
     * and methods live in separate namespaces.
     */
    public boolean isActualController = false;

    public String collection = null;

    /**
     * Starts at -1 rather than Java's default 0, so a type that was never set differs from one set
     * to 0.
     */
    private int dataType = -1;

    private boolean isRead = false;

    private boolean isSelected = false;

    public MonitorNewsBean() {

    }

    public String getSkip() {
        return skip;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getIsPush() {
        return isPush;
    }

    public void setIsPush(String isPush) {
        this.isPush = isPush;
    }

    public int getInstutionsNum() {
        return instutionsNum;
    }

    public void setInstutionsNum(int instutionsNum) {
        this.instutionsNum = instutionsNum;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public ArrayList<MonitorNewsBean> getRelatedInstitutions() {
        return relatedInstitutions;
    }

    public void setRelatedInstitutions(ArrayList<MonitorNewsBean> relatedInstitutions) {
        this.relatedInstitutions = relatedInstitutions;
    }

    public String getNewsSource() {
        return newsSource;
    }

    public void setNewsSource(String newsSource) {
        this.newsSource = newsSource;
    }

    public int getImportance() {
        return importance;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public String getRiskType() {
        return riskType;
    }

    public void setRiskType(String riskType) {
        this.riskType = riskType;
    }

    public boolean isActualController() {
        return isActualController;
    }

    public void setActualController(boolean actualController) {
        isActualController = actualController;
    }

    public String getInsto() {
        return insto;
    }

    public void setInsto(String insto) {
        this.insto = insto;
    }

    public ArrayList<MonitorNewsBean> getItOrkeyList() {
        return itOrkeyList;
    }

    public void setItOrkeyList(ArrayList<MonitorNewsBean> itOrkeyList) {
        this.itOrkeyList = itOrkeyList;
    }

    /**
     * The cast needs super.clone() to return an instance of this class, and Object.clone does so.
     * With Object.clone's field-by-field copy, the list fields would point to the same ArrayList
     * objects in the original and the copy, so adding a child through one would show in the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        MonitorNewsBean copyMonitorNews = null;
        copyMonitorNews = (MonitorNewsBean) super.clone();
        return copyMonitorNews;
    }
}
