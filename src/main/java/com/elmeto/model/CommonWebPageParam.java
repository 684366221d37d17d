/*
 * Carries the settings for one web page screen as a single Serializable object; selectedIndex is
 * stored as given, and the setter does not compare it with the size of datas.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What CommonWebPageActivity shows: title, subtitle, its pages and the one selected first.
 */
public class CommonWebPageParam implements Serializable {

    private String title;
    private String subTitle;
    /**
     * Held by reference: the getter returns the same list the setter received, so changes made to
     * it through either side show in this object.
     */
    private ArrayList<WebPageItem> datas;
    /**
     * Defaults to 0 when never set, which points at the first entry of datas.
     */
    private int selectedIndex;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public ArrayList<WebPageItem> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<WebPageItem> datas) {
        this.datas = datas;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
