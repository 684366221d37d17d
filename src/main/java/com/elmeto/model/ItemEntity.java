package com.elmeto.model;

import java.io.Serializable;

/**
 * An institution, keyword, person or subject: type and code identify it, name shows it. Passed in
 * Intents and Bundles, and stored in serialized lists, so it is Serializable.
 */
public class ItemEntity implements Serializable, Cloneable {

    protected String code = null;
    protected String type = null;
    protected String name = null;
    private String shortname = null;
    /**
     * "1" or "2" when the item is related to a news item only indirectly.
     */
    private String indirect = null;

    public ItemEntity() {

    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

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

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getIndirect() {
        return indirect;
    }

    public void setIndirect(String indirect) {
        this.indirect = indirect;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Two items are the same when they have the same class, type and code.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        ItemEntity other = (ItemEntity) o;
        return (code != null) && code.equals(other.code)
                && ((type == null) ? other.type == null : type.equals(other.type));
    }

    @Override
    public int hashCode() {
        return ((code == null) ? 0 : code.hashCode()) * 31 + ((type == null) ? 0 : type.hashCode());
    }
}
