package com.elmeto.model;

import java.io.Serializable;

/**
 * One page of a web page pager: its name and address.
 */
public class WebPageItem implements Serializable {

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
