/*
 * Collects the values used to share one news item: type, id, collection flag, original link, item
 * codes and a boolean isTortWeb. Every String starts empty rather than null, so reading an unset
 * field gives an empty string, not null.
 */
package com.elmeto.model;

import java.io.Serializable;

public class ShareNewsParamEntity implements Serializable {

    /**
     * The fields are capitalised, so their setters assign without this; the lower-case parameter
     * names do not shadow them.
     */
    private String NewsType = "";
    private String NewsId = "";

    private String isCollection = "";
    private String originalLink = "";
    /**
     * itemArr公司code处理
     */
    private String itemArr = "";

    public String getNewsType() {
        return NewsType;
    }

    public void setNewsType(String newsType) {
        NewsType = newsType;
    }

    public String getNewsId() {
        return NewsId;
    }

    public void setNewsId(String newsId) {
        NewsId = newsId;
    }

    public String getOriginalLink() {
        return originalLink;
    }

    public void setOriginalLink(String originalLink) {
        this.originalLink = originalLink;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    /**
     * Declared among the methods; as a boolean it defaults to false, unlike the String fields,
     * which default to empty.
     */
    private boolean isTortWeb;

    public boolean isTortWeb() {
        return isTortWeb;
    }

    public void setTortWeb(boolean tortWeb) {
        isTortWeb = tortWeb;
    }

    public String getItemArr() {
        return itemArr;
    }

    public void setItemArr(String itemArr) {
        this.itemArr = itemArr;
    }
}
