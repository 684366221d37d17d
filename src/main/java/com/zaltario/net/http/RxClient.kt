/*
 * Wraps each backend endpoint in an Observable that does its work on a background thread and
 * delivers results on the main thread. Every method follows one chain: RxServiceHelper.api()
 * creates the service, retryWhen(RetryWithTime()) handles retries of the endpoint call,
 * RxSwaFuction maps each response into the declared result type, and Rxhelp's transformer sets the
 * schedulers. Because retryWhen sits before map, only the request itself is retried; an error
 * raised during mapping goes straight to the subscriber. No request is sent until a caller
 * subscribes.
 */
package com.zaltario.net.http

import com.elmeto.model.AnnounceHomeContentBean
import com.elmeto.model.FilterMoudleBean
import com.elmeto.model.HomeConfigBean
import com.elmeto.model.HomeNewsBean
import com.elmeto.model.LawHomeContentBean
import com.elmeto.model.LawHomeFilterBean
import com.elmeto.model.MonitorNewsEntity
import com.elmeto.model.ReportContentBean
import com.elmeto.model.ReputConditionBean
import com.elmeto.model.ReputListBean
import com.elmeto.model.SearchEntity

import io.reactivex.Observable

object RxClient {

    /** The object itself, for callers that reach it as RxClient.instance. */
    val instance: RxClient
        get() = this

    //首页新闻列表
    fun fetchHomeNews(user: String, token: String, subtype: String, pagesize: Int,
                      skip: String, etime: String, option: String, importance: String, version: String): Observable<ArrayList<HomeNewsBean>> {
        // pagesize is an Int here, while the other paged methods take it as a String.
        return RxServiceHelper.api().getFlashNewsHome(user, token, subtype, pagesize, skip, etime, option, importance, version).retryWhen(RetryWithTime()).map(RxSwaFuction()).compose(Rxhelp.getschedulersTransformer<ArrayList<HomeNewsBean>>())
    }

    //首页模块配置
    fun fetchHomeConfig(map: Map<String, String>): Observable<ArrayList<HomeConfigBean>> {
        // The map is passed straight to the endpoint, so the caller supplies every parameter key.
        return RxServiceHelper.api().getFrontPageConfigByVersion(map).retryWhen(RetryWithTime()).map(RxSwaFuction()).compose(Rxhelp.getschedulersTransformer<ArrayList<HomeConfigBean>>())
    }

    //获取组织家族征信条件检索
    fun fetchReputConditions(user: String, token: String, illegaSubject: String,
                             punishType: String, institution: String,
                             industry: String, area: String, pagesize: String, skip: String): Observable<List<ReputConditionBean>> {
        return RxServiceHelper.api().getOrgFamilyCreditSearchCondition(user, token, illegaSubject, punishType, institution, industry, area, pagesize, skip).retryWhen(RetryWithTime()).map(RxSwaFuction()).compose(Rxhelp.getschedulersTransformer<List<ReputConditionBean>>())
    }

    //获取组织家族信息列表
    fun fetchReputList(user: String, token: String, pagesize: String, skip: String, selTopRecommended: String, filters: String): Observable<List<ReputListBean>> {
        return RxServiceHelper.api().getOrgFamilyCreditData(user, token, pagesize, skip, selTopRecommended, filters).retryWhen(RetryWithTime()).map(RxSwaFuction()).compose(Rxhelp.getschedulersTransformer<List<ReputListBean>>())
    }

    /**
     * Same parameters and result type as fetchReputList, but calls getOrgFamilyCreditDataSe
     * instead.
     */
    fun fetchReputListExtra(user: String, token: String, pagesize: String, skip: String, selTopRecommended: String, filters: String): Observable<List<ReputListBean>> {
        return RxServiceHelper.api().getOrgFamilyCreditDataSe(user, token, pagesize, skip, selTopRecommended, filters).retryWhen(RetryWithTime()).map(RxSwaFuction()).compose(Rxhelp.getschedulersTransformer<List<ReputListBean>>())
    }

