/*
 * A plain serializable holder for one credit record, where each getter returns its field as stored
 * and each setter replaces it with no checks, defaults or conversions. Every field is null until
 * its setter runs.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.List;

/**
 * One credit record: id, type and infoid identify it; date (yyyyMMdd), title, source, risk labels
 * and related institutions show it; collection is "1" when collected, "0" when not.
 */
public class ReputListBean implements Serializable {

    private String id;
    private String type;
    private String infoid;
    /**
     * Kept as a string, so nothing here checks the yyyyMMdd form; a caller that compares or parses
     * dates must do that itself.
     */
    private String date;
    private String title;
    private String source;
    /**
     * A string flag rather than a boolean, so any value other than the two the class comment names
     * passes through unchanged.
     */
    private String collection;
    /**
     * The setter stores the list reference it is given, so later changes made through that
     * reference show up here too.
     */
    private List<LabelColorItemEntity> risk;
    /**
     * Null when never set, so a caller iterating it must check for null first.
     */
    private List<ItemEntity> related;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInfoid() {
        return infoid;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public List<LabelColorItemEntity> getRisk() {
        return risk;
    }

    public void setRisk(List<LabelColorItemEntity> risk) {
        this.risk = risk;
    }

    public List<ItemEntity> getRelated() {
        return related;
    }

    public void setRelated(List<ItemEntity> related) {
        this.related = related;
    }
}
