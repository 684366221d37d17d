/*
 * An activity that shows a news item, or a law or research-report page, in one WebView, and can
 * swap to a second WebView that shows an outside "original link" page. onCreate builds the page
 * URL in one of two ways. With type and id extras, it is assembled from spliceUrlParam. With a raw
 * url extra, version, user and token are appended. When type and id come as extras, a background
 * thread fetches the tort status and hands a Result to WebHandler, and getQuestData may then
 * switch views. Both switch methods toggle visibility and reconfigure and reload their WebView on
 * every call. The same WebHandler also receives results from the share popup.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.elmeto.model.BaseNewsEntity;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.MonitorRelatedEntity;
import com.elmeto.model.NewsUrlParamEntity;
import com.elmeto.model.RelateInstitutionEntity;
import com.elmeto.model.Result;
import com.elmeto.model.ShareNewsParamEntity;
import com.elmeto.model.TitleParamEntity;
import com.elmeto.model.TortNewsParamEntity;
import com.example.uilibrary.R;
import com.zaltario.adapter.NewsRelateInstitutionAdapter;
import com.zaltario.interfaces.eventbus.MonitorHouseChangedEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.WebUrlManager;
import com.zaltario.net.httpdns.HttpDnsWebViewClient;
import com.zaltario.thread.GetTortNewsThread;
import com.zaltario.thread.MyWebViewDownLoadListener;
import com.zaltario.utils.Constants;
import com.zaltario.utils.EdrPopupUtil;
import com.zaltario.utils.JsonParseUtil;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.activity.photo.BaseWebViewActivity;
import com.zaltario.widget.TitleBar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @description 新闻webview  也用于展示法律法规/研究报告内容
 */
