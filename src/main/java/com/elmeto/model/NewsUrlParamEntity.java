package com.elmeto.model;

import java.io.Serializable;

/**
 * The parameters of a news detail page address.
 */
public class NewsUrlParamEntity implements Serializable {

    private String user;
    private String token;
    private String version;
    private String type;
    private String id;
    private String itemArr;
    private String riskcode;
    private String keyword;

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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemArr() {
        return itemArr;
    }

    public void setItemArr(String itemArr) {
        this.itemArr = itemArr;
    }

    public String getRiskcode() {
        return riskcode;
    }

    public void setRiskcode(String riskcode) {
        this.riskcode = riskcode;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
