/*
 * Serializable pair of strings, nickname and subname, each null until its setter is called; the
 * class has no other state or logic.
 */
package com.elmeto.model;

import java.io.Serializable;

public class ShareCheckResult implements Serializable {

    private String nickname;
    private String subname;

    public ShareCheckResult() {

    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }
}
