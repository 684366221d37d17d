/*
 * The start screen, which decides where the user goes next. onCreateBinding saves any deep-link
 * URI. If the activity is not the task root, it restores user data, passes a saved share link on
 * to the main screen and finishes. Otherwise it picks the server URLs and, on Huawei phones,
 * connects HMS push. Each onResume waits 500 ms and then sends the user to the guide, the login
 * page or a token login. The token login's result is posted to mhandler, which opens the ad
 * screen, the main screen or the login page. The ad rotation position is kept in shared
 * preferences under "adMessageIndex".
 */
package com.zaltario.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import application.EDRApplication;

import com.common.utils.Functions;
import com.common.utils.NetworkUtils;
import com.common.utils.SharedPrefsUtil;
import com.common.utils.TimeUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.AdMessageBean;
import com.elmeto.model.Result;
import com.elmeto.model.UserEntityNew;
import com.example.uilibrary.R;
import com.zaltario.manager.DownLoadManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.pushservice.huawei.HMSAgent;
import com.zaltario.pushservice.huawei.common.handler.ConnectHandler;
import com.zaltario.pushservice.huawei.push.handler.GetTokenHandler;
import com.zaltario.service.NotificationService;
import com.zaltario.utils.Constants;
import com.zaltario.utils.PhoneOSUtils;
import com.zaltario.view.activity.BaseActivity;
import com.zaltario.view.activity.LoginActivity;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.StartLoadingAdActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * Launch的活动
 */
public class LaunchActivity extends BaseActivity {
    /**
     * Created on the main thread, so the Retrofit callbacks in login() post here and the
     * navigation runs on the UI thread. The message codes are 0 for a login result, -3 for no
     * network and -8 for a login error.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Result<UserEntityNew> result = (Result<UserEntityNew>) msg.obj;
                    // Code 0 means the token was accepted; 200 or 400 send the user to log in
                    // again. Any other code does nothing, so the launch screen stays shown.
                    if (result.getReturncode().equals("0")) {
                        startNotificationService();
                        startLoginAdActivity();
                    } else if (result.getReturncode().equals("200") || result.getReturncode().equals("400")) {
                        Intent intent = new Intent();
                        intent.setClass(context, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                        finish();
                    }
                    break;
                // Only a toast is shown; login() still sends its request after posting this
                // message.
                case -3:
                    EDRApplication.getInstance().toastUtils.showToast("网络异常");
                    break;
                case -8:
                    loading.dismiss();
                    startNotificationService();
                    Intent intent = new Intent();
                    intent.setClass(context, NewMainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutView() {
        return R.layout.activity_launch;
    }

    @Override
    protected void onCreateBinding() {
        startInjectOrInit();
        // True when other activities already sit below this one in the task. The app is then
        // already running, so it only reloads cached user data, hands on a pending share link, and
        // closes without routing.
        if (!isTaskRoot()) {
            recoverData();
            // "shareUrl" was just written by startInjectOrInit when the launching intent carried a
            // data URI.
            String shareUrlStr = SharedPrefsUtil.getString2(this,"shareUrl",null);
            if(shareUrlStr!=null){
                ViewManager.getInstance().handleShareUrl(NewMainActivity.mContext);
            }
            finish();
            return;
        }
        setContentView(getLayoutView());
        // A saved "domminName" or "wsDomainName" always wins. The defaults only matter when
        // nothing is stored: production and test URLs normally, and dev URLs in debug builds.
        Constants.currentBaseUrl = SharedPrefsUtil.getString2(this, "domminName", Constants.appBaseUrl);
        Constants.currentWsUrl = SharedPrefsUtil.getString2(this, "wsDomainName", Constants.testWebSocketUrl);
        if (EDRApplication.getInstance().isDebug) {
            Constants.currentBaseUrl = SharedPrefsUtil.getString2(this, "domminName", Constants.devBaseUrl);
            Constants.currentWsUrl = SharedPrefsUtil.getString2(this, "wsDomainName", Constants.devWebSocketUrl);
        }
        String phoneOs = PhoneOSUtils.getPhoneOS();
        // Only Huawei devices connect to HMS and request a push token here; the xiaomi branch does
        // nothing.
        if (phoneOs.equals("xiaomi")) {
        } else if (phoneOs.equals("huawei")) {
            HMSAgent.connect(this, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    Log.i("TEST", "HMS-=-=-=->" + rst);
                }
            });
            getToken();
        }

    }

    private void getToken() {

        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtn) {
                Log.i("TEST", "HMSToken-=-=-=->" + rtn);
            }
        });
    }

    /**
     * Reloads the user through readUserInfoFromDB, caches the option groups stored for
     * Constants.userId, and closes the database again.
     */
    private void recoverData() {
        readUserInfoFromDB();
        EdrDataManger.getInstance().saveOptionalGroups(
                SqliteDataManager.getInstance(context).getTitlesByUser(
                        Constants.userId));
        SqliteDataManager.getInstance(context).close();
    }

