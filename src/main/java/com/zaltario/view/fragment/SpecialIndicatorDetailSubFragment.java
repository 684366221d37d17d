/*
 * Shows, in an embedded WebView, the web page for one menu entry under a subject detail screen of
 * the special-indicator feature. initBundle stores a node object and a parameter object, and both
 * are used to build the page URL. onCreateView inflates the data-bound layout only once,
 * initWidget configures the WebView, and initData loads the first URL if the fragment is already
 * visible. Otherwise setUserVisibleHint loads the tab URL the first time the page is shown. The
 * WebView client hands decoded link URLs to WebUrlManager and reports each finished page title to
 * the host through WebViewTitleListener.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import application.EDRApplication;

import com.elmeto.model.RootNodeEntity;
import com.elmeto.model.SpecialIndicatorParam;
import com.elmeto.model.TitleParamEntity;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.FragmentSpecialIndicatorSubDetailBinding;
import com.zaltario.manager.WebUrlManager;
import com.zaltario.net.httpdns.HttpDnsWebViewClient;
import com.zaltario.thread.MyWebViewDownLoadListener;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.utils.Utils;
import com.zaltario.viewmodel.SpecialIndicatorSubDetailViewModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 专属指标-学科详情之下的菜单 点击跳转到web页面
 */
