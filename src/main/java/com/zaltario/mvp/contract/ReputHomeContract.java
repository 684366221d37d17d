/*
 * Pairs the reputation presenter with its view. The presenter takes user and token strings with
 * paging and filter values to load condition data and result lists, adds or removes a collection
 * entry by title, type, url and user id, and checks a limit by key and type. Each outcome comes
 * back to the view through a matching success callback or a failure callback with a message.
 */
package com.zaltario.mvp.contract;

import com.elmeto.model.ReputConditionBean;
import com.elmeto.model.ReputListBean;
import com.zaltario.mvp.base.BasePresent;
import com.zaltario.mvp.base.BaseView;

import java.util.List;

public interface ReputHomeContract {
    interface Presenter extends BasePresent {
        /**
         * Fetching and keyword querying take the same six strings, with paging given as pagesize
         * and skip rather than a page number.
         */
        public void fetchReputList(String user,String token,String pagesize,String skip,String selTopRecommended, String filters);//刷新数据
        public void queryReputList(String user,String token,String pagesize,String skip,String selTopRecommended, String filters);//关键词搜索
        public void loadReputData(String user,String token,String reportType,String key,String type,String endDate,String startDate,String isCollected,String currentPage);//刷新数据
        public void deleteCollection(String title, String type, String url,String userId);
        public void addCollection(String title, String type, String url,String userId);
        /**
         * Only success or failure reaches the view; the limit itself is not passed back.
         */
        public void checkLimit(String key,String type, String userId);
    }

    interface mView extends BaseView<Presenter> {
        public void getReputdataSuccess(List<? extends ReputConditionBean> list);
        public void getReputdataFailed(String info);
        public void getReputdataListSuccess(List<? extends ReputListBean>  list);
        public void getReputdataListFailed(String info);
        public void getdeleteCollectionSuccess();//取消收藏成功
        public void getdeleteCollectionFailed(String info);//取消收藏失败
        public void getAddCollectionSuccess();//添加收藏成功
        public void getAddCollectionFailed(String info);//添加收藏失败
        public void getCheckLimitSuccess();//检查限制
        public void getCheckLimitFailed(String info);//检查限制
    }
}
