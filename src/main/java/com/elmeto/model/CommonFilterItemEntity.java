package com.elmeto.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One filter choice of a news list (news type or the special "onlyspecial" switch): its type,
 * shown name and tip, whether it is selected, and its child choices.
 */
public class CommonFilterItemEntity implements Serializable, Cloneable {

    private String type;
    private String name;
    private String tip;
    private boolean selected;
    private ArrayList<CommonFilterItemEntity> list;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<CommonFilterItemEntity> getList() {
        return list;
    }

    public void setList(ArrayList<CommonFilterItemEntity> list) {
        this.list = list;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