    /**
     * Called from onResume, so the 500 ms wait and the redirect run every time this activity comes
     * back to the foreground.
     */
    protected void initData() {
        doMerge();
    }

    private void startInjectOrInit() {
        Intent intent = getIntent();
        // Only an intent that carries a data URI is stored; otherwise any earlier "shareUrl" value
        // is left as it is.
        if (intent.getData() != null) {
            String dataString = intent.getDataString();
            SharedPrefsUtil.saveString(context,"shareUrl",dataString);
            Log.i("TEST","dataString-=-huaweipush-=-=-=-=>"+dataString);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void startNotificationService() {
        String phoneOs = PhoneOSUtils.getPhoneOS();
        if (phoneOs.equals("huawei")) {
        } else {
            boolean isRunning = Functions.isNotificationServiceRunning(LaunchActivity.this);
            //判断消息服务是否运行
            if (!isRunning) {
                NotificationService.startService(LaunchActivity.this);
            }
        }

    }

    /**
     * wait briefly, then route to the next page
     */
    private void doMerge() {
        // onResume calls this, so the sleep pauses the main thread for 500 ms before routing.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        redirectTo();
    }

    /**
     * read data and route to other page
     */
    private void redirectTo() {
        // Empty when no push token was stored; it is sent to the server as the push token of the
        // token login.
        String pushToken = SharedPrefsUtil.getStringOrEmpty(this, "push_token");
        // The flag defaults to true when the key is missing, so a fresh install goes to the guide.
        // This method never clears it.
        if (isFirstTimeLogin()) {
            openInstall("launch");
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            finish();
        } else {
            // Token login needs a stored user with basic info and an account. The request itself
            // sends Constants.userId and Constants.userToken, not fields of this object.
            UserEntityNew user = readUserInfoFromDB();
            if (user != null && user.getBasic_info() != null && user.getBasic_info().getUserAccount() != null) {
                openInstall("launch");
                login(Constants.userId, Constants.userToken,  pushToken);
            } else {
                openInstall("launch");
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                finish();
            }
        }

    }

    /**
     * first time login
     *
     * @return flag
     */
    private boolean isFirstTimeLogin() {
        return SharedPrefsUtil.getBoolean2(context, "first_open_new", true);
    }

    /**
     * 【自动登录】
     *
     * @param account      用户Id
     * @param token        token
     * @param xiaoMiToken  xiaoMiToken 小米推送token
     */
    public void login(final String account, final String token, final String xiaoMiToken) {
        // With no network this only posts the -3 toast, and the request is still made. Its failure
        // comes back through onError as -8.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (mhandler != null) {
                mhandler.sendEmptyMessage(-3);
            }
        }
        RetrofitServiceImpl.getInstance(context).loginByToken(
                new Observer<Result<UserEntityNew>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Result<UserEntityNew> userEntityNewResult) {
                        // When data is present, the stored user is replaced and the session values
                        // in Constants are updated. The message is posted even when data is null,
                        // and the handler then routes by return code alone.
                        if (userEntityNewResult.getData() != null) {
                            SqliteDataManager.getInstance(context).clearUser();
                            Constants.currentUser = userEntityNewResult.getData();
                            if (userEntityNewResult.getData().getBasic_info() != null) {
                                Constants.userId = userEntityNewResult.getData().getBasic_info().getUserAccount();
                            }
                            Constants.userToken = userEntityNewResult.getData().getToken();
                            SqliteDataManager.getInstance(context).saveUser(userEntityNewResult.getData());
                            SqliteDataManager.getInstance(context).close();
                        }
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = userEntityNewResult;
                        mhandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every Exception, including network failures, routes to the main screen
                        // through -8, without a confirmed login. A Throwable that is not an
                        // Exception posts nothing.
                        if (e instanceof java.lang.Exception) {
                            mhandler.sendEmptyMessage(-8);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                }, account, token, xiaoMiToken
        );

    }

