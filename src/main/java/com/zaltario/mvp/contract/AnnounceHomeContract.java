/*
 * Pairs an announcement presenter with its view. The presenter loads the filter modules and the
 * home content from maps of request values, and each request ends in a matching success or failure
 * callback on the view, which receives its presenter through set.
 */
package com.zaltario.mvp.contract;

import com.elmeto.model.AnnounceHomeContentBean;
import com.elmeto.model.FilterMoudleBean;
import com.zaltario.mvp.base.BasePresent;
import com.zaltario.mvp.base.BaseView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 公告
 */

public interface AnnounceHomeContract {
    interface  Presenter extends BasePresent {
        public void loadNoticeFilter(HashMap<String, String> infoMap);//获取筛选栏目内容
        public void loadHomeContent(HashMap<String, String> infoMap);//获取首页内容
    }

    interface mView extends BaseView<Presenter> {
        public void getNoticeFilterSuccess(ArrayList<FilterMoudleBean> list);//筛选栏目内容成功
        public void getNoticeFilterFailed(String info);//筛选栏目内容失败
        public void getAnnouncehomeContentSuccess(AnnounceHomeContentBean bean);//公告首页内容成功
        public void getAnnouncehomeContentFailed(String info);//公告首页内容失败
    }

}
