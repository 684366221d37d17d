/*
 * Carries the parameters for a news-monitoring request as one serializable object: user and token,
 * type and code, group, relation and collection types, a subscription id, item codes, option,
 * time, skip, page size, percent and an importance map. Each String starts null and pagesize
 * starts 0, so a caller sets only what a request needs and the rest stays absent. Beyond
 * accessors, the only logic is a toString that prints every field.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.HashMap;

public class MonitorNewsParamEntity implements Serializable {

    /**
     * Both values appear in the toString output.
     */
    private String user = null;
    private String token = null;

    private String type = null;
    private String code = null;

    /**
     * Default Java serialization keys on field names, so renaming any field here changes how
     * earlier serialized instances map back.
     */
    private String group_type = null;
    private String relation_type = null;
    private String collection_type = null;

    private String subid = null;
    private String itemArr = null;
    private String option = null;
    private String etime = null;
    private String skip = null;

    /**
     * Unlike the String fields it cannot be absent; an unset request carries 0.
     */
    private int pagesize = 0;
    private String percent = null;

    /**
     * Null until setImportance is called; toString then prints importance=null.
     */
    private HashMap<String, String> importance = null;

    public MonitorNewsParamEntity() {

    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroup_type() {
        return group_type;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
    }

    public String getSubid() {
        return subid;
    }

    public void setSubid(String subid) {
        this.subid = subid;
    }

    public String getItemArr() {
        return itemArr;
    }

    public void setItemArr(String itemArr) {
        this.itemArr = itemArr;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getSkip() {
        return skip;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRelation_type() {
        return relation_type;
    }

    public void setRelation_type(String relation_type) {
        this.relation_type = relation_type;
    }

    public String getCollection_type() {
        return collection_type;
    }

    public void setCollection_type(String collection_type) {
        this.collection_type = collection_type;
    }

    public HashMap<String, String> getImportance() {
        return importance;
    }

    public void setImportance(HashMap<String, String> importance) {
        this.importance = importance;
    }

    /**
     * Prints every declared field, including percent, which has no accessor here. Strings are
     * wrapped in single quotes and the map prints through HashMap.toString. For example, with type
     * unset the output contains type='null', while an unset map appears as importance=null without
     * quotes.
     */
    @Override
    public String toString() {
        return "MonitorNewsParamEntity{" +
                "user='" + user + '\'' +
                ", token='" + token + '\'' +
                ", type='" + type + '\'' +
                ", code='" + code + '\'' +
                ", group_type='" + group_type + '\'' +
                ", relation_type='" + relation_type + '\'' +
                ", collection_type='" + collection_type + '\'' +
                ", subid='" + subid + '\'' +
                ", itemArr='" + itemArr + '\'' +
                ", option='" + option + '\'' +
                ", etime='" + etime + '\'' +
                ", skip='" + skip + '\'' +
                ", pagesize=" + pagesize +
                ", percent='" + percent + '\'' +
                ", importance=" + importance +

                '}';
    }


}
