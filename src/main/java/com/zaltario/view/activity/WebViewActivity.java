/*
 * Shows one web page in a WebView with a custom title bar and a share popup. onCreate reads the
 * intent extras, takes type and id from the url's query when a url is given, appends version, user
 * and token parameters, and builds a BaseNewsEntity. initView then runs initTitle, looks up the
 * views and calls configureWebView, which sets up the WebView and loads the url. MyWebViewClient
 * records each requested URL in loadHistoryUrls, passes navigation to WebUrlManager and sets the
 * title when a page finishes. The back key and back button share one rule built on that list.
 * WebHandler receives result codes from the share popup and updates the collection state.
 */
package com.zaltario.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import application.EDRApplication;

import com.elmeto.model.BaseNewsEntity;
import com.elmeto.model.Result;
import com.elmeto.model.TitleParamEntity;
import com.example.uilibrary.R;
import com.zaltario.interfaces.eventbus.MonitorHouseChangedEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.WebUrlManager;
import com.zaltario.net.httpdns.HttpDnsWebViewClient;
import com.zaltario.thread.MyWebViewDownLoadListener;
import com.zaltario.utils.Constants;
import com.zaltario.utils.EdrPopupUtil;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.activity.photo.BaseWebViewActivity;
import com.zaltario.widget.TitleBar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 具有分享、收藏等功能的新闻内容页面
 */
@Route(path = "/yjt/webview")
public class WebViewActivity extends BaseWebViewActivity implements View.OnClickListener {

    /**
     * The layout id is 0 and onCreateBinding does nothing, because onCreate sets the layout itself
     * with setContentView.
     */
    @Override
    protected int getLayoutView() {
        return 0;
    }

    @Override
    protected void onCreateBinding() {

    }
    private Context mContext;
    public LoadingDialog mLoadingDialog;
    private WebView mWebView;
    private BaseNewsEntity baseNewsEntity;
    private String mNewsId;
    private String mNewsType;
    private String mNewsUrl;
    private String mWebTitle;
    /**
     * Handed to the share popup, which reports its results back through it.
     */
    private WebHandler mWebHandler;
    private TitleBar mTitleBar;
    //原文链接抬头
    private LinearLayout title_layout;
    private ImageView iv_back;
    private ImageView iv_right;
    private TextView tv_title;
    /**
     * Becomes true once setPagerTitle runs; after that onPageFinished no longer overwrites the
     * main title.
     */
    private boolean isSetPagerTitle;
    private TextView tv_sub_title;
    private LinearLayout mOriginalFooter;
    private String mIsCollection;
    private String itemArr = "";
    private ProgressBar mDownLoadProgress;
    private boolean mIsShowWebSubTitle = false;
    private boolean needUserToken = false;
    /**
     * Holds each distinct URL loaded or requested, in first-seen order; the back handling checks
     * its last entry.
     */
    private ArrayList<String> loadHistoryUrls;

    /**
     * Built before onCreate, so the client callbacks and back handling always find a non-null list
     * and handler.
     */
    public WebViewActivity(){
        mWebHandler = new WebHandler();
        loadHistoryUrls = new ArrayList<>();
        isSetPagerTitle = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        mContext = this;

        mNewsType = getIntent().getStringExtra("type");
        mNewsId = getIntent().getStringExtra("id");
        mIsCollection = getIntent().getStringExtra("collection");
        itemArr = getIntent().getStringExtra("itemArr");
        mWebTitle = getIntent().getStringExtra("webTitle");
        mIsShowWebSubTitle = getIntent().getBooleanExtra("isShowWebSubTitle", false);
        needUserToken = getIntent().getBooleanExtra("needUserToken", false);
        // A missing url extra becomes "", so the string checks below never see null.
        mNewsUrl = getIntent().getStringExtra("url");
        if (mNewsUrl == null) {
            mNewsUrl = "";
        }

        // With a url present, type and id come from its query and replace the extras, becoming
        // null when the parameter is absent; e.g. a url ending "?type=n&id=7" gives type "n" and
        // id "7".
        if (mNewsUrl != null && !mNewsUrl.equals("")) {
            Uri uri = Uri.parse(mNewsUrl);
            mNewsType = uri.getQueryParameter("type");
            mNewsId = uri.getQueryParameter("id");
        }

        // The separator depends on whether a query exists, e.g. "a?id=7" becomes
        // "a?id=7&version=V" and "" becomes "?version=V".
        if (mNewsUrl.contains("?")) {
            mNewsUrl += "&";
        } else {
            mNewsUrl += "?";
        }
         mNewsUrl += "version=" + Constants.appVersion;

        // user and token are appended only when the url does not already contain "&user" or
        // "&token".
        if (!mNewsUrl.contains("&user")) {
            mNewsUrl += "&user=" + Constants.userId;
        }
        if (!mNewsUrl.contains("&token")) {
            mNewsUrl += "&token=" + Constants.userToken;
        }

        // The entity keeps type, id and collection state; WebHandler flips its collection value
        // and the share popup reads it.
        baseNewsEntity = new BaseNewsEntity();
        baseNewsEntity.setType(mNewsType);
        baseNewsEntity.setId(mNewsId);
        baseNewsEntity.setCollection(mIsCollection);

        initView();
    }

