/*
 * Main tabbed screen. Its layout holds a NavFragment that swaps tab fragments into a container.
 * Creation ends early through the login-expired handler when there is no user id; otherwise it
 * starts background data loads and registers a connectivity receiver. Every resume consumes a
 * one-shot "shareUrl" from shared preferences and routes it by URI path to a tab, a web page or a
 * push-notification screen stack. It also triggers an update check when the stored day key differs
 * from today's. Static fields expose the current tab index, the latest instance and the share
 * parameters to other code.
 */
package com.zaltario.view.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import application.EDRApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.utils.SharedPrefsUtil;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.GroupShareParamEntity;
import com.example.uilibrary.R;
import com.zaltario.interfaces.listener.NetworkConnectivityReceiver;
import com.zaltario.manager.DownLoadManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.service.NotificationService;
import com.zaltario.utils.Constants;
import com.zaltario.utils.EDRInitService;
import com.zaltario.utils.UriUtils;
import com.zaltario.view.fragment.NavFragment;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Calendar;

public class NewMainActivity extends BaseActivity {
    /**
     * Static, so it keeps its value across instances; it starts at "100" and changes only through
     * setCurrentIndex.
     */
    public static String mCurrentIndex = "100";
    private NavFragment navFragment;
    private String shareUrl = null;

    /**
     * 网络监听
     */
    public NetworkConnectivityReceiver networkConnectivityReceiver;
    /**
     * Set only after registerReceiver succeeds; onDestroy relies on it because creation returns
     * before registering when the user id is null.
     */
    private boolean isNetWorkRegister = false;
    /**
     * Points at the most recently created instance; injectFromShare uses it as the context for the
     * HtmlWebViewActivity intent.
     */
    public static FragmentActivity mContext;
    /**
     * isFromShare and shareParam are set together in the "/block/share" branch and are never reset
     * here.
     */
    public static boolean isFromShare;
    public static GroupShareParamEntity shareParam;

    @Override
    protected int getLayoutView() {
        return R.layout.newactivity_layout;
    }

