package com.elmeto.model;

import java.util.ArrayList;

/**
 * A news item of a monitor, market, subject or search list: source, subtitle, risk with its code
 * and colour, a coloured tag and the related institutions. showContent says whether the list shows
 * its content.
 */
public class MonitorNewsEntity extends BaseNewsEntity {

    private String source;
    private String subtitle;
    private String risk;
    private String riskcode;
    private String color;
    private LabelColorItemEntity tag;
    private ArrayList<ItemEntity> relatedList;
    private boolean showContent;

    public MonitorNewsEntity() {

    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getRisk() {
        return risk;
    }

    public void setRisk(String risk) {
        this.risk = risk;
    }

    public String getRiskcode() {
        return riskcode;
    }

    public void setRiskcode(String riskcode) {
        this.riskcode = riskcode;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public LabelColorItemEntity getTag() {
        return tag;
    }

    public void setTag(LabelColorItemEntity tag) {
        this.tag = tag;
    }

    public ArrayList<ItemEntity> getRelatedList() {
        return relatedList;
    }

    public void setRelatedList(ArrayList<ItemEntity> relatedList) {
        this.relatedList = relatedList;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }
}
