/*
 * Pairs a reputation search presenter with its view. A single base search takes a map of request
 * values; results arrive through getBaseSearchSuccess, failures through ggetReputSearchFailed.
 */
package com.zaltario.mvp.contract;

import com.elmeto.model.SearchEntity;
import com.zaltario.mvp.base.BasePresent;
import com.zaltario.mvp.base.BaseView;

import java.util.ArrayList;
import java.util.HashMap;

public interface ReputSearchContract {
    interface Presenter extends BasePresent {
        public void loadBaseSearch(HashMap<String, String> infoMap);//基础搜索
    }

    interface mView extends BaseView<Presenter> {
        public void getBaseSearchSuccess(ArrayList<SearchEntity> list);//基础搜索
        public void ggetReputSearchFailed(String info);//基础搜索失败
    }
}
