/*
 * Pairs the report search presenter with its view. The content load answers with a single
 * ReportContentBean, despite its parameter name, while the base search answers with a list of
 * SearchEntity; each request also has a failure callback carrying a message.
 */
package com.zaltario.mvp.contract;

import com.elmeto.model.ReportContentBean;
import com.elmeto.model.SearchEntity;
import com.zaltario.mvp.base.BasePresent;
import com.zaltario.mvp.base.BaseView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 研报搜索首页接口
 */

public interface ReportSearchContract {
    public interface Presenter extends BasePresent {
        public void loadReportContent(HashMap<String, String> infoMap);//获取搜索内容
        public void loadBaseSearch(HashMap<String, String> infoMap);//基础搜索
    }

    interface  mView extends BaseView<Presenter> {
        public void getReportContentSuccess(ReportContentBean list);//搜索内容成功
        public void getReportContentFailed(String info);//搜索内容失败
        public void getBaseSearchSuccess(ArrayList<SearchEntity> list);//基础搜索成功
        public void getBaseSearchFailed(String info);//基础搜索失败
    }
}
