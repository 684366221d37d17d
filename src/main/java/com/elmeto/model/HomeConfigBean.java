package com.elmeto.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.util.List;

/**
 * One section of the home page configuration (banner, search guide, institutions, ...), cached in
 * the greenDAO table HOME_CONFIG_BEAN: its name, title and link, how it is displayed and its
 * entries. dbid is the row key; display and data are stored as JSON text, converted by
 * HomeConfigBeanDao through HomeDisplayBeanConverent and HomebeanConverent.
 */
@Entity
public class HomeConfigBean {

    @Id(autoincrement = true)
    private Long dbid;
    private String name;
    private String title;
    private String linkurl;
    private HomeDisplayBean display;
    private List<HomedataBean> data;

    @Generated(hash = 1065477150)
    public HomeConfigBean(Long dbid, String name, String title, String linkurl, HomeDisplayBean display, List<HomedataBean> data) {
        this.dbid = dbid;
        this.name = name;
        this.title = title;
        this.linkurl = linkurl;
        this.display = display;
        this.data = data;
    }

    @Generated(hash = 1075300744)
    public HomeConfigBean() {
    }

    public Long getDbid() {
        return this.dbid;
    }

    public void setDbid(Long dbid) {
        this.dbid = dbid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkurl() {
        return this.linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public HomeDisplayBean getDisplay() {
        return this.display;
    }

    public void setDisplay(HomeDisplayBean display) {
        this.display = display;
    }

    public List<HomedataBean> getData() {
        return this.data;
    }

    public void setData(List<HomedataBean> data) {
        this.data = data;
    }
}
