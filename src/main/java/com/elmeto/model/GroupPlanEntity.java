package com.elmeto.model;

import java.io.Serializable;

/**
 * A group that uses a push plan, by its subscription id.
 */
public class GroupPlanEntity implements Serializable {

    private String subid;

    public String getSubid() {
        return subid;
    }

    public void setSubid(String subid) {
        this.subid = subid;
    }
}
