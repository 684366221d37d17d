package com.elmeto.model;

import java.io.Serializable;

/**
 * The parameters of a special indicator page, read from its link: child type, type, code, object,
 * accounting code, name, title, suffix and table; companyName is the title of the page.
 */
public class SpecialIndicatorParam implements Serializable {

    private String child_type;
    private String type;
    private String code;
    private String object;
    private String accountingcode;
    private String name;
    private String title;
    private String suffix;
    private String table;
    private String companyName;

    public String getChild_type() {
        return child_type;
    }

    public void setChild_type(String child_type) {
        this.child_type = child_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getAccountingcode() {
        return accountingcode;
    }

    public void setAccountingcode(String accountingcode) {
        this.accountingcode = accountingcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * The link parameters as a query string tail ("&child_type=...&type=..."), appended after the
     * user and token of an indicator page address. Null values are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        appendParam(builder, "child_type", child_type);
        appendParam(builder, "type", type);
        appendParam(builder, "code", code);
        appendParam(builder, "object", object);
        appendParam(builder, "accountingcode", accountingcode);
        appendParam(builder, "name", name);
        appendParam(builder, "title", title);
        appendParam(builder, "suffix", suffix);
        appendParam(builder, "table", table);
        return builder.toString();
    }

    private static void appendParam(StringBuilder builder, String key, String value) {
        if (value != null) {
            builder.append('&').append(key).append('=').append(value);
        }
    }
}