    private void initView() {
        // The title is set up first because it reads mWebTitle and mNewsType; the views must be
        // found before initData, since configureWebView uses the WebView and the progress bar.
        initTitle();
        mDownLoadProgress = (ProgressBar) findViewById(R.id.download_progress);
        mWebView = (WebView) findViewById(R.id.custom_webview);
        mOriginalFooter = (LinearLayout) findViewById(R.id.original_link_bottom);
        initData();
    }

    private void initTitle() {
        mTitleBar = (TitleBar) findViewById(R.id.nav_title_bar);
        // The standard TitleBar is hidden and the layout's own title row is shown in its place.
        mTitleBar.setVisibility(View.GONE);
        title_layout = (LinearLayout) findViewById(R.id.show_title_bar);
        title_layout.setVisibility(View.VISIBLE);
        iv_back = (ImageView) title_layout.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) title_layout.findViewById(R.id.tv_title);

        if (!TextUtils.isEmpty(mWebTitle)) {
            tv_title.setText(mWebTitle);
        }

        tv_sub_title = (TextView) title_layout.findViewById(R.id.tv_title_sub);
        // With the subtitle shown, onPageFinished writes the page title into it instead of into
        // the main title.
        if (mIsShowWebSubTitle) {
            tv_sub_title.setVisibility(View.VISIBLE);
        } else {
            tv_sub_title.setVisibility(View.GONE);
        }

        iv_right = (ImageView) title_layout.findViewById(R.id.iv_right);


        // 对于跳转到H5界面的按钮设置样式
        
