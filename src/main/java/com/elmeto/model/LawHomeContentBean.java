/*
 * Wraps one page of law results as a serializable pair of a count and a list; length is a string,
 * so callers must parse it before comparing it with the list size, which counts only this page.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of laws found, with the total length.
 */
public class LawHomeContentBean implements Serializable {

    private String length;
    private List<LawHomeListBean> list;

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public List<LawHomeListBean> getList() {
        return list;
    }

    public void setList(List<LawHomeListBean> list) {
        this.list = list;
    }
}
