/*
 * Turns one HomeDisplayBean into JSON text and back with a new Gson instance on each call. A null
 * input in either direction returns null without touching Gson.
 */
package com.elmeto.greenDao.modelhelper;

import com.elmeto.model.HomeDisplayBean;
import com.google.gson.Gson;

public class HomeDisplayBeanConverent{
    public HomeDisplayBean fromJson2(String data) {
        if (data == null) return null;
        Gson gson2 = new Gson();
        return gson2.fromJson(data, HomeDisplayBean.class);
    }

    public String toJson2(HomeDisplayBean list) {
        if (list == null) return null;
        Gson gson = new Gson();
        return gson.toJson(list);
    }
}
