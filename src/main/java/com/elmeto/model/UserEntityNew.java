/*
 * Holds the signed-in user as a token plus four nested parts, each a static nested class with
 * plain accessors and no checks. The outer class and every part implement Serializable and hold
 * only strings and ints, so a whole instance can go through Java serialization. The four part
 * fields start null and are replaced whole by their setters. A caller reading a nested value such
 * as getLv_info().getSub_max() must check the part for null first.
 */
package com.elmeto.model;

import java.io.Serializable;

/**
 * The signed-in user as the backend returns it: the token, and the basic, company, PC terminal
 * (fin) and level (lv) parts. Stored serialized in table_user, so every part is Serializable.
 */
public class UserEntityNew implements Serializable {

    /**
     * Not transient, so it is serialized together with the rest of the user.
     */
    private String token;
    /**
     * Replacing a part swaps the whole object, so to change one value inside it, get the part and
     * call its setter instead.
     */
    private BasicInfo basic_info;
    private CompanyInfo company_info;
    private FinInfo fin_info;
    private LvInfo lv_info;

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

    public CompanyInfo getCompany_info() {
        return company_info;
    }

    public void setCompany_info(CompanyInfo company_info) {
        this.company_info = company_info;
    }

    public FinInfo getFin_info() {
        return fin_info;
    }

    public void setFin_info(FinInfo fin_info) {
        this.fin_info = fin_info;
    }

    public LvInfo getLv_info() {
        return lv_info;
    }

    public void setLv_info(LvInfo lv_info) {
        this.lv_info = lv_info;
    }

    /**
     * Account, contact and profile picture of the user.
     */
    public static class BasicInfo implements Serializable {

        private String userAccount;
        /**
         * A plain non-transient string, so whatever is set here is written out whenever the user
         * is serialized.
         */
        private String password;
        private String phone;
        private String nickname;
        private String userHeadUrl;
        private String invitecode;

        public String getUserAccount() {
            return userAccount;
        }

        public void setUserAccount(String userAccount) {
            this.userAccount = userAccount;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUserHeadUrl() {
            return userHeadUrl;
        }

        public void setUserHeadUrl(String userHeadUrl) {
            this.userHeadUrl = userHeadUrl;
        }

        public String getInvitecode() {
            return invitecode;
        }

        public void setInvitecode(String invitecode) {
            this.invitecode = invitecode;
        }
    }

    /**
     * The user's business card.
     */
    public static class CompanyInfo implements Serializable {

        /**
         * Separate from BasicInfo's nickname and userAccount; nothing here keeps the names in
         * step.
         */
        private String username;
        private String company;
        private String industry;
        private String job;
        private String address;
        private String cardUrl;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getIndustry() {
            return industry;
        }

        public void setIndustry(String industry) {
            this.industry = industry;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCardUrl() {
            return cardUrl;
        }

        public void setCardUrl(String cardUrl) {
            this.cardUrl = cardUrl;
        }
    }

    /**
     * The bound PC terminal account: its user, account type and end date.
     */
    public static class FinInfo implements Serializable {

        private String fin_user;
        private String fin_type;
        /**
         * A string, not a date. Nothing here parses it or tests it against the current day, so
         * expiry checks are left to the caller.
         */
        private String fin_enddt;

        public String getFin_user() {
            return fin_user;
        }

        public void setFin_user(String fin_user) {
            this.fin_user = fin_user;
        }

        public String getFin_type() {
            return fin_type;
        }

        public void setFin_type(String fin_type) {
            this.fin_type = fin_type;
        }

        public String getFin_enddt() {
            return fin_enddt;
        }

        public void setFin_enddt(String fin_enddt) {
            this.fin_enddt = fin_enddt;
        }
    }

    /**
     * The user's level, its end date and the group and member limits it allows in the app and on
     * the PC terminal.
     */
    public static class LvInfo implements Serializable {

        private String lv_type;
        /**
         * Like fin_enddt, kept as unparsed text with no expiry logic in this class.
         */
        private String lv_enddt;
        /**
         * An int, so a LvInfo built without this value reads 0, and a caller cannot tell that
         * apart from a real limit of 0.
         */
        private int sub_max;
        private int item_max;
        /**
         * The PC terminal limits are kept apart from sub_max and item_max; nothing here links the
         * two pairs or checks one against the other.
         */
        private int fin_sub_max;
        private int fin_item_max;

        public String getLv_type() {
            return lv_type;
        }

        public void setLv_type(String lv_type) {
            this.lv_type = lv_type;
        }

        public String getLv_enddt() {
            return lv_enddt;
        }

        public void setLv_enddt(String lv_enddt) {
            this.lv_enddt = lv_enddt;
        }

        public int getSub_max() {
            return sub_max;
        }

        public void setSub_max(int sub_max) {
            this.sub_max = sub_max;
        }

        public int getItem_max() {
            return item_max;
        }

        public void setItem_max(int item_max) {
            this.item_max = item_max;
        }

        public int getFin_sub_max() {
            return fin_sub_max;
        }

        public void setFin_sub_max(int fin_sub_max) {
            this.fin_sub_max = fin_sub_max;
        }

        public int getFin_item_max() {
            return fin_item_max;
        }

        public void setFin_item_max(int fin_item_max) {
            this.fin_item_max = fin_item_max;
        }
    }
}
