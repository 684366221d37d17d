/*
 * Wraps the list of home data beans given to the constructor; the getter returns that same list,
 * or null if null was given.
 */
package com.zaltario.interfaces.eventbus;

import com.elmeto.model.HomedataBean;

import java.util.ArrayList;

public class HomeDataChangedEvent {
    private ArrayList<HomedataBean> homeData = null;
    public HomeDataChangedEvent(ArrayList<HomedataBean> homedata) {
        this.homeData = homedata;
    }
    public ArrayList<HomedataBean> getHomeData(){
        return homeData;
    }
}
