/*
 * Extends the company record with capital and holder labels, free-form tags, bond-related text
 * fields, a list of stock entries and a list of related companies. Three string fields start as
 * empty strings, while the label and list fields stay null until set.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyBasicInfoEntity extends CompanyEntity implements Serializable {

    /**
     * capital and holder stay null unless they are set, so callers must check them before reading
     * their labels.
     */
    private LabelItemEntity capital;
    private LabelItemEntity holder;
    private ArrayList<String> tags;

    /**
     * Kept as a String, not a boolean, and starts empty, so an unset value is "" rather than null.
     */
    private String isBondCompany = "";

    private String bondType = "";

    private String object = "";

    /**
     * Null until set; no method here creates an empty list for it.
     */
    private ArrayList<StockInfoEntity> stocks;

    /**
     * Typed as the parent class CompanyEntity, so each element holds only the base company fields.
     */
    private ArrayList<CompanyEntity> companys;

    public LabelItemEntity getCapital() {
        return capital;
    }

    public void setCapital(LabelItemEntity capital) {
        this.capital = capital;
    }

    public LabelItemEntity getHolder() {
        return holder;
    }

    public void setHolder(LabelItemEntity holder) {
        this.holder = holder;
    }



    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public String getIsBondCompany() {
        return isBondCompany;
    }

    public void setIsBondCompany(String isBondCompany) {
        this.isBondCompany = isBondCompany;
    }

    public ArrayList<StockInfoEntity> getStocks() {
        return stocks;
    }

    public void setStocks(ArrayList<StockInfoEntity> stocks) {
        this.stocks = stocks;
    }

    public ArrayList<CompanyEntity> getCompanys() {
        return companys;
    }

    public void setCompanys(ArrayList<CompanyEntity> companys) {
        this.companys = companys;
    }

    public String getBondType() {
        return bondType;
    }

    public void setBondType(String bondType) {
        this.bondType = bondType;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }
}
