/*
 * Adds the fields of a system notice to those it inherits from Message, each read and written
 * through plain accessors with no checks.
 */
package com.elmeto.model;


/**
 * A system notice: its id, content, picture (mpicture), and a link with its title.
 */
public class SystemMessage extends Message {

    private String id;
    private String content;
    private String mpicture;
    /**
     * Stored as given; nothing here checks that it is a valid address or that linktitle is set
     * along with it.
     */
    private String linkurl;
    private String linktitle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMpicture() {
        return mpicture;
    }

    public void setMpicture(String mpicture) {
        this.mpicture = mpicture;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getLinktitle() {
        return linktitle;
    }

    public void setLinktitle(String linktitle) {
        this.linktitle = linktitle;
    }
}
