/*
 * Describes one top-level company group, with a type, a name, an icon, a url and a hidden marker,
 * plus a list of CompanyChildEntity children. The constructors fill different subsets of these
 * fields, and root_hidden starts as an empty string in every case.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyRootEntity extends BaseItemData implements Serializable{

    private String root_type;

    private String root_name;

    private String root_icon;

    private String root_url;

    /**
     * Starts as an empty string, and no constructor sets it.
     */
    private String root_hidden = "";

    /**
     * Null until the five-argument constructor or the setter supplies a list. The constructor
     * stores the caller's list itself, so later changes to that list show up here.
     */
    private ArrayList<CompanyChildEntity> root_list;


    public CompanyRootEntity(){



    }

    public CompanyRootEntity(String root_type,String root_name,String root_icon,String root_url,ArrayList<CompanyChildEntity> childlist){
        this.root_type = root_type;
        this.root_name = root_name;
        this.root_icon = root_icon;
        this.root_url = root_url;
        this.root_list = childlist;
    }


    /**
     * Sets only type and name, so icon, url and the child list stay null.
     */
    public CompanyRootEntity(String root_type, String root_name){
        this.root_name = root_name;
        this.root_type = root_type;
    }

    public String getRoot_type() {
        return root_type;
    }

    public void setRoot_type(String root_type) {
        this.root_type = root_type;
    }

    public String getRoot_name() {
        return root_name;
    }

    public void setRoot_name(String root_name) {
        this.root_name = root_name;
    }

    public String getRoot_icon() {
        return root_icon;
    }

    public void setRoot_icon(String root_icon) {
        this.root_icon = root_icon;
    }

    public String getRoot_url() {
        return root_url;
    }

    public void setRoot_url(String root_url) {
        this.root_url = root_url;
    }

    public String getRoot_hidden() {
        return root_hidden;
    }

    public void setRoot_hidden(String root_hidden) {
        this.root_hidden = root_hidden;
    }

    public ArrayList<CompanyChildEntity> getRoot_list() {
        return root_list;
    }

    public void setRoot_list(ArrayList<CompanyChildEntity> root_list) {
        this.root_list = root_list;
    }

}
