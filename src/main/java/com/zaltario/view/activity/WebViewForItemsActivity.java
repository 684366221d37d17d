/*
 * Opens a web page, given by the "url" extra, in a WebView under a title bar, with a loading
 * dialog shown while pages load. onCreate reads the type and id, then initView and initData set up
 * the bar and the dialog, and configureWebView sets the WebView options and loads the URL. The
 * WebViewClient shows the dialog when a page starts, hides it when the page finishes or fails, and
 * puts the page's title into the bar. Links are offered to WebUrlManager first. The back key and
 * the bar's left button both close the activity.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import application.EDRApplication;

import com.elmeto.model.ItemEntity;
import com.elmeto.model.TitleParamEntity;
import com.example.uilibrary.R;
import com.zaltario.manager.WebUrlManager;
import com.zaltario.net.httpdns.HttpDnsWebViewClient;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.activity.photo.BaseWebViewActivity;
import com.zaltario.widget.TitleBar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class WebViewForItemsActivity extends BaseWebViewActivity implements View.OnClickListener, TitleBar.OnChildClickedListener, TitleBar.TitleCreator {

    private TitleBar mTitleBar;
    private WebView mWebView;

    private String mNewsId;
    private String mNewsType;
    private String mNewsUrl;
    public LoadingDialog mLoadingDialog;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        mContext = this;

        mNewsType = getIntent().getStringExtra("type");
        mNewsId = getIntent().getStringExtra("id");
        mNewsUrl = getIntent().getStringExtra("url");
        if (mNewsUrl != null && !mNewsUrl.equals("")) {
            Uri uri = Uri.parse(mNewsUrl);
            mNewsType = uri.getQueryParameter("type");
            mNewsId = uri.getQueryParameter("id");
        }
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.nav_title_bar);
        // The activity is both the title creator and the listener, so createTitleObj fills in the
        // bar's contents.
        mTitleBar.initTitle(this, this);
        mWebView = (WebView) findViewById(R.id.custom_webview);

        initData();
    }

    private void initData() {
        mTitleBar.initTitle(this, this);
        // The dialog must exist before configureWebView starts loading, because onPageStarted
        // calls show on it.
        mLoadingDialog = new LoadingDialog(this);
        configureWebView();
    }

    private void configureWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);                // 设置支持javascript脚本
        mWebView.getSettings().setBlockNetworkImage(false);               // 允许加载网络图片
        mWebView.getSettings().setDomStorageEnabled(true);
        // A wide viewport with overview mode lays the page out at its own width and then zooms out
        // to fit the screen; pinch zoom works but the on-screen zoom buttons are hidden.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);             // 缩放至屏幕的大小
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);              //显示放大缩小 controler
        mWebView.getSettings().setDisplayZoomControls(false);             //隐藏放大缩小图标

        mWebView.getSettings().setDefaultTextEncodingName("utf-8");//设置字符编码
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.addJavascriptInterface(new JSInterface(), "jsi");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, http resources inside an https page are blocked.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.requestFocus();
        mWebView.setWebViewClient(new MyWebViewClient());        //覆盖WebView默认通过系统或第三方浏览器打开网页的行为，使网页用WebView打开
        if (EDRApplication.getInstance().isDebug) WebView.setWebContentsDebuggingEnabled(true);//设置web页面调试状态
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.loadUrl(mNewsUrl);        //WebView加载web资源
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean OnChildClick(View childView) {
        // The tag of each clicked child must be an Integer, or the cast and unboxing throw.
        int identify = (Integer) childView.getTag();
        switch (identify) {
            case TitleBar.title_left_layout_id: // 左侧返回按钮
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the activity rather than stepping back through the WebView's
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject titleObj) {
        titleObj.mStyle = 8212;
        // The back icon goes on the left, and setting this as the listener sends bar clicks to
        // OnChildClick.
        titleObj.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        titleObj.mListener = this;
    }

    @Override
    protected void setPagerTitle(String title) {
        super.setPagerTitle(title);
        // onPageFinished also writes this label, so the later of the two calls decides the title
        // shown.
        mTitleBar.tv_title.setText(title);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();

        }
    }

    @Override
    public void getTitle(TitleBar titleBar) {
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before the activity is destroyed keeps its window from outliving
        // the activity.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
        if (mWebView != null) {
            // Child views are removed before destroy, and this runs after super.onDestroy.
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    protected int getLayoutView() {
        return 0;
    }

    @Override
    protected void onCreateBinding() {

    }

    public class MyWebViewClient extends HttpDnsWebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load of any page whose certificate fails.
            handler.cancel();
        }

        //网页内部点击响应事件
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url != null){
                String gUrl = null;
                try {
                    gUrl = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    gUrl = url;
                }
                TitleParamEntity bean = new TitleParamEntity();
                if (WebUrlManager.handleUrl(WebViewForItemsActivity.this.context, gUrl, bean)) {
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }


        /**
         * Turns query-style text into an entity by wrapping it in braces and replacing every "&"
         * with a comma, then parsing it as JSON; for example type:"x"&code:"y" becomes
         * {type:"x",code:"y"}. Keys that are absent leave their fields unset, an "&" inside a
         * value is also replaced, and any parse failure is caught, so an empty bean is returned.
         */
        public ItemEntity paramToBean(String params) {

            ItemEntity bean = new ItemEntity();
            try {
                StringBuffer sb = new StringBuffer();
                sb.append("{").append(params).append("}");
                String newString = sb.toString().replace("&", ",");
                JSONObject json = new JSONObject(newString);
                if (json.has("type"))
                    bean.setType(json.getString("type"));
                if (json.has("code"))
                    bean.setCode(json.getString("code"));
                if (json.has("name"))
                    bean.setName(json.getString("name"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bean;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mLoadingDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar is made visible again, and its title is replaced only when the page supplies
            // a non-empty one.
            mTitleBar.setVisibility(View.VISIBLE);
            if (view != null) {
                if (!TextUtils.isEmpty(view.getTitle())) {
                    mTitleBar.tv_title.setText(view.getTitle());
                }
            }
            mLoadingDialog.dismiss();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Dismissing on error keeps the dialog from staying on screen when a load fails.
            mLoadingDialog.dismiss();
        }
    }
}
