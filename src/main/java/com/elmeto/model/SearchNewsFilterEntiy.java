package com.elmeto.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One filter of a search result (related securities, sentiment, institutions ...): its type, name
 * and the values to choose from.
 */
public class SearchNewsFilterEntiy implements Serializable {

    private String type;
    private String name;
    private ArrayList<LabelItemEntity> selectList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<LabelItemEntity> getSelectList() {
        return selectList;
    }

    public void setSelectList(ArrayList<LabelItemEntity> selectList) {
        this.selectList = selectList;
    }
}
