/*
 * Holds a top-level node on top of BaseItemData, with a type, name, icon, link and a list of
 * CompanyChildEntity children. The three constructors fill none, two or all five of these fields,
 * and any field left out stays null. Every field also has a plain getter and setter.
 */
package com.elmeto.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RootNodeEntity extends BaseItemData implements Serializable {

    private String root_type;
    private String root_name;
    private String root_icon;
    private String root_url;

    private ArrayList<CompanyChildEntity> root_list;

    public RootNodeEntity() {

    }

    /**
     * Only type and name are set; the parameters come type first, the reverse of the assignment
     * order.
     */
    public RootNodeEntity(String root_type, String root_name) {
        this.root_name = root_name;
        this.root_type = root_type;
    }

    /**
     * Stores the passed list itself, so later changes made through the caller's reference show up
     * in root_list.
     */
    public RootNodeEntity(String root_type, String root_name, String root_icon, String root_url,
                          ArrayList<CompanyChildEntity> list) {
        this.root_type = root_type;
        this.root_name = root_name;
        this.root_icon = root_icon;
        this.root_url = root_url;
        this.root_list = list;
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

    public ArrayList<CompanyChildEntity> getRoot_list() {
        return root_list;
    }

    public void setRoot_list(ArrayList<CompanyChildEntity> root_list) {
        this.root_list = root_list;
    }

}
