/*
 * Pairs the home page presenter with its view. Flash news is loaded a page at a time, selected by
 * currentPage plus string filters, and the front page layout comes from a template map. Each
 * request ends in one success callback with a list or one failure callback with a message.
 */
package com.zaltario.mvp.contract;

import com.elmeto.model.HomeConfigBean;
import com.elmeto.model.HomeNewsBean;
import com.zaltario.mvp.base.BasePresent;
import com.zaltario.mvp.base.BaseView;

import java.util.List;
import java.util.Map;

/**
 * 首页粒子数据载入接口
 */

public interface HomeContract {
    interface Presenter extends BasePresent{//内容呈现者
        public void loadFlashNews(String showtype, String dataType, String exceptID, int currentPage, String recommendSector, String recommendRegion, String orderType, String lastQueryTime, String sort);//刷新数据
        public void loadFrontPageConfig(Map<String, String> templateMap);
    }

    interface mView extends BaseView<Presenter>{//内容改变接口
        public void getFlashNewsSuccess(List<? extends HomeNewsBean> list);
        public void getFlashNewsFailed(String info);
        public void getFrontPageConfigSuccess(List<? extends HomeConfigBean> list);
        public void getFrontPageConfigFailed(String info);
    }
}
