package com.elmeto.model;

import java.io.Serializable;

/**
 * What a share link shows: its title and content, and the invitation code.
 */
public class NewsShareDetailEntity implements Serializable {

    private String code;
    private String title;
    private String content;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
