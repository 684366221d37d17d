/*
 * Shows a company's bond root page in a web view, with one tab per root from the "root_list" extra
 * and the tapped root from "company_root_entity" preselected. Selecting a tab calls loadRoot,
 * which retitles the screen and loads that root's URL. The URL carries the user's credentials and
 * the current company from the top CompanyDetailActivity. WebScrollView reports scrolling through
 * a callback, which hides the tab row while the page can scroll up or when there are fewer than
 * two roots. Back moves through the web history before leaving.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.elmeto.model.CompanyRootEntity;
import com.example.uilibrary.R;
import com.zaltario.interfaces.OnscrollUpListen;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.WebScrollView;

import java.util.ArrayList;

/**
 * A bond root's web page from the company page (CompanyDetailActivity, bond tiles): extras
 * "company_root_entity" (the root tapped) and "root_list" (the roots offered as tabs). The tab
 * row above the page is controlled by the page's scrolling: it hides while the user reads on
 * (scrolls up) and comes back on a firm downward drag.
 */
public class WebViewScrollControlledActivity extends BaseActivity implements TitleBar.OnChildClickedListener, TitleBar.TitleCreator {

    private TitleBar mTitleBar;
    private TabLayout mTabLayout;
    private WebScrollView mWebView;
    private CompanyRootEntity rootEntity;
    private ArrayList<CompanyRootEntity> rootList;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_webview_scroll_controlled;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreateBinding() {
        setContentView(getLayoutView());
        rootEntity = (CompanyRootEntity) getIntent().getSerializableExtra("company_root_entity");
        // The cast assumes an ArrayList of CompanyRootEntity. A missing extra becomes an empty
        // list so the loop and size checks below still work.
        rootList = (ArrayList<CompanyRootEntity>) getIntent().getSerializableExtra("root_list");
        if (rootList == null) {
            rootList = new ArrayList<>();
        }
        mTitleBar = findViewById(R.id.scroll_controlled_title_bar);
        mTitleBar.initTitle(this, this);
        mTabLayout = findViewById(R.id.scroll_controlled_tabs);
        mWebView = findViewById(R.id.scroll_controlled_webview);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // With no root passed, MyWebViewClient is given an empty title.
        mWebView.setWebViewClient(new MyWebViewClient(rootEntity != null ? rootEntity.getRoot_name() : ""));
        mWebView.setOnscrollUpListen(new OnscrollUpListen() {
            @Override
            public void setOnscrollUpListen(boolean canScrollUp) {
                // canScrollUp true hides the row. With zero or one root the row stays hidden
                // whatever the scroll.
                mTabLayout.setVisibility(canScrollUp || rootList.size() <= 1 ? View.GONE : View.VISIBLE);
            }
        });

        int selected = 0;
        for (int i = 0; i < rootList.size(); i++) {
            CompanyRootEntity root = rootList.get(i);
            mTabLayout.addTab(mTabLayout.newTab().setText(root.getRoot_name()).setTag(root));
            // The preselected tab is matched by root_type. If several roots share the type the
            // last one wins, and with no match index 0 stays selected.
            if (rootEntity != null && TextUtils.equals(root.getRoot_type(), rootEntity.getRoot_type())) {
                selected = i;
            }
        }
        // Only one tab, or none, needs no tab row.
        if (rootList.size() <= 1) {
            mTabLayout.setVisibility(View.GONE);
        } else {
            // This selection happens before the listener below is added, so it does not call
            // loadRoot. The page is loaded once, by the explicit call at the end.
            TabLayout.Tab tab = mTabLayout.getTabAt(selected);
            if (tab != null) {
                tab.select();
            }
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab carries its root as its tag, set when the tab was added.
                loadRoot((CompanyRootEntity) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Loads the root from the intent, not the selected tab. A null rootEntity loads nothing.
        loadRoot(rootEntity);
    }

    /**
     * Loads a root's page with the user and the company the page is about, as the other F9 pages
     * do.
     */
    private void loadRoot(CompanyRootEntity root) {
        // A root without a URL is ignored entirely, keeping the previous page, title and
        // rootEntity.
        if (root == null || TextUtils.isEmpty(root.getRoot_url())) {
            return;
        }
        // rootEntity follows the page on screen, so later tab changes replace it.
        rootEntity = root;
        mTitleBar.tv_title.setText(root.getRoot_name());
        String type = "";
        String code = "";
        String object = "";
        // Company context comes from the topmost CompanyDetailActivity. With none open, type, code
        // and object stay empty and are still sent as empty parameters.
        CompanyDetailActivity top = CompanyDetailActivity.getTopInstance();
        if (top != null) {
            type = top.getCurCompanyType();
            code = top.getCurCompanyCode();
            object = top.getCurObject();
        }
        // For example, root_type B, type T, code C and object O give base + root_url +
        // "?user=…&token=…&root_type=B&type=T&code=C&object=O&". The URL always ends with a
        // trailing ampersand.
        String url = StringUtils.trimPathTail(Constants.currentBaseUrl, root.getRoot_url()) + root.getRoot_url()
                + "?user=" + Constants.userId
                + "&token=" + Constants.userToken
                + "&root_type=" + root.getRoot_type()
                + "&type=" + type
                + "&code=" + code
                + "&object=" + object + "&";
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's history, and only on its first page closes the activity.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Destroyed before super.onDestroy so the web view's resources are released with the
            // screen.
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean OnChildClick(View v) {
        int id = (Integer) v.getTag();
        if (id == TitleBar.title_left_layout_id) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject titleObj) {
        titleObj.mStyle = 20;
        titleObj.mLeftDrawable = this.getResources().getDrawable(R.drawable.icon_back);
        // rootEntity is assigned before initTitle in onCreateBinding, so a title built during that
        // call uses the intent's root, or an empty one. loadRoot later overwrites tv_title.
        titleObj.mTitle_text = rootEntity != null ? rootEntity.getRoot_name() : "";
        titleObj.mListener = this;
    }

    @Override
    public void getTitle(TitleBar titleBar) {
        this.mTitleBar = titleBar;
    }
}
