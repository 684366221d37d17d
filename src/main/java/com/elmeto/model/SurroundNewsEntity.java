/*
 * Groups a relation_type label with a list of MonitorNewsEntity items. Both start null, and
 * getRelation_data returns the stored list itself, so changes made to it show up in this object.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SurroundNewsEntity implements Serializable {

    public String getRelation_type() {
        return relation_type;
    }

    public void setRelation_type(String relation_type) {
        this.relation_type = relation_type;
    }

    private String relation_type;
    private ArrayList<MonitorNewsEntity> relation_data;

    public ArrayList<MonitorNewsEntity> getRelation_data() {
        return relation_data;
    }

    public void setRelation_data(ArrayList<MonitorNewsEntity> relation_data) {
        this.relation_data = relation_data;
    }
}