    //添加收藏
    fun addCollection(user: String, token: String, type: String, id: String): Observable<String> {
        // Emits a String, while deleteCollection's result is typed Any.
        return RxServiceHelper.api().addCollection(user, token, type, id).retryWhen(RetryWithTime()).map(RxSwaFuction()).compose(Rxhelp.getschedulersTransformer<String>())
    }

    //取消收藏
    fun deleteCollection(user: String, token: String, type: String, id: String): Observable<Any> {
        return RxServiceHelper.api().deleteCollection(user, token, type, id).retryWhen(RetryWithTime()).map(RxSwaFuction()).compose(Rxhelp.getschedulersTransformer<Any>())
    }

    /**
     * 权限控制
     */
    fun checkRight(user: String, token: String, right: String): Observable<Any> {
        // right names the permission being checked; the result is typed Any, so callers get no
        // typed payload.
        return RxServiceHelper.api().checkUserRightLimit(user, token, right).retryWhen(RetryWithTime()).map(RxSwaFuction()).compose(Rxhelp.getschedulersTransformer<Any>())
    }

    /*法规相关接口*/
    fun fetchLawHomeFilters(user: String, token: String, map: Map<String, String>): Observable<List<LawHomeFilterBean>> {
        // The law methods take user and token plus a map of further parameters.
        return RxServiceHelper.api().getLawFilter(user, token, map).retryWhen(RetryWithTime()).map(RxSwaFuction()).compose(Rxhelp.getschedulersTransformer<List<LawHomeFilterBean>>())
    }

    fun fetchLawHomeContent(user: String, token: String, map: Map<String, String>): Observable<LawHomeContentBean> {
        return RxServiceHelper.api().searchLaw(user, token, map).retryWhen(RetryWithTime()).map(RxSwaFuction()).compose(Rxhelp.getschedulersTransformer<LawHomeContentBean>())
    }

    /**
     * From here on, the map-based methods take no separate user and token arguments.
     */
    fun fetchSearchEntities(map: HashMap<String, String>): Observable<ArrayList<SearchEntity>> {
        return RxServiceHelper.api().searchCompanyV3ByMap(map).retryWhen(RetryWithTime()).map(RxSwaFuction()).compose(Rxhelp.getschedulersTransformer<ArrayList<SearchEntity>>())
    }

    fun fetchFilterModules(map: HashMap<String, String>): Observable<List<FilterMoudleBean>> {
        // Reads report filters as a List; fetchFilterModuleList below reads notice filters and
        // returns an ArrayList.
        return RxServiceHelper.api().getReportFilter(map).retryWhen(RetryWithTime()).map(RxSwaFuction()).compose(Rxhelp.getschedulersTransformer<List<FilterMoudleBean>>())
    }

    fun fetchReportContent(map: HashMap<String, String>): Observable<ReportContentBean> {
        return RxServiceHelper.api().searchReport(map).retryWhen(RetryWithTime()).map(RxSwaFuction()).compose(Rxhelp.getschedulersTransformer<ReportContentBean>())
    }

    fun fetchMonitorNews(map: HashMap<String, String>): Observable<ArrayList<MonitorNewsEntity>> {
        return RxServiceHelper.api().getMonitorInfoByParams(map).retryWhen(RetryWithTime()).map(RxSwaFuction()).compose(Rxhelp.getschedulersTransformer<ArrayList<MonitorNewsEntity>>())
    }

    /*公告相关接口*/
    fun fetchAnnounceContent(map: HashMap<String, String>): Observable<AnnounceHomeContentBean> {
        // The service is built when this method is called, not at subscribe time, so the base URL
        // in effect at the call is used.
        return RxServiceHelper.api().searchNotice(map).retryWhen(RetryWithTime()).map(RxSwaFuction()).compose(Rxhelp.getschedulersTransformer<AnnounceHomeContentBean>())
    }

    fun fetchFilterModuleList(map: HashMap<String, String>): Observable<ArrayList<FilterMoudleBean>> {
        return RxServiceHelper.api().getNoticeFilter(map).retryWhen(RetryWithTime()).map(RxSwaFuction()).compose(Rxhelp.getschedulersTransformer<ArrayList<FilterMoudleBean>>())
    }
}