        if (mNewsType != null && !mNewsType.equals("ks")) {
            // The edit icon is set only when a type exists and is not "ks"; otherwise the right
            // image keeps its layout default.
            Drawable drawable = getResources().getDrawable(R.drawable.ico_zuhe_bianji);
            iv_right.setImageDrawable(drawable);
        }
    }

    private void initData() {
        // The loading dialog is only created here, not shown.
        mLoadingDialog = new LoadingDialog(this);
        configureWebView();
    }

    @SuppressLint("JavascriptInterface")
    private void configureWebView() {
        //配置网站

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);//解决图片不显示
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        mWebView.getSettings().setLoadWithOverviewMode(true);// 设置此属性，可任意比例缩放

        mWebView.getSettings().setSupportZoom(true);// 设置支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);//设置内置的缩放控件。
        mWebView.getSettings().setDisplayZoomControls(false);//隐藏原生的缩放控件
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");// 设置编码格式
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages can call the JSInterface methods through the JavaScript object named "jsi".
        mWebView.addJavascriptInterface(new JSInterface(), "jsi");//添加js和java互调方法

        // Android5.0后的新安全机制处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //不允许混合内容
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.requestFocus();
        // The client and download listener are installed before loadUrl so they apply from the
        // first page.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setDownloadListener(new MyWebViewDownLoadListener(mContext, mDownLoadProgress));
        if (EDRApplication.getInstance().isDebug) {
            //如果是debug打开调试功能
            mWebView.setWebContentsDebuggingEnabled(true);
        }

        // Clearing cache, including disk files, and history means each opening starts fresh.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        // The starting url becomes the first entry of the history list.
        if (loadHistoryUrls != null && !loadHistoryUrls.contains(mNewsUrl)) {
            loadHistoryUrls.add(mNewsUrl);
        }

        mWebView.loadUrl(mNewsUrl);
    }

    public class MyWebViewClient extends HttpDnsWebViewClient {

        // ssl证书错误时拒绝加载
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so the page does not load past an invalid
            // certificate.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL already in the list is not added again, so returning to an earlier page does
            // not move it to the end.
            if (loadHistoryUrls != null && !loadHistoryUrls.contains(url)) {
                loadHistoryUrls.add(url);
            }

            if (url != null) {
                String url2 = null;
                // The Java platform always supports "utf-8", so in practice the fallback is
                // IllegalArgumentException from a malformed escape, which keeps the raw url.
                try {
                    //解码
                    url2 = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    url2 = url;
                }
                TitleParamEntity entity = new TitleParamEntity();

                // The share check gets the raw url first; when it handles the link, loading stops
                // here.
                if (WebUrlManager.handleShareUrl(WebViewActivity.this.context, url, mNewsType, mNewsId, itemArr, mOriginalFooter)) {
                    return true;
                }

                // The general handler then gets the decoded url and a fresh TitleParamEntity; true
                // means the WebView does not load it.
                if (WebUrlManager.handleUrl(mContext, url2, entity)) {
                    // 返回true，由我们自己处理
                    return true;
                }
            }
            // Anything neither handler claims goes to the default from HttpDnsWebViewClient.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // With a page title: in subtitle mode it goes to the subtitle, otherwise to the main
            // title only if no webTitle extra was given and setPagerTitle has not run. Without
            // one, the main title gets the fallback text unless setPagerTitle has run.
            if (view != null && !TextUtils.isEmpty(view.getTitle())) {
                if (mIsShowWebSubTitle) {
                    tv_sub_title.setText(view.getTitle());
                } else {
                    //如果没有设置过顶部标题就按h5方式设置
                    if (TextUtils.isEmpty(mWebTitle) && !isSetPagerTitle) {
                        tv_title.setText(view.getTitle());
                    }
                }
            } else {
                if (!isSetPagerTitle) {
                    tv_title.setText("资讯正文");
                }
            }
        }

        /**
         * Load errors are ignored, so the WebView shows its own error content.
         */
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        }
    }

    // 处理事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Result code 2000 is set on every back press, whether it goes back in the page or
            // closes the activity.
            setResult(2000);
            if (mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
                // When the last recorded URL contains "no_found", finish is called, and goBack
                // then also runs on the same press.
                if (loadHistoryUrls.size() > 0 && loadHistoryUrls.get(loadHistoryUrls.size() - 1).contains("no_found")) {
                    finish();
                }
                mWebView.goBack();
            } else {
                finish();
            }
            // Returning false after handling back keeps the key from the default handling in
            // super.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setPagerTitle(String title) {
        super.setPagerTitle(title);
        // The flag is set before the text, so later onPageFinished calls keep this title.
        isSetPagerTitle = true;
        tv_title.setText(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Activity 中销毁 WebView 的代码。
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Child views are removed before destroy, which releases the WebView when the activity
            // ends.
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the download progress bar whenever the screen returns to the front.
        if (mDownLoadProgress != null) {
            mDownLoadProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            setResult(2000);
            // Same rule as the back key: go back inside the page when possible, also finishing
            // when the last URL contains "no_found".
            if (mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
                if (loadHistoryUrls.size() > 0 && loadHistoryUrls.get(loadHistoryUrls.size() - 1).contains("no_found")) {
                    finish();
                }
                mWebView.goBack();
            } else {
                finish();
            }
        } else if (id == R.id.iv_right) {
            // The popup opens only when type and id are both known and the type is not "ks"; it
            // receives the current collection state and the handler.
            if (mNewsType != null && mNewsId != null && !mNewsType.equals("ks")) {
                //这里的按钮处理的方式是弹出popWindow出现分享选项
                EdrPopupUtil.createWebNewsSharePopup(mContext, mOriginalFooter, mWebHandler, mNewsType, mNewsId, baseNewsEntity.getCollection(), itemArr);
            }
        }
    }

    /**
     * msg.obj is expected to be a Result or null. -8 and 0 show fixed timeout and network
     * messages, -6 forces a logout with the info text, -5 and -4 only show the info text, and -3
     * and -2 set collection off or on, post an event and show the info text.
     */
    public class WebHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Result result = (Result) msg.obj;

            switch (msg.what) {
                case -8:
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    break;
                case -6:
                    if (result != null && !TextUtils.isEmpty(result.getInfo())) {
                        EdrDataManger.getInstance().forceLogout(mContext,result.getInfo());
                    }
                    break;
                case -5:
                    if (result != null && !TextUtils.isEmpty(result.getInfo())) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    break;
                case -4:
                    if (result != null && !TextUtils.isEmpty(result.getInfo())) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    break;
                case -3:
                    // The new state is stored on the entity before the MonitorHouseChangedEvent is
                    // posted on the default EventBus with id, type and status, so the next popup
                    // sees it.
                    baseNewsEntity.setCollection(Constants.statusOff);
                    EventBus.getDefault().post(new MonitorHouseChangedEvent(getClass().getName(),
                            baseNewsEntity.getId(), baseNewsEntity.getType(), Constants.statusOff));

                    if (result != null && !TextUtils.isEmpty(result.getInfo())) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    //删除收藏成功
                    break;
                case -2:
                    baseNewsEntity.setCollection(Constants.statusOn);
                    EventBus.getDefault().post(new MonitorHouseChangedEvent(getClass().getName(),
                            baseNewsEntity.getId(), baseNewsEntity.getType(), Constants.statusOn));
                    //提交收藏成功
                    if (result != null && !TextUtils.isEmpty(result.getInfo())) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    break;
                case 0:
                    EDRApplication.getInstance().toastUtils.showToast(  Constants.networkErrorMsg);
                    break;
                case -1:
                    // Code -1 returns early on a null result and otherwise does nothing either.
                    if (result == null) {
                        return;
                    }
                    break;
            }

        }
    }
}