public class SpecialIndicatorDetailSubFragment extends BaseFragment {
    private final String TAG = getClass().getSimpleName();
    /**
     * Passed to the view model; its handleMessage is empty, so any messages it receives are
     * dropped.
     */
    private PreviewHandler mHandler = new PreviewHandler();
    private WebView mWebView;
    private RootNodeEntity nodeParamBean = null;
    private FragmentSpecialIndicatorSubDetailBinding binding; // 绑定数据
    private SpecialIndicatorParam indicatorParam = null; // 专属指标传过来的参数
    /**
     * Cleared after the first visible pass, so showing this page again does not reload the web
     * view.
     */
    private boolean isFirstIn = true;
    private String subTitle = "";
    private WebViewTitleListener mWebViewTitleListener = null;
    public SpecialIndicatorSubDetailViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_special_indicator_sub_detail;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement WebViewTitleListener, or this cast throws
        // ClassCastException at attach time; setWebViewTitleListener can replace it later.
        mWebViewTitleListener = (WebViewTitleListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRoot is kept across view recreation and detached from any old parent before it is
        // returned, because a view that already has a parent cannot be added to another container.
        if (mRoot != null){
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null){
                parent.removeView(mRoot);
            }
        }else{
            // attachToRoot is true, so the parent check below detaches the root again and leaves
            // the framework to attach the returned view.
            binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, true);
            viewModel = new SpecialIndicatorSubDetailViewModel(mContext,binding,mHandler);
            binding.setViewModel(viewModel);
            mRoot = binding.getRoot();
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null){
                parent.removeView(mRoot);
            }
            // initWidget reads the binding set just above, so setup and the first load run only
            // when the view is first created.
            initWidget(mRoot);
        }
        return mRoot;
    }

    @Override
    protected void initWidget(View root) {
        mWebView = binding.webView;
        mWebView.setVisibility(View.VISIBLE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts reach JSInterface as the global object "jsi"; appVersion is the only method
        // they can call.
        mWebView.addJavascriptInterface(new JSInterface(), "jsi");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, secure pages will not load insecure subresources.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.requestFocus();
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setDownloadListener(new MyWebViewDownLoadListener(mContext, null));
        if (EDRApplication.getInstance().isDebug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Each new view starts with no cached content and no back history.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        initData();
    }


    public void initData() {
        // Loads only when the page is visible now; when it is hidden, setUserVisibleHint makes the
        // first load later.
        if (getUserVisibleHint()){
            String url = getOriginalWewUrl();
            mWebView.loadUrl(url);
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

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // Either value may be missing, in which case both URL builders return an empty string.
        nodeParamBean = (RootNodeEntity) bundle.getSerializable("node_data");
        indicatorParam = (SpecialIndicatorParam) bundle.getSerializable("special_indicator");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible call loads anything, and isFirstIn is cleared even when the node
        // has no root URL.
        if (isVisibleToUser && isFirstIn && getUserVisibleHint()){
            if (nodeParamBean != null && nodeParamBean.getRoot_url() != null){
                String tabUrl = getTabWewUrl(); // 这里要切换对应的地址
                mWebView.loadUrl(tabUrl);
            }
            isFirstIn = false;
        }
    }

    protected class JSInterface {

        public JSInterface() {
        }

        @JavascriptInterface
        public String appVersion() {
            return Constants.appVersion;
        }
    }

    /***
     * 原来的参数，不需要修改
     */
    private String getOriginalWewUrl() {
        String originalUrl = "";
        if (nodeParamBean != null && indicatorParam != null) {
            String parentPath = nodeParamBean.getRoot_name();
            // When the node's root name equals the indicator title, the parameters are sent
            // unchanged; any other node is routed to getTabWewUrl.
            if (parentPath.equals(indicatorParam.getTitle())) { // 专属指标列表
                // The URL is built from the trimPathTail result, then the root URL without its
                // leading slash, then the user and token query, and then indicatorParam.toString()
                // appended directly after the token value.
                originalUrl = StringUtils.trimPathTail(Constants.currentBaseUrl, Utils.removeLeadingSlash(nodeParamBean.getRoot_url()))
                        + Utils.removeLeadingSlash(nodeParamBean.getRoot_url())
                        + "?user=" + Constants.userId + "&token=" + Constants.userToken
                        + indicatorParam.toString();
            } else {
                originalUrl = getTabWewUrl();
            }
        }
        return originalUrl;
    }

    /**
     * 点击切换的地址,里面一些参数需要修改
     */
    private String getTabWewUrl() {
        String tabUrl = "";
        if (nodeParamBean != null && indicatorParam != null) {
            // This changes the shared indicatorParam, so any later URL built from it also carries
            // accounting code "0" and this node's name.
            indicatorParam.setAccountingcode("0");
            indicatorParam.setName(nodeParamBean.getRoot_name());
            tabUrl = StringUtils.trimPathTail(Constants.currentBaseUrl, Utils.removeLeadingSlash(nodeParamBean.getRoot_url()))
                    + Utils.removeLeadingSlash(nodeParamBean.getRoot_url())
                    + "?user=" + Constants.userId + "&token=" + Constants.userToken
                    + indicatorParam.toString();
        }
        return tabUrl;
    }

    public class MyWebViewClient extends HttpDnsWebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so no page is shown.
            handler.cancel();
        }

        /**
         * Load errors are ignored, and no fallback page is shown.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (null != url) {
                try {
                    // Every "%" not followed by two hex digits is escaped as "%25" so that
                    // URLDecoder does not reject the URL; for example, "a%zz%41" becomes
                    // "a%25zz%41", which decodes to "a%zzA".
                    url = url.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                    String decodedUrl = URLDecoder.decode(url, "utf-8");
                    TitleParamEntity entity = new TitleParamEntity();
                    if (indicatorParam != null) {
                        entity.setWebTitle(indicatorParam.getCompanyName());
                    }
                    entity.setShowWebSubTitle(true);
                    // A URL that WebUrlManager handles stops the WebView from navigating; any
                    // other URL goes to the superclass in its escaped but undecoded form.
                    if (WebUrlManager.handleUrl(mContext, decodedUrl, entity)) {
                        return true;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (view != null){
                // This runs on every finished load, including later in-page navigations, so the
                // listener always gets the current page's title.
                subTitle = view.getTitle();
                if (mWebViewTitleListener != null){
                    mWebViewTitleListener.setWebViewTitle(subTitle);
                }
            }
        }
    }

    /**
     * Receives the title of each finished page.
     */
    public interface WebViewTitleListener{
        void setWebViewTitle(String title);
    }

    public void setWebViewTitleListener(WebViewTitleListener webViewTitleSetting){
        this.mWebViewTitleListener = webViewTitleSetting;
    }

    /**
     * Handles no messages; handleMessage is empty.
     */
    public class PreviewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        }
    }


}
