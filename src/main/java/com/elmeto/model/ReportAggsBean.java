package com.elmeto.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One aggregation of a search answer: its key, name and the values with their counts.
 */
public class ReportAggsBean implements Serializable {

    private String key;
    private String name;
    private ArrayList<LabelItemEntity> list;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<LabelItemEntity> getList() {
        return list;
    }

    public void setList(ArrayList<LabelItemEntity> list) {
        this.list = list;
    }
}
