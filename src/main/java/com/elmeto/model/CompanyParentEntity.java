package com.elmeto.model;

import java.io.Serializable;
import java.util.List;

/**
 * A section of the tabs popup: the group type and its tabs.
 */
public class CompanyParentEntity implements Serializable {

    private String group_type;
    private List<CompanyChildEntity> childList;

    public String getGroup_type() {
        return group_type;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
    }

    public List<CompanyChildEntity> getChildList() {
        return childList;
    }

    public void setChildList(List<CompanyChildEntity> childList) {
        this.childList = childList;
    }
}
