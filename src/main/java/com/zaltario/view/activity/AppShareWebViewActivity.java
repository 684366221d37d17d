/*
 * Shows a web page in a WebView under a title bar and turns page links that ask to share the app
 * into a native share flow. onCreate reads the "url" and "title" extras, then init configures the
 * WebView and starts loading. The inner client shows the shared loading dialog while a page loads
 * and replaces the heading with the page's own title when it has one. When the page navigates to a
 * URL containing "shareapp", the client calls shareAppContent instead of loading it; that method
 * fetches an invitation code from the server and hands a link built from it to ShareUtil.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import application.EDRApplication;

import com.common.utils.NetworkUtils;
import com.elmeto.model.NewsShareDetailEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.net.httpdns.HttpDnsWebViewClient;
import com.zaltario.utils.Constants;
import com.zaltario.utils.ShareUtil;
import com.zaltario.utils.StringUtils;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.activity.photo.BaseWebViewActivity;
import com.zaltario.widget.TitleBar;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AppShareWebViewActivity extends BaseWebViewActivity implements TitleBar.OnChildClickedListener, TitleBar.TitleCreator {

    private String title;
    private String url;
    private WebView webView;
    private LinearLayout layout_webview;
    private TitleBar mTitleBar;
    private Context mContext;
    private ShareUtil shareUtil;
    public LoadingDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        mContext = this;
        // Both extras are read before init, which loads url at once; title is the fallback
        // heading, kept until a loaded page reports a non-empty title of its own.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        init();
        loading = new LoadingDialog(this);
        shareUtil = new ShareUtil(mContext);
    }

    /**
     * 初始化
     */
    private void init() {

        mTitleBar = (TitleBar) findViewById(R.id.nav_title_bar);
        mTitleBar.initTitle(this, this);

        webView = (WebView) findViewById(R.id.custom_webview);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, HTTPS pages may not load HTTP subresources; older versions keep
            // the WebView's default mixed-content behaviour.
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        this.webView.requestFocus();
        this.webView.setWebViewClient(new MyWebViewClient());
        // Remote debugging of web contents is enabled only in debug builds; this setting is static
        // and applies to every WebView in the process.
        if (EDRApplication.getInstance().isDebug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Cache and history are cleared before the load, so each visit fetches the page fresh and
        // starts with no back stack.
        this.webView.clearCache(true);
        this.webView.clearHistory();
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setDefaultTextEncodingName("utf-8");
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts can reach a JSInterface instance under the global name "jsi".
        this.webView.addJavascriptInterface(new JSInterface(), "jsi");

        this.webView.loadUrl(this.url);
    }

    @Override
    public boolean OnChildClick(View v) {
        // The tag on each title-bar child must be an Integer that identifies the tapped area; only
        // the left (back) area acts, closing the page.
        switch ((Integer) v.getTag()) {
            case TitleBar.title_left_layout_id:
                finish();
                break;
            case TitleBar.title_layout_id:
                break;
            case TitleBar.title_right_layout_id:
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the activity instead of stepping back through WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onCreateBinding() {

    }

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject obj) {
        // The heading starts as the intent title, and taps on the bar are routed back to
        // OnChildClick.
        obj.mStyle = 20;
        obj.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        obj.mTitle_text = title;
        obj.mListener = this;
    }

    @Override
    protected int getLayoutView() {
        // Returns 0 because onCreate sets the layout itself with setContentView.
        return 0;
    }

    @Override
    public void getTitle(TitleBar mTitleBar) {

    }

    public class MyWebViewClient extends HttpDnsWebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding, so such a page is not
            // shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing "shareapp" is consumed here and never loaded. "wechatgroup" is
            // tested before "wechat" because it also contains "wechat": a group link calls
            // shareAppContent(1), any other "wechat" link calls shareAppContent(0), and a
            // "shareapp" URL matching neither does nothing.
            if (url.contains("shareapp")) {
                if (url.contains("wechatgroup")) {
                    shareAppContent(1);
                } else if (url.contains("wechat")) {
                    shareAppContent(0);
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shown at every page start; onPageFinished and onReceivedError both dismiss it.
            loading.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (view != null) {
                // Only a non-empty document title replaces the heading; for example, a page
                // without a title element keeps the intent title.
                if (!TextUtils.isEmpty(view.getTitle())) {
                    mTitleBar.tv_title.setText(view.getTitle());
                }
            }
            loading.dismiss();
        }

        //  忽略web 加载的问题
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Errors only close the dialog; nothing is reported to the user.
            loading.dismiss();
        }
    }

    /**
     * Fetches share details for the current user and shares an invitation link: position 0 sends
     * it to a chat session, 1 to the timeline, and 2 copies it to the clipboard. Without a
     * connection it only shows a network-error toast and makes no request.
     */
    public void shareAppContent(final int position) {
        if (!NetworkUtils.isConnected(mContext)) {
            EDRApplication.getInstance().toastUtils.showToast("网络异常");
            return;
        }
        // onNext never dismisses the dialog; onError or onComplete does.
        loading.show();
        RetrofitServiceImpl.getInstance(mContext).fetchNewsShareDetail(new Observer<Result<NewsShareDetailEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<NewsShareDetailEntity> value) {
                // A null result or null data both end with the same failure toast and no share.
                if (value == null) {
                    EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
                    return;
                }
                if (value.getData() == null) {
                    EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
                    return;
                }
                // Return code "0" means the data holds a code; "400" forces a logout from the
                // current foreground activity with the server's message; any other code shows that
                // message.
                if (value.getReturncode().equals("0")) {
                    // The link is trimPathTail applied to the base URL and the invitation page,
                    // followed by that page and "code=" plus the code issued by the server.
                    String url = StringUtils.trimPathTail(Constants.currentBaseUrl, Constants.invitationPage) + Constants.invitationPage + "code=" + value.getData().getCode();
                    switch (position) {
                        case 0:
                            shareUtil.shareWebpageToWechatSession(url, "企业预警通-给你最省心的风控体验", "我发现了一款好用的预警工具，推荐你使用", null);
                            break;
                        case 1:
                            shareUtil.shareWebpageToWechatTimeline(url, "企业预警通-给你最省心的风控体验", "我发现了一款好用的预警工具，推荐你使用", null);
                            break;
                        case 2:
                            shareUtil.copyToClipboard(url);
                            break;
                    }
                } else if (value.getReturncode().equals("400")) {
                    EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), value.getInfo());
                } else {
                    EDRApplication.getInstance().toastUtils.showToast(value.getInfo());
                }
            }

            @Override
            public void onError(Throwable e) {
                loading.dismiss();
                EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
            }

            @Override
            public void onComplete() {
                loading.dismiss();
            }
        }, Constants.userId, Constants.userToken,null);
    }


}
