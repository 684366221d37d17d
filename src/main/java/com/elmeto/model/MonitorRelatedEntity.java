/*
 * Serializable record that pairs a source link and an isTort string with a list of related
 * institutions, each of which can hold further related entries.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MonitorRelatedEntity implements Serializable {

    private String originalUrl;

    /**
     * Null until setRelated is called; no empty list is created by default.
     */
    private ArrayList<RelateInstitutionEntity> related;

    private String isTort;

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public ArrayList<RelateInstitutionEntity> getRelated() {
        return related;
    }

    public void setRelated(ArrayList<RelateInstitutionEntity> related) {
        this.related = related;
    }

    public String getIsTort() {
        return isTort;
    }

    public void setIsTort(String isTort) {
        this.isTort = isTort;
    }
}
