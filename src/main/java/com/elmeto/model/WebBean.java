package com.elmeto.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The pages of a web page with tabs.
 */
public class WebBean implements Serializable {

    /** The page link carries its tabs as {list:[...]}. */
    @SerializedName("list")
    private List<WebItemBean> data;

    public List<WebItemBean> getData() {
        return data;
    }

    public void setData(List<WebItemBean> data) {
        this.data = data;
    }

    /**
     * One tab: its name and address.
     */
    public static class WebItemBean implements Serializable {

        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
