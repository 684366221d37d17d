/*
 * Settings screen that binds its layout through data binding, fills in the version label and cache
 * size, and routes taps on its rows. Agreement and contact rows open HtmlWebViewActivity with a
 * page under Constants.currentBaseUrl. The version row asks EDRInitService to check for updates.
 * Three rows shown only in debug builds open WebViewActivity with fixed addresses. Clear-cache
 * wipes files, part of the database and all shared preferences, keeping three values. Logout
 * clears local data through the view model and forces a logout. onCreateBinding must run before
 * init, because every view lookup in init goes through the binding.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.common.utils.FileSizeUtil;
import com.common.utils.SharedPrefsUtil;
import com.elmeto.datamanager.SqliteDataManager;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivitySettingBinding;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.utils.Constants;
import com.zaltario.utils.EDRInitService;
import com.zaltario.viewmodel.UserSettingViewModel;
import com.zaltario.widget.TitleBar;

import java.io.File;

/**
 * Rows registered with `this` share the onClick dispatch below, the TitleBar reports its child
 * taps to OnChildClick, and it asks createTitleObj to fill in its title settings.
 */
public class UserSettingActivity extends BaseActivity implements View.OnClickListener , TitleBar.OnChildClickedListener, TitleBar.TitleCreator{
    @Override
    protected int getLayoutView() {
        return R.layout.activity_setting;
    }