    @Override
    protected void onCreateBinding() {
        setContentView(getLayoutView());
        mContext = this;
        // Runs before the user-id check so navFragment is always assigned; onResume still reaches
        // injectFromShare, which calls navFragment, even after the early return.
        initWidget();
        if (Constants.userId == null) {
            EDRApplication.getInstance().loginExpiredHandler.handle("账号为空，请重新登录");
            return;
        }
        initDatas();
        NewMainActivity.this.sendBroadcast(new Intent("destoryapp_action"));
        SharedPrefsUtil.saveBoolean(context, "first_open_new", false);
        EDRInitService.getInstance().startInit();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkConnectivityReceiver = new NetworkConnectivityReceiver();
        this.registerReceiver(networkConnectivityReceiver, intentFilter);
        isNetWorkRegister = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        injectFromShare();
        Calendar calendar = Calendar.getInstance();
        // The day key is built without zero padding, so month 1 day 12 and month 11 day 2 both end
        // in "112" for the same year.
        String now = "" + calendar.get(Calendar.YEAR)
                + (calendar.get(Calendar.MONTH) + 1)
                + calendar.get(Calendar.DAY_OF_MONTH);
        String lastDate = SharedPrefsUtil.getString2(this, "app_update_date", "");
        // A missing "app_update_date" reads as "", so the check runs; this class only reads that
        // key.
        if (!now.equals(lastDate))
            EDRInitService.getInstance().checkAppUpdate(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Reads the pending share link and clears it, then dispatches on the URI path by exact match
     * or substring. An unmatched path does nothing.
     */
    private void injectFromShare() {
        String path = null;
        shareUrl = SharedPrefsUtil.getString2(context, "shareUrl", null);
        if (null != shareUrl) {
            try {
                // The stored link is percent-decoded once before parsing. If decoding or parsing
                // throws, path stays null and nothing is routed, but the preference is still
                // cleared below.
                shareUrl = URLDecoder.decode(shareUrl, "utf-8");
                URI uri = new URI(shareUrl);
                path = uri.getPath();
                uri.getQuery();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Clearing the key makes the link one-shot, so the next onResume does not route it
            // again.
            SharedPrefsUtil.saveString(context, "shareUrl", null);
        }
        if (path != null) {
            Log.i("TEST", "path--=-=>" + path);
            if (path.equals("/block/share")) {
                shareParam = new GroupShareParamEntity();
                // Query values are read from the decoded URL; a missing parameter is stored as
                // null.
                Uri uri = Uri.parse(shareUrl);
                shareParam.setShare_user(uri.getQueryParameter("share_user"));
                shareParam.setShare_subid(uri.getQueryParameter("share_subid"));
                shareParam.setCode(uri.getQueryParameter("code"));
                isFromShare = true;
                // Switches to the monitor tab after filling shareParam and isFromShare.
                navFragment.setShowFragment(Constants.monitorTab);
            } else if (path.equals("/flashnews")) {
                navFragment.setShowFragment(Constants.flashNewsTab);
            } else if (path.equals("/monitor")) {
                navFragment.setShowFragment(Constants.monitorTab);
                // Shows the monitor tab, then opens WebViewNewsActivity on top with the four query
                // values as extras; absent ones arrive as null.
                Uri uri = Uri.parse(shareUrl);
                Intent intent = new Intent();
                String type = uri.getQueryParameter("type");
                String id = uri.getQueryParameter("id");
                String itemArr = uri.getQueryParameter("itemArr");
                String riskcode = uri.getQueryParameter("riskcode");
                intent.putExtra("type", type);
                intent.putExtra("id", id);
                intent.putExtra("itemArr", itemArr);
                intent.putExtra("riskcode", riskcode);
                intent.setClass(context, WebViewNewsActivity.class);
                context.startActivity(intent);
            } else if (path.equals("/huawei_push")) {
                String pushtype = UriUtils.instance.getQueryParam(shareUrl, "pushtype");
                Log.i("TEST", "pushtype--=-=>" + pushtype);
                Intent mainIntent = new Intent();
                // 设置要跳转的activity
                Intent targetIntent = new Intent();

                // pushtype chooses which screen stack to start; a value outside the four handled
                // ones starts nothing.
                if (pushtype.equals("monitor")) {
                    //第三方推送
                    String type = UriUtils.instance.getQueryParam(shareUrl, "type");
                    String id = UriUtils.instance.getQueryParam(shareUrl, "id");
                    mainIntent.setClass(context, CompanyMonitorNoticesActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP applies to the notices screen, the bottom of the
                    // two-screen stack.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    targetIntent.putExtra("type", type);
                    targetIntent.putExtra("id", id);
                    targetIntent.setClass(context, WebViewNewsActivity.class);
                    // Starts two activities at once, with the detail page above the notices list,
                    // so leaving the detail returns to the list.
                    NewMainActivity.this.startActivities(new Intent[]{mainIntent, targetIntent});
                } else if (pushtype.equals("reply")) {
                    //第三方推送
                    mainIntent.setClass(context, ChatActivity.class);
                    NewMainActivity.this.startActivities(new Intent[]{mainIntent});
                } else if (pushtype.equals("system")) {
                    //第三方推送
                    UriUtils.instance.getQueryParam(shareUrl, "type");
                    mainIntent.setClass(context, SystemNoticeActivity.class);
                    NewMainActivity.this.startActivities(new Intent[]{mainIntent});
                } else if (pushtype.equals("multi_monitor")) {
                    //第三方推送
                    mainIntent.setClass(context, CompanyMonitorNoticesActivity.class);
                    NewMainActivity.this.startActivities(new Intent[]{mainIntent});
                }
            } else if (path.equals("/vendorAPP/law")) {
                try {
                    URI uri = new URI(shareUrl);
                    Intent intent = new Intent();
                    // Rebuilds the target on the current base URL and keeps only the share link's
                    // query. For example, a query "a=1" gives base + lawPath + "?a=1".
                    intent.putExtra("url", Constants.currentBaseUrl + Constants.lawPath + "?" + uri.getQuery());
                    intent.setClass(context, WebViewNewsActivity.class);
                    context.startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else if (path.equals("/vendorAPP/report")) {
                try {
                    URI uri = new URI(shareUrl);
                    Intent intent = new Intent();
                    // Same scheme as the law branch, but it uses reportPath.
                    intent.putExtra("url", Constants.currentBaseUrl + Constants.reportPath + "?" + uri.getQuery());
                    intent.setClass(context, WebViewNewsActivity.class);
                    context.startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else if (path.contains("webviewPage")) {
                String url = null;
                String link = UriUtils.instance.getQueryParam(shareUrl, "link");
                // The "link" parameter is appended to the base URL together with the user id and
                // token. For example, link "/p" gives base + "/p?user=…&token=…".
                url = Constants.currentBaseUrl + link + "?user="
                        + Constants.userId + "&token="
                        + Constants.userToken;
                // The page opens only if the built URL still has the base URL's scheme, host and
                // port. A link that makes the result resolve elsewhere is dropped without any
                // message.
                if (isOnBaseHost(url)) {
                    Intent intent = new Intent(mContext, HtmlWebViewActivity.class);
                    intent.putExtra("param", url);
                    intent.putExtra("title", "绑定尊享卡");
                    startActivity(intent);
                }
            } else if (path.contains("ari.vendor.example/blocksnews")) {
                // Only the URI path, not the full link, is passed as the "url" string to the
                // routed page.
                ARouter.getInstance()
                        .build("/yjt/multisubjectdetail")
                        .withString("url", path)
                        .navigation();
            }
        }

    }

    private boolean isOnBaseHost(String url) {
        Uri base = Uri.parse(Constants.currentBaseUrl);
        Uri target = Uri.parse(url);
        return TextUtils.equals(base.getScheme(), target.getScheme())
                && TextUtils.equals(base.getHost(), target.getHost())
                && base.getPort() == target.getPort();
    }

    /**
     * 初始化数据
     */
    public void initDatas() {
        // Queues background work through the DownLoadManager singleton; each call is independent
        // and nothing here waits for a result.
        DownLoadManager.getInstance(getApplicationContext()).fetchOperationAds();
        // get optional group from DB and save it
        EdrDataManger.getInstance().saveOptionalGroups(SqliteDataManager.getInstance(context).getTitlesByUser(Constants.userId));
        //获取用户的自选分组分组
        SqliteDataManager.getInstance(context).getTitlesByUser(Constants.userId);
        // Closes the database after the optional groups are read from it above.
        SqliteDataManager.getInstance(this).close();
        //后台获取channel分类
        DownLoadManager.getInstance(getApplicationContext()).loadChannelsInBackground(Constants.secondaryChannelType);
        //获取推送列表
        DownLoadManager.getInstance(getApplicationContext()).fetchPushPlans();

        //获取自选分组
        DownLoadManager.getInstance(getApplicationContext()).loadOptionalGroups();
        //更新分组
        DownLoadManager.getInstance(getApplicationContext()).refreshOptionalGroups();
        // Fetches the primary and secondary channel types, then the "market" and "subject" filter
        // lists, each with a null second argument.
        DownLoadManager.getInstance(getApplicationContext()).fetchChannels(Constants.primaryChannelType);
        DownLoadManager.getInstance(getApplicationContext()).fetchChannels(Constants.secondaryChannelType);
        DownLoadManager.getInstance(getApplicationContext()).fetchFilterList("market", null);
        DownLoadManager.getInstance(getApplicationContext()).fetchFilterList("subject", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered would throw, so the flag guards the
        // call.
        if (isNetWorkRegister) {
            if (networkConnectivityReceiver != null) {
                unregisterReceiver(networkConnectivityReceiver);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the notification service and releases all views through ViewManager;
        // super.onBackPressed is not called, so this method does not finish the activity itself.
        if (!isFinishing()) {
            Intent intent = new Intent(context, NotificationService.class);
            context.stopService(intent);
            this.onExitApp();
        }
    }

    /**
     * Leaves the app: every open screen is finished.
     */
    private void onExitApp() {
        ViewManager.getInstance().releaseViews();
    }

    /**
     * Time of the last first press of back. Starting at 0 makes the first press always show the
     * toast.
     */
    private long exitTime = 0L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Exit needs two presses within 2000 ms. A press at t shows the toast; a second at
            // t+1500 finishes, while one at t+2500 shows the toast again and restarts the window.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出，推送会被关闭",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void initWidget() {
        FragmentManager fm = getSupportFragmentManager();
        // The layout must contain a NavFragment with id fag_nav; setup gives it the fragment
        // manager and the container id it fills.
        navFragment = (NavFragment) fm.findFragmentById(R.id.fag_nav);
        navFragment.setup(this, fm, R.id.main_container);
    }

    public void setCurrentIndex(String idx) {
        mCurrentIndex = idx;
    }

    /**
     * The tab is switched by NavFragment using its string key, such as "200" in mhandler.
     */
    public void changeTab(String tab) {
        navFragment.select(tab);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to whichever tab fragment is showing, since results from activities
        // started by fragments arrive here first.
        if (navFragment.mCurrentFragment != null) {
            navFragment.mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Guards mhandler so tab "200" is selected by message 0 at most once for each instance.
     */
    boolean isChanged = false;
    /**
     * Created on the thread that builds the activity, so messages are handled on that thread's
     * looper, normally the main thread.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message codes are ignored.
            if (msg.what == 0) {
                if (!isChanged)
                    changeTab("200");
                isChanged = true;
            }
        }
    };
}
