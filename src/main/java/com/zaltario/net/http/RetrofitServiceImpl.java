/*
 * Runs the app's HTTP requests as RxJava pipelines and hands each result to an Observer supplied
 * by the caller. Each request method gets the Retrofit service from RetrofitHelper using the
 * static context, calls one service method, adds retryWhen with a new RetryWithTime, composes
 * applySchedulers and subscribes the observer straight away. getInstance stores the context that
 * all later requests use, so it has to be called before any request. Some methods take the user
 * and token as arguments, while others read Constants.userId and Constants.userToken at the moment
 * they are called. Many public methods send the very same service call under a different name or
 * with a wider observer type.
 */
package com.zaltario.net.http;

import android.content.Context;
import android.graphics.Bitmap;

import com.elmeto.model.AdMessageBean;
import com.elmeto.model.BaseResultEnity;
import com.elmeto.model.BondInfoEntity;
import com.elmeto.model.BondRateEntity;
import com.elmeto.model.ChannelBean;
import com.elmeto.model.CompanyBasicInfoEntity;
import com.elmeto.model.CompanyMessage;
import com.elmeto.model.CompanyRootEntity;
import com.elmeto.model.FeedBackMessage;
import com.elmeto.model.FilterRootEntity;
import com.elmeto.model.GroupPlanEntity;
import com.elmeto.model.HotNewsEntity;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.LawHomeFilterBean;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.MonitorNewsParamEntity;
import com.elmeto.model.MonitorRelatedEntity;
import com.elmeto.model.NewsFlashEntity;
import com.elmeto.model.NewsShareDetailEntity;
import com.elmeto.model.OperationAdEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.PushPlanEntity;
import com.elmeto.model.Result;
import com.elmeto.model.RootNodeEntity;
import com.elmeto.model.SearchEntity;
import com.elmeto.model.SearchNewsEntity;
import com.elmeto.model.SearchNewsParamEntity;
import com.elmeto.model.ShareCheckResult;
import com.elmeto.model.SignEntity;
import com.elmeto.model.StockInfoEntity;
import com.elmeto.model.SurroundNewsEntity;
import com.elmeto.model.SystemMessage;
import com.elmeto.model.TortNewsParamEntity;
import com.elmeto.model.UserEntityNew;
import com.elmeto.model.VertifyEntity;
import com.zaltario.amap.cluster.LocationEntity;
import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;
import com.zaltario.utils.Constants;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * A single shared object with no per-instance fields. Its behaviour depends only on the two static
 * fields below and, for some methods, on the identity stored in Constants. Because no method
 * returns anything, a caller cancels a request through the Disposable that RxJava hands to
 * observer.onSubscribe.
 */
public class RetrofitServiceImpl {
    /**
     * Returns the shared instance and creates it on the first call. The context argument is stored
     * on every call, including calls that find the instance already built, so the most recent
     * caller's context is the one every later request passes to RetrofitHelper.
     */
    public static RetrofitServiceImpl getInstance(Context context) {
        // This assignment comes before the null check, so a repeated call that reuses the existing
        // instance still replaces the context for all methods.
        RetrofitServiceImpl.context = context;

        // Lazy creation: the first call builds the object, and each later call returns that same
        // object with only the context replaced.
        if (instance == null) {
            instance = new RetrofitServiceImpl();
        }
        return instance;
    }

    /**
     * The shared object returned by getInstance. It stays null until getInstance first runs.
     */
    private static RetrofitServiceImpl instance;
    /**
     * The context passed to RetrofitHelper.getInstance by each request method. It is overwritten
     * by every getInstance call.
     */
    private static Context context;

