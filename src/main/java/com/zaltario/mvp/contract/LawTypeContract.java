package com.zaltario.mvp.contract;

import com.elmeto.model.LawHomeFilterBean;
import com.elmeto.model.LawHomeListBean;
import com.zaltario.mvp.base.BasePresent;
import com.zaltario.mvp.base.BaseView;

import java.util.List;
import java.util.Map;

/**
 * This holds the Presenter and mView pair. It is final, so it cannot be extended.
 */
public final class LawTypeContract {

    public interface Presenter extends BasePresent {
        void deleteCollection(String type, String id, String param1, String param3);
        /**
         * The law filter and law search take a user id, a token and a map of query values instead
         * of four strings.
         */
        void searchLaw(String userId, String token, Map<String, String> map) ;
        void addCollection(String type, String id, String param1, String param3);
        void loadLawFilter(String userId, String token, Map<String, String> map);
    }

    /**
     * Each failed callback carries a message string. The success callbacks for collection changes
     * carry nothing.
     */
    public interface mView extends BaseView<Presenter> {
        void getAddCollectionSuccess();//添加收藏成功
        void getAddCollectionFailed(String s);//添加收藏失败
        void deleteCollectionSuccess();//取消收藏成功
        void deleteCollectionFailed(String s);//取消收藏失败

        void getLawFilterSuccess(List<? extends LawHomeFilterBean> list);//获取筛选目录成功
        void getLawFilterFailed(String info);//获取筛选目录失败


        void getSearchLawSuccess(List<? extends LawHomeListBean> list);//获取法规搜索成功
        void getSearchLawFailed(String info);//获取法规搜索失败

    }
}
