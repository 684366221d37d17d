package com.elmeto.model;

import java.io.Serializable;

/**
 * Envelope of every backend answer: returncode ("0" on success, other codes for errors), info
 * with the server's message, and data with the payload. option and item_change are set by the
 * news list requests only.
 */
public class Result<T> implements Serializable {

    public String returncode;

    public String info;

    private T data;

    private String option;

    private String item_change;

    public String getReturncode() {
        return returncode;
    }

    public void setReturncode(String returncode) {
        this.returncode = returncode;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getItem_change() {
        return item_change;
    }

    public void setItem_change(String item_change) {
        this.item_change = item_change;
    }
}
