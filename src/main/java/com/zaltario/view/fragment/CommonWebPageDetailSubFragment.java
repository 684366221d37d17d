/*
 * Shows one web page in a WebView inside the tabbed detail screen. The WebPageItem arrives through
 * the argument bundle, and the view is inflated once and then reused. Before any load, the WebView
 * is set up with JavaScript, DOM storage and a small script bridge. The URL loads right away if
 * the fragment is already visible when its view is built, or otherwise the first time it becomes
 * visible. Link clicks are decoded and offered to WebUrlManager first, and when a load finishes
 * the page title is passed to the host through WebViewTitleListener.
 */
package com.zaltario.view.fragment;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import application.EDRApplication;

import com.elmeto.model.TitleParamEntity;
import com.elmeto.model.WebPageItem;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.FragmentWebPageSubDetailBinding;
import com.zaltario.manager.WebUrlManager;
import com.zaltario.net.httpdns.HttpDnsWebViewClient;
import com.zaltario.thread.MyWebViewDownLoadListener;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.viewmodel.CommonWebPageSubDetailViewModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CommonWebPageDetailSubFragment extends BaseFragment {
    private final String TAG = getClass().getSimpleName();

    private WebView mWebView;
    private PreviewHandler mHandler = new PreviewHandler();
    private FragmentWebPageSubDetailBinding binding;
    public CommonWebPageSubDetailViewModel viewModel;
    private WebPageItem webPageItem = null;
    /**
     * Guards the load in setUserVisibleHint, so only the first visible call loads the URL.
     */
    private boolean isFirstIn = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web_page_sub_detail;
    }

    private WebViewTitleListener mWebViewTitleListener = null;

    public void setWebViewTitleListener(WebViewTitleListener mWebViewTitleListener) {
        this.mWebViewTitleListener = mWebViewTitleListener;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement WebViewTitleListener, or this cast throws
        // ClassCastException. It replaces any listener set earlier through the setter.
        mWebViewTitleListener = (WebViewTitleListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // A root kept from an earlier creation is reused and detached from its old parent, so the
        // WebView and its page survive the view being destroyed and rebuilt.
        if (null != mRoot) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        } else {
            // Inflating with attach set to true adds the root to the container, so it is removed
            // again below. The fragment manager adds the returned view itself, and a view that
            // already has a parent cannot be added again.
            binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, true);
            viewModel = new CommonWebPageSubDetailViewModel(mContext, binding, mHandler);
            binding.setViewModel(viewModel);
            mRoot = binding.getRoot();

            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
            initWidget(mRoot);
        }
        return mRoot;
    }

    @Override
    protected void initWidget(View view) {
        // Uses the binding's WebView, so onCreateView must have inflated the binding first; the
        // view parameter is not read.
        mWebView = binding.newWebView;

        mWebView.setVisibility(View.VISIBLE);
        mWebView.getSettings().setJavaScriptEnabled(true);//设置支持Javascript
        mWebView.getSettings().setBlockNetworkImage(false);//解决图片不显示
        mWebView.getSettings().setDomStorageEnabled(true);// 设置是否开启 DOM storage API 功能,开启才能使用 LocalStorage
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.addJavascriptInterface(new JSInterface(), "jsi");

        //key 适配5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTP resources are not loaded into an HTTPS page.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.requestFocus();//触摸焦点起作用
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setDownloadListener(new MyWebViewDownLoadListener(mContext, null));

        if (EDRApplication.getInstance().isDebug) {
            // This switch is process-wide and affects every WebView in the app; it is turned on
            // only in debug builds.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Clearing the cache, disk files included, and the history before the first load means the
        // page is fetched fresh.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        initData();
    }

    public void initData() {
        // Loads only when the fragment is already the visible page at view creation; otherwise
        // setUserVisibleHint loads it later.
        if (getUserVisibleHint()) {
            loadWebUrl();
        }
    }

    private void initListener() {
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mWebView.getParent().requestDisallowInterceptTouchEvent(true);
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(x) < Math.abs(y)) {
                            mWebView.getParent().requestDisallowInterceptTouchEvent(false);

                        } else {
                            mWebView.getParent().requestDisallowInterceptTouchEvent(true);

                        }
                        break;
                }
                return false;
            }
        });
    }

    public class PreviewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Exposed to page scripts as window.jsi. Only methods marked with JavascriptInterface can be
     * called, so scripts can read appVersion and nothing else.
     */
    protected class JSInterface {

        public JSInterface() {
        }

        @JavascriptInterface
        public String appVersion() {
            return Constants.appVersion;
        }
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // The key matches the one CommonWebPageDetailFragment writes in getBundle.
        webPageItem = (WebPageItem) bundle.getSerializable("web_page_item");
    }

    @Override // 这个方法是当前界面fragment可见性变化时响应的回调
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads on the first call that makes the fragment visible; later visibility changes leave
        // the page as it is.
        if (isVisibleToUser && isFirstIn && getUserVisibleHint()) {

            loadWebUrl();
            isFirstIn = false;
        }
    }

    private void loadWebUrl() {
        // Nothing loads when no item was passed. The final URL is the item path with a prefix that
        // StringUtils.trimPathTail derives from the current base URL and that path.
        if (webPageItem != null) {
            String path = webPageItem.getUrl();
            path = StringUtils.trimPathTail(Constants.currentBaseUrl, path) + path;
            mWebView.loadUrl(path);
        }

    }

    /**
     * Extends the HTTP DNS client with handling for SSL errors, links and page titles.
     */
    public class MyWebViewClient extends HttpDnsWebViewClient {

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load of that resource.
            handler.cancel();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String fixedUrl = url;
            if (url != null) {
                try {
                    // A percent sign not followed by two hex digits becomes %25, so URLDecoder
                    // does not throw; for a%zz%20b the fixed form is a%25zz%20b and the decoded
                    // form is a%zz b.
                    fixedUrl = url.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                    String decodeUrl = URLDecoder.decode(fixedUrl, "utf-8");
                    TitleParamEntity titleParamEntity = new TitleParamEntity();
                    // When WebUrlManager handles the decoded URL, the WebView does not load it;
                    // otherwise the repaired but still encoded URL goes to the superclass.
                    if (WebUrlManager.handleUrl(mContext, decodeUrl, titleParamEntity)) {
                        return true;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return super.shouldOverrideUrlLoading(view, fixedUrl);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Only a non-empty title is passed on, so a page without a title leaves the host's
            // title unchanged.
            if (view != null && !TextUtils.isEmpty(view.getTitle())
                    && mWebViewTitleListener != null) {
                mWebViewTitleListener.setWebViewTitle(view.getTitle());
            }
        }
    }

    public interface WebViewTitleListener {
        void setWebViewTitle(String title);
    }

}