    /**
     * 调度器
     */
    public <T> ObservableTransformer<T, T> applySchedulers() {
        // Each call builds a new transformer object. It holds no state, so the two scheduler
        // operators below are its whole effect on the stream.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn(Schedulers.io()) moves the subscription, and with it the network
                // call, onto the RxJava io pool, so the main thread is not blocked.
                // observeOn(mainThread) then delivers onNext, onError and onComplete on the
                // Android main thread, where observers may touch views. The request methods
                // compose this after retryWhen, so the observer only sees the outcome once the
                // retry handler has finished deciding.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    //------------------------------------------------------------------------------------------------------------------------

    /**
     * 获取用户圈子列表
     *
     * @param observer
     */
    public void fetchOptionalGroupsByUser(Observer<Result<ArrayList<OptionalGroupEntity>>> observer,
                                          String user, String token) {
        // Sends the user and token to getInstitutionSubscribe. This shows the pattern the methods
        // below repeat: the request is built and subscribed at once, so it starts as soon as this
        // method is called. A fresh RetrofitHelper service is looked up with the stored context,
        // and a new RetryWithTime decides whether a failed call is subscribed again. An error
        // reaches observer.onError only when that handler gives up with it.
        RetrofitHelper.getInstance(context).getService().getInstitutionSubscribe(user, token)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 获取分组的列表
     *
     * @param observer
     */
    public void fetchOptionalGroupsByTeam(Observer<Result<ArrayList<OptionalGroupEntity>>> observer,
                                          String user, String token) {
        // Same shape as fetchOptionalGroupsByUser, but calls getAllGroupInfo. The reply type is
        // the same list of OptionalGroupEntity, so one observer class can serve both methods.
        RetrofitHelper.getInstance(context).getService().getAllGroupInfo(user, token)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 产品推送  获取key对应分组的情况
     *
     * @param observer
     */
    public void fetchOptionalGroupsByCode(Observer<Result<ArrayList<OptionalGroupEntity>>> observer,
                                          String user, String token) {
        // Calls getFinSubList with the user and token. getCloudGroups further down sends the same
        // request with a wildcard observer type.
        RetrofitHelper.getInstance(context).getService().getFinSubList(user, token)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 编辑时获取信息
     *
     * @param observer
     */
    public void addInstitutionSubscribe(Observer<Result<OptionalGroupEntity>> observer, String user,
                                       String token, String Id) {
        // Sends the user, the token and Id to addInstitutionSubscribe. The reply is parsed as a
        // single OptionalGroupEntity, not as a list.
        RetrofitHelper.getInstance(context).getService().addInstitutionSubscribe(user, token, Id)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 检测分享状态
     *
     * @param observer
     */
    public void checkShareStatus(Observer<Result<ShareCheckResult>> observer, String group_id,
                                 String group_name, String group_type) {
        // The identity comes from the static Constants fields, read when this line runs rather
        // than passed in as parameters, so those fields must hold the current user before the
        // call. The three group values are sent unchanged after that identity.
        RetrofitHelper.getInstance(context).getService().checkSharedSubscribe(Constants.userId, Constants.userToken, group_id, group_name, group_type)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 获取某个圈子的信息
     *
     * @param observer
     */
    public void addSharedSubscribe(Observer<Result<OptionalGroupEntity>> observer, String user,
                                        String token, String menu_key) {
        // Sends Constants.userId and Constants.userToken first, then this method's user and token
        // parameters as two further values, followed by menu_key. The request therefore carries
        // both the stored identity and the two given values.
        RetrofitHelper.getInstance(context).getService().addSharedSubscribe(Constants.userId, Constants.userToken, user, token, menu_key)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
        if (context == null) {
            return;
        }
    }

    /**
     * 获取某个圈子所有者的信息
     *
     * @param observer
     */
    public void fetchOptionalGroupOwner(Observer<Result<OptionalGroupEntity>> observer, String group_id,
                                        String menu_key) {
        // Like checkShareStatus, this takes the identity from Constants rather than from its
        // arguments, then sends group_id and menu_key.
        RetrofitHelper.getInstance(context).getService().getSingleInstitutionSubscribe(Constants.userId, Constants.userToken, group_id, menu_key)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 监控圈子新闻获取
     *
     * @param observer
     */
    public void fetchMonitorNewsByType(Observer<? super Result<ArrayList<MonitorNewsEntity>>> observer,
                                       MonitorNewsParamEntity param) {
        // Unpacks nine fields of param into positional arguments after the Constants identity.
        // param is dereferenced here on the calling thread, so a null param throws
        // NullPointerException before any request is made. The wildcard observer type lets
        // queryMonitorNews pass its own observer straight through.
        RetrofitHelper.getInstance(context).getService().getMonitorInfo2(Constants.userId, Constants.userToken,
                param.getType(), param.getGroup_type(), param.getSubid(),
                param.getItemArr(), param.getOption(), param.getEtime(),
                param.getSkip(), param.getPagesize(), param.getImportance())
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 监控关联新闻
     *
     * @param observer
     */
    public void fetchMonitorNewsByRelation(Observer<Result<ArrayList<MonitorNewsEntity>>> observer,
                                           MonitorNewsParamEntity param) {
        // Uses code and relation_type where fetchMonitorNewsByType uses group_type, subid and
        // itemArr. The trailing option, etime, skip, pagesize and importance are sent in the same
        // order in both methods, so one param object can page either list.
        RetrofitHelper.getInstance(context).getService().getRelationMonitorInfo2(Constants.userId, Constants.userToken,
                param.getType(), param.getCode(), param.getRelation_type(),
                param.getOption(), param.getEtime(),
                param.getSkip(), param.getPagesize(), param.getImportance())
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 监控圈子周边新闻
     *
     * @param observer
     */
    public void fetchSurroundNews(Observer<Result<ArrayList<SurroundNewsEntity>>> observer, MonitorNewsParamEntity param) {
        // Reads the same MonitorNewsParamEntity as the two methods above, but leaves out
        // relation_type. The reply items are SurroundNewsEntity, so an observer written for
        // MonitorNewsEntity cannot be reused here.
        RetrofitHelper.getInstance(context).getService().getAllRelationMonitorInfo(Constants.userId, Constants.userToken,
                param.getType(), param.getCode(), param.getOption(),
                param.getEtime(), param.getSkip(),
                param.getPagesize(), param.getImportance())
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 获取排行信息
     *
     * @param observer
     */
    public void fetchRankedItems(Observer<Result<ArrayList<ItemEntity>>> observer,
                                 String menu1, String menu2, String menu3, String menu4, String app_id, String token) {
        // The four menu values, then app_id and token, go to getItemList in that order. Nothing is
        // read from Constants.
        RetrofitHelper.getInstance(context).getService().getItemList(menu1, menu2, menu3, menu4, app_id, token)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 获取ABC收藏信息
     *
     * @param observer
     */
    public void updateSubName(Observer<Result> observer,
                                  String user, String token, String record_type, String page) {
        // Sends the user, the token, record_type and page to updateSubName. The observer takes the
        // raw Result type, so any payload in the reply is left untyped.
        RetrofitHelper.getInstance(context).getService().updateSubName(user, token, record_type, page)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * Sends the same updateSubMark request as submitGroupUpdate further down.
     */
    public void updateSubMark(Observer<Result> observer, String user, String token, String subid, String submark) {
        RetrofitHelper.getInstance(context).getService().updateSubMark(user, token, subid, submark)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * Sends the same updateTotalPushStatus request as the updateTotalPushStatus method below, with
     * the three values in the same positions.
     */
    public void submitThreeStringsC(Observer<Result> observer, String one, String two, String three) {
        RetrofitHelper.getInstance(context).getService().updateTotalPushStatus(one, two, three)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * Sends the RequestBody to updateSubImage along with the user, the token and menu_key.
     * uploadGroupImageBody sends the same request with a wildcard observer.
     */
    public void uploadOptionalGroupBody(Observer<Result<OptionalGroupEntity>> observer,
                                        String user, String token, String menu_key, RequestBody body) {
        RetrofitHelper.getInstance(context).getService().updateSubImage(user, token, menu_key, body)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 获取ABC圈子信息
     *
     * @param observer
     */
    public void addItem(Observer<Result<OptionalGroupEntity>> observer,
                                           String user, String token, String subid, String item) {
        // Calls addItem. addGroupItem and addToGroup send the identical request and differ only in
        // accepting a wildcard observer.
        RetrofitHelper.getInstance(context).getService().addItem(user, token, subid, item)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * Forwards subid and grouptype after the identity to updateGroupInfo. The reply is the raw
     * Result.
     */
    public void updateGroupInfo(Observer<Result> observer, String user, String token, String subid, String grouptype) {
        RetrofitHelper.getInstance(context).getService().updateGroupInfo(user, token, subid, grouptype)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * Calls addFinSub with a subid. joinGroup and followOptionalGroup send the same request.
     */
    public void addFinSub(Observer<Result<OptionalGroupEntity>> observer,
                                        String user, String token, String subid) {
        RetrofitHelper.getInstance(context).getService().addFinSub(user, token, subid)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * Here the third value is named menu_key, while quitGroup and unfollowOptionalGroup put a
     * subid in the same position of deleteFinSub.
     */
    public void deleteFinSub(Observer<Result<OptionalGroupEntity>> observer,
                                         String user, String token, String menu_key) {
        RetrofitHelper.getInstance(context).getService().deleteFinSub(user, token, menu_key)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * The size argument is not used: the literal 15 is sent as the page size, followed by
     * mUnitSize. For example, a call with page "2", size 50 and mUnitSize 3 still asks for 15
     * results, with 3 sent after it.
     */
    public void searchCompanyV3(Observer<Result<ArrayList<SearchEntity>>> observer,
                                 String user, String token, String order, String key,
                                 String page, int size, int mUnitSize) {
        RetrofitHelper.getInstance(context).getService().searchCompanyV3(user, token, order, key, page, 15, mUnitSize)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * fetchSearchResults and searchAlternate call the same searchCompanyWithPerson service method,
     * but pass their own pagesize instead of 15.
     */
    public void searchCompanyWithPerson(Observer<Result<ArrayList<SearchEntity>>> observer,
                                 String user, String token, String order, String key,
                                 String page, int size, int mUnitSize) {
        // As in searchCompanyV3, size is ignored and the page size is always 15.
        RetrofitHelper.getInstance(context).getService().searchCompanyWithPerson(user, token, order, key, page, 15, mUnitSize)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * No user or token is sent. size is not used and 15 is sent in its place. The five-value
     * fetchPagedSearch reaches the same service method, putting its user, token and text into the
     * three String positions that order, key and page fill here.
     */
    public void searchCompanyForBeneficiary(Observer<Result<ArrayList<SearchEntity>>> observer,
                                  String order, String key, String page, int size, int mUnitSize) {
        RetrofitHelper.getInstance(context).getService().searchCompanyForBeneficiary(order, key, page, 15, mUnitSize)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * Calls deleteItem. removeGroupItem sends the same request.
     */
    public void deleteItem(Observer<Result<OptionalGroupEntity>> observer,
                                          String user, String token, String subid, String item) {
        RetrofitHelper.getInstance(context).getService().deleteItem(user, token, subid, item)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void addRelationItem(Observer<? super Result<OptionalGroupEntity>> observer,
                                          String type, String sub, String group, String field,
                                          String dic, String data, String singleType,
                                          String keyCode, String titleValue) {
        // All nine String values pass through in the order given, and nothing is added from
        // Constants.
        RetrofitHelper.getInstance(context).getService().addRelationItem(type, sub, group,
                field, dic, data, singleType, keyCode, titleValue)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void getIncludeSubList(Observer<? super Result<ArrayList<String>>> observer, String dataKey, String data,
                                       String dicKey, String dicField) {
        // Four values pass through unchanged. The reply is a plain list of strings rather than an
        // entity list.
        RetrofitHelper.getInstance(context).getService().getIncludeSubList(dataKey, data, dicKey, dicField)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * The reply is parsed into AtlasTreeNode items from the tree view library.
     */
    public void fetchTreeNodes(Observer<Result<ArrayList<AtlasTreeNode>>> observer,
                               String list_code, String source, String code, String part_code,
                               String child_type, String dic_value, String period_select) {
        // Seven String values are passed positionally; the first two are the user and token.
        RetrofitHelper.getInstance(context).getService().getRelationItem(
                list_code, source, code, part_code, child_type, dic_value, period_select)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * Same updatePushStatus call as syncPlanGroup, which names the last two values subid and
     * subpush.
     */
    public void updatePushStatus(Observer<Result> observer, String user, String token, String record_type, String btype) {
        RetrofitHelper.getInstance(context).getService().updatePushStatus(user, token, record_type, btype)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * Forwards the user, the token and type to lowVersionTest. The raw Result reply has no typed
     * payload.
     */
    public void lowVersionTest(Observer<Result> observer, String user, String token, String type) {
        RetrofitHelper.getInstance(context).getService().lowVersionTest(user, token, type)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * queryPushPlans sends the same getPushPlanList request with a wildcard observer.
     */
    public void fetchPushPlans(Observer<Result<ArrayList<PushPlanEntity>>> observer, String user, String token) {
        RetrofitHelper.getInstance(context).getService().getPushPlanList(user, token)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * Same deletePushPlan call as updatePushPlan, which names the last two values planid and
     * submit.
     */
    public void deletePushPlan(Observer<Result> observer, String user, String token, String record_type, String record_value) {
        RetrofitHelper.getInstance(context).getService().deletePushPlan(user, token, record_type, record_value)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * Same setPushPlan call as updatePlanStatus, which puts subid and planid in these positions.
     */
    public void setPushPlan(Observer<Result> observer, String user, String token, String record_id, String group_id) {
        RetrofitHelper.getInstance(context).getService().setPushPlan(user, token, record_id, group_id)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * Same getSubInfoByPlanId call as queryGroupPlans. The type value fills the slot that
     * queryGroupPlans names planid.
     */
    public void fetchGroupPlans(Observer<Result<ArrayList<GroupPlanEntity>>> observer, String user, String token, String type) {
        RetrofitHelper.getInstance(context).getService().getSubInfoByPlanId(user, token, type)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * role_id is the only value sent besides the user and token. The reply is parsed as
     * ChannelBean items.
     */
    public void fetchChannels(Observer<Result<ArrayList<ChannelBean>>> observer, String user, String token, String role_id) {
        RetrofitHelper.getInstance(context).getService().getMarketGroupList(user, token, role_id)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * getFilterSettings reaches the same four-String getFilterSetting service method with user,
     * token, set and root_type in these positions.
     */
    public void fetchFilterRoots(Observer<Result<ArrayList<FilterRootEntity>>> observer,
                                 String source, String part_code, String period_select,
                                 String settingTime) {
        // settingTime is sent as given; source and part_code are the user and token.
        RetrofitHelper.getInstance(context).getService().getFilterSetting(source, part_code, period_select, settingTime)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * Five Strings are sent in order. The reply has the same type as fetchFilterRoots, so one
     * observer class can handle both the reset result and the fetched list.
     */
    public void reSetFilterSetting(Observer<Result<ArrayList<FilterRootEntity>>> observer,
                                       String source, String part_code,
                                       String root_type, String set, String set_type) {
        RetrofitHelper.getInstance(context).getService().reSetFilterSetting(source, part_code, root_type, set, set_type)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * Seven values are sent in order. updateMonitorSetting reaches the same service method with
     * the user and token in the first two positions.
     */
    public void updateFilterSetting(Observer<Result> observer,
                                    String genre, String list_code, String source,
                                    String part_code, String dic_value, String dicField,
                                    String dataKey) {
        RetrofitHelper.getInstance(context).getService().updateFilterSetting(genre, list_code, source,
                part_code, dic_value, dicField, dataKey)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void updateUserMonitorSetting(Observer<Result> observer, String task_id,
                               String record_id, String user,
                               String token, String trans_code,
                               String source, String part_code,
                               String plan_id, String selected) {
        // Nine values pass through in order. Here the user and token sit third and fourth, after
        // task_id and record_id, unlike most methods in this class.
        RetrofitHelper.getInstance(context).getService().updateUserMonitorSetting(task_id, record_id, user, token, trans_code, source, part_code,
                plan_id, selected)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchUserInfo(Observer<Result<UserEntityNew>> observer,
                              String user, String token) {
        // Reads the profile for the given user and token. The reply is parsed as UserEntityNew.
        RetrofitHelper.getInstance(context).getService().getUserInfo(user, token)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchSignInfo(Observer<Result<SignEntity>> observer,
                              String user, String token) {
        // Forwards the user and token to getSigns. The reply is a single SignEntity.
        RetrofitHelper.getInstance(context).getService().getSigns(user, token)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 推送总开关: the form with the push status, as the push settings screen calls it.
     */
    public void updateTotalPushStatus(Observer<Result> observer,
                              String user, String token, String push) {
        // submitThreeStringsC sends this same request, with its three values in these positions.
        RetrofitHelper.getInstance(context).getService().updateTotalPushStatus(user, token, push)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void uploadUserBody(Observer<Result<UserEntityNew>> observer,
                               String user, String token, RequestBody description) {
        // Sends the RequestBody to updateUserPhoto, while updateUserBody below sends one to
        // updateUserCard. Both parse the reply as a UserEntityNew.
        RetrofitHelper.getInstance(context).getService().updateUserPhoto(user, token, description)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void updateUserBody(Observer<Result<UserEntityNew>> observer,
                               String user, String token, RequestBody description) {
        // uploadUserBodyAlt sends the same updateUserCard request with a wildcard observer.
        RetrofitHelper.getInstance(context).getService().updateUserCard(user, token, description)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void addFinAccount(Observer<Result<UserEntityNew>> observer,
                                String user, String token,
                                String user_name, String birthday, String introduce) {
        // addFinAccount takes five Strings. fetchUserFiveB and bindTerminal call it as well, so
        // all three methods share the UserEntityNew reply type.
        RetrofitHelper.getInstance(context).getService().addFinAccount(user, token, user_name, birthday, introduce)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void deleteFinAccount(Observer<Result<UserEntityNew>> observer,
                                 String user, String token, String user_name) {
        // updateLevel sends the same deleteFinAccount request, with its fin_user in the third
        // slot.
        RetrofitHelper.getInstance(context).getService().deleteFinAccount(user, token, user_name)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void checkUserPhone(Observer<Result> observer,
                              String user_phone, String verify_code, String pass_word,
                              String repasse_word, String code) {
        // No identity is read from Constants. The five values are sent as given, and this method
        // does not compare pass_word with repasse_word.
        RetrofitHelper.getInstance(context).getService().checkUserPhone(user_phone, verify_code, pass_word, repasse_word, code)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchVerifyCode(Observer<? super Result<VertifyEntity>> observer,
                                String user_phone, String user_account, String op) {
        // Sends three values to sendCheckCode. verifyCode below calls the same service method with
        // phone, send_type and existCheck.
        RetrofitHelper.getInstance(context).getService().sendCheckCode(user_phone, user_account, op)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void updateUserInfo(Observer<Result> observer, String type, String token,
                                 HashMap<String, String> map) {
        // type, token and the HashMap are handed to updateUserInfo unchanged. The map is not
        // copied or checked here.
        RetrofitHelper.getInstance(context).getService().updateUserInfo(type, token, map)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void addUserPhoneByOtherMethod(Observer<Result<UserEntityNew>> observer,
                              String user_account, String user_pass_word,
                              String user_name, String sex, String birthday,
                              String address, String user_articity,
                              String introduce, String user_type) {
        // Nine profile values are sent by position with no identity from Constants. The reply is
        // parsed as UserEntityNew.
        RetrofitHelper.getInstance(context).getService().addUserPhoneByOtherMethod(user_account, user_pass_word, user_name,
                sex, birthday, address, user_articity, introduce, user_type)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void updateUserPhone(Observer<Result> observer,
                             String phone_number, String pass_word, String repasse_word,
                             String phone, String code) {
        // Five values are sent in order. As in checkUserPhone, the password pair is not compared
        // here.
        RetrofitHelper.getInstance(context).getService().updateUserPhone(phone_number, pass_word, repasse_word, phone, code)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchUserFiveB(Observer<Result<UserEntityNew>> observer,
                               String one, String two, String three, String four, String five) {
        // Sends addFinAccount, the same request as addFinAccount and bindTerminal, with the five
        // values in order.
        RetrofitHelper.getInstance(context).getService().addFinAccount(one, two, three, four, five)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void addUserInfo(Observer<Result<UserEntityNew>> observer,
                               String phone_number, String pass_word, String user_type,
                               String system, String phone_Id, String latitude, String longitude) {
        // register below calls the same addUserInfo service method with seven values in the same
        // positions.
        RetrofitHelper.getInstance(context).getService().addUserInfo(phone_number, pass_word, user_type, system, phone_Id, latitude, longitude)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void loginByMessage(Observer<? super Result<UserEntityNew>> observer,
                               String user_phone, String gr_password, String gr_copy_password,
                               String yazhen) {
        // Sends four values to loginByMessage. The wildcard observer type lets an observer of a
        // wider type receive the UserEntityNew result.
        RetrofitHelper.getInstance(context).getService().loginByMessage(user_phone, gr_password, gr_copy_password, yazhen)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void login(Observer<? super Result<UserEntityNew>> observer,
                               String user_phone, String user_password, String map, String number) {
        // map and number are plain Strings, sent as the third and fourth values after the phone
        // and password.
        RetrofitHelper.getInstance(context).getService().login(user_phone, user_password, map, number)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void updatePasswordByPassword(Observer<Result<UserEntityNew>> observer, String user_account, String verify_code, String pass_word, String repasse_word) {
        // Sends four values to updatePasswordByPassword. The reply is parsed as UserEntityNew.
        RetrofitHelper.getInstance(context).getService().updatePasswordByPassword(user_account, verify_code, pass_word, repasse_word)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void loginByOtherMethod(Observer<? super Result<UserEntityNew>> observer,
                              String user_account, String verify_code, String pass_word,
                              String phone, String code, String regis_type) {
        // Six values are sent in order, with regis_type last.
        RetrofitHelper.getInstance(context).getService().loginByOtherMethod(user_account, verify_code, pass_word, phone, code, regis_type)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void loginByToken(Observer<Result<UserEntityNew>> observer,
                                String user_name, String user_password, String user_type) {
        // Sends the three values to loginByToken. No Constants identity is read, so this works
        // before those fields are filled.
        RetrofitHelper.getInstance(context).getService().loginByToken(user_name, user_password, user_type)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchNewsShareDetail(Observer<Result<NewsShareDetailEntity>> observer, String userId, String userToken, String id) {
        // Calls getParameterCode with the identity and id. The reply is parsed as a
        // NewsShareDetailEntity.
        RetrofitHelper.getInstance(context).getService().getParameterCode(userId, userToken, id)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void updateInstitutionSubscribe(Observer<Result> observer, String user, String token, String grouptype) {
        // grouptype is the only value sent besides the user and token. submitGroupDelete sends a
        // grouptype to deleteInstitutionSubscribe instead.
        RetrofitHelper.getInstance(context).getService().updateInstitutionSubscribe(user, token, grouptype)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void addToCollection(Observer<Result> observer, String user, String token, String type, String id) {
        // addCollection below sends the same request but types its observer for a Result<String>
        // payload.
        RetrofitHelper.getInstance(context).getService().addCollection(user, token, type, id)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void removeFromCollection(Observer<Result> observer, String user, String token, String type, String id) {
        // removeCollection and deleteCollection send this identical deleteCollection request.
        RetrofitHelper.getInstance(context).getService().deleteCollection(user, token, type, id)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchCollectedNews(Observer<Result<ArrayList<NewsFlashEntity>>> observer, MonitorNewsParamEntity paramEntity) {
        // The user and token come from paramEntity, not from Constants. The order sent is
        // collection type, pagesize, skip, etime and then option, whereas the monitor news methods
        // send option before etime, skip and pagesize.
        RetrofitHelper.getInstance(context).getService().getCollection(paramEntity.getUser(), paramEntity.getToken(), paramEntity.getCollection_type(),
                paramEntity.getPagesize(), paramEntity.getSkip(), paramEntity.getEtime(), paramEntity.getOption())
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchCollectedMonitorNews(Observer<Result<ArrayList<MonitorNewsEntity>>> observer, MonitorNewsParamEntity paramEntity) {
        // Sends the same seven values as fetchCollectedNews but calls getCollectionMonitor, so the
        // reply items are MonitorNewsEntity.
        RetrofitHelper.getInstance(context).getService().getCollectionMonitor(paramEntity.getUser(), paramEntity.getToken(), paramEntity.getCollection_type(),
                paramEntity.getPagesize(), paramEntity.getSkip(), paramEntity.getEtime(), paramEntity.getOption())
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchCompanyMessages(Observer<Result<ArrayList<CompanyMessage>>> observer,
                                     String app_id, String token) {
        // Company messages come from getPushMonitorInfo, which receives only app_id and token.
        RetrofitHelper.getInstance(context).getService().getPushMonitorInfo(app_id, token)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchSystemMessages(Observer<Result<ArrayList<SystemMessage>>> observer,
                                    String app_id, String token) {
        // getSystemMessages sends the same getSystemInfo request with a wildcard observer.
        RetrofitHelper.getInstance(context).getService().getSystemInfo(app_id, token)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchFeedBackMessages(Observer<Result<ArrayList<FeedBackMessage>>> observer,
                                      String app_id, String token) {
        // feedBackMessages sends the same getReply request.
        RetrofitHelper.getInstance(context).getService().getReply(app_id, token)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void uploadFeedBack(Observer<Result<FeedBackMessage>> observer, String app_id,
                               String userId, String userToken, RequestBody paramMap) {
        // Sends three Strings and a RequestBody. submitFeedBack fills the same positions with
        // user, token, content and image.
        RetrofitHelper.getInstance(context).getService().addAdvise(app_id, userId, userToken, paramMap)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchBondRates(Observer<Result<BondRateEntity>> observer,
                               String app_id, String userId, String userToken, String text) {
        // app_id, userId, userToken and the text go to getBondRateInfo. The reply is one
        // BondRateEntity.
        RetrofitHelper.getInstance(context).getService().getBondRateInfo(app_id, userId, userToken, text)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchBondInfo(Observer<Result<BondInfoEntity>> observer,
                              String app_id, String userId, String userToken, String text) {
        // Sends the same four values as fetchBondRates, but the reply is a single BondInfoEntity.
        RetrofitHelper.getInstance(context).getService().getBondInfo(app_id, userId, userToken, text)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchStockInfos(Observer<Result<ArrayList<StockInfoEntity>>> observer,
                                String app_id, String userId, String userToken, String code) {
        // Sends four values with the code last. The reply is a list of StockInfoEntity.
        RetrofitHelper.getInstance(context).getService().getStockInfo(app_id, userId, userToken, code)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchCompanyRoots(Observer<Result<ArrayList<CompanyRootEntity>>> observer,
                                      String app_id, String user, String token, String part_code) {
        // app_id comes first here, unlike fetchCompanyBasicInfo, which starts with userId.
        // part_code is sent last.
        RetrofitHelper.getInstance(context).getService().getCompanyF9Tree(app_id, user, token, part_code)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchCompanyBasicInfo(Observer<Result<CompanyBasicInfoEntity>> observer,
                                      String userId, String token, String entname, String listType) {
        // Sends four values in order: the identity first, then entname and listType.
        RetrofitHelper.getInstance(context).getService().getBondCompanyBasicInfo(userId, token, entname, listType)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchCompanyRootsByKeys(Observer<Result<ArrayList<CompanyRootEntity>>> observer,
                                      String app_id, String userId, String token, String part_code, String entname, String listType) {
        // Adds entname and listType after the four values of fetchCompanyRoots and calls
        // getBondF9Tree. The reply has the same CompanyRootEntity list type.
        RetrofitHelper.getInstance(context).getService().getBondF9Tree(app_id,userId,token, part_code, entname, listType)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchNewsFlashes(Observer<Result<ArrayList<NewsFlashEntity>>> observer,
                                 String group_no, String pagesize, String currpage) {
        // pagesize and currpage are Strings here and are sent as given, with no number parsing.
        RetrofitHelper.getInstance(context).getService().getStickFlashNews(group_no, pagesize, currpage)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchRelatedMonitor(Observer<Result<MonitorRelatedEntity>> observer, TortNewsParamEntity entity) {
        // Sends the Constants identity, then four values read from entity. A null entity throws
        // NullPointerException here, before any request.
        RetrofitHelper.getInstance(context).getService().getMonitorRelationInfo(Constants.userId, Constants.userToken,
                entity.getType(), entity.getId(), entity.getItemArr(), entity.getRiskcode())
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchOperationAds(Observer<Result<ArrayList<OperationAdEntity>>> observer,
                                  String phone, String os) {
        // phone and os are sent as the user and token.
        RetrofitHelper.getInstance(context).getService().getActivityAds(phone, os)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchAdMessages(Observer<Result<ArrayList<AdMessageBean>>> observer, String app_version) {
        // app_version is sent as the user; getAds takes no token.
        RetrofitHelper.getInstance(context).getService().getAds(app_version)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * The observer is typed to Bitmap because map replaces the ResponseBody with the function's
     * result. The caller supplies the decoding logic.
     */
    public void fetchBitmap(Function<ResponseBody, Bitmap> function, Observer<Bitmap> observer, String imgUrl) {
        // map comes before compose, so the conversion function runs on the io thread with the
        // download, and only its Bitmap is delivered on the main thread. The retry covers only the
        // download: an exception thrown by the function goes straight to onError and is never
        // retried.
        RetrofitHelper.getInstance(context).getService().fetchUrl(imgUrl)
                .retryWhen(new RetryWithTime())
                .map(function)
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void searchNews(Observer<Result<SearchNewsEntity>> observer, SearchNewsParamEntity paramEntity) {
        // The page size is the literal 15. paramEntity's pagesize is not read here, unlike in
        // searchNewsByEffect. skip, stock, emotion and sort follow the text.
        RetrofitHelper.getInstance(context).getService().searchNews(Constants.userId, Constants.userToken, paramEntity.getText(),
                15, paramEntity.getSkip(), paramEntity.getStock(), paramEntity.getEmotion(),paramEntity.getSort())
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    //------------------------------------------------------全局搜索接口-------------------------------------------------------------

    /**
     * 搜索全局搜索关键字接口
     *
     * @param observer 观察者
     * @param paramEntity 搜索参数类
     */
    public void searchNewsByEffect(Observer<Result<SearchNewsEntity>> observer, SearchNewsParamEntity paramEntity) {
        // Sends the same identity and text as searchNews, but the page size comes from
        // paramEntity, and the effect and unit codes take the place of stock and emotion.
        RetrofitHelper.getInstance(context).getService().searchLawNew(Constants.userId, Constants.userToken, paramEntity.getText(),
                paramEntity.getPagesize(), paramEntity.getSkip(), paramEntity.getEffectCode(), paramEntity.getUnitCode(),paramEntity.getSort())
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 获取大家都在搜的内容
     *
     * @param observer
     */
    public void fetchHotNews(Observer<Result<ArrayList<HotNewsEntity>>> observer) {
        // Sends only the Constants identity. The method has no request parameters.
        RetrofitHelper.getInstance(context).getService().getHotNewsList(Constants.userId, Constants.userToken)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 获取根节点信息
     *
     * @param observer
     */
    public void fetchRootNodes(Observer<Result<ArrayList<RootNodeEntity>>> observer,
                               String source, String part_code, String dic_value) {
        // source, part_code and dic_value are passed through as user, token and table name.
        RetrofitHelper.getInstance(context).getService().getColumnHeadF9Tree(source,
                part_code, dic_value)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 分页搜索的不带过滤条件接口
     *
     * @param observer
     * @param mUnitSize
     */
    public void searchCompanyForNews(Observer<Result<ArrayList<SearchEntity>>> observer,
                                  String genre, String list_code, String dic_value,
                                  int page, int mUnitSize) {
        // page is an int here, whereas searchCompanyV3 takes page as a String. genre, list_code
        // and dic_value come before the two ints.
        RetrofitHelper.getInstance(context).getService().searchCompanyForNews(genre, list_code,
                dic_value, page, mUnitSize)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void checkUserRightLimit(Observer<Result> observer, String user, String token, String right) {
        // Forwards the user, the token and right to checkUserRightLimit. The reply is untyped.
        RetrofitHelper.getInstance(context).getService().checkUserRightLimit(user, token, right)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 新的法律过滤接口
     *
     * @param observer
     * @param list_code
     * @param dic_value
     */
    public void fetchLawFiltersByType(Observer<Result<ArrayList<LawHomeFilterBean>>> observer,
                                      String list_code, String dic_value) {
        // This is the same two-String getLocationFilter call that fetchLawFilters makes with its
        // user and token.
        RetrofitHelper.getInstance(context).getService().getLocationFilter(list_code, dic_value)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 70城市及周边库查询
     *
     * @param observer
     * @param key
     * @param token
     */
    public void fetchLocations(Observer<Result<ArrayList<LocationEntity>>> observer,
                               String key, String token, String searchKey, int page, int pageSize) {
        // page and pageSize are ints passed unchanged, with no bounds applied here.
        RetrofitHelper.getInstance(context).getService().searchCompanyWithLocation(key, token, searchKey, page, pageSize)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 70城市及周边库查询
     *
     * @param observer
     * @param key
     * @param token
     */
    public void fetchLocationsByMap(Observer<Result<BaseResultEnity<ArrayList<LocationEntity>>>> observer,
                               String key, String token, String channel, HashMap<String, String> map) {
        // The reply wraps the list in BaseResultEnity inside Result, one level deeper than
        // fetchLocations, so observers reach the list through both wrappers.
        RetrofitHelper.getInstance(context).getService().searchLocation(key, token, channel, map)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }
    /**
     * 收藏
     */
    public void addCollection(Observer<? super Result<String>> observer, String user, String token, String type, String id) {
        // Same service call as addToCollection, but the reply goes to an observer typed for
        // Result<String>.
        RetrofitHelper.getInstance(context).getService().addCollection(user, token, type, id)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 取消收藏
     */
    public void removeCollection(Observer<Result> observer, String user, String token, String type, String id) {
        // Identical to removeFromCollection and deleteCollection.
        RetrofitHelper.getInstance(context).getService().deleteCollection(user, token, type, id)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void deleteCollection(Observer<Result> observer, String user, String token, String type, String id) {
        // Sends the identical request to removeCollection.
        RetrofitHelper.getInstance(context).getService().deleteCollection(user, token, type, id)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 注册: the id is the one sendCheckCode returned with the code.
     */
    public void register(Observer<? super Result<UserEntityNew>> observer, String phone, String password, String checkcode, String system, String id, String invitecode, String devicetoken) {
        // Calls the same addUserInfo service method as addUserInfo above, with the seven values in
        // order.
        RetrofitHelper.getInstance(context).getService().addUserInfo(phone, password, checkcode, system, id, invitecode, devicetoken)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 发送验证码 (send_type "message" or "voice")
     */
    public void verifyCode(Observer<? super Result<VertifyEntity>> observer, String phone, String send_type, String existCheck) {
        // The same three-String sendCheckCode call as fetchVerifyCode.
        RetrofitHelper.getInstance(context).getService().sendCheckCode(phone, send_type, existCheck)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 通过手机验证码重置密码
     */
    public void resetPassword(Observer<Result> observer, String phone, String checkcode, String new_password, String id) {
        // Sends four values to updatePasswordByPhone, with id last, after the new password.
        RetrofitHelper.getInstance(context).getService().updatePasswordByPhone(phone, checkcode, new_password, id)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void addGroupItem(Observer<? super Result<OptionalGroupEntity>> observer, String user, String token, String subid, String item) {
        // Same request as addItem and addToGroup.
        RetrofitHelper.getInstance(context).getService().addItem(user, token, subid, item)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void removeGroupItem(Observer<? super Result<OptionalGroupEntity>> observer, String user, String token, String subid, String item) {
        // Same request as deleteItem.
        RetrofitHelper.getInstance(context).getService().deleteItem(user, token, subid, item)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void addToGroup(Observer<? super Result<OptionalGroupEntity>> observer, String user, String token, String subid, String item) {
        // Same request as addItem and addGroupItem.
        RetrofitHelper.getInstance(context).getService().addItem(user, token, subid, item)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 绑定PC终端账号
     */
    public void bindTerminal(Observer<? super Result<UserEntityNew>> observer, String user, String token, String fin_user, String password, String submit) {
        // Binding goes through addFinAccount, the same call as addFinAccount and fetchUserFiveB,
        // with fin_user, password and submit in the last three slots.
        RetrofitHelper.getInstance(context).getService().addFinAccount(user, token, fin_user, password, submit)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 解绑PC终端账号; the reply carries the user with the level that is left.
     */
    public void updateLevel(Observer<? super Result<UserEntityNew>> observer, String user, String token, String fin_user) {
        // Sends deleteFinAccount, the same call as the deleteFinAccount method, with fin_user in
        // the third slot.
        RetrofitHelper.getInstance(context).getService().deleteFinAccount(user, token, fin_user)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void feedBackMessages(Observer<? super Result<ArrayList<FeedBackMessage>>> observer, String user, String token) {
        // Same getReply request as fetchFeedBackMessages, with a wildcard observer.
        RetrofitHelper.getInstance(context).getService().getReply(user, token)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * The same body is sent again if a retry is triggered.
     */
    public void submitFeedBack(Observer<? super Result<FeedBackMessage>> observer, String user, String token, String content, RequestBody image) {
        // content is a String and image is a RequestBody. They take the slots that uploadFeedBack
        // fills with userToken and paramMap.
        RetrofitHelper.getInstance(context).getService().addAdvise(user, token, content, image)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchLawFilters(Observer<? super Result<ArrayList<LawHomeFilterBean>>> observer, String user, String token) {
        // Same getLocationFilter call as fetchLawFiltersByType.
        RetrofitHelper.getInstance(context).getService().getLocationFilter(user, token)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 监控搜索: companies and keywords to add to a group.
     */
    public void fetchPagedSearch(Observer<? super Result<ArrayList<SearchEntity>>> observer, String user, String token, String text, String grouptype, String subid, int pagesize, int skip) {
        // The same seven-value searchCompanyV3 call as search. pagesize and skip are sent as
        // given, unlike the searchCompanyV3 method above, which fixes the page size at 15.
        RetrofitHelper.getInstance(context).getService().searchCompanyV3(user, token, text, grouptype, subid, pagesize, skip)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * This overload reaches searchCompanyForBeneficiary with the user, token and text, then
     * pagesize and skip as given.
     */
    public void fetchPagedSearch(Observer<? super Result<ArrayList<SearchEntity>>> observer, String user, String token, String text, int pagesize, int skip) {
        RetrofitHelper.getInstance(context).getService().searchCompanyForBeneficiary(user, token, text, pagesize, skip)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void fetchSearchResults(Observer<? super Result<ArrayList<SearchEntity>>> observer, String user, String token, String text, String grouptype, String subid, int pagesize, int skip) {
        // Same request as searchAlternate.
        RetrofitHelper.getInstance(context).getService().searchCompanyWithPerson(user, token, text, grouptype, subid, pagesize, skip)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void search(Observer<? super Result<ArrayList<SearchEntity>>> observer, String user, String token, String text, String grouptype, String subid, int pagesize, int skip) {
        // Identical to the seven-value fetchPagedSearch.
        RetrofitHelper.getInstance(context).getService().searchCompanyV3(user, token, text, grouptype, subid, pagesize, skip)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void searchAlternate(Observer<? super Result<ArrayList<SearchEntity>>> observer, String user, String token, String text, String grouptype, String subid, int pagesize, int skip) {
        // Identical to fetchSearchResults.
        RetrofitHelper.getInstance(context).getService().searchCompanyWithPerson(user, token, text, grouptype, subid, pagesize, skip)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * PC终端(云端)分组
     */
    public void getCloudGroups(Observer<? super Result<ArrayList<OptionalGroupEntity>>> observer, String user, String token) {
        // Same getFinSubList request as fetchOptionalGroupsByCode.
        RetrofitHelper.getInstance(context).getService().getFinSubList(user, token)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void joinGroup(Observer<? super Result<OptionalGroupEntity>> observer, String user, String token, String subid) {
        // Same request as followOptionalGroup and addFinSub.
        RetrofitHelper.getInstance(context).getService().addFinSub(user, token, subid)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void quitGroup(Observer<? super Result<OptionalGroupEntity>> observer, String user, String token, String subid) {
        // Same request as unfollowOptionalGroup.
        RetrofitHelper.getInstance(context).getService().deleteFinSub(user, token, subid)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void followOptionalGroup(Observer<? super Result<OptionalGroupEntity>> observer, String user, String token, String subid) {
        // Same request as joinGroup.
        RetrofitHelper.getInstance(context).getService().addFinSub(user, token, subid)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void unfollowOptionalGroup(Observer<? super Result<OptionalGroupEntity>> observer, String user, String token, String subid) {
        // Same request as quitGroup.
        RetrofitHelper.getInstance(context).getService().deleteFinSub(user, token, subid)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void getFilterSettings(Observer<? super Result<ArrayList<FilterRootEntity>>> observer, String user, String token, String set, String root_type) {
        // set and root_type fill the slots that fetchFilterRoots fills with period_select and
        // settingTime.
        RetrofitHelper.getInstance(context).getService().getFilterSetting(user, token, set, root_type)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void getSystemMessages(Observer<? super Result<ArrayList<SystemMessage>>> observer, String user, String token) {
        // Same request as fetchSystemMessages.
        RetrofitHelper.getInstance(context).getService().getSystemInfo(user, token)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void queryPushPlans(Observer<? super Result<ArrayList<PushPlanEntity>>> observer, String user, String token) {
        // Same request as fetchPushPlans.
        RetrofitHelper.getInstance(context).getService().getPushPlanList(user, token)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void queryGroupPlans(Observer<? super Result<ArrayList<GroupPlanEntity>>> observer, String user, String token, String planid) {
        // Same request as fetchGroupPlans.
        RetrofitHelper.getInstance(context).getService().getSubInfoByPlanId(user, token, planid)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 分组推送开关
     */
    public void syncPlanGroup(Observer<Result> observer, String user, String token, String subid, String subpush) {
        // Same call as updatePushStatus. subid and subpush go where updatePushStatus sends
        // record_type and btype.
        RetrofitHelper.getInstance(context).getService().updatePushStatus(user, token, subid, subpush)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 为分组设置推送方案
     */
    public void updatePlanStatus(Observer<Result> observer, String user, String token, String subid, String planid) {
        // Same call as setPushPlan, with subid and planid in its last two slots.
        RetrofitHelper.getInstance(context).getService().setPushPlan(user, token, subid, planid)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 删除推送方案
     */
    public void updatePushPlan(Observer<Result> observer, String user, String token, String planid, String submit) {
        // Same call as deletePushPlan, with planid and submit in its last two slots.
        RetrofitHelper.getInstance(context).getService().deletePushPlan(user, token, planid, submit)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void updateMonitorSetting(Observer<Result> observer, String user, String token, String set_type, String code, String set, String type, String selected) {
        // Same updateFilterSetting call as the updateFilterSetting method above, which fills these
        // seven slots with genre, list_code, source, part_code, dic_value, dicField and dataKey.
        RetrofitHelper.getInstance(context).getService().updateFilterSetting(user, token, set_type, code, set, type, selected)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 删除分组 (grouptype carries the groups as JSON)
     */
    public void submitGroupDelete(Observer<Result> observer, String user, String token, String grouptype) {
        // The only method here that calls deleteInstitutionSubscribe. The grouptype String is sent
        // exactly as the caller built it.
        RetrofitHelper.getInstance(context).getService().deleteInstitutionSubscribe(user, token, grouptype)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void submitGroupUpdate(Observer<Result> observer, String user, String token, String subid, String submark) {
        // Same request as updateSubMark.
        RetrofitHelper.getInstance(context).getService().updateSubMark(user, token, subid, submark)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    public void uploadGroupImageBody(Observer<? super Result<OptionalGroupEntity>> observer, String user, String token, String subid, RequestBody image) {
        // Same updateSubImage call as uploadOptionalGroupBody.
        RetrofitHelper.getInstance(context).getService().updateSubImage(user, token, subid, image)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * 上传名片
     */
    public void uploadUserBodyAlt(Observer<? super Result<UserEntityNew>> observer, String user, String token, RequestBody image) {
        // Same updateUserCard call as updateUserBody.
        RetrofitHelper.getInstance(context).getService().updateUserCard(user, token, image)
                .retryWhen(new RetryWithTime())
                .compose(applySchedulers())
                .subscribe(observer);
    }

    /**
     * Delegating keeps a single pipeline. The wildcard observer type matches
     * fetchMonitorNewsByType's parameter, so the observer is passed on without a cast.
     */
    public void queryMonitorNews(Observer<? super Result<ArrayList<MonitorNewsEntity>>> observer, MonitorNewsParamEntity param) {
        // Same request as fetchMonitorNewsByType.
        fetchMonitorNewsByType(observer, param);
    }

    //------------------------------------------------------------------------------------------------------------------------------
}
