/*
 * Holds one search result on top of ItemEntity. It adds a date, an add flag, match text, holder
 * and capital labels, logo and status colored labels, a label list, key strings, detail labels,
 * related persons and the keyword that was searched. Every field is private with a plain getter
 * and setter. keyWord starts as an empty string, while the rest start null. clone returns
 * super.clone() cast to this type.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchEntity extends ItemEntity implements Serializable, Cloneable {

    private String date = null;
    private String isAddFlag = null;
    private String match = null;

    private LabelItemEntity holder = null;
    private LabelItemEntity capital = null;

    private LabelColorItemEntity logo = null;
    private LabelColorItemEntity status = null;

    private ArrayList<LabelColorItemEntity> label = null;

    /**
     * setKeys stores the array itself and getKeys returns it, so writing into the returned array
     * changes this entity's keys.
     */
    private String[] keys = null;

    /**
     * details and persons have no initializer, so, like the fields set to null above, they stay
     * null until set.
     */
    private ArrayList<LabelItemEntity> details;

    private ArrayList<PersonRelationEntity> persons;

    //当前搜索的关键字
    private String keyWord = "";

    public SearchEntity() {

    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIsAddFlag() {
        return isAddFlag;
    }

    public void setIsAddFlag(String isAddFlag) {
        this.isAddFlag = isAddFlag;
    }

    public String getMatch() {
        return match;
    }

    public void setMatch(String match) {
        this.match = match;
    }

    public LabelItemEntity getHolder() {
        return holder;
    }

    public void setHolder(LabelItemEntity holder) {
        this.holder = holder;
    }

    public LabelItemEntity getCapital() {
        return capital;
    }

    public void setCapital(LabelItemEntity capital) {
        this.capital = capital;
    }

    public LabelColorItemEntity getLogo() {
        return logo;
    }

    public void setLogo(LabelColorItemEntity logo) {
        this.logo = logo;
    }

    public LabelColorItemEntity getStatus() {
        return status;
    }

    public void setStatus(LabelColorItemEntity status) {
        this.status = status;
    }

    public ArrayList<LabelColorItemEntity> getLabel() {
        return label;
    }

    public void setLabel(ArrayList<LabelColorItemEntity> label) {
        this.label = label;
    }

    public String[] getKeys() {
        return keys;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public ArrayList<LabelItemEntity> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<LabelItemEntity> details) {
        this.details = details;
    }

    public ArrayList<PersonRelationEntity> getPersons() {
        return persons;
    }

    public void setPersons(ArrayList<PersonRelationEntity> persons) {
        this.persons = persons;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * With Object.clone only references are copied, so the keys array, the lists and the label
     * objects would be shared between the original and the copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        SearchEntity searchResult = null;
        searchResult = (SearchEntity) super.clone();
        return searchResult;
    }

}
