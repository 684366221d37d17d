/*
 * Pairs an announcement search presenter with its view. A base search returns a list of
 * SearchEntity, while the content load returns one AnnounceHomeContentBean; each request reports
 * back through its own success or failure callback carrying a message.
 */
package com.zaltario.mvp.contract;

import com.elmeto.model.AnnounceHomeContentBean;
import com.elmeto.model.SearchEntity;
import com.zaltario.mvp.base.BasePresent;
import com.zaltario.mvp.base.BaseView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 公告搜索
 */

public interface AnnounceSearchContract {
    interface  Presenter extends BasePresent {
        public void searchBase(HashMap<String, String> infoMap);//基础搜索
        public void loadHomeContent(HashMap<String, String> infoMap);//获取搜索内容
    }
    interface mView extends BaseView<Presenter> {
        public void getBaseSearchSuccess(ArrayList<SearchEntity> list);//基础搜索成功
        public void getBaseSearchFailed(String info);//基础搜索失败
        public void getAnnouncehomeContentSuccess(AnnounceHomeContentBean bean);//公告首页内容成功
        public void getAnnouncehomeContentFailed(String info);//公告首页内容失败
    }
}
