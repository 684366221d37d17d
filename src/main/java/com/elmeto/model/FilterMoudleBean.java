package com.elmeto.model;

import java.io.Serializable;
import java.util.List;

/**
 * One button of a module filter bar: key, name, states ("1" off, "2" open, "3" with a choice
 * made), listDepth ("1" or "2" levels of options), layout ("alphabetOrder" for options chosen on a
 * page sorted by letter) and its options.
 */
public class FilterMoudleBean implements Serializable {

    private String key;
    private String name;
    private String states;
    private String listDepth;
    private String layout;
    private List<FilterMoudleFirstBean> list;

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

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public String getListDepth() {
        return listDepth;
    }

    public void setListDepth(String listDepth) {
        this.listDepth = listDepth;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public List<FilterMoudleFirstBean> getList() {
        return list;
    }

    public void setList(List<FilterMoudleFirstBean> list) {
        this.list = list;
    }
}
