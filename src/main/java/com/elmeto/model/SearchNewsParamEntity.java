/*
 * Collects the parameters of one news or law search in plain fields with accessors, and nothing
 * here validates, defaults or encodes them. The string fields start null and the two int fields
 * start at 0, so an unset page size reads 0 rather than any usable default.
 */
package com.elmeto.model;

import java.io.Serializable;

/**
 * The parameters of a news or law search: user and token, text searched, page size and skip, and
 * the filters (security, sentiment, effect, issuing unit) with the sort order.
 */
public class SearchNewsParamEntity implements Serializable {

    private String user;
    /**
     * A plain non-transient field, so the token is written out with the other fields whenever an
     * instance goes through Java serialization.
     */
    private String token;
    private String text;
    private int pagesize;
    private int skip;
    /**
     * The filter fields are independent strings, and any of them may be left null; the class
     * neither requires nor combines them.
     */
    private String stock;
    private String emotion;
    private String effectCode;
    private String unitCode;
    /**
     * Free text like the filters; the class accepts any value and does not limit it to known sort
     * orders.
     */
    private String sort;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getEmotion() {
        return emotion;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public String getEffectCode() {
        return effectCode;
    }

    public void setEffectCode(String effectCode) {
        this.effectCode = effectCode;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
