/*
 * Serializable holder for one report query result: a length string, a list of FilterContentBean
 * rows and a list of ReportAggsBean aggregations, each null until set.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportContentBean implements Serializable {
    /**
     * Kept as a String; nothing here parses it.
     */
    private String length;
    private List<FilterContentBean> list;
    private ArrayList<ReportAggsBean> aggs;

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public List<FilterContentBean> getList() {
        return list;
    }

    public void setList(List<FilterContentBean> list) {
        this.list = list;
    }

    public ArrayList<ReportAggsBean> getAggs() {
        return aggs;
    }

    public void setAggs(ArrayList<ReportAggsBean> aggs) {
        this.aggs = aggs;
    }
}
