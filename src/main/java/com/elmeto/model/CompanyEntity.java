package com.elmeto.model;

import java.util.ArrayList;

/**
 * A company with its detail lines (key, label, value).
 */
public class CompanyEntity extends ItemEntity {

    private ArrayList<LabelItemEntity> details;

    public ArrayList<LabelItemEntity> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<LabelItemEntity> details) {
        this.details = details;
    }
}
