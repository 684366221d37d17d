/*
 * Collects the parameters of a news detail address and turns them into a query string. Setters
 * fill the fields, then toString calls appendParam once per field in a fixed order. The output
 * therefore always lists type, id, itemArr, user, token, version, keyword and riskcode in that
 * order, with each null field skipped.
 */
package com.elmeto.model;

import java.io.Serializable;

/**
 * The parameters of a news detail page address; toString joins them into its query string.
 */
public class NewsUrlParamEntity implements Serializable {

    private String type;
    private String id;
    private String itemArr;
    private String user;
    private String token;
    private String version;
    private String keyword;
    private String riskcode;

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

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getRiskcode() {
        return riskcode;
    }

    public void setRiskcode(String riskcode) {
        this.riskcode = riskcode;
    }

    /**
     * The query string of the detail page ("type=...&id=..."), without the leading "?". Values are
     * joined as they are; null values are left out.
     */
    @Override
    public String toString() {
        // Example: type "1" and id "42" with everything else null gives "type=1&id=42"; with all
        // fields null the result is an empty string.
        StringBuilder builder = new StringBuilder();
        appendParam(builder, "type", type);
        appendParam(builder, "id", id);
        appendParam(builder, "itemArr", itemArr);
        appendParam(builder, "user", user);
        appendParam(builder, "token", token);
        appendParam(builder, "version", version);
        appendParam(builder, "keyword", keyword);
        appendParam(builder, "riskcode", riskcode);
        return builder.toString();
    }

    /**
     * Appends one key=value pair and writes '&' first only when the builder already holds text, so
     * no leading or doubled separator appears, whichever fields are null.
     */
    private static void appendParam(StringBuilder builder, String key, String value) {
        // An empty string is not null, so it is still written, as "key=".
        if (value != null) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(key).append('=').append(value);
        }
    }
}
