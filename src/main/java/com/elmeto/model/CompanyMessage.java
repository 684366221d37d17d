/*
 * Holds one monitor notice as plain fields, each read and written only through its getter and
 * setter, on top of the Message base type. The class implements Cloneable and makes clone public,
 * so code outside the package can copy a notice. The copy is whatever super.clone returns, and no
 * field is copied or reset here.
 */
package com.elmeto.model;

import java.util.ArrayList;

/**
 * A monitor notice about institutions: id and type identify the news; title, date and risk code
 * show it; related lists the institutions and related_sub the groups they are in.
 */
public class CompanyMessage extends Message implements Cloneable {

    private String id;
    private String type;
    private String title;
    private String date;
    private String riskcode;
    /**
     * The setters store these two lists as given, without copying them, so the caller and this
     * object share the same list.
     */
    private ArrayList<ItemEntity> related;
    private ArrayList<OptionalGroupEntity> related_sub;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRiskcode() {
        return riskcode;
    }

    public void setRiskcode(String riskcode) {
        this.riskcode = riskcode;
    }

    public ArrayList<ItemEntity> getRelated() {
        return related;
    }

    public void setRelated(ArrayList<ItemEntity> related) {
        this.related = related;
    }

    public ArrayList<OptionalGroupEntity> getRelated_sub() {
        return related_sub;
    }

    public void setRelated_sub(ArrayList<OptionalGroupEntity> related_sub) {
        this.related_sub = related_sub;
    }

    /**
     * Widens clone to public and delegates to super.clone. The throws clause stays, so callers
     * must still catch CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
