/*
 * Holds a token and a nested BasicInfo with only the user account. Both classes are Serializable,
 * so an instance can be written and read back through Java serialization.
 */
package com.elmeto.model;

import java.io.Serializable;

/**
 * The user as older versions stored it in table_user; EdrDataBaseHelper.queryUser converts a
 * stored one into UserEntityNew.
 */
public class UserEntity implements Serializable {

    private String token;
    /**
     * Null until set, so a call chain like getBasic_info().getUserAccount() needs a null check on
     * its first step.
     */
    private BasicInfo basic_info;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public BasicInfo getBasic_info() {
        return basic_info;
    }

    public void setBasic_info(BasicInfo basic_info) {
        this.basic_info = basic_info;
    }

    public static class BasicInfo implements Serializable {

        private String userAccount;

        public String getUserAccount() {
            return userAccount;
        }

        public void setUserAccount(String userAccount) {
            this.userAccount = userAccount;
        }
    }
}
