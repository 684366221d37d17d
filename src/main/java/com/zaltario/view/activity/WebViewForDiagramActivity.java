/*
 * Shows a full-screen graph page in a WebView and keeps the page's layout in step with how the
 * device is held. initView sets up the WebView, starts the sensor listener and loads one of two
 * pages chosen by the "pagertype" extra, with the current user id and token in the query string.
 * Three flags are shared between the sensor listener, covertView and onConfigurationChanged:
 * isIphoneLand (device held sideways), isViewLand (screen currently landscape) and isLocked
 * (portrait forced while the device is sideways). Each orientation change that reaches the screen
 * is passed to the page through switchScreen. Links the page opens are offered to WebUrlManager
 * before the WebView follows them.
 */
package com.zaltario.view.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import application.EDRApplication;

import com.elmeto.model.SearchEntity;
import com.elmeto.model.TitleParamEntity;
import com.example.uilibrary.R;
import com.zaltario.manager.WebUrlManager;
import com.zaltario.net.httpdns.HttpDnsWebViewClient;
import com.zaltario.utils.Constants;
import com.zaltario.view.activity.photo.BaseWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 图谱页面
 */
@Route(path = "/yjt/webview_diagram")
public class WebViewForDiagramActivity extends BaseWebViewActivity implements View.OnClickListener {
    private WebView mWebView;

    /**
     * Values of the "pagertype" extra: "relation" and "this" both load the relation page, "tupu"
     * loads the map page.
     */
    public static String PAGER_RELATION = "relation";
    public static String PAGER_TUPU = "tupu";

    public static String PAGER_THIS = "this";
    private ImageView btn_back;
    private Configuration mConfiguration;
    private OrientationEventListener mOrientationListener;
    @Override
    protected void onCreateBinding() {
        // Hides the status bar so the graph uses the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    @Override
    protected int getLayoutView() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set here rather than through getLayoutView, which returns 0.
        setContentView(R.layout.activity_diagram_webview);
        initView();
    }

    private void initView() {
        mConfiguration = this.getResources().getConfiguration();
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        mWebView = (WebView) findViewById(R.id.diagram_webview);
        mWebView.setWebViewClient(new MyWebViewClient());
        //设置web页面调试状态
        if(EDRApplication.getInstance().isDebug) WebView.setWebContentsDebuggingEnabled(true);
        // Clearing the cache and history makes each opening fetch the page again and leaves no
        // earlier entries to go back to.
        mWebView.clearCache(true);
        mWebView.clearHistory();

        WebSettings sSettings = mWebView.getSettings();
        sSettings.setJavaScriptEnabled(true);//js
        sSettings.setDefaultTextEncodingName("utf-8");//设置字符编码
        sSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts reach the JSInterface object under the name "jsi".
        mWebView.addJavascriptInterface(new JSInterface(), "jsi");
        startListener();

        // If "pagertype" is missing or matches none of the three values, no URL is loaded and the
        // WebView stays blank.
        if (getIntent() != null) {
            if (PAGER_RELATION.equals(getIntent().getStringExtra("pagertype")) ||
                    PAGER_THIS.equals(getIntent().getStringExtra("pagertype"))) {
                StringBuilder builder = new StringBuilder();
                // Each extra goes through Uri.encode so its characters cannot break the query; for
                // example a name "A&B" is sent as "A%26B" rather than starting a new parameter.
                builder.append(Constants.currentBaseUrl).append(Constants.graphRelationPage)
                        .append("?from=").append(Uri.encode(getIntent().getStringExtra("from")))
                        .append("&to=").append(Uri.encode(getIntent().getStringExtra("to")))
                        .append("&fromtype=").append(Uri.encode(getIntent().getStringExtra("fromtype")))
                        .append("&totype=").append(Uri.encode(getIntent().getStringExtra("totype")))
                        .append("&addition=").append(Uri.encode(getIntent().getStringExtra("addition")))
                        .append("&fromname=").append(Uri.encode(getIntent().getStringExtra("fromname")))
                        .append("&toname=").append(Uri.encode(getIntent().getStringExtra("toname")))
                        .append("&user=").append(Constants.userId)
                        .append("&token=").append(Constants.userToken);
                String url = builder.toString();
                mWebView.loadUrl(url);
            } else if (PAGER_TUPU.equals(getIntent().getStringExtra("pagertype"))) {
                // For the map page the "bean" extra must be present, since its getters are called
                // without a null check.
                SearchEntity mSearchEntity = (SearchEntity) getIntent().getSerializableExtra("bean");
                String name = mSearchEntity.getName();
                String code = mSearchEntity.getCode();
                String type = mSearchEntity.getType();

                StringBuilder builder = new StringBuilder();
                builder.append(Constants.currentBaseUrl).append(Constants.graphMapPage)
                        .append("?user=").append(Constants.userId)
                        .append("&token=").append(Constants.userToken)
                        .append("&name=").append(Uri.encode(name))
                        .append("&code=").append(Uri.encode(code))
                        .append("&type=").append(Uri.encode(type));
                String url = builder.toString();

                mWebView.loadUrl(url);
            }
        }
    }

