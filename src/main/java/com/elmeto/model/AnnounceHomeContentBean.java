/*
 * Holds a home announcement result: a list of filtered content items, a set of aggregation buckets
 * and a length. Nothing here links these parts together.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnnounceHomeContentBean implements Serializable {

    /**
     * Kept as text, unlike the int length in BaseResultEnity. It is stored as given and not
     * derived from the size of list.
     */
    private String length;
    /**
     * Declared as an ArrayList, while list below accepts any List.
     */
    private ArrayList<ReportAggsBean> aggs;
    private List<FilterContentBean> list;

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

    public List<FilterContentBean> getList() {
        return list;
    }

    public void setList(List<FilterContentBean> list) {
        this.list = list;
    }

}
