/*
 * Holds four string parameters and joins them into a query string in toString, always with all
 * four keys in the order type, id, itemArr, riskcode.
 */
package com.elmeto.model;

import java.io.Serializable;

public class TortNewsParamEntity implements Serializable{
    private String type="";
    private String id="";
    private String itemArr="";
    private String riskcode="";

    public TortNewsParamEntity() {
    }

    public TortNewsParamEntity(String type, String id, String itemArr, String riskcode) {
        this.type = type;
        this.id = id;
        this.itemArr = itemArr;
        this.riskcode = riskcode;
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

    @Override
    public String toString() {
        // Values are inserted unencoded, and these getters do not replace null, so a null id
        // prints as "id=null"; ("1","7","","") gives "type=1&id=7&itemArr=&riskcode=".
        return "type=" + getType() + "&id=" + getId() + "&itemArr="+getItemArr()+"&riskcode="+getRiskcode();
    }


}
