/*
 * Shows one company's detail screen. It reads the company root entry, the item and the type from
 * the intent, fills the title bar, and adds a CommenDetailFragment into commen_container. When an
 * item is passed, the view model first loads the company's root list. Its reply arrives on
 * mHandler as what 2, which picks the matching root and only then adds the fragment. A left drawer
 * holds a side WebView that only code opens: prestrain builds its URL from the fragment's current
 * tab and the company identity. isPrestrain, prestrainUrl and count are shared by the drawer, the
 * load and the error-retry path.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.elmeto.model.CompanyRootEntity;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.JsonBean;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityCommenCompanyBinding;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.manager.WebUrlManager;
import com.zaltario.net.httpdns.HttpDnsWebViewClient;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.view.activity.photo.BaseWebViewActivity;
import com.zaltario.view.fragment.CompanyDetailViews.CommenDetailFragment;
import com.zaltario.viewmodel.CommenForCompanyViewModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class CommenForCompanyActivity extends BaseWebViewActivity implements View.OnClickListener {


    private ActivityCommenCompanyBinding binding;
    private CommenForCompanyViewModel viewModel;
    private Context mContext;
    private LinearLayout titleBar;
    private ImageView iv_back;
    private ImageView iv_right;
    private TextView tv_title;
    private TextView tv_title_sub;
    private FragmentManager fm;
    /**
     * Root entry passed in the intent; when a root list is loaded, it is replaced by the matching
     * entry before the fragment is created.
     */
    private CompanyRootEntity beanParam=null;
    private ItemEntity itemEntity=null;
    private String frompager="";
    private String currentRootType="";
    private WebView sideslipWebview=null;
    private DrawerLayout dl_drawerlayout=null;

    private CommenDetailFragment detailFragment=null;

    private ArrayList<CompanyRootEntity> mCompanyRootEntities=new ArrayList<>();
    /**
     * True once the side page has been requested for the current open of the drawer; it is reset
     * when the drawer closes and when a side-page load fails.
     */
    private boolean isPrestrain=false;
    /**
     * Last non-empty side-page path, kept so that a later open with an empty url reloads the same
     * page.
     */
    private String prestrainUrl="";
    /**
     * Retry counter shared by all side-page load failures for the life of the activity; starting
     * at 1 with a limit below 3, it allows two reloads in total.
     */
    private int count=1;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_commen_company;
    }

    /**
     * 创建view与viewmodel绑定
     */
    @Override
    protected void onCreateBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        // The view model reports results through mHandler, which is already set here because it is
        // a field initializer.
        viewModel = new CommenForCompanyViewModel(context, binding,mHandler);

        titleBar =binding.commonTitleBar.rootLayout;
        iv_back =binding.commonTitleBar.backIcon;
        iv_right =binding.commonTitleBar.rightIcon;
        tv_title =binding.commonTitleBar.titleText;
        tv_title_sub=binding.commonTitleBar.subtitleText;
        dl_drawerlayout=binding.drawerLayout;
        // Locked closed, so the user cannot swipe the drawer open and only is0penDrawerlayout
        // opens or closes it.
        dl_drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // init runs first, so the fragment or root request starts before the side WebView gets its
        // client and settings.
        init();
        configureWebview();
    }

    public LinearLayout getTitleBar() {
        return titleBar;
    }

    protected void configureWebview() {
        this.sideslipWebview=binding.sideslipWebView;
        // setMixedContentMode exists from API 21 on; compatibility mode lets an HTTPS page load
        // some HTTP sub-resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sideslipWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        sideslipWebview.requestFocus();
        sideslipWebview.setWebViewClient(new MyWebViewClient());
        if (EDRApplication.getInstance().isDebug) {
            //这句可以使Webview.debug的js代码生效。You should probably do it only for your debug apk.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Cache and history are wiped before the first load, so each screen starts the side page
        // fresh.
        sideslipWebview.clearCache(true);
        sideslipWebview.clearHistory();
        WebSettings webSettings = sideslipWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes a JSInterface object to page scripts under the name jsi, which needs the
        // JavaScript setting enabled above.
        sideslipWebview.addJavascriptInterface(new JSInterface(), "jsi");
    }

    /**
     * 初始化操作,如设置监听,获取传递的参数
     */
    protected void init() {
        mContext = this;
        iv_back.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        beanParam=(CompanyRootEntity)getIntent().getSerializableExtra("company_root_entity");
        itemEntity=(ItemEntity)getIntent().getSerializableExtra("bean_item");
        currentRootType=getIntent().getStringExtra("currentType");
        frompager=getIntent().getStringExtra("frompager");

        // Title source order: the company name from the top CompanyDetailActivity when non-empty,
        // else the item's name, else the layout's default text.
        if(CompanyDetailActivity.getTopInstance()!=null&&!TextUtils.isEmpty(CompanyDetailActivity.getTopInstance().getCurCompanyName())){
            tv_title.setText( CompanyDetailActivity.getTopInstance().getCurCompanyName());
        }else{
            if(itemEntity!=null&&!TextUtils.isEmpty(itemEntity.getName())) {
                tv_title.setText(itemEntity.getName());
            }
        }
        if(beanParam!=null&&!TextUtils.isEmpty(beanParam.getRoot_name())){
            tv_title_sub.setText(beanParam.getRoot_name());
            tv_title_sub.setVisibility(View.VISIBLE);
        }
        //有条目时先加载根节点数据，加载完成后再加载详情页
        if(itemEntity!=null){
            // The fragment is not created here; it waits for the handler's what 2 reply, which
            // calls handleCompanyF9Tree.
            viewModel.loadCompanyRoot(itemEntity);
        }else{
            loadDetailFragment();
        }
    }

    @Override
    protected void skipToTab(String key) {
        // The drawer is closed first (an empty url with isOpen false), then the fragment switches
        // tab if it already exists.
        is0penDrawerlayout("",false);
        if(detailFragment!=null){
            detailFragment.changeToTab(key);
        }
    }

    @Override
    protected void isShowingSideslip(String url, final boolean isOpen) {
        is0penDrawerlayout(url,isOpen);
    }

    /**
     * Opens only when asked to open and the drawer is closed. Every other call, including an open
     * request while the drawer is already open, clears isPrestrain and closes it.
     */
    public void is0penDrawerlayout(final String url,final boolean isOpen){
        if(isOpen&&!dl_drawerlayout.isDrawerOpen(Gravity.LEFT)){
            // runOnUiThread runs the drawer and WebView calls on the main thread, whichever thread
            // calls this method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The side page loads only once per open cycle; closing the drawer or
                    // onReceivedError clears isPrestrain so the next open loads it again.
                    if(!isPrestrain){
                        prestrain(url);
                    }
                    dl_drawerlayout.openDrawer(Gravity.LEFT);
                }
            });

        }else{
            isPrestrain=false;
            dl_drawerlayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * Builds the side-page URL from the prefix returned by StringUtils.trimPathTail, the path,
     * then user, token and child_type query parameters, then the company code, encoded name and
     * type. For example, path /a/b gives prefix +
     * /a/b?user=U&token=T&child_type=C&code=...&name=...&type=...
     */
    public void prestrain(String url) {
        //侧滑栏侧滑时，画像子tab需显示的内容
        this.isPrestrain=true;
        // A null or empty url keeps the previous prestrainUrl, so reopening without a url reloads
        // the last side page; if no path was ever set, nothing loads.
        if(url!=null&&!url.isEmpty()){
            this.prestrainUrl=url;
        }
        if(prestrainUrl!=null&&!prestrainUrl.isEmpty()) {
            // detailFragment.getCurrentTabType() needs loadDetailFragment to have run already,
            // either in init or after the root list arrives.
            String targetUrl = StringUtils.trimPathTail(Constants.currentBaseUrl, prestrainUrl)+prestrainUrl + "?user=" + Constants.userId + "&token=" + Constants.userToken + "&child_type=" + detailFragment.getCurrentTabType();
            // Company identity comes from the top CompanyDetailActivity when present, else from
            // the intent item; with neither, no code, name or type is appended.
            if(CompanyDetailActivity.getTopInstance()!=null){
                String code = CompanyDetailActivity.getTopInstance().getCurCompanyCode();
                String company_type=CompanyDetailActivity.getTopInstance().getCurCompanyType();
                targetUrl+="&code=" + code+"&name="+encodeParam(CompanyDetailActivity.getTopInstance().getCurCompanyName())+"&type="+company_type;
            }else{
                if(itemEntity!=null){
                    targetUrl+= "&code="+itemEntity.getCode()+"&name="+encodeParam(itemEntity.getName())+"&type="+itemEntity.getType();
                }
            }
            sideslipWebview.loadUrl(targetUrl);
        }
    }

    /**
     * URL-encodes a query value as UTF-8, so a name like A B becomes A+B. If the charset is
     * unsupported, the raw value is returned, and a null value becomes the text null through
     * String.valueOf.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return String.valueOf(value);
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }


    /**
     * Hands frompager, the root entry, the item and the root type to the fragment as arguments,
     * then adds it to commen_container; each call adds a new fragment instance.
     */
    private void loadDetailFragment(){
        detailFragment=new CommenDetailFragment();
        Bundle bundle=new Bundle();
        bundle.putString("frompager",frompager);
        bundle.putSerializable("bean",beanParam);
        bundle.putSerializable("item_entity",itemEntity);
        bundle.putSerializable("currentType",currentRootType);
        detailFragment.setArguments(bundle);
        fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.commen_container,detailFragment);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * View设置监听
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Passes SurrounddingNewsActivity.ACTIVITY_REQUESTCODE to the caller as the result
            // code, as onBackPressed also does.
            setResult(SurrounddingNewsActivity.ACTIVITY_REQUESTCODE);
            finish();
        } else if (id == R.id.iv_right) {
            Intent intent=new Intent();
            // Opens AttentionContentSettingActivity with frompager set to f9 and root_type set to
            // all.
            intent.putExtra("frompager","f9");
            intent.putExtra("root_type","all");
            intent.setClass(mContext, AttentionContentSettingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(SurrounddingNewsActivity.ACTIVITY_REQUESTCODE);
        finish();
        super.onBackPressed();
    }

    /**
     * Routes view-model replies by msg.what: 2 carries the root list, -4 and -5 show the reply's
     * info as a toast, -8 shows the timeout text, and -6 forces logout with the info. Any other
     * code is ignored. msg.obj may be a Result or a JsonBean, and each branch checks which one is
     * set.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JsonBean jsonBean = null;
            Result result = null;
            if (msg.obj instanceof Result ){
                result = (Result) msg.obj;
            }
            if (msg.obj instanceof JsonBean) {
                jsonBean = (JsonBean) msg.obj;
                int flag = msg.arg1;
            }
            switch (msg.what) {
                case 2:
                    if(result!=null){
                        handleCompanyF9Tree(result);
                    }
                    break;
                case -5:
                case -4:
                    if (result!=null&&result.getInfo()!=null){
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    if (jsonBean!=null&&jsonBean.getInfo()!=null) {
                        EDRApplication.getInstance().toastUtils.showToast(jsonBean.getInfo());
                    }
                    break;
                case -8:
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    break;
                case -6:
                    if (jsonBean!=null&&jsonBean.getInfo()!=null) {
                        EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(),jsonBean.getInfo());
                    }
                    if (result!=null&&result.getInfo()!=null) {
                        EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(),result.getInfo());
                    }
                    break;
            }


        }
    };


    public class MyWebViewClient extends HttpDnsWebViewClient{
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书校验失败时不加载页面
            handler.cancel();
        }

        @Override
        public  boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The share handler gets the raw url and handleUrl gets the decoded one. If the charset
            // is unsupported, decode stays null; a malformed escape keeps the raw url.
            String decode = null;
            if (url != null) {
                try {
                    decode = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    decode = url;
                }
                if (WebUrlManager.handleShareUrl(context,url,null,null,null,sideslipWebview)){
                    return true;
                }
                if(WebUrlManager.handleUrl(CommenForCompanyActivity.this,decode,null)){
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if(failingUrl!=null&&!failingUrl.isEmpty()){
                // An empty prestrainUrl matches every failing URL, since any string contains the
                // empty string.
                if(failingUrl.contains(prestrainUrl) ){
                    //侧滑页加载失败时重试，最多重试两次
                    isPrestrain=false;
                    // Because count is shared across the activity, no more retries happen after
                    // two reloads, even when the drawer is opened again later.
                    if(count<3){
                        count++;
                        sideslipWebview.loadUrl(failingUrl);
                    }
                }

            }
        }
    }

    /*
    *处理f9树
    */
    private void handleCompanyF9Tree(Result<ArrayList<CompanyRootEntity>> result){
        // Replaces the root list with the reply data; a null or empty list returns early and
        // leaves the fragment unloaded.
        mCompanyRootEntities=result.getData();
        if(mCompanyRootEntities==null||mCompanyRootEntities.size()==0){
            return;
        }
        int index=0;
        // Keeps the last root whose type equals the intent's root type. With no intent root or no
        // match, index stays 0 and the first root is used. For roots typed A, B, C and an intent
        // type B, index becomes 1.
        for (int i = 0; i < mCompanyRootEntities.size(); i++) {
            if(beanParam!=null&&beanParam.getRoot_type().equals(mCompanyRootEntities.get(i).getRoot_type())){
                index=i;
            }
        }
        beanParam=mCompanyRootEntities.get(index);
        if(beanParam!=null&&!TextUtils.isEmpty(beanParam.getRoot_name())){
            tv_title_sub.setText(beanParam.getRoot_name());
            tv_title_sub.setVisibility(View.VISIBLE);
        }
        // The fragment is created only after beanParam holds the loaded entry, so it receives the
        // loaded root rather than the intent's.
        loadDetailFragment();
    }

}
