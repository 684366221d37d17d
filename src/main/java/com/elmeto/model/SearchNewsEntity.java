/*
 * Holds the result of a news search on top of ItemEntity. It has a total count kept as a string
 * and two result lists, MonitorNewsEntity news and LawHomeListBean items. It also has aggregations
 * and four LabelItemEntity lists. Only length has a default, an empty string; the lists are null
 * until set. clone returns super.clone() cast to this type.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchNewsEntity extends ItemEntity implements Serializable, Cloneable {

    private String length = "";     //新闻总数

    private ArrayList<MonitorNewsEntity> newsList;
    private ArrayList<LawHomeListBean> list;

    private ArrayList<ReportAggsBean> aggs;
    /**
     * EmotionIndices and RelStocks start with a capital letter, so their setters can assign them
     * without this, because the lower-case parameters do not shadow them.
     */
    private ArrayList<LabelItemEntity> EmotionIndices;
    private ArrayList<LabelItemEntity> RelStocks;
    private ArrayList<LabelItemEntity> effectCode;
    private ArrayList<LabelItemEntity> unitCodes;

    public SearchNewsEntity() {

    }

    public ArrayList<ReportAggsBean> getAggs() {
        return aggs;
    }

    public void setAggs(ArrayList<ReportAggsBean> aggs) {
        this.aggs = aggs;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public ArrayList<MonitorNewsEntity> getNewsList() {
        return newsList;
    }

    public void setNewsList(ArrayList<MonitorNewsEntity> newsList) {
        this.newsList = newsList;
    }

    public ArrayList<LawHomeListBean> getList() {
        return list;
    }

    public void setList(ArrayList<LawHomeListBean> list) {
        this.list = list;
    }

    public ArrayList<LabelItemEntity> getEmotionIndices() {
        return EmotionIndices;
    }

    public void setEmotionIndices(ArrayList<LabelItemEntity> emotionIndices) {
        EmotionIndices = emotionIndices;
    }

    public ArrayList<LabelItemEntity> getRelStocks() {
        return RelStocks;
    }

    public void setRelStocks(ArrayList<LabelItemEntity> relStocks) {
        RelStocks = relStocks;
    }

    public ArrayList<LabelItemEntity> getEffectCode() {
        return effectCode;
    }

    public void setEffectCode(ArrayList<LabelItemEntity> effectCode) {
        this.effectCode = effectCode;
    }

    public ArrayList<LabelItemEntity> getUnitCodes() {
        return unitCodes;
    }

    public void setUnitCodes(ArrayList<LabelItemEntity> unitCodes) {
        this.unitCodes = unitCodes;
    }

    /**
     * With Object.clone every list here would be shared by the original and the copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        SearchNewsEntity searchNewsResult = null;
        searchNewsResult = (SearchNewsEntity) super.clone();
        return searchNewsResult;
    }

}