    /**
     * Parses the begin and end times in yyyyMMddHHmmss format and checks, inclusive at both ends,
     * that the current time in seconds lies between them. If the end time is missing, adEnd stays
     * 0 and the ad is never shown. If the begin time is missing, adBegin is 0 and there is no
     * lower bound. For example, begin 100, end 200 and now 150 returns true.
     */
    private boolean isShowAdvertisement(AdMessageBean adMessageBean) {
        boolean flag = false;
        if (adMessageBean != null) {
            String adStartTime = "";
            String adEndTime = "";
            if (!TextUtils.isEmpty(adMessageBean.getBeginTime())) {
                adStartTime = TimeUtils.parseToTimestamp(adMessageBean.getBeginTime(), "yyyyMMddHHmmss");
            }
            if (!TextUtils.isEmpty(adMessageBean.getEndTime())){
                adEndTime = TimeUtils.parseToTimestamp(adMessageBean.getEndTime(), "yyyyMMddHHmmss");
            }
            long adBegin = 0;
            long adEnd = 0;
            if (!TextUtils.isEmpty(adStartTime)) {
                adBegin = Long.valueOf(adStartTime);
            }
            if (!TextUtils.isEmpty(adEndTime)) {
                adEnd = Long.valueOf(adEndTime);
            }
            long currentTime = System.currentTimeMillis()/1000;
            if (currentTime >= adBegin && currentTime <= adEnd) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * The stored index points at the next ad to try. A stored value at or past the list size
     * restarts at 0. With three ads and index 1: if ad 1 can be shown, 2 is saved and ad 1 is
     * returned; if ad 2 is chosen, 0 is saved. If ad 1 can't be shown, only ads 2 onward are
     * scanned, so an ad at 0 is not reached. When nothing matches, the method returns null and the
     * index is not saved.
     */
    private AdMessageBean getCurrentAdMessage(ArrayList<AdMessageBean> adMessages) {
        int currentIndex = SharedPrefsUtil.getInt2(context, "adMessageIndex", 0);
        if (adMessages != null && adMessages.size() > 0) {
            if (currentIndex >= adMessages.size()) {
                currentIndex = 0;
            }
            AdMessageBean currentAdMessage = adMessages.get(currentIndex);
            if (isShowAdvertisement(currentAdMessage)) {
                if (currentIndex >= 0 && currentIndex < adMessages.size() - 1) {
                    currentIndex++;
                    SharedPrefsUtil.saveInt(context, "adMessageIndex", currentIndex);
                } else if (currentIndex == adMessages.size() - 1) {
                    currentIndex = 0;
                    SharedPrefsUtil.saveInt(context, "adMessageIndex", currentIndex);
                }
                return currentAdMessage;
            } else {
                currentIndex++;
                if (currentIndex == adMessages.size()) {
                    currentIndex = 0;
                }
                for (int i = currentIndex; i < adMessages.size(); i++) {
                    currentAdMessage = adMessages.get(i);
                    if (isShowAdvertisement(currentAdMessage)) {
                        currentIndex = i;
                        if (currentIndex >= 0 && currentIndex < adMessages.size() - 1) {
                            currentIndex++;
                            SharedPrefsUtil.saveInt(context, "adMessageIndex", currentIndex);
                        } else if (currentIndex == adMessages.size() - 1) {
                            currentIndex = 0;
                            SharedPrefsUtil.saveInt(context, "adMessageIndex", currentIndex);
                        }
                        return currentAdMessage;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads the cached ads for the user, then requests a fresh fetch for later launches. An empty
     * or null list, or no ad in its time window, leads straight to the main screen.
     */
    private void startLoginAdActivity() {
        Intent intent = new Intent();
        ArrayList<AdMessageBean> adMessages = new ArrayList<>();
        if (Constants.userId != null) {
            adMessages = SqliteDataManager.getInstance(context).getAdMessages(Constants.userId);
            SqliteDataManager.getInstance(context).close();
            DownLoadManager.getInstance(context).fetchAdMessages(Constants.userId);
        }
        if (adMessages == null || adMessages.size() <= 0) {
            intent.setClass(context, NewMainActivity.class);
        } else {
            AdMessageBean adMessageBean = getCurrentAdMessage(adMessages);
            if (adMessageBean != null) {
                // putExtra with an object requires AdMessageBean to be Serializable or Parcelable;
                // StartLoadingAdActivity reads it under the key "adMessageBean".
                intent.putExtra("adMessageBean", adMessageBean);
                intent.setClass(context, StartLoadingAdActivity.class);
            } else {
                intent.setClass(context, NewMainActivity.class);
            }
        }
        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish();
    }
}