    /**
     * 通知网页切换横竖屏
     */
    private void switchScreen(boolean isLandscape) {
        // evaluateJavascript exists from KitKat on; older versions run the same call through a
        // javascript: URL, and in both cases the returned value is ignored.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            mWebView.evaluateJavascript("javascript:changeOrientation(" + isLandscape + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }else{
            mWebView.loadUrl("javascript:changeOrientation("+isLandscape+")");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            // Portrait is requested and the page told before finishing, so the page and the screen
            // agree when the activity closes.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            switchScreen(false);
            finish();
        }
    }

    @Override
    protected void covertView(boolean isLandscape) {
        super.covertView(isLandscape);
        // Landscape is locked outright. A portrait request while the device is sideways also
        // locks, and sets isLocked so the sensor listener can release it later. Otherwise portrait
        // is set first to turn the screen back, then SENSOR hands rotation back to the device.
        if (isLandscape) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (isIphoneLand) {
            isLocked = true;
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * isLocked marks that portrait was forced while the device was sideways; angle holds the
     * previous sensor reading in degrees.
     */
    boolean isLocked = false;//是否锁住屏幕
    int angle = 0;
    //手机横竖屏
    boolean isIphoneLand = false;
    //界面是什么屏幕
    boolean isViewLand = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isViewLand = false;
            switchScreen(false);

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // When the screen is locked and already landscape, a repeated landscape change is not
            // sent to the page again.
            if (!(isLocked&&isViewLand)) {
                isViewLand = true;
                switchScreen(true);
            }
        }
    }



    /**
     * 手机横竖屏检测
     */
    private final void startListener() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int degrees) {
                // Readings in 0–45, 315–360 and 135–225 count as upright (including upside down),
                // and 45–135 and 225–315 as sideways. The exact values 0, 225 and 315, and the
                // unknown reading -1, match no branch and leave isIphoneLand as it was.
                if ((degrees > 315 && degrees < 360) || (degrees > 0 && degrees < 45)
                        || (degrees >= 135 && degrees < 225)) {// 手机竖屏
                    isIphoneLand = false;
                } else if ((degrees > 225 && degrees < 315) || (degrees >= 45 && degrees < 135)) {
                    isIphoneLand = true;
                    //手机横着 viewLand是竖屏 说明重力感应出现问题 强制变横过来
                    //手机横着 viewLand是横屏 如果也触发方向感应 变化幅度要大才转
                    if (!isViewLand && Math.abs(degrees - angle) > 60 && isLocked) {
                        isLocked = false;
                        WebViewForDiagramActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
                angle = degrees;
            }
        };
        // The listener stays enabled until onDestroy disables it.
        mOrientationListener.enable();
    }

    @Override
    protected void onDestroy() {
        // Stops sensor callbacks before the activity is torn down.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        super.onDestroy();
    }

    public class MyWebViewClient extends HttpDnsWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url != null){
                String gUrl = null;
                try {
                    // Decoding turns escapes such as "%2F" into "/" before matching; a malformed
                    // escape throws IllegalArgumentException, and then the raw URL is used.
                    gUrl = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    gUrl = url;
                }
                TitleParamEntity bean = new TitleParamEntity();
                // A true result means WebUrlManager handled the link itself, so the WebView does
                // not load it; otherwise the default behaviour applies.
                if (WebUrlManager.handleUrl(WebViewForDiagramActivity.this.context, gUrl, bean)) {
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