    private UserSettingViewModel viewModel;
    private TitleBar mTitleBar;
    /**
     * Passed to the view model; handleMessage only defers to Handler, so messages sent here have
     * no effect in this class.
     */
    private Handler mhandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private TextView app_version;
    private String cacheDir;
    private File file;
    private TextView cachesize;
    private RelativeLayout layout_version;
    private RelativeLayout layout_clearcache;
    private TextView logout;

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject mTitleObject) {
        mTitleObject.mStyle = 20;
        // Sets the back icon, the title text and this activity as listener, so a tap on the left
        // button reaches OnChildClick.
        mTitleObject.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        mTitleObject.mTitle_text = getString(R.string.my_setting);
        mTitleObject.mListener = this;
    }
    private ActivitySettingBinding binding;
    private LinearLayout layout_enterprise_database;
    private LinearLayout layout_enterprise_link_diagram;
    private LinearLayout layout_three_dimensional_monitoring;

    @Override
    protected void onCreateBinding() {
        // setContentView through DataBindingUtil inflates the layout and returns the binding that
        // init reads all its views from.
        binding= DataBindingUtil.setContentView(this,getLayoutView());
        init();
    }

    /**
     * Left empty; the title bar is filled through createTitleObj when initTitle runs in init.
     */
    @Override
    public void getTitle(TitleBar titleBar) {

    }

    private void init() {
        viewModel = new UserSettingViewModel(this,binding,mhandler);
        binding.setViewModel(viewModel);
        app_version = binding.appVersion;
        // The package versionCode is appended to Constants.appVersion, e.g. "2.1" with versionCode
        // 35 shows "2.1.35"; if the package lookup fails the suffix is ".0".
        String versionCode = "."+getVersionCode(this);
        app_version.setText(Constants.appVersion+versionCode);
        layout_version = binding.versionLayout;
        layout_clearcache = binding.clearCacheLayout;
        cachesize = binding.cacheSize;
        logout = binding.logout;

        // Both page rows build their address from the current base URL at tap time, so a domain
        // reset by clear-cache applies to later taps.
        binding.agreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserSettingActivity.this, HtmlWebViewActivity.class);
                intent.putExtra("param", Constants.currentBaseUrl+Constants.agreementPage);
                intent.putExtra("title",getResources().getString(R.string.agreement));
                startActivity(intent);
            }
        });
        binding.contactUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserSettingActivity.this, HtmlWebViewActivity.class);
                intent.putExtra("param", Constants.currentBaseUrl+Constants.contactUsPage);
                intent.putExtra("title","联系我们");
                startActivity(intent);
            }
        });

        layout_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EDRInitService.getInstance().checkVersion(1);
            }
        });
        layout_enterprise_database = binding.enterpriseDatabaseLayout;
        // These three rows, clear-cache and logout all go through onClick and are told apart by
        // view id.
        layout_enterprise_database.setOnClickListener(this);
        layout_enterprise_link_diagram = binding.enterpriseLinkDiagramLayout;
        layout_enterprise_link_diagram.setOnClickListener(this);
        layout_three_dimensional_monitoring = binding.threeDimensionalMonitoringLayout;
        layout_three_dimensional_monitoring.setOnClickListener(this);
        // Listeners are set either way, but in release builds the rows are GONE and cannot be
        // tapped.
        if (EDRApplication.getInstance().isDebug){
            layout_enterprise_database.setVisibility(View.VISIBLE);
            layout_enterprise_link_diagram.setVisibility(View.VISIBLE );
            layout_three_dimensional_monitoring.setVisibility(View.VISIBLE);
        }else{
            layout_enterprise_database.setVisibility(View.GONE);
            layout_enterprise_link_diagram.setVisibility(View.GONE );
            layout_three_dimensional_monitoring.setVisibility(View.GONE);
        }
        mTitleBar = binding.navTitleBar;
        // initTitle receives this activity as both context and TitleCreator, which leads to the
        // createTitleObj call above.
        mTitleBar.initTitle(this,this);
        // The size from FileSizeUtil is shown with "MB" appended; it is measured once here and not
        // refreshed later except by clear-cache.
        cachesize.setText(FileSizeUtil.getCacheSize(this)+"MB");

        layout_clearcache.setOnClickListener(this);
        logout.setOnClickListener(this);
    }

    /**
     * Returns the versionCode from PackageManager for this package, or 0 when the lookup throws
     * NameNotFoundException after printing the trace.
     */
    public int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    @Override
    public boolean OnChildClick(View view) {
        // Every child view reported here must carry an Integer tag; only the left-button id is
        // handled, and false is returned in all cases.
        int tag = (Integer) view.getTag();
        switch (tag) {
            case TitleBar.title_left_layout_id:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_clearcache  ){
//            调用删除方法
            FileSizeUtil.deleteCacheFiles(context);
//            删除数据库的语句
            SqliteDataManager.getInstance(context).clearPartCache();
            //读取缓存数据
            boolean isFirstOpen = SharedPrefsUtil.getBoolean2(context,"first_open_new",false);
//            重置域名
            Constants.currentBaseUrl = SharedPrefsUtil.getString2(this,"domminName", Constants.appBaseUrl);
            // The first-open flag and both domain values are read before clearAll so they survive
            // the wipe; missing values fall back to Constants.appBaseUrl and
            // Constants.testWebSocketUrl.
            Constants.currentWsUrl = SharedPrefsUtil.getString2(this,"wsDomainName", Constants.testWebSocketUrl);
            // clearAll erases every preference, including the ones just copied into locals and the
            // static fields.
            SharedPrefsUtil.clearAll(context);//清除 SharedPrefsUtil  缓存数据
            FileSizeUtil.clearAppFiles(context);
            //重置数据
            SharedPrefsUtil.saveBoolean(context,"first_open_new",isFirstOpen);
            SharedPrefsUtil.saveString(this,"domminName",Constants.currentBaseUrl);
            SharedPrefsUtil.saveString(this,"wsDomainName",Constants.currentWsUrl);
            // The label is set to "0MB" directly rather than measured again.
            cachesize.setText("0MB");
        }
        else if (id == R.id.logout) {
            // Local data is cleared before forceLogout; the null second argument means no message
            // is passed.
            viewModel.clearLocalData();
            EdrDataManger.getInstance().forceLogout(this,null);
        }
        else if (id ==R.id.layout_enterprise_database ){
            // Each debug row passes "webTitle" and "url" extras; WebViewActivity then appends
            // version, user and token parameters to that url.
            Intent webIntent = new Intent();
            webIntent.putExtra("webTitle", getString(R.string.enterprise_database));
            webIntent.putExtra("url","http://203.0.113.10/project/household/index.html");
            webIntent.setClass(this,WebViewActivity.class);
            startActivity(webIntent);
        }else if (id ==R.id.layout_enterprise_link_diagram ){
            Intent webIntent = new Intent();
            webIntent.putExtra("webTitle", getString(R.string.enterprise_link_diagram));
            webIntent.putExtra("url","http://203.0.113.10/project/relational_database/index.html");
            webIntent.setClass(this,WebViewActivity.class);
            startActivity(webIntent);
        }else if (id ==R.id.layout_three_dimensional_monitoring ){
            Intent webIntent = new Intent();
            webIntent.putExtra("webTitle", getString(R.string.three_dimensional_monitoring));
            webIntent.putExtra("url","http://203.0.113.10/project/mind_map/index.html");
            webIntent.setClass(this,WebViewActivity.class);
            startActivity(webIntent);
        }
    }

}
