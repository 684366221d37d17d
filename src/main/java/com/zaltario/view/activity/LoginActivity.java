/*
 * Runs the login screen: an SMS-code page and a password page report user input through listener
 * callbacks, and this activity passes it to LoginViewModel along with the push device token and
 * the shared loading dialog. Results arrive as Messages on mHandler, which is also given to
 * LoginViewModel, and are routed by their what code to tip dialogs, the phone-binding screen,
 * registration, or the post-login path that opens a rotating welcome ad or the main screen.
 * Third-party login tokens are read from intent extras at creation or in onNewIntent, and QQ
 * callbacks are handed to Tencent in onActivityResult. Server and WebSocket base URLs live in
 * static Constants fields, are saved to shared preferences, and can be changed by tapping the logo
 * six times within a second.
 */
package com.zaltario.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.common.utils.Functions;
import com.common.utils.ScreenUtils;
import com.common.utils.SharedPrefsUtil;
import com.common.utils.TimeUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.AdMessageBean;
import com.elmeto.model.Result;
import com.elmeto.model.VertifyEntity;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityLoginBinding;
import com.tencent.tauth.Tencent;
import com.zaltario.adapter.CommonViewPageAdapter;
import com.zaltario.manager.DialogManager;
import com.zaltario.manager.DownLoadManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.service.NotificationService;
import com.zaltario.utils.Constants;
import com.zaltario.utils.PhoneOSUtils;
import com.zaltario.utils.ShareUtil;
import com.zaltario.view.fragment.login.PasswordLoginFragment;
import com.zaltario.view.fragment.login.SMSLoginFragment;
import com.zaltario.viewmodel.LoginViewModel;
import com.zaltario.widget.viewpager.NoScrollViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for both login fragments, so their button actions end up in checkLogin,
 * loginByMessage, sendVertifyCode, synInputPhone and gotoRegister.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PasswordLoginFragment.PasswordLoginFragmentListener, SMSLoginFragment.SMSLoginFragmentListener {
    private ActivityLoginBinding binding;
    private LoginViewModel viewModel;
    /**
     * Starts true and nothing in this class changes it, so init always takes the branch that shows
     * the tab row.
     */
    private boolean isSMSLogin = true;          //是否短信登录
    /**
     * Set from the "invalid" extra; together with info it decides whether a tip dialog opens as
     * soon as the screen is built.
     */
    private boolean invalid = false;
    private String info = null;
    /**
     * Filled from the "accessTocken" extra and refreshed in onNewIntent; case -2 of handleMessage
     * forwards it to the phone-binding screen.
     */
    private String accessToken = null;
    private String type = null;                 //第三方登录方式

    LinearLayout loginRootView;
    FrameLayout login_head_layout;
    ImageView login_headimage, login_logoimage;             //登录头背景大图
    static final int COUNTS = 6;    //点击次数
    static final long DURATION = 1000;   //规定有效时长
    /**
     * Holds the uptime of the last COUNTS logo taps, oldest at index 0, for continuousClick.
     */
    long[] mHits = new long[COUNTS];
    private String phoneNum;
    public final static int REQUESTCODE_SELECTDOMAIN = 1001;
    /**
     * Read in onCreateBinding before init runs, because init may start a third-party login that
     * sends it; it stays "" when no "push_token" is saved.
     */
    private String devicetoken = "";
    /**
     * Set when a what-1 message carries a VertifyEntity, then sent with the code in
     * loginByMessage, so a code must be requested before SMS login.
     */
    private String vertifyCodeId = null;
    private ShareUtil shareUtil;    //第三方登录
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;

    private TextView weixin;
    private TextView qq;
    private PasswordLoginFragment passwordLoginFragment;
    private SMSLoginFragment smsLoginFragment;
    private String inputPhone;      //从输入密码或者验证码界面回来的手机号
    /**
     * Built on the thread that creates the activity, which is the main thread, so handleMessage
     * runs there and may touch views.
     */
    private Handler mHandler = new MyHandler(this);

    @Override
    protected int getLayoutView() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreateBinding() {
        // The window is configured before DataBindingUtil.setContentView, because a window feature
        // must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // On Lollipop and later the translucent flag from the KitKat branch is cleared again, and
        // the status bar is drawn transparent with content laid out under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
        setStatusBar(false);
        devicetoken = SharedPrefsUtil.getStringOrEmpty(this, "push_token");
        // init reads views from binding, so the content view must be bound first.
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        init();
    }

    /**
     * Wires views, pages and listeners, picks the server URLs, starts a third-party login when the
     * intent carries one, and adjusts the header height whenever the layout changes.
     */
    protected void init() {
        // Starts from the default domain. Only when EDRApplication isDebug is set are the saved
        // domains restored, and the result is saved back either way.
        Constants.currentBaseUrl = Constants.appBaseUrl;
        if (getIntent() != null) {
            phoneNum = getIntent().getStringExtra("phone");
            invalid = getIntent().getBooleanExtra("invalid", false);
            info = getIntent().getStringExtra("info");
            accessToken = getIntent().getStringExtra("accessTocken");
            type = getIntent().getStringExtra("type");
        }
        // The view model gets mHandler, so results it posts come back through handleMessage.
        viewModel = new LoginViewModel(this, binding, mHandler);
        binding.setViewModel(viewModel);
        tabLayout = binding.tabLayout;
        setTabLayoutIndicator(tabLayout);
        viewPager = binding.viewPager;
        weixin = binding.weixinButton;
        qq = binding.qqButton;
        loginRootView = binding.rootLayout;
        login_head_layout = binding.headLayout;
        login_headimage = binding.headImage;
        login_logoimage = binding.logoImage;
        login_logoimage.setOnClickListener(this);
        boolean isDebug = EDRApplication.getInstance().isDebug;
        weixin.setOnClickListener(this);
        qq.setOnClickListener(this);
        shareUtil = new ShareUtil(this);
        if (isSMSLogin) {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setNoScroll(false);
        } else {
            tabLayout.setVisibility(View.GONE);
            viewPager.setNoScroll(true);
        }
        viewPager.setNoScroll(true);
        final List<String> titleList = new ArrayList<>();
        titleList.add("短信登录");
        titleList.add("普通登录");
        // Page order must match titleList: index 0 is the SMS page and index 1 is the password
        // page.
        final List<Fragment> fragmentList = new ArrayList<>();
        smsLoginFragment = SMSLoginFragment.newInstance(phoneNum);
        fragmentList.add(smsLoginFragment);
        passwordLoginFragment = PasswordLoginFragment.newInstance(phoneNum);
        fragmentList.add(passwordLoginFragment);
        CommonViewPageAdapter adapter = new CommonViewPageAdapter(getSupportFragmentManager(), titleList, fragmentList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The phone number last synced by either page through synInputPhone is copied into
                // the page being shown, so the number carries over across tabs; nothing is copied
                // while it is empty.
                if (!TextUtils.isEmpty(inputPhone)){
                    Fragment fragment = fragmentList.get(position);
                    if (fragment instanceof SMSLoginFragment){
                        ((SMSLoginFragment)fragment).setPhone(inputPhone);
                    }else if (fragment instanceof PasswordLoginFragment){
                        ((PasswordLoginFragment)fragment).setPhone(inputPhone);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        sendBroadcast(new Intent("destoryapp_action"));
        Constants.currentBaseUrl = Constants.appBaseUrl;
        Constants.currentWsUrl = Constants.testWebSocketUrl;
        // Outside debug builds the URLs stay at appBaseUrl and testWebSocketUrl, and the saves
        // below overwrite any domain chosen earlier.
        if (EDRApplication.getInstance().isDebug) {
            String domain = SharedPrefsUtil.getString2(this, "domminName", Constants.devBaseUrl);
            String wsdomain = SharedPrefsUtil.getString2(this, "wsDomainName", Constants.devWebSocketUrl);
            Constants.currentBaseUrl = domain;
            Constants.currentWsUrl = wsdomain;
        }
        // Both the token and the type must be present; nickname and photo are read only for "qq"
        // and stay null for any other type.
        if (accessToken != null && type != null) {
            String nicName = null;
            String photo = null;
            if (type.equals("qq")) {
                nicName = getIntent().getStringExtra("nickname");
                photo = getIntent().getStringExtra("photo");
            }
            String userAgent = Constants.userAgent;
            // The dialog is shown here and handed to the view model, and handleMessage dismisses
            // it on the failure and success branches.
            loading.show();
            viewModel.loginByOtherMethod(devicetoken, accessToken, type, userAgent, nicName, photo, loading);
        }
        EdrDataManger.getInstance().clearUserData(context);
        //全局共用域名
        SharedPrefsUtil.saveString(this, "domminName", Constants.currentBaseUrl);
        SharedPrefsUtil.saveString(this, "wsDomainName", Constants.currentWsUrl);
        // Both the "invalid" flag and a non-null info string are needed for the tip to appear.
        if (invalid && info != null) {
            DialogManager.getInstance().showOneButtonTips(info);
        }
        // The header shrinks while the bottom of the visible display frame lies above the view's
        // bottom, meaning part of the window is covered, such as by the soft keyboard, and it
        // grows back to 234 dp when that overlap is gone.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // Zero bottoms come from the first layout pass and are ignored. Example: bottom
                // 1920 and rect.bottom 1200 give 720 > 0, so 134 dp is used.
                if (bottom != 0 && oldBottom != 0 && bottom - rect.bottom <= 0) {
                    setHeadLayoutHeight(234);
                } else if (bottom != 0 && oldBottom != 0 && bottom - rect.bottom > 0) {
                    setHeadLayoutHeight(134);
                }
            }
        });
    }

    /**
     * Narrows each tab so that its area fits its title text, using reflection on TabLayout
     * internals.
     */
    public void setTabLayoutIndicator(final TabLayout tabs) {
        // Posted so it runs after the tabs have been added and laid out, when their widths are
        // known.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                Field mTabStrip = null;
                try {
                    // The private fields mTabStrip and mTextView are looked up by name; if either
                    // is missing, the exception is printed and the tabs stay unchanged.
                    mTabStrip = tabs.getClass().getDeclaredField("mTabStrip");
                    mTabStrip.setAccessible(true);
                    LinearLayout mTabStripLayout = (LinearLayout) mTabStrip.get(tabs);
                    int childCount = mTabStripLayout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View tabView = mTabStripLayout.getChildAt(i);
                        Field textViewField = tabView.getClass().getDeclaredField("mTextView");
                        textViewField.setAccessible(true);
                        TextView textView = (TextView) textViewField.get(tabView);
                        // Padding is cleared so that only the margins set below decide the gap
                        // around the text.
                        tabView.setPadding(0, 0, 0, 0);
                        int width = textView.getWidth();
                        // A width of 0 means the view has not been laid out yet; measure(0, 0)
                        // uses UNSPECIFIED specs and gives its natural size instead.
                        if (width == 0) {
                            textView.measure(0, 0);
                            width = textView.getMeasuredWidth();
                        }
                        int tabWidth = tabView.getWidth();
                        if (tabWidth == 0) {
                            tabView.measure(0, 0);
                            tabWidth = tabView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Half of the spare width goes on each side. Example: tab 180 px and text
                        // 60 px give margins of 60 px, leaving 60 px for the tab.
                        int padding = (tabWidth - width) / 2;
                        params.leftMargin = padding;
                        params.rightMargin = padding;
                        tabView.setLayoutParams(params);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops every pending message, and together with the weak reference in MyHandler this
        // stops late results from reaching a destroyed screen.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the third-party login from init for an intent delivered to this existing
        // instance.
        if (intent != null) {
            // Both fields are overwritten, even with null, so a later case -2 forwards the values
            // from this intent.
            accessToken = intent.getStringExtra("accessTocken");
            type = intent.getStringExtra("type");
            if (accessToken != null && type != null) {
                String nickName = null;
                String userPhoto = null;
                if (type != null && type.equals("qq")) {
                    nickName = intent.getStringExtra("nickname");
                    userPhoto = intent.getStringExtra("photo");
                }
                String userAgent = Constants.userAgent;
                loading.show();
                viewModel.loginByOtherMethod(devicetoken, accessToken, type, userAgent, nickName, userPhoto, loading);
            }
        }
    }

    /**
     * Dispatches results on msg.what; msg.obj is cast to Result for every code, and for codes 3, 4
     * and 1 it may be null.
     */
    private void handleMessage(Message msg) {
        Result result = (Result) msg.obj;
        switch (msg.what) {
            // Codes -8, -9 and -3 only report a network problem, by toast or by tip dialog, and
            // code -4 does nothing.
            case -8:
                EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                break;
            case -9:
                EDRApplication.getInstance().toastUtils.showToast(Constants.networkFailedMsg);
                break;
            case -4:
                break;
            case -3:
                DialogManager.getInstance().showOneButtonTips(Constants.networkErrorMsg);
                break;
            // The token and type are handed to UserPhoneBindingLoginActivity, and this screen
            // finishes.
            case -2:    //绑定手机号
                Intent intentBinding = new Intent();
                intentBinding.putExtra("accessTocken", accessToken);
                intentBinding.putExtra("type", type);
                intentBinding.setClass(context, UserPhoneBindingLoginActivity.class);
                startActivity(intentBinding);
                finish();
                break;
            // Code -1 goes straight to the post-login path; code 0 does so only when the return
            // code is "0", while "200" closes the loading dialog and shows the server message, or
            // "登录失败" if it is empty.
            case -1:       //登录成功
                loading.dismiss();
                startNotificationService();
                startLoginAdActivity();
                break;
            // Any return code other than "0" and "200" takes neither branch and leaves the screen
            // as it is.
            case 0:
                if (result.getReturncode().equals("0")) {
                    startNotificationService();
                    startLoginAdActivity();
                } else if (result.getReturncode().equals("200")) {
                    loading.dismiss();
                    if (result.getInfo() != null && result.getInfo().length() > 0) {
                        DialogManager.getInstance().showOneButtonTips(result.getInfo());
                    } else {
                        DialogManager.getInstance().showOneButtonTips("登录失败");
                    }
                }
                break;
            // After a failed SMS login the SMS page's timer is reset.
            case 3:
                //短信登录失败
                if (result != null && !TextUtils.isEmpty(result.getInfo())) {
                    DialogManager.getInstance().showOneButtonTips(result.getInfo());
                }
                if (smsLoginFragment != null) {
                    smsLoginFragment.resetTimer();
                }
                break;
            // With a non-empty message, confirming the dialog leads to registration, the same path
            // as the pages' register action.
            case 4:
                //用户手机不存在
                if (result != null && !TextUtils.isEmpty(result.getInfo())) {
                    DialogManager.getInstance().showConfirmTips(result.getInfo(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            gotoRegister();
                        }
                    });
                }
                break;
            case 1:
                //发送短信
                if (result != null) {
                    // Keeps the id that loginByMessage must send along with the code.
                    vertifyCodeId = ((VertifyEntity) result.getData()).getId();
                }
                break;
            // Handled like code 0, after openInstall("sms") is called.
            case -100:
                openInstall("sms");
                if (result.getReturncode().equals("0")) {
                    startNotificationService();
                    startLoginAdActivity();
                } else if (result.getReturncode().equals("200")) {
                    loading.dismiss();
                    if (result.getInfo() != null && result.getInfo().length() > 0) {
                        DialogManager.getInstance().showOneButtonTips(result.getInfo());
                    } else {
                        DialogManager.getInstance().showOneButtonTips("登录失败");
                    }
                }
                break;

        }
    }

    /**
     * Static, so the handler holds only a weak reference to the activity; once the activity has
     * been collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<LoginActivity> ref;
        public MyHandler(LoginActivity activity){
            ref = new WeakReference<LoginActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity activity = ref.get();
            if (activity != null){
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // WeChat and QQ start their own login flows, and logo taps feed the multi-tap check.
        int id = v.getId();
        if (id == R.id.weixin) {
            shareUtil.loginWithWechat(this);
        } else if (id == R.id.qq) {
            shareUtil.loginWithQq();
        } else if (id == R.id.login_logoimage) {
            continuousClick(COUNTS, DURATION);
        }
    }

    /**
     * 设置服务器域名
     */
    private void setServerDomain(String localDomin, String webSocketDomin) {
        // The same preference keys are read back in init, but only in debug builds.
        Constants.currentBaseUrl = localDomin;
        Constants.currentWsUrl = webSocketDomin;
        //全局共用域名
        SharedPrefsUtil.saveString(this, "domminName", Constants.currentBaseUrl);
        SharedPrefsUtil.saveString(this, "wsDomainName", Constants.currentWsUrl);
    }

    /**
     * 开启推送服务
     */
    private void startNotificationService() {
        // Starts only when the phone OS is not "huawei" and the service is not running yet.
        if (!PhoneOSUtils.getPhoneOS().equals("huawei") && !Functions.isNotificationServiceRunning(this)) {
            NotificationService.startService(this);
        }
    }

    /**
     * 设置背景大图的高度
     *
     * @param height 大图的高度
     */
    private void setHeadLayoutHeight(int height) {
        // Called from the layout listener with 234 dp or 134 dp; the image gets full screen width,
        // and the head layout is sized to hold the image plus part of the logo.
        ViewGroup.LayoutParams params;
        params = login_headimage.getLayoutParams();
        // Unchanged height: no new layout, else each layout pass would request the next one.
        if (params.height == ScreenUtils.dp2px(context, height)) return;
        params.width = ScreenUtils.getScreenWidth(context);
        params.height = ScreenUtils.dp2px(context, height);
        login_headimage.setLayoutParams(params);
        int logoHeight = login_logoimage.getMeasuredHeight();
        // Adds about 30% of the logo's measured height. Example: 2.0 density and 234 dp give 468
        // px, and a 120 px logo adds (int)(36.36) = 36, so 504 px.
        int layheight = params.height + (int) (logoHeight / 3.3);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(login_head_layout.getLayoutParams());
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        layoutParams.height = layheight;
        login_head_layout.setLayoutParams(layoutParams);
    }

    /**
     * 多击 logo图 进入域名设置
     */
    private void continuousClick(int count, long time) {
        // Shifts the tap history one slot left so the newest tap goes in the last slot.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // The gesture fires when the oldest of the last six taps is within DURATION of now.
        // Example: taps at 0, 150, ... 750 ms give 0 >= 750 - 1000, so the domain screen opens.
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            // Clearing the history means six new taps are needed before it fires again.
            mHits = new long[COUNTS];
            Intent intent = new Intent();// 创建Intent对象
            intent.setClass(this, SelectServerDomainActivity.class);
            startActivityForResult(intent, REQUESTCODE_SELECTDOMAIN);
        }
    }

    /**
     * 进入欢迎广告页
     */
    private void startLoginAdActivity() {
        // Ends the login flow: it shows a cached ad that is currently valid if one is found, and
        // otherwise opens NewMainActivity.
        Intent intent = new Intent();
        ArrayList<AdMessageBean> adList = new ArrayList<>();
        // Without a user id no ads are read, adList stays empty, and the main screen opens.
        if (Constants.userId != null) {
            adList = SqliteDataManager.getInstance(context).getAdMessages(Constants.userId);
            // The cached ads are read before DownLoadManager is asked to fetch ads for the user,
            // so this launch shows only what was stored before.
            SqliteDataManager.getInstance(context).close();
            DownLoadManager.getInstance(context).fetchAdMessages(Constants.userId);
        }
        if (adList != null && adList.size() > 0) {
            AdMessageBean adBeanTemp = getCurrentAdMessage(adList);
            if (adBeanTemp != null) {
                intent.putExtra("adMessageBean", adBeanTemp);
                intent.setClass(context, StartLoadingAdActivity.class);
            } else {
                intent.setClass(context, NewMainActivity.class);
            }
        } else {
            intent.setClass(context, NewMainActivity.class);
        }
        startActivity(intent);
        // Fades between screens, and finish() removes the login screen so Back does not return to
        // it.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish();
    }

    /**
     * 判断是否显示广告
     */
    private boolean isShowAdvertisement(AdMessageBean adBean) {
        // Returns true only when the current epoch second lies within [begin, end] inclusive.
        if (adBean == null) {
            return false;
        }
        String beginTimeStr = "";
        String endTimeStr = "";
        if (!TextUtils.isEmpty(adBean.getBeginTime())) {
            beginTimeStr = TimeUtils.parseToTimestamp(adBean.getBeginTime(), "yyyyMMddHHmmss");
        }
        if (!TextUtils.isEmpty(adBean.getEndTime())) {
            endTimeStr = TimeUtils.parseToTimestamp(adBean.getEndTime(), "yyyyMMddHHmmss");
        }
        // A missing begin time counts as 0, so the ad is valid from the start; a missing end time
        // also counts as 0, so the ad is never shown.
        long beginTime = 0;
        long endTime = 0;
        if (!TextUtils.isEmpty(beginTimeStr)) {
            beginTime = Long.valueOf(beginTimeStr);
        }
        if (!TextUtils.isEmpty(endTimeStr)) {
            endTime = Long.valueOf(endTimeStr);
        }
        // The converted times are compared with epoch seconds, so TimeUtils.parseToTimestamp must yield seconds
        // for this check to hold.
        long curTime = (System.currentTimeMillis()) / 1000;
        if ((curTime >= beginTime) && (curTime <= endTime)) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前广告
     */
    private AdMessageBean getCurrentAdMessage(ArrayList<AdMessageBean> arrayList) {
        // Rotates through the ads: the saved index points at the ad to try first, and after an ad
        // is shown the index moves to the next one, wrapping to 0.
        int i = SharedPrefsUtil.getInt2(context, "adMessageIndex", 0);
        if (arrayList != null && arrayList.size() > 0) {
            int j = 0;
            // A saved index past the end, for example after the list shrank, falls back to 0.
            if (i < arrayList.size()) {
                j = i;
            }
            AdMessageBean bean = arrayList.get(j);
            if (isShowAdvertisement(bean)) {
                // Example: 3 ads and j = 1 valid saves 2; j = 2 valid saves 0; in both cases ad j
                // is returned.
                if (j >= 0 && j < arrayList.size() - 1) {
                    j++;
                    SharedPrefsUtil.saveInt(context, "adMessageIndex", j);
                } else if (j == arrayList.size() - 1) {
                    SharedPrefsUtil.saveInt(context, "adMessageIndex", 0);
                }
                return bean;
            } else {
                // When the ad at j is not valid, the search starts at the next index, wrapping to
                // 0 only when j was the last one.
                if (++j == arrayList.size()) {
                    j = 0;
                }
                // The scan runs only up to the end of the list. Example: 3 ads and j = 1 invalid
                // scan only index 2, so null is returned even if index 0 is valid.
                for (int k = j; k < arrayList.size(); k++) {
                    bean = arrayList.get(k);
                    if (isShowAdvertisement(bean)) {
                        j = k;
                        if (j >= 0 && j < arrayList.size() - 1) {
                            j++;
                            SharedPrefsUtil.saveInt(context, "adMessageIndex", j);
                        } else if (j == arrayList.size() - 1) {
                            SharedPrefsUtil.saveInt(context, "adMessageIndex", 0);
                        }

                        return bean;
                    }
                }
            }
        }
        // Null means no ad is valid now, and the caller opens the main screen instead.
        return null;
    }

    @Override
    public void checkLogin(String phone, String pwd) {
        String userAgent = Constants.userAgent;
        if (null != viewModel) {
            // phoneNum is set before the login request and is ignored if the view model is null.
            phoneNum = phone;
            viewModel.login(devicetoken, phone, pwd, userAgent, loading);
        }
    }

    @Override
    public void gotoRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        // Request code 1 sends the result to the registration branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void synInputPhone(String inputPhone) {
        // Used by onPageSelected to fill the other page's phone field.
        this.inputPhone = inputPhone;
    }

    @Override
    public void sendVertifyCode(String phone, String countryCode, String areaCode) {
        if (null != viewModel){
            viewModel.checkVerifyCode(phone, countryCode, areaCode);
        }
    }

    @Override
    public void loginByMessage(String phone, String code) {
        if (null != viewModel) {
            phoneNum = phone;
            // Sends the id from the last what-1 message; it is null if no code was requested.
            viewModel.loginWithCode(devicetoken, phone, vertifyCodeId, code, loading);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录回调
        if (requestCode == 11101 || requestCode == 10102) {
            // Runs before the request-code switch so the QQ listener gets the result.
            Tencent.onActivityResultData(requestCode, resultCode, data, shareUtil.getQqListener());
        }
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                //注册返回
                if (data != null && resultCode == RESULT_OK) {
                    // After a successful registration that returns both phone and pwd, the
                    // post-login path starts directly, without a login call from this screen.
                    openInstall("join");
                    String phone = data.getStringExtra("phone");
                    String password = data.getStringExtra("pwd");
                    if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
                        startNotificationService();
                        startLoginAdActivity();
                    }
                }
                break;
            // A non-empty phone number from this result is copied into both pages.
            case 2:
                if (data != null) {
                    String phone = data.getStringExtra("phone");
                    if (!TextUtils.isEmpty(phone)){
                        if (null != passwordLoginFragment){
                            passwordLoginFragment.setPhone(phone);
                        }
                        if (null != smsLoginFragment){
                            smsLoginFragment.setPhone(phone);
                        }
                    }
                }
                break;
            case REQUESTCODE_SELECTDOMAIN:
                if (data != null) {
                    String selected_local_domin = data.getStringExtra("selected_server_domain");
                    String selected_wsDomin = data.getStringExtra("selected_websocket_domain");
                    // The extras go to setServerDomain as given, even if null, and replace the
                    // current URLs and saved preferences.
                    setServerDomain(selected_local_domin, selected_wsDomin);
                }
                break;
        }
    }
}
