/*
 * Converts between JSON text and a List of HomedataBean with one Gson instance that the object
 * holds.
 */
package com.elmeto.greenDao.modelhelper;

import com.elmeto.model.HomedataBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class HomebeanConverent {
    private final Gson gson = new Gson();

    public List<HomedataBean> fromJson(String data) {
        // The anonymous TypeToken subclass keeps the element type, which erasure would otherwise
        // drop, so Gson builds HomedataBean objects instead of generic maps.
        Type listType = new TypeToken<List<HomedataBean>>() {
        }.getType();
        return gson.fromJson(data, listType);
    }

    public String toJson(List<HomedataBean> list) {
        return gson.toJson(list);
    }
}
