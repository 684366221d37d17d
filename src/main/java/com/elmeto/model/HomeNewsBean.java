package com.elmeto.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A flash news headline of the home page, cached in the greenDAO table HOME_NEWS_BEAN: the news
 * id, its title and its date (yyyyMMddHHmmss). dbid is the row key.
 */
@Entity
public class HomeNewsBean {

    @Id(autoincrement = true)
    private Long dbid;
    private String id;
    private String title;
    private String date;

    @Generated(hash = 1474127664)
    public HomeNewsBean(Long dbid, String id, String title, String date) {
        this.dbid = dbid;
        this.id = id;
        this.title = title;
        this.date = date;
    }

    @Generated(hash = 806824437)
    public HomeNewsBean() {
    }

    public Long getDbid() {
        return this.dbid;
    }

    public void setDbid(Long dbid) {
        this.dbid = dbid;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
