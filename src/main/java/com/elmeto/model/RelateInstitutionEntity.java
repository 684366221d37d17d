/*
 * Adds colored labels and a list of related entries of its own type to ItemEntity, so one
 * institution can carry a tree of related institutions to any depth.
 */
package com.elmeto.model;

import java.util.ArrayList;

public class RelateInstitutionEntity extends ItemEntity {

    private ArrayList<LabelColorItemEntity> label;

    private ArrayList<RelateInstitutionEntity> related;

    public RelateInstitutionEntity() {

    }

    public ArrayList<LabelColorItemEntity> getLabel() {
        return label;
    }

    public void setLabel(ArrayList<LabelColorItemEntity> label) {
        this.label = label;
    }

    public ArrayList<RelateInstitutionEntity> getRelated() {
        return related;
    }

    public void setRelated(ArrayList<RelateInstitutionEntity> related) {
        this.related = related;
    }
}
