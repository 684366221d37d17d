/*
 * Holds five string parameters for a share link and turns them into a query string in toString.
 * Each getter replaces a null field with "" and stores it back, so the built text never contains
 * "null". Only itemArr may be URL-encoded, and it is left out when empty. The other four values
 * are always written, unencoded, in the order type, id, code, sharetype.
 */
package com.elmeto.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 分享的url参数
 */
public class ShareUrlParamEntity implements Serializable{
    private String type="";
    private String id="";
    private String code="";
    private String sharetype="";
    private String itemArr="";
    public ShareUrlParamEntity(){
    }

    /**
     * Stores the arguments as given, nulls included; the getters later turn a null into "".
     */
    public ShareUrlParamEntity(String type, String id, String code, String sharetype,String itemArr) {
        this.type = type;
        this.id = id;
        this.code = code;
        this.sharetype=sharetype;
        this.itemArr=itemArr;
    }

    public String getType() {
        // Reading a getter can change the object, because a null field is overwritten with ""
        // here.
        if(type==null){
            type="";
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        if(id==null){
            id="";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        if(code==null){
            code="";
        }
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSharetype() {
        if(sharetype==null){
            sharetype="";
        }
        return sharetype;
    }

    public void setSharetype(String sharetype) {
        this.sharetype = sharetype;
    }

    public String getItemArr() {
        if(itemArr==null){
            itemArr="";
        }
        return itemArr;
    }

    public void setItemArr(String itemArr) {
        this.itemArr = itemArr;
    }

    @Override
    public String toString() {
        // Only a value containing '#' or '&' is URL-encoded, and only in the returned text.
        // For example, "a#b" is printed as "a%23b" while itemArr keeps "a#b".
        String items = getItemArr();
        if (!TextUtils.isEmpty(items) && (items.contains("#") || items.contains("&"))) {
            try {
                // URLEncoder writes a space as '+', so "a&b c" becomes "a%26b+c".
                items = URLEncoder.encode(items, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // On failure the raw text is used.
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(items)) {
            return "type=" + getType() + "&id=" + getId() + "&code=" + getCode() + "&sharetype=" + getSharetype() + "&itemArr=" + items;
        } else {
            // With itemArr empty, type "1", id "9", code "" and sharetype "2" give
            // "type=1&id=9&code=&sharetype=2".
            return "type=" + getType() + "&id=" + getId() + "&code=" + getCode() + "&sharetype=" + getSharetype();
        }
    }
}
