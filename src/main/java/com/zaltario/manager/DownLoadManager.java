/*
 * Fetches server data for the signed-in user (optional groups, channels, filters, user info, push
 * plans, operation ads and ad messages) and copies each accepted result into the static fields of
 * Constants, the SQLite cache, or both. Each fetch passes an anonymous raw Observer to
 * RetrofitServiceImpl, and that Observer's onNext casts the payload to a Result and hands it to a
 * private handleResult. Credentials are read from Constants.userId and Constants.userToken, which
 * fetchUserInfo can itself overwrite. Ad messages take a second step: a screen-sized image path is
 * built for each ad and downloaded into the app's external files directory.
 */
package com.zaltario.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.common.utils.NetworkUtils;
import com.common.utils.ScreenUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.AdMessageBean;
import com.elmeto.model.ChannelBean;
import com.elmeto.model.FilterRootEntity;
import com.elmeto.model.OperationAdEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.PushPlanEntity;
import com.elmeto.model.Result;
import com.elmeto.model.UserEntityNew;
import com.elmeto.utils.ChannelSortComparator;
import com.zaltario.interfaces.eventbus.ActivityAdRequestEvent;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class DownLoadManager {

    /**
     * Shared by every callback and worker thread in this class and read at the moment each one
     * runs, so it always holds the context from the most recent getInstance call.
     */
    private static Context context;
    private static DownLoadManager instance;

    /**
     * The context is overwritten on every call, even when the instance already exists, so the last
     * caller's context is the one all later database and network calls use.
     */
    public static DownLoadManager getInstance(Context appContext) {
        context = appContext;
        if (instance == null) {
            instance = new DownLoadManager();
        }
        return instance;
    }




    /**
     * 下载可选分组
     */
    public void loadOptionalGroups() {
        // 1.网络无连接,则直接返回
        if (!NetworkUtils.isConnected(context))
            return;
        // The user id is captured before the request so that the save in handleResult files the
        // groups under the account that asked, even if Constants.userId changes before the
        // response arrives.
        final String userName = Constants.userId;
        RetrofitServiceImpl.getInstance(context).fetchOptionalGroupsByUser(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }


            @Override
            public void onNext(Object o) {
                // The Observer is raw, so this cast is unchecked for the list's element type; only
                // a payload that is not a Result fails right here.
                handleResult((Result<ArrayList<OptionalGroupEntity>>) o);
            }

            // Errors are dropped, so a failed request leaves Constants.optionalGroups and the
            // stored titles exactly as they were.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            private void handleResult(Result<ArrayList<OptionalGroupEntity>> result) {
                if (result != null) {
                    // getReturncode() is dereferenced directly, so it must not be null; an empty
                    // or null data list is ignored rather than clearing the saved groups.
                    if (result.getReturncode().equals("0") && result.getData() != null && result.getData().size() > 0) {
                        Constants.optionalGroups = result.getData();
                        //将数据存入数据库
                        SqliteDataManager.getInstance(context).saveTitles(userName, result.getData(), true);
                        // The database helper is fetched again and closed after each use, so every
                        // save opens and releases its own connection.
                        SqliteDataManager.getInstance(context).close();
                    }
                }
            }
        }, Constants.userId, Constants.userToken);
    }


    /**
     * 从接口获取可选分组的内容
     */
    public void refreshOptionalGroups() {
        if (!NetworkUtils.isConnected(context))
            return;
        final String userName = Constants.userId;
        // Uses the team endpoint; unlike loadOptionalGroups, it does not set
        // Constants.optionalGroups but splits the result into the backup and temp lists, and it
        // passes false as the last argument to saveTitles.
        RetrofitServiceImpl.getInstance(context).fetchOptionalGroupsByTeam(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }


            @Override
            public void onNext(Object o) {
                handleResult((Result<ArrayList<OptionalGroupEntity>>) o);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            private void handleResult(Result<ArrayList<OptionalGroupEntity>> result) {
                if (result != null) {
                    if (result.getReturncode().equals("0") && result.getData() != null && result.getData().size() > 0) {
                        //将返回的分组进行分类
                        classifyOptionalGroups(result.getData());
                        //将数据存入数据库
                        SqliteDataManager.getInstance(context).saveTitles(userName, result.getData(), false);
                        SqliteDataManager.getInstance(context).close();
                    }
                }
            }
        }, Constants.userId, Constants.userToken);

    }

    /**
     * 对可选分组进行分类
     */
    public void classifyOptionalGroups(ArrayList<OptionalGroupEntity> optionGroups) {


        // Both lists are replaced with new ones on every call, so groups from an earlier
        // classification are dropped; any code still holding the old lists keeps their old
        // contents.
        Constants.optionalGroupsBackup = new ArrayList<>();
        Constants.optionalGroupsTemp = new ArrayList<>();


        // 对分组进行分类
        for (int i = 0; i < optionGroups.size(); i++) {
            try {
                // Groups whose type equals Constants.synchroState go to the backup list and every
                // other type goes to temp; a null group type throws NullPointerException, which
                // this catch does not handle.
                if (optionGroups.get(i).getGroupType().equals(Constants.synchroState)) {
                    // The stored objects are the results of clone(), not the entries of the input
                    // list.
                    Constants.optionalGroupsBackup.add((OptionalGroupEntity) optionGroups.get(i).clone());
                } else {
                    Constants.optionalGroupsTemp.add((OptionalGroupEntity) optionGroups.get(i).clone());
                }
            } catch (CloneNotSupportedException e) {
                // A group whose clone fails is left out of both lists and the loop goes on with
                // the next one.
                e.printStackTrace();
            }
        }

    }

    /**
     * 在后台线程获取频道数据
     *
     * @param subjectType
     */
    public void loadChannelsInBackground(final String subjectType) {
        // Constants.channelList is assigned on the worker thread once the query returns, so code
        // on other threads may read the previous list until then, and the caller gets no
        // completion signal.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Constants.channelList = SqliteDataManager.getInstance(context).getAllChannels(Constants.userId, subjectType);
                SqliteDataManager.getInstance(context).close();

            }
        }).start();
    }


    /**
     * 从接口获取频道信息
     *
     * @param subjectType
     */
    public void fetchChannels(final String subjectType) {
        // No connectivity check is made here before the request is sent.
        RetrofitServiceImpl.getInstance(context).fetchChannels(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }


            @Override
            public void onNext(Object o) {
                handleResult((Result<ArrayList<ChannelBean>>) o);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            private void handleResult(Result<ArrayList<ChannelBean>> data) {
                if (data != null) {
                    if (data.getReturncode().equals("0")) {
                        // The merged list is published to Constants.channelList only when the
                        // requested subject is the one currently shown; for any other subject the
                        // merge still runs because it saves the channels to the database.
                        if (Constants.subjectType.equals(subjectType)) {
                            Constants.channelList = mergeMonitoredChannels(data.getData(), subjectType);
                        }else{
                            mergeMonitoredChannels(data.getData(), subjectType);
                        }

                    }
                }
            }
        }, Constants.userId, Constants.userToken, subjectType);

    }


    /**
     * 获取filter数据
     *
     * @param type
     * @param code
     */
    public void fetchFilterList(final String type, String code) {

        final String userName = Constants.userId;
        // The request carries both type and code; the response is filed by type alone.
        RetrofitServiceImpl.getInstance(context).fetchFilterRoots(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }


            @Override
            public void onNext(Object o) {
                handleResult((Result<ArrayList<FilterRootEntity>>) o);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            private void handleResult(Result<ArrayList<FilterRootEntity>> filterResult) {
                if (filterResult != null) {
                    if (filterResult.returncode.equals("0")) {
                        ArrayList<FilterRootEntity> rootNodes = filterResult.getData();
                        // Type selects the target list: "f9" fills filtersTertiary, "market"
                        // filtersPrimary, "subject" filtersSecondary and "relation"
                        // filtersQuaternary. Each list is cleared and refilled in place, so views
                        // holding a reference see the new items; any other type updates no list.
                        if (type.equals("f9")) {
                            if (Constants.filtersTertiary == null) {
                                Constants.filtersTertiary = new ArrayList<>();
                            }
                            Constants.filtersTertiary.clear();
                            Constants.filtersTertiary.addAll(rootNodes);
                        } else if (type.equals("market")) {
                            if (Constants.filtersPrimary == null) {
                                Constants.filtersPrimary = new ArrayList<>();
                            }
                            Constants.filtersPrimary.clear();
                            Constants.filtersPrimary.addAll(rootNodes);
                        } else if (type.equals("subject")) {
                            if (Constants.filtersSecondary == null) {
                                Constants.filtersSecondary = new ArrayList<>();
                            }
                            Constants.filtersSecondary.clear();
                            Constants.filtersSecondary.addAll(rootNodes);
                        } else if (type.equals("relation")) {
                            if (Constants.filtersQuaternary == null) {
                                Constants.filtersQuaternary = new ArrayList<>();
                            }
                            Constants.filtersQuaternary.clear();
                            Constants.filtersQuaternary.addAll(rootNodes);
                        }
                        // The save runs for every type, including ones that matched no branch
                        // above.
                        SqliteDataManager.getInstance(context).saveFilterSetting(userName, type, null, rootNodes);
                        SqliteDataManager.getInstance(context).close();


                    }
                }
            }
        }, Constants.userId, Constants.userToken, type, code);

    }


    /**
     * 从接口获取用户信息
     */
    public void fetchUserInfo() {
        //1.如果网络无连接
        if (NetworkUtils.isConnected(context) == false)
            return;

        //2.开始下载
        RetrofitServiceImpl.getInstance(context).fetchUserInfo(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleResult((Result<UserEntityNew>) o);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            private void handleResult(Result<UserEntityNew> result) {
                // result itself is not checked for null here; a "0" code with null data changes
                // nothing.
                if (result.getReturncode().equals("0")) {
                    UserEntityNew userEntity = result.getData();
                    if (userEntity != null) {
                        // The stored user is cleared before the new one is saved, so at most one
                        // user row is kept.
                        SqliteDataManager.getInstance(context).clearUser();
                        Constants.currentUser = result.getData();
                        // userId is replaced only when basic info is present, but the token is
                        // always replaced (possibly with null), and every later request in this
                        // class sends these new values.
                        if (result.getData().getBasic_info() != null)
                            Constants.userId = result.getData().getBasic_info().getUserAccount();
                        Constants.userToken = result.getData().getToken();
                        SqliteDataManager.getInstance(context).saveUser(userEntity);
                        SqliteDataManager.getInstance(context).close();
                    }
                }
            }
        }, Constants.userId, Constants.userToken);

    }


    /**
     * 从接口获取预警方案
     */
    public void fetchPushPlans() {
        //0.如果无网络情况
        if (!NetworkUtils.isConnected(context))
            return;

        // The request and the save below both use the credentials read here.
        final String userName = Constants.userId;
        final String token = Constants.userToken;
        //1.从接口获取
        RetrofitServiceImpl.getInstance(context).fetchPushPlans(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }


            @Override
            public void onNext(Object o) {
                handleResult((Result<ArrayList<PushPlanEntity>>) o);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            /**
             * 处理接口返回的结果
             *
             * @param result
             */
            private void handleResult(Result<ArrayList<PushPlanEntity>> result) {
                if (result != null) {
                    if (result.getReturncode().equals("0")) {
                        ArrayList<PushPlanEntity> pushPlans = result.getData();
                        //3.存入数据库中
                        SqliteDataManager.getInstance(context).savePushPlans(userName, pushPlans);
                        SqliteDataManager.getInstance(context).close();

                    }
                }
            }
        }, userName, token
        );
    }


    /**
     * 从接口获取运营广告的数据
     */
    public void fetchOperationAds() {
        //0.如果没有网络,则不加载
        if (!NetworkUtils.isConnected(context))
            return;
        // Credentials are read once here, so the request goes out with the values current at call
        // time.
        String userId = Constants.userId;
        String userToken = Constants.userToken;

        //1.请求接口
        RetrofitServiceImpl.getInstance(context).fetchOperationAds(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }


            @Override
            public void onNext(Object o) {
                handleResult((Result<ArrayList<OperationAdEntity>>) o);
            }


            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            /**
             * 处理接口返回的结果
             * @param result
             */
            private void handleResult(Result<ArrayList<OperationAdEntity>> result) {
                if (result != null) {
                    if (result.getReturncode().equals("0")) {
                        // The old list is emptied before the reference is swapped, so any code
                        // that kept the previous list now sees it empty; if the new data is null,
                        // Constants.operationAds becomes null.
                        if (Constants.operationAds != null) {
                            Constants.operationAds.clear();
                        }
                        Constants.operationAds = result.getData();
                        // 发送运营广告请求事件
                        ActivityAdRequestEvent activityAdRequestEvent = new ActivityAdRequestEvent();
                        // The event is posted only after the new list is in place, so subscribers
                        // that read Constants.operationAds get the fresh ads.
                        EventBus.getDefault().post(activityAdRequestEvent);
                    }
                }
            }
        }, userId, userToken);
    }


    /**
     * 兼容新接口新添加的数据
     *
     * @param networkChannels
     * @param subjectType
     * @return
     */
    public ArrayList<ChannelBean> mergeMonitoredChannels(final ArrayList<ChannelBean> networkChannels, final String subjectType) {
        // Puts the user's monitored channels at the front of the network list, saves the combined
        // list on a background thread and returns it. networkChannels is changed in place and is
        // the object returned. Local data decides the branch: with none stored, monitor flags from
        // the server pick the channels; otherwise the stored attended channels are used.
        ArrayList<ChannelBean> localChannels = SqliteDataManager.getInstance(context).getAllChannels(Constants.userId, subjectType);
        SqliteDataManager.getInstance(context).close();
        ArrayList<ChannelBean> tempAttentedChannels = new ArrayList<>();
        // Example with no stored channels: network [A(monitor 1), B(0), C(2)] gives clones [A',
        // C'] marked attended and sorted by ChannelSortComparator, and the result is [A', C', A,
        // B, C] with A and C reset to monitor 0 and not showing.
        if (localChannels == null || localChannels.size() == 0) { //没有本地数据,重新排序后返回给界面

            //1.将监测到的频道添加到UI界面
            for (int i = 0; i < networkChannels.size(); i++) {
                if (networkChannels.get(i).getMonitor() > 0) {
                    try {
                        //1.1克隆监测频道的数据
                        ChannelBean clonedBean = (ChannelBean) networkChannels.get(i).clone();
                        clonedBean.setAttented(true);
                        tempAttentedChannels.add(clonedBean);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    //1.2改变原始频道数据的标志位
                    networkChannels.get(i).setMonitor(0);
                    networkChannels.get(i).setShowing(false);
                }
            }

            //2.将临时列表重新排序
            if (tempAttentedChannels != null && tempAttentedChannels.size() > 0) {
                Collections.sort(tempAttentedChannels, new ChannelSortComparator());
                //3.将监测频道添加到终列表开始位置
                networkChannels.addAll(0, tempAttentedChannels);
            }
        } else {
            //1.找出所有的监测频道,若网络数据中不包含,则删除.若包含,则更新数据
            ArrayList<ChannelBean> attentedChannels = SqliteDataManager.getInstance(context).getAttentedChannels(Constants.userId, subjectType);
            SqliteDataManager.getInstance(context).close();
            if (attentedChannels != null && attentedChannels.size() > 0) {

                for (int i = 0; i < attentedChannels.size(); i++) {
                    // contains and indexOf rely on ChannelBean.equals; after remove(i), i is
                    // stepped back so the element that shifted into slot i is still checked.
                    // Stored attended channels the server no longer lists are dropped.
                    if (!networkChannels.contains(attentedChannels.get(i))) {
                        attentedChannels.remove(i);
                        i--;
                    } else {
                        int index = networkChannels.indexOf(attentedChannels.get(i));
                        // The matching network entry loses its monitor, showing and attended
                        // flags, so attended state is carried only by the stored copy placed at
                        // the front.
                        networkChannels.get(index).setMonitor(0);
                        networkChannels.get(index).setShowing(false);
                        networkChannels.get(index).setAttented(false);
                    }
                }
            }


            //2.将监测频道添加到终列表开始位置
            if (attentedChannels != null && attentedChannels.size() > 0) {
                // Stored attended channels keep their database order; this branch does not re-sort
                // them.
                networkChannels.addAll(0, attentedChannels);
            }
        }
        // The save may still be running after this method returns, and it reads the same list
        // object the caller receives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SqliteDataManager.getInstance(context).saveChannels(networkChannels, Constants.userId, subjectType);
                SqliteDataManager.getInstance(context).close();
            }
        }).start();
        return networkChannels;
    }





    /**
     * 下载广告数据,以及相应背景图
     *
     * @param locationCode
     */
    public void fetchAdMessages(final String locationCode) {

        // 1.网络无连接,则直接返回
        if (!NetworkUtils.isConnected(context))
            return;
        //1.从接口获取广告数据
        RetrofitServiceImpl.getInstance(context).fetchAdMessages(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }


            @Override
            public void onNext(Object o) {
                handleResult((Result<ArrayList<AdMessageBean>>) o);
            }


            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            /**
             * 处理接口请求结果
             * @param result
             */
            private void handleResult(Result<ArrayList<AdMessageBean>> result) {
                // Only a returncode of "0" with non-empty data replaces the stored and cached ads.
                if (result == null || !"0".equals(result.getReturncode()) || result.getData() == null || result.getData().isEmpty())
                    return;
                // Replaces the in-memory ads, writes them to the database under the current user,
                // then starts one independent image download per non-null ad.
                Constants.adMessages = result.getData();
                //2.缓存数据
                SqliteDataManager.getInstance(context).saveAdMessages(Constants.userId, Constants.adMessages);
                SqliteDataManager.getInstance(context).close();
                //3.下载图片
                if (Constants.adMessages != null && Constants.adMessages.size() > 0) {
                    for (int i = 0; i < Constants.adMessages.size(); i++) {
                        // 3.1遍历广告数据
                        AdMessageBean bean = Constants.adMessages.get(i);
                        if (bean != null) {

                            // 3.2适配图片
                            String pictureUrlPart = getPictureUrlForScreen(bean.getPicture());

                            // 3.2.2拼接URL
                            String prefixUrl = StringUtils.trimPathTail(Constants.currentBaseUrl, pictureUrlPart);
                            // The prefix comes from StringUtils.trimPathTail applied to the
                            // current base URL and the picture path, and the picture path is
                            // appended to it as is.
                            String completeUrl = prefixUrl + pictureUrlPart;

                            String idCode = bean.getId();
                            // The file name depends only on the ad id, so id "12" always maps to
                            // advertisement_12.png and a later download of the same ad replaces
                            // the earlier file.
                            String fileName = "advertisement_" + idCode + ".png";

                            downloadAdImage(completeUrl, fileName, idCode);

                        }
                    }
                }
            }
        }, locationCode);
    }


    /**
     * 根据分辨率获取合适尺寸的图片
     *
     * @param pictureUrlPart
     * @return
     */
    private String getPictureUrlForScreen(String pictureUrlPart) {

        //3.2.1适配分辨率尺寸
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        // The suffix is chosen by pixel area, not by density. For example, 1080 x 1920 gives
        // 2073600, which is not above 1280*1620 (also 2073600) and so gets xxhdpi, while 1440 x
        // 2560 gives 3686400, which equals 1920*1920 and gets xxxhdpi.
        int screen = screenWidth * screenHeight;
        // 2242080 is excluded here so that this area reaches the last branch; the other special
        // area, 3985920, is above 1920*1920 and falls through every range to the same branch.
        if (screen > (1280 * 1620) && screen <= (1920 * 1920) && screen != 2242080) {  //xxxhdpi　2073600 ~ 3686400
            pictureUrlPart = insertSuffix(pictureUrlPart, "_android@xxxhdpi");
        } else if (screen > (960 * 960) && screen <= (1280 * 1620)) {   //xxhdpi 921600 ~ 2073600
            pictureUrlPart = insertSuffix(pictureUrlPart, "_android@xxhdpi");
        } else if (screen > (640 * 600) && screen <= (960 * 960)) {   //xhdpi 384000 ~921600
            pictureUrlPart = insertSuffix(pictureUrlPart, "_android@xhdpi");
        } else if (screen > 0 && screen <= (640 * 600)) {   //hdpi 小于等于384000
            pictureUrlPart = insertSuffix(pictureUrlPart, "_android@hdpi");
        } else if (screen == 3985920 || screen == 2242080) {
            pictureUrlPart = insertSuffix(pictureUrlPart, "_android@fhhdpi");
        }
        // An area that matches no branch, such as 0 or anything above 3686400 other than 3985920,
        // returns the path without a suffix.
        return pictureUrlPart;
    }


    /**
     * 拼接url中后缀
     *
     * @param url
     * @param suffix
     */
    private String insertSuffix(String url, String suffix) {
        String tailString = "";
        String street = "";
        String newUrl = "";
        // A null or empty path returns "", which then leaves only the trimmed base URL as the
        // download address.
        if (url == null || url.equals("")) {
            return "";
        } else {
            // The greedy first group splits at the last dot, so "img/a.png" gives "img/a" +
            // suffix + ".png", and "v1.2/a.png" gives "v1.2/a" + suffix + ".png". A later match
            // overwrites newUrl, and a part with no dot returns an empty string.
            Pattern p = Pattern.compile("(.*)(\\.\\S*)");
            Matcher m = p.matcher(url);
            while (m.find()) {
                street = m.group(1);
                tailString = m.group(2);
                newUrl = street + suffix + tailString;
            }
            return newUrl;
        }
    }


    /**
     * 下载图片
     *
     * @param pictureUrl 图片的URL地址
     * @param fileName   存储文件名的地址
     * @param id         图片的id
     */
    public void downloadAdImage(final String pictureUrl, final String fileName, final String id) {


        // 2.开始下载
        RetrofitServiceImpl.getInstance(context).fetchBitmap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                // Runs inside the stream before the Observer: the body is written to disk first,
                // and the bitmap is decoded from that file rather than from the response bytes.
                return toBitmap((ResponseBody) o);
            }

            public Bitmap toBitmap(ResponseBody body) throws Exception {
                boolean isWriteSuccess = writeResponseBodyToFile(body, pictureUrl, fileName, id);
                if (isWriteSuccess) {
                    // Decodes from the same path the body was written to; null is returned when
                    // the write did not succeed.
                    return BitmapFactory.decodeFile(context.getExternalFilesDir(null) + File.separator + fileName);
                }
                return null;
            }
        }, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }


            @Override
            public void onNext(Object o) {
                handleBitmap((Bitmap) o);
            }


            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            private void handleBitmap(Bitmap bitmap) {

            }
        }, pictureUrl);

    }

    /**
     * 将获取的文件写入存储地址
     *
     * @param body
     * @param fileName
     * @return
     */

    private boolean writeResponseBodyToFile(ResponseBody body, String pictureUrl, String fileName, String id) {
        // A null body writes nothing and reports failure.
        if (body == null)
            return false;

        try {
            File futureStudioIconFile = new File(context.getExternalFilesDir(null) + File.separator + fileName);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // The body is copied in 4 KB chunks until read returns -1.
                byte[] fileReader = new byte[4096];
                body.contentLength();
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }
                outputStream.flush();
                // true is returned after the flush; if closing a stream in the finally block
                // throws, the outer catch turns the result into false even though the bytes were
                // written.
                return true;
            } catch (IOException e) {
                // A failed read or write can leave a partial file at this path, and this method
                // does not remove it.
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }


}
