package com.elmeto.model;

import java.io.Serializable;

/**
 * A push plan: its id and name, and whether only important news is pushed ("1") or all ("0").
 */
public class PushPlanEntity implements Serializable {

    private String planid;
    private String planname;
    private String onlyimportant;

    public String getPlanid() {
        return planid;
    }

    public void setPlanid(String planid) {
        this.planid = planid;
    }

    public String getPlanname() {
        return planname;
    }

    public void setPlanname(String planname) {
        this.planname = planname;
    }

    public String getOnlyimportant() {
        return onlyimportant;
    }

    public void setOnlyimportant(String onlyimportant) {
        this.onlyimportant = onlyimportant;
    }
}
