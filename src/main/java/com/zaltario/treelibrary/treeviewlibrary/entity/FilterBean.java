/*
 * Holds one filter as plain fields with getters and setters, and checks nothing of its own.
 */
package com.zaltario.treelibrary.treeviewlibrary.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 树形图节点的一个筛选条件（relation_select 的一项）：type 是参数名，name 是显示名，
 * selectList 是可选项，每项为 {name, value}。
 */
public class FilterBean implements Serializable {

    private String type;
    private String name;
    /**
     * The setter keeps the list it is given, not a copy, so later changes to that list show here.
     * The field stays null until it is set.
     */
    private ArrayList<String[]> selectList;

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

    public ArrayList<String[]> getSelectList() {
        return selectList;
    }

    public void setSelectList(ArrayList<String[]> selectList) {
        this.selectList = selectList;
    }
}