public class WebViewNewsActivity extends BaseWebViewActivity implements View.OnClickListener,
        TitleBar.OnChildClickedListener, TitleBar.TitleCreator {

    private Context mContext;
    private String mNewsType;
    private String mNewsId;
    private String mNewsUrl;
    private String mTitle;
    /**
     * Query-string part produced by spliceUrlParam; set only on the type-and-id path in onCreate.
     */
    private String mParam = null;
    private String itemArr = "";      //关联机构
    private String keyword = "";      //搜索关键字
    private String riskcode = "";     //险种
    /**
     * Overwritten in onCreate by the "collection" extra, so it is null when the extra is absent;
     * after that, baseNewsEntity carries the live collection state.
     */
    private String mIsCollection = Constants.statusOff; //默认没有自选（区别自选列表过来时）
    /**
     * Stays "0" until getQuestData stores the server's value; switchOriginalLinkWeb shows the
     * footer only when this is "1".
     */
    private String mIsTort = "0";           //是否侵权

    private BaseNewsEntity baseNewsEntity;
    private TitleBar mTitleBar;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the activity. Messages from the background thread and the share popup are
     * therefore handled there.
     */
    private WebHandler mWebHandler = new WebHandler();
    private WebView mWebView;
    private WebView mOriginalLinkWebView;
    public LoadingDialog mLoadingDialog;

    private ArrayList<RelateInstitutionEntity> mNewInstitutionList;

    private LinearLayout mOriginalFooter;
    private ImageView mExpandedArrow;
    private RelativeLayout mSnapshot;
    private RelativeLayout mShowRelateInstitution;
    private RelativeLayout mWebViewGoBack;
    private RelativeLayout mWebViewGoForward;
    private ImageView mWebGoBack;
    private ImageView mWebGoForward;
    private RelativeLayout mBrowserOpen;
    private RelativeLayout mWebShare;
    private LinearLayout show_title;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_sub_title;

    /**
     * Null until getQuestData runs; shouldOverrideUrlLoading, sharing and "open in browser" all
     * read it.
     */
    private String mOriginalLinkWebUrl;
    private ProgressBar mDownLoadProgress;//下载进度条

    private NewsRelateInstitutionAdapter mNewsRelateInstitutionAdapter;
    private GetTortNewsThread mGetTortNewsThread;
    /**
     * True while the original-link WebView is the one shown; passed into share parameters.
     */
    private boolean mIsTortWeb = false;//是否是侵权网页 true 是 false 否
    /**
     * Each distinct URL the news WebView is asked to load, in first-seen order; the back handlers
     * check only its last entry.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<>();

    @Override
    protected int getLayoutView() {
        // onCreate sets the layout itself with setContentView, so this returns 0.
        return 0;
    }

    @Override
    protected void onCreateBinding() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        mContext = this;

        mNewsType = getIntent().getStringExtra("type");
        mNewsId = getIntent().getStringExtra("id");
        itemArr = getIntent().getStringExtra("itemArr");
        keyword = getIntent().getStringExtra("keyword");
        riskcode = getIntent().getStringExtra("riskcode");
        mIsCollection = getIntent().getStringExtra("collection");
        mNewsUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");

        // Both type and id present: build the detail URL here. "law" uses lawPage and inserts "?"
        // before mParam. Any other type appends mParam straight after newsDetailPage, so
        // researchReport and the default give the same URL.
        if (mNewsType != null && mNewsId != null) {//跳转到正文web
            mParam = spliceUrlParam();
            if ("law".equals(mNewsType)) {
                mNewsUrl = Constants.currentBaseUrl + Constants.lawPage + "?" + mParam;
            } else if ("researchReport".equals(mNewsType)) {
                mNewsUrl = Constants.currentBaseUrl + Constants.newsDetailPage + mParam;
            } else {
                mNewsUrl = Constants.currentBaseUrl + Constants.newsDetailPage + mParam;
            }

            // The tort-status lookup starts only on this path, because it needs type and id.
            initBackThread();

        } else {
            if (mNewsUrl != null && !mNewsUrl.equals("")) {
                Uri uri = Uri.parse(mNewsUrl);
                // May be null when the URL has no such query parameters; then the share icon is
                // not shown and sharing does nothing.
                mNewsType = uri.getQueryParameter("type");
                mNewsId = uri.getQueryParameter("id");

                if (mNewsUrl.contains("?")) {
                    // 带参数的
                    mNewsUrl = mNewsUrl + "&version=" + Constants.appVersion;
                } else {
                    //不带参数的
                    mNewsUrl = mNewsUrl + "?version=" + Constants.appVersion;
                }

                if (!mNewsUrl.contains("&user")) {
                    mNewsUrl = mNewsUrl + "&user=" + Constants.userId;
                }
                if (!mNewsUrl.contains("&token")) {
                    mNewsUrl = mNewsUrl + "&token=" + Constants.userToken;
                }
            }

        }

        // Holds the type, id and collection state that WebHandler updates on the collect results
        // and that sharing reads.
        baseNewsEntity = new BaseNewsEntity();
        baseNewsEntity.setType(mNewsType);
        baseNewsEntity.setId(mNewsId);
        baseNewsEntity.setCollection(mIsCollection);
        initView();
    }

    /**
     * Order matters. switchNewsWeb needs both WebViews already found. initListener reads
     * mOriginalLinkWebView's history state. initData creates mLoadingDialog, which the WebView
     * clients use in their page callbacks.
     */
    private void initView() {

        mTitleBar = (TitleBar) findViewById(R.id.nav_title_bar);
        mTitleBar.initTitle(this, this);
        show_title = (LinearLayout) findViewById(R.id.show_title_bar);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) show_title.findViewById(R.id.tv_title);
        tv_sub_title = (TextView) findViewById(R.id.tv_title_sub);
        mDownLoadProgress = (ProgressBar) findViewById(R.id.download_progress);
        mWebView = (WebView) findViewById(R.id.custom_webview);
        mOriginalLinkWebView = (WebView) findViewById(R.id.original_link_webview);
        mOriginalFooter = (LinearLayout) findViewById(R.id.original_link_bottom);
        mExpandedArrow = (ImageView) findViewById(R.id.ic_relate_expand_arrow);
        mSnapshot = (RelativeLayout) findViewById(R.id.btn_snapshot);
        mShowRelateInstitution = (RelativeLayout) findViewById(R.id.btn_relate);
        mWebViewGoBack = (RelativeLayout) findViewById(R.id.btn_back);
        mWebViewGoForward = (RelativeLayout) findViewById(R.id.btn_forward);
        mWebGoBack = (ImageView) findViewById(R.id.ic_back);
        mWebGoForward = (ImageView) findViewById(R.id.ic_forward);
        mBrowserOpen = (RelativeLayout) findViewById(R.id.btn_browser_open);
        mWebShare = (RelativeLayout) findViewById(R.id.btn_share);
        switchNewsWeb();//开始展示版webview
        initListener();
        initData();
    }

    /**
     * 配置WebView属性
     */
    private void configureWebView() {

        // JavaScript, DOM storage and script-opened windows are needed by the news page. Page
        // scripts can call JSInterface under the name "jsi".
        mWebView.getSettings().setJavaScriptEnabled(true);//支持JS脚本
        mWebView.getSettings().setBlockNetworkImage(false);//不阻止网络图片
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        mWebView.addJavascriptInterface(new JSInterface(), "jsi");//添加JS监听


        // The mixed-content setting exists only from Lollipop on; here the news view refuses HTTP
        // content on HTTPS pages.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){

            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.requestFocus();
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setDownloadListener(new MyWebViewDownLoadListener(mContext, mDownLoadProgress));

        // Remote debugging of page contents is turned on only when the manifest marks the app
        // debuggable.
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            mWebView.setWebContentsDebuggingEnabled(true);
        }

        // Runs on every switchNewsWeb, including the snapshot button. Each switch therefore
        // reloads mNewsUrl from scratch, and back navigation inside this view starts over.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        // Record the starting URL once, so the no_found.html check in the back handlers sees it.
        if (null != loadHistoryUrls && !loadHistoryUrls.contains(mNewsUrl)) {
            loadHistoryUrls.add(mNewsUrl);
        }
        mWebView.loadUrl(mNewsUrl);

    }

    /**
     * 配置侵权网页
     */
    private void configureOriginalLinkWebView() {

        mOriginalLinkWebView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport plus overview mode fits desktop-width pages to the screen. Pinch zoom is
        // allowed, but no on-screen zoom buttons are drawn.
        mOriginalLinkWebView.getSettings().setUseWideViewPort(true);
        mOriginalLinkWebView.getSettings().setLoadWithOverviewMode(true);
        mOriginalLinkWebView.getSettings().setSupportZoom(true);
        mOriginalLinkWebView.getSettings().setBuiltInZoomControls(true);
        mOriginalLinkWebView.getSettings().setDisplayZoomControls(false);
        mOriginalLinkWebView.getSettings().setBlockNetworkImage(false);
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
            // This view allows mixed content on Lollipop and later.
            mOriginalLinkWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mOriginalLinkWebView.requestFocus();
        mOriginalLinkWebView.setWebViewClient(new OriginalLinkWebClient());

        mOriginalLinkWebView.clearCache(true);

        // Unlike the news view, this one enables debugging from the application's isDebug flag.
        if(EDRApplication.getInstance().isDebug){
            mOriginalLinkWebView.setWebContentsDebuggingEnabled(true);
        }
        mOriginalLinkWebView.clearHistory();

        // Reloaded on each switchOriginalLinkWeb call, after cache and history are cleared, so the
        // back and forward arrows start with no history.
        mOriginalLinkWebView.loadUrl(mOriginalLinkWebUrl);

    }

    private void initListener() {
        mTitleBar.initTitle(this, this);
        mShowRelateInstitution.setOnClickListener(this);
        mSnapshot.setOnClickListener(this);
        mWebViewGoBack.setOnClickListener(this);
        mWebViewGoForward.setOnClickListener(this);
        mBrowserOpen.setOnClickListener(this);
        mWebShare.setOnClickListener(this);

        // A freshly configured view has no history, so both arrows start disabled;
        // OriginalLinkWebClient.onPageFinished refreshes them after each load.
        mWebGoBack.setEnabled(mOriginalLinkWebView.canGoBack());
        mWebGoForward.setEnabled(mOriginalLinkWebView.canGoForward());

    }

    private void initData() {

        mLoadingDialog = new LoadingDialog(this);

        mNewsRelateInstitutionAdapter = new NewsRelateInstitutionAdapter(mContext);
        // Taps on a related institution open the add-to-group dialog for that entry.
        mNewsRelateInstitutionAdapter.setOnItemClickListener(new NewsRelateInstitutionAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // mNewInstitutionList is filled only in getQuestData, and the adapter gets data
                // only when the item is marked as tort. Clicks therefore arrive after the list is
                // set; an empty list is skipped.
                if (mNewInstitutionList.size() > 0) {
                    addAttention(mNewInstitutionList.get(position));
                }
            }

        });

    }


    /**
     * Gives the thread mWebHandler and the type, id, itemArr and riskcode parameters. It posts its
     * Result back with what -1. onDestroy stops it with quitSafely.
     */
    private void initBackThread() {
        mGetTortNewsThread = new GetTortNewsThread("handler-thread");//热点侵权状态获取线程
        mGetTortNewsThread.init(mWebHandler, context, getTortNewsParam());
        mGetTortNewsThread.start();


    }

    private TortNewsParamEntity getTortNewsParam() {

        TortNewsParamEntity entity = new TortNewsParamEntity();
        entity.setType(mNewsType);
        entity.setId(mNewsId);
        entity.setItemArr(itemArr);
        entity.setRiskcode(riskcode);
        return entity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the download progress bar that MyWebViewDownLoadListener updates, so it is not
        // left visible when the user returns.
        if (null != mDownLoadProgress) {
            mDownLoadProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setPagerTitle(String title) {
        // Keeps the custom title row and the TitleBar text in step.
        super.setPagerTitle(title);
        tv_title.setText(title);
        mTitleBar.tv_title.setText(title);
    }

    @Override
    public boolean OnChildClick(View view) {

        // TitleBar tags its child views with their layout ids, which the switch compares against.
        int index = (int) view.getTag();
        switch (index) {

            // Steps back in the news view only while it is visible and has history. While the
            // original-link view is showing, mWebView is GONE, so back closes the activity. If the
            // last recorded URL is a no_found.html page, finish() is called, and goBack still runs
            // after it.
            case TitleBar.title_left_layout_id:  //返回

                // 判断该条新闻url在加载过程中是否加载了no_found.html界面
                if (mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
                    if (loadHistoryUrls.size() > 0 && loadHistoryUrls.get(loadHistoryUrls.size() - 1).contains("no_found.html")) {
                        finish();
                    }
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case TitleBar.title_right_layout_id: // 分享
                // Same condition that decides whether createTitleObj shows the right-hand icon.
                if (mNewsType != null && mNewsId != null) {

                    // Collection state comes from baseNewsEntity, so it reflects any collect or
                    // uncollect result WebHandler has already applied.
                    ShareNewsParamEntity entity = getShareNewsParam(mNewsType, mNewsId, baseNewsEntity.getCollection(), mIsTortWeb, mOriginalLinkWebUrl, itemArr);
                    EdrPopupUtil.createWebNewsParamSharePopup(mContext, mOriginalFooter, mWebHandler, entity);

                }
                break;
        }
        return false;
    }

    private ShareNewsParamEntity getShareNewsParam(String newsType, String newsId, String isCollection, boolean isTortWeb, String originalLinkWebUrl, String itemArr) {
        ShareNewsParamEntity entity = new ShareNewsParamEntity();
        entity.setNewsType(newsType);
        entity.setNewsId(newsId);
        entity.setIsCollection(isCollection);
        entity.setTortWeb(isTortWeb);
        entity.setOriginalLink(originalLinkWebUrl);
        entity.setItemArr(itemArr);
        return entity;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here with the same rules as the title-bar back button and is never
        // passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 判断该条新闻url在加载过程中是否加载了no_found.html界面
            if (mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
                if (loadHistoryUrls.size() > 0 && loadHistoryUrls.get(loadHistoryUrls.size() - 1).contains("no_found.html")) {
                    finish();
                }
                mWebView.goBack();
            } else {
                // 退出Activity
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void getTitle(TitleBar titleBar) {

    }

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject obj) {

        obj.mStyle = 8212;
        obj.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        // The right (share) icon appears only when the item has both type and id.
        if (mNewsType != null && mNewsId != null) {
            obj.mRightDrawable = getResources().getDrawable(R.drawable.ico_zuhe_bianji);
        }

        // Falls back to "新闻正文" when no title extra was given.
        if (null != mTitle) {
            obj.mTitle_text = mTitle;
        } else {
            obj.mTitle_text = "新闻正文";
        }
        obj.mListener = this;

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.btn_relate) {//关联机构或证券

            Intent intent = new Intent();
            // The related-items page gets the same type, id and itemArr plus the current user and
            // token. A null itemArr or type is concatenated as the text "null".
            intent.putExtra("url", Constants.currentBaseUrl+ Constants.relatedOrgPage+ "?type=" + mNewsType
                    + "&id=" + mNewsId + "&itemArr=" + itemArr
                    + "&user=" + Constants.userId + "&token=" + Constants.userToken);
            intent.putExtra("title", "相关机构或证券");
            intent.setClass(this, WebViewForItemsActivity.class);
            startActivity(intent);

        } else if (id == R.id.btn_snapshot) {//查看网页快照

            // Returns to the news view; switchNewsWeb reconfigures it and reloads mNewsUrl.
            switchNewsWeb();

        } else if (id == R.id.btn_back) {//侵权网页回退
            // Back and forward here act only on the original-link view; the arrows' enabled state
            // is refreshed in OriginalLinkWebClient.onPageFinished.
            if (mOriginalLinkWebView.canGoBack()) {
                mOriginalLinkWebView.goBack();
            }

        } else if (id == R.id.btn_forward) {//侵权网页前进
            if (mOriginalLinkWebView.canGoForward()) {
                mOriginalLinkWebView.goForward();
            }

        } else if (id == R.id.btn_browser_open) {//浏览器打开
            // Hands the original link to any app that can view the URI, usually a browser.
            Intent openInBrowser = new Intent();
            openInBrowser.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(mOriginalLinkWebUrl);
            openInBrowser.setData(content_url);
            startActivity(openInBrowser);

        } else if (id == R.id.btn_share) {//分享
            if (mNewsType != null && mNewsId != null) {
                ShareNewsParamEntity entity = getShareNewsParam(mNewsType, mNewsId, baseNewsEntity.getCollection(), mIsTortWeb, mOriginalLinkWebUrl, itemArr);
                EdrPopupUtil.createWebNewsParamSharePopup(mContext, mOriginalFooter, mWebHandler, entity);
            }

        } else if (id == R.id.iv_back) {
            // 判断该条新闻url在加载过程中是否加载了no_found.html界面
            if (mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
                // Same back rules as OnChildClick and onKeyDown, for the custom title row's back
                // icon.
                if (loadHistoryUrls.size() > 0 && loadHistoryUrls.get(loadHistoryUrls.size() - 1).contains("no_found.html")) {
                    finish();
                }
                mWebView.goBack();
            } else {
                // 退出Activity
                finish();
            }
        }
    }

    private Animation getShowAnimation() {
        int duration = 300;
        TranslateAnimation mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(duration);
        return mHiddenAction;
    }

    private Animation getHideAnimation() {
        int duration = 300;
        TranslateAnimation mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(duration);
        return mHiddenAction;
    }

    private void switchOriginalLinkWeb() {

        // Set before loading so that sharing started during the load already reports the
        // original-link view.
        mIsTortWeb = true;
        mWebView.setVisibility(View.GONE);
        mOriginalLinkWebView.setVisibility(View.VISIBLE);
        configureOriginalLinkWebView();//加载侵权网页状态
        // Footer buttons (back, forward, browser, share) appear only for items the server marked
        // as tort. Reaching this view through a link click with mIsTort "0" leaves them hidden.
        if (mIsTort.equals("1")) {
            mOriginalFooter.setVisibility(View.VISIBLE);
        } else {
            mOriginalFooter.setVisibility(View.GONE);
        }
        mExpandedArrow.setVisibility(View.VISIBLE);
    }

    private void switchNewsWeb() {

        // Hides the footer unconditionally; it belongs only to the original-link view.
        mIsTortWeb = false;
        mOriginalLinkWebView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        configureWebView();//加载非侵权网页
        mOriginalFooter.setVisibility(View.GONE);
    }

    private void addAttention(RelateInstitutionEntity entity) {
        // Null entries are ignored.
        if (entity == null)
            return;

        Intent intent = new Intent();
        intent.setClass(mContext, GroupSelectingActivityDialog.class);
        // Opens GroupSelectingActivityDialog in single-selection mode. The entity goes along as
        // type, code and a JSON copy of the item.
        intent.putExtra("isSingle", true);
        intent.putExtra("type", entity.getType());
        intent.putExtra("code", entity.getCode());
        intent.putExtra("item", JsonParseUtil.itemToJson(entity));
        intent.putExtra("frompager", GroupSelectingActivityDialog.OTHER_PAGER);

        startActivity(intent);

    }

    private void getQuestData(Result<MonitorRelatedEntity> hrs) {

        // Stores the original URL, related list and tort flag even when the flag is not "1". A
        // later click on that exact URL in the news page can still switch views through
        // shouldOverrideUrlLoading.
        MonitorRelatedEntity entity = hrs.getData();
        mOriginalLinkWebUrl = entity.getOriginalUrl();//侵权网页链接
        mNewInstitutionList = entity.getRelated();//关联机构
        mIsTort = entity.getIsTort();//是否侵权 1是 0否
        // Example: isTort "1" switches to the original page, shows the footer and fills the
        // related-institution adapter. "0" leaves the news page in place.
        if ("1".equals(mIsTort)) {
            switchOriginalLinkWeb();
            mNewsRelateInstitutionAdapter.setListAdapter(mNewInstitutionList);
        }


    }

    /**
     * 拼接正文页url参数
     */
    private String spliceUrlParam() {
        // The query-string format comes from NewsUrlParamEntity.toString; onCreate prefixes it
        // with "?" only for law pages.
        NewsUrlParamEntity entity = new NewsUrlParamEntity();
        entity.setType(mNewsType);
        entity.setId(mNewsId);
        entity.setItemArr(itemArr);
        entity.setUser(Constants.userId);
        entity.setToken(Constants.userToken);
        entity.setVersion(Constants.appVersion);
        entity.setKeyword(keyword);
        entity.setRiskcode(riskcode);
        return entity.toString();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the loading dialog so it does not stay over the activity while it is paused.
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != mWebView) {
            // Each WebView has its child views removed before destroy.
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        if (null != mOriginalLinkWebView) {
            mOriginalLinkWebView.removeAllViews();
            mOriginalLinkWebView.destroy();
        }

        if (null != mGetTortNewsThread) {
            // Stops the tort-status thread; it was created only when type and id were given, hence
            // the null check.
            mGetTortNewsThread.quitSafely();
        }
    }

    /**
     * 配置WebViewClient，加载页面
     */
    public class MyWebViewClient extends HttpDnsWebViewClient {

        // 证书校验出错时不继续加载
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts the load instead of proceeding past a certificate error.
            handler.cancel();
        }


        // 网页点击跳转
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Record each new URL once, before any branch below can claim the navigation.
            if (null != loadHistoryUrls && !loadHistoryUrls.contains(url)) {
                loadHistoryUrls.add(url);
            }

            if (url != null) {
                // url有可能中文Uri.encode(url, "utf-8");
                String urlDecoder = null;
                try {
                    // Decoding turns escapes such as "a%20b" into "a b" for the URL handler. A
                    // malformed escape throws IllegalArgumentException, and the raw URL is used
                    // instead.
                    urlDecoder = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    urlDecoder = url;
                }
                // 跳转到侵权网页的处理逻辑
                if (url.equals(mOriginalLinkWebUrl)) {
                    switchOriginalLinkWeb();
                    return true;
                }

                TitleParamEntity titleParamEntity = new TitleParamEntity();
                // 新闻正文页、平台依赖html页面 分享操作的处理逻辑
                if (WebUrlManager.handleShareUrl(context, url, mNewsType, mNewsId, itemArr, mOriginalFooter)) {
                    return true;
                }
                if (WebUrlManager.handleUrl(mContext, urlDecoder, titleParamEntity)) {
                    return true;
                }

            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        public ItemEntity paramToBean(String params) {
            ItemEntity item = new ItemEntity();
            JSONObject json;
            try {
                StringBuffer buffer = new StringBuffer();
                buffer.append("{").append(params).append("}");
                String jsonStr = buffer.toString().replace("&", ",");
                json = new JSONObject(jsonStr);
                if (json.has("type")) {
                    item.setType(json.getString("type"));
                }
                if (json.has("code")) {
                    item.setCode(json.getString("code"));
                }
                if (json.has("name")) {
                    item.setName(json.getString("name"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return item;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The dialog is shown for each page start and dismissed on finish or error, so a
            // failed load does not leave it spinning.
            mLoadingDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mLoadingDialog.dismiss();

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only dismisses the dialog; the error page itself is left to the WebView.
            mLoadingDialog.dismiss();
        }
    }

    public class OriginalLinkWebClient extends WebViewClient {

        // 证书校验出错时不继续加载
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        // 网页点击跳转
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load every clicked link itself, which builds the
            // history the footer arrows use.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mLoadingDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Refreshed after each load because navigation inside the page changes what back and
            // forward can do.
            mWebGoBack.setEnabled(mOriginalLinkWebView.canGoBack());
            mWebGoForward.setEnabled(mOriginalLinkWebView.canGoForward());
            mLoadingDialog.dismiss();
        }
    }




    /**
     * 获取网络数据的异步handler
     */
    public class WebHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            // msg.obj is cast to Result for every code. Code -1 returns early on null, and the
            // message-showing branches check for null and empty info.
            Result hrs = (Result) msg.obj;

            switch (msg.what) {
                // Result from the tort-status thread; getQuestData may switch views and fill the
                // related list.
                case -1: //更新网页数据
                    if (hrs == null) return;
                    getQuestData(hrs);
                    break;
                case -2: // 收藏
                    // Collect and uncollect update baseNewsEntity first, so a later share reads
                    // the new state. They then post MonitorHouseChangedEvent with this handler's
                    // class name as the source.
                    baseNewsEntity.setCollection(Constants.statusOn);
                    EventBus.getDefault().post(new MonitorHouseChangedEvent(this.getClass().getName(), baseNewsEntity.getId(), baseNewsEntity.getType(), Constants.statusOn));
                    if (hrs != null && !TextUtils.isEmpty(hrs.getInfo())) {
                        EDRApplication.getInstance().toastUtils.showToast(hrs.getInfo());
                    }
                    break;
                case -3: // 取消收藏
                    baseNewsEntity.setCollection(Constants.statusOff);
                    EventBus.getDefault().post(new MonitorHouseChangedEvent(this.getClass().getName(), baseNewsEntity.getId(), baseNewsEntity.getType(), Constants.statusOff));
                    if (hrs != null && !TextUtils.isEmpty(hrs.getInfo())) {
                        EDRApplication.getInstance().toastUtils.showToast(hrs.getInfo());
                    }
                    break;
                case -4: //分享结果提示
                    if (hrs != null && !TextUtils.isEmpty(hrs.getInfo())) {
                        EDRApplication.getInstance().toastUtils.showToast(hrs.getInfo());
                    }
                    break;
                case -5: //分享结果提示
                    if (hrs != null && !TextUtils.isEmpty(hrs.getInfo())) {
                        EDRApplication.getInstance().toastUtils.showToast(hrs.getInfo());
                    }
                    break;
                case -6://token验证失败 or被挤下
                    // Forced logout only happens when the Result carries a message to show.
                    if (hrs != null && !TextUtils.isEmpty(hrs.getInfo())) {
                        EdrDataManger.getInstance().forceLogout(mContext, hrs.getInfo());
                    }
                    break;
                case 0://加载失败
                    // Codes 0 and -8 show fixed messages from Constants and ignore hrs.
                    EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);

                    break;
                case -8://网络请求超时
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    break;
                // Other codes are ignored.
                default:
                    break;
            }

        }
    }

}
