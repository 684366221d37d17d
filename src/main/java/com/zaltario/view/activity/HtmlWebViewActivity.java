/*
 * Opens the URL from the "param" extra in a WebView under a simple header row that shows the
 * "title" extra. Its client shows a loading dialog while a page loads, cancels the load on SSL
 * errors, and, unless a "type" extra was given, lets WebUrlManager handle share and navigation
 * links first. Page scripts can reach a JSInterface under the name "jsi". A QR scan result
 * returned with request code 3 is passed to the page's setCardPassword function. onDestroy
 * dismisses the dialog and destroys the WebView before calling super.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.elmeto.model.TitleParamEntity;
import com.example.uilibrary.R;
import com.zaltario.manager.WebUrlManager;
import com.zaltario.net.httpdns.HttpDnsWebViewClient;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.activity.photo.BaseWebViewActivity;
import com.zaltario.widget.TitleBar;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class HtmlWebViewActivity extends BaseWebViewActivity implements TitleBar.OnChildClickedListener, TitleBar.TitleCreator {

    private TitleBar mTitleBar;
    private WebView webView;
    /**
     * url comes from "param" and title from "title"; a non-null type turns off link handling in
     * shouldOverrideUrlLoading.
     */
    private String url, title, type;
    public LoadingDialog loading;
    private LinearLayout title_layout;
    private ImageView iv_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        url = getIntent().getStringExtra("param");
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        init();
        // Created after init starts the load; the page callbacks check it for null, and onDestroy
        // sets it back to null.
        loading = new LoadingDialog(this);
    }

    private void init() {
        mTitleBar = (TitleBar) findViewById(R.id.nav_title_bar);
        // The TitleBar is hidden and the plain header row is shown instead, with its back arrow
        // closing the screen.
        mTitleBar.setVisibility(View.GONE);
        title_layout = (LinearLayout) findViewById(R.id.show_title_bar);
        title_layout.setVisibility(View.VISIBLE);
        iv_back = (ImageView) title_layout.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) title_layout.findViewById(R.id.tv_title);
        tv_title.setText(title);

        webView = (WebView) findViewById(R.id.custom_webview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, mixed HTTP content on HTTPS pages is handled in compatibility
            // mode.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.requestFocus();
        webView.setWebViewClient(new MyWebViewClient());
        if (EDRApplication.getInstance().isDebug) {
            // Remote debugging is turned on only in debug builds; this static call applies to
            // every WebView in the process.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The cache and history are cleared before the first load, so each opening starts fresh.
        webView.clearCache(true);
        webView.clearHistory();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface(new JSInterface(), "jsi");
        webView.loadUrl(url);
    }

    @Override
    public boolean OnChildClick(View v) {
        int position = (int) v.getTag();
        switch (position) {
            case TitleBar.title_left_layout_id:
                finish();
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen right away instead of going back through the page
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK)// 监听退出键
        {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class MyWebViewClient extends HttpDnsWebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
            // Cancelling aborts the load on any certificate error instead of going on.
            handler.cancel();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With a "type" extra, or a null URL, every link goes straight to the superclass.
            if (url != null && type == null) {
                String decodeUrl = null;
                try {
                    decodeUrl = java.net.URLDecoder.decode(url,
                            "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    // A malformed percent sequence makes decode throw, so the raw URL is used; a
                    // valid one such as "a%20b" decodes to "a b".
                    decodeUrl = url;
                }
                TitleParamEntity param = new TitleParamEntity();
                // The share check gets the raw URL and the navigation check the decoded one; if
                // either returns true, the WebView does not load the link.
                if (WebUrlManager.handleShareUrl(context, url, null, null, null, webView)) {  //分享
                    return true;
                }
                if (WebUrlManager.handleUrl(HtmlWebViewActivity.this, decodeUrl, param)) {//跳转
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (loading != null) {
                // Shown again at every page start and dismissed on finish or error.
                loading.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loading != null) {
                loading.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (loading != null) {
                loading.dismiss();
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3
                && data != null) {
            // If "result_type" is missing it defaults to 2, so such a reply shows the failure
            // toast.
            int resultType = data.getIntExtra("result_type", 2);
            if (resultType == 1) {
                String qrcode = data.getStringExtra("result_string");
                if (!TextUtils.isEmpty(qrcode) && webView != null) {
                    // 扫码内容转成带转义的 JS 字符串，避免注入脚本
                    String param = String.format("javascript:setCardPassword(%s)", JSONObject.quote(qrcode));
                    webView.loadUrl(param);
                }
            } else if (resultType == 2) {
                EDRApplication.getInstance().toastUtils.showToast("二维码解析失败");
            }
        }
    }

    @Override
    protected int getLayoutView() {
        // onCreate sets the layout itself with setContentView, so this returns 0.
        return 0;
    }

    @Override
    protected void onCreateBinding() {

    }

    @Override
    public void getTitle(TitleBar tb) {

    }

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject obj) {
        obj.mStyle = 20;
        obj.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        obj.mTitle_text = title;
        obj.mListener = this;
    }

    @Override
    protected void setPagerTitle(String title) {
        super.setPagerTitle(title);
        // Both the hidden TitleBar and the visible header get the new title, so they stay the
        // same.
        mTitleBar.tv_title.setText(title);
        tv_title.setText(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and the WebView destroyed before super.onDestroy, so neither
        // outlives the activity.
        if (loading != null) {
            loading.dismiss();
        }
        loading = null;
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
