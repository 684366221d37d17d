/*
 * Pairs the research report home presenter with its view. Both requests take a map of request
 * values: one loads the filter modules, the other the filtered content. Each returns a list
 * through its own success callback or a message through its failure callback.
 */
package com.zaltario.mvp.contract;

import com.elmeto.model.FilterContentBean;
import com.elmeto.model.FilterMoudleBean;
import com.zaltario.mvp.base.BasePresent;
import com.zaltario.mvp.base.BaseView;

import java.util.HashMap;
import java.util.List;

/**
 * 研报首页接口
 */

public interface ReportHomeContract {
    public interface Presenter extends BasePresent {
        public void loadReportModules(HashMap<String, String> infoMap);//获取筛选栏目内容
        public void loadReportContent(HashMap<String, String> infoMap);//获取筛选目录内容
    }
    interface mView extends BaseView<Presenter> {
        public void getReportSuccess(List<? extends FilterMoudleBean> list);//获取筛选栏目成功
        public void getReportFailed(String info);//获取筛选栏目失败
        public void getReportContentSuccess(List<? extends FilterContentBean> list);//获取筛选目录内容成功
        public void getReportContentFailed(String info);//获取筛选目录内容失败
    }
}
