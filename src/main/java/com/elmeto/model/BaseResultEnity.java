/*
 * A generic result holder that pairs a count with a payload of any type T.
 */
package com.elmeto.model;

import java.io.Serializable;

public class BaseResultEnity<T> implements Serializable {
    /**
     * Defaults to 0, and is never computed from list.
     */
    private int length;
    private T list;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public T getList() {
        return list;
    }

    public void setList(T list) {
        this.list = list;
    }
}
