package com.elmeto.model;

import java.io.Serializable;

/**
 * A shared group link: the sharing user, the shared group (share_subid) and its code.
 */
public class GroupShareParamEntity implements Serializable {

    private String share_user;
    private String share_subid;
    private String code;

    public String getShare_user() {
        return share_user;
    }

    public void setShare_user(String share_user) {
        this.share_user = share_user;
    }

    public String getShare_subid() {
        return share_subid;
    }

    public void setShare_subid(String share_subid) {
        this.share_subid = share_subid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
