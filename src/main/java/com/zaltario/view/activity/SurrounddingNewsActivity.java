/*
 * Runs the company-detail screen of surrounding news, with two pages that are built only once the
 * surrounding list sits in Constants.SURROUND_RESULT_LIST, and holds the filter state those pages
 * read through the getters: the current news type and the current importance. init sets defaults,
 * wires the views and calls initFilterDatas, which builds the news-type list from
 * Constants.FILTER_ROOT_LIST or downloads it, and requests the surrounding list and the relation
 * tree when they are missing. Network callbacks post coded messages to mhander, which stores
 * results, builds the pager, shows toasts or forces a logout. Every filter change, whether from
 * the popup, the switch or the returning settings screen, updates curImportForSurround and the
 * filter button, keeps the chosen importance per news type in shared preferences, and ends in
 * notifyListener.
 */
package com.zaltario.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import application.EDRApplication;

import com.common.utils.NetworkUtils;
import com.common.utils.SharedPrefsUtil;
import com.common.utils.ViewBackColorUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.CommonFilterItemEntity;
import com.elmeto.model.FilterRootEntity;
import com.elmeto.model.JsonBean;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.OkHttpUtils;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.utils.EdrPopupUtil;
import com.zaltario.utils.StringUtils;
import com.zaltario.view.BaseViewPagerActivity;
import com.zaltario.view.fragment.CompanyDetailViews.SurrounddingItemFragment;
import com.zaltario.view.fragment.CompanyDetailViews.SurrounddingKeyFragment;
import com.zaltario.view.popwindow.CommonFilterPopupWindows;
import com.zaltario.widget.SlideSwitch;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/*****
 * 类说明：公司详情-周边资讯
 *
 *
 */
public class SurrounddingNewsActivity extends BaseViewPagerActivity implements View.OnClickListener,CommonFilterPopupWindows.OptionChangedListener {

    /**
     * Key prefix for the saved importance: the key is this plus a news type, and the value is an
     * importance type, or "" when the importance switch is off.
     */
    public static String PREFSTAG = "surroud_important_";

    /**
     * onActivityResult rereads the saved importance only when both the request code and the result
     * code equal this value.
     */
    public static int ACTIVITY_REQUESTCODE = 500;

    /**
     * getPagers sizes its array by this length but fills slots 0 and 1, so the count has to stay
     * at two.
     */
    public  String[] titles = new String[]{"周边企业","关键企业"};

    /**
     * These values go into each page's bundle both as "pagerType" and as "subid".
     */
    public static String PAGER_SURROUND = "surround";
    public static String PAGER_PIVOTAL = "pivotal";

    /**
     * Rebuilt on every getPagers call that finds surrounding data.
     */
    private PagerInfo[] pagerInfos = null;

    /**
     * Set in onResume, so it holds the most recently resumed instance.
     */
    public static SurrounddingNewsActivity instanceForSurround;

    private CommonFilterItemEntity curNewsTypeForSurround = null; //当前选择资讯类型
    private CommonFilterItemEntity curImportForSurround = null; //当前选择重要性
    /**
     * Name of the importance request parameter; it becomes the type of the first child filter of
     * the current news type once filter roots are loaded.
     */
    private String impParamForSurround = "importance";
    private String impLabelForSurround = "重要性";
    /**
     * Rebuilt from FILTER_ROOT_LIST by initFilterDatas and offered by the news-type popup.
     */
    private ArrayList<CommonFilterItemEntity> newsTypeListForSurround = new ArrayList<CommonFilterItemEntity>();
    /**
     * May be replaced by the nested list of the current news type's first child, so it can be that
     * entity's own list rather than a copy.
     */
    private ArrayList<CommonFilterItemEntity> impListForSurround = new ArrayList<CommonFilterItemEntity>();

    /**
     * The no-argument Handler binds to the Looper of the creating thread, so results posted here
     * are handled on the UI thread. msg.obj is a JsonBean from requestDataList or a Result from
     * downLoadMonitorSettingDatas, and info is read from whichever arrived. Codes: -1 tree nodes,
     * -2 filter roots stored, -3 surrounding list, -4 and -5 toasts, -6 forced logout, 0 no
     * network.
     */
    Handler mhander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Result result = null;
            JsonBean jsonBean = null;
            String info = null;
            if (msg.obj instanceof JsonBean) {
                jsonBean = (JsonBean) msg.obj;
                info = jsonBean.getInfo();
            } else if (msg.obj instanceof Result) {
                result = (Result) msg.obj;
                info = result.getInfo();
            }
            switch (msg.what) {
                case -1:
                    if(jsonBean != null && jsonBean.getResultList() != null) {
                        // The tree nodes are kept on the top CompanyDetailActivity, where
                        // initFilterDatas later reads them back.
                        CompanyDetailActivity.getTopInstance().setTreeNodes(jsonBean.getResultList());
                        // Pages whose news came before the tree regroup them under its nodes.
                        for (int i = 0; i < filterChangedListeners.size(); i++) {
                            filterChangedListeners.get(i).onRefreshGroups();
                        }
                    }
                    break;
                case -2:
                    if(result != null) {
                        // FILTER_ROOT_LIST has just been filled, so this rerun builds the
                        // news-type list; it also requests the list or the tree again if either is
                        // still empty.
                        initFilterDatas();
                    }
                    break;
                case -3:
                    if (jsonBean != null && jsonBean.getResultList() != null) {
                        // Cleared and refilled in place, so every holder of this static list sees
                        // the new rows.
                        Constants.SURROUND_RESULT_LIST.clear();
                        Constants.SURROUND_RESULT_LIST.addAll(jsonBean.getResultList());

                        // getPagers returns null when the server sent an empty list, and then no
                        // pager is set up.
                        if(getPagers() != null && getPagers().length > 0) {
                            adapter = new MonitorOptionalAdapter(getSupportFragmentManager(), getPagers());
                            mBaseViewPager.setAdapter(adapter);
                            mTabNav.setupWithViewPager(mBaseViewPager);

                        mBaseViewPager.setCurrentItem(0,true);
                        // With two pages, a limit of 1 keeps both pages alive while either is
                        // shown.
                        mBaseViewPager.setOffscreenPageLimit(1);
                        }

                        // Pages are told after the pager exists, so registered listeners regroup
                        // against the new list.
                        if(filterChangedListeners != null) {
                            for(int i=0;i< filterChangedListeners.size();i++) {
                                filterChangedListeners.get(i).onRefreshGroups();
                            }
                        }

                    }
                    break;
                case -4:
                    if(info != null) {
                        EDRApplication.getInstance().toastUtils.showToast(info);
                    }
                    break;
                case -5:
                    if(info != null) {
                        EDRApplication.getInstance().toastUtils.showToast(info);
                    }
                    break;
                case -6:
                    if(info != null) {
                        EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), info);
                    }
                    break;
                case 0:
                    // Code 0 comes from requestDataList when no network is available, and also
                    // from any response whose returncode is not one of 0, 100, 200 or 400, because
                    // Message.what defaults to 0.
                    EDRApplication.getInstance().toastUtils.showToast("网络异常");
                    break;
            }
        }

    };

    /**
     * The order matters: initDefaultParam gives both current filters a value before
     * initFilterDatas runs, so they are non-null even when filter roots are not yet loaded, and
     * setListeners empties filterChangedListeners before any page registers.
     */
    @Override
    protected void init() {
        super.init();
        //初始化tablayout为固定模式
        mTabNav.setTabMode(TabLayout.MODE_FIXED);

        // Shows the importance switch row and the multi-filter row, both hidden by the base
        // layout.
        layout_special.setVisibility(View.VISIBLE);
        layout_multi_filter.setVisibility(View.VISIBLE);

        initDefaultParam();
        setListeners();
        initFilterDatas();

        // The title comes from the top CompanyDetailActivity, which must exist when this screen
        // opens.
        tv_title.setText(CompanyDetailActivity.getTopInstance().getCurCompanyName());

    }

    /**
     * Publishing the instance and notifying on each resume lets the pages reload with the current
     * filters after another screen closes.
     */
    @Override
    protected void onResume() {

        super.onResume();
        instanceForSurround = this;
        notifyListener();
    }

    /**
     * Defaults used until filter roots load: news type "all", which onChangedListener and
     * onActivityResult show as the generic label, and the importance entry "慧眼", not selected.
     */
    private void initDefaultParam(){
        //新闻类型默认为全部
        curNewsTypeForSurround = new CommonFilterItemEntity();
        curNewsTypeForSurround.setType("all");
        curNewsTypeForSurround.setName("全部");

        //重要性默认为慧眼,未选中
        curImportForSurround = new CommonFilterItemEntity();
        curImportForSurround.setType("onlyspecial");
        curImportForSurround.setName("慧眼");
        curImportForSurround.setSelected(false);
    }

    /**
     * Registers this activity with the popup so that onChangedListener receives news-type picks.
     * Both switch handlers only move the switch when impListForSurround is empty; otherwise they
     * change the saved importance and notify the pages.
     */
    private void setListeners(){
        CommonFilterPopupWindows.addChangedListener(this);
        layout_filter.setOnClickListener(this);
        layout_newstype.setOnClickListener(this);
        ico_help.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        btn_special_switch.setOnStateChangedListener(new SlideSwitch.OnStateChangedListener() {
            @Override
            public void toggleToOn(SlideSwitch slideSwitch) {
                // Turning on always takes the first importance entry. When its name is "慧眼", the
                // filter button is dimmed to 0.5 and loses its click listener; any other entry
                // keeps it active.
                btn_special_switch.setOpened(true);
                if(impListForSurround.size() >= 1) {
                    if(curNewsTypeForSurround != null) {
                        // Saved under the current news type, so each news type remembers its own
                        // switch state.
                        SharedPrefsUtil.saveString(SurrounddingNewsActivity.this, PREFSTAG + curNewsTypeForSurround.getType(), impListForSurround.get(0).getType());
                    }
                    try {
                        // Cloned so that setting the selected flag does not change the entry in
                        // the shared list; if cloning fails, the earlier object is kept and marked
                        // selected instead.
                        curImportForSurround = (CommonFilterItemEntity)impListForSurround.get(0).clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    curImportForSurround.setSelected(true);
                    if(curImportForSurround.getName().equals("慧眼")){
                        layout_filter.setAlpha(0.5f);
                        layout_filter.setOnClickListener(null);
                    }else {
                        layout_filter.setAlpha(1f);
                        layout_filter.setOnClickListener(SurrounddingNewsActivity.this);
                    }
                    notifyListener();
                }
            }

            @Override
            public void toggleToOff(SlideSwitch slideSwitch) {
                btn_special_switch.setOpened(false);
                if(impListForSurround.size() >= 1) {
                    if(curImportForSurround != null) {
                        curImportForSurround.setSelected(false);
                        layout_filter.setAlpha(1f);
                        layout_filter.setOnClickListener(SurrounddingNewsActivity.this);
                    }
                    if(curNewsTypeForSurround != null) {
                        // An empty value marks "no importance filter", which onChangedListener and
                        // onActivityResult read as the switch being off.
                        SharedPrefsUtil.saveString(SurrounddingNewsActivity.this, PREFSTAG + curNewsTypeForSurround.getType(), "");
                    }
                    notifyListener();
                }
            }
        });
        // Leaves the page listener list empty before any page is created.
        filterChangedListeners.clear();
    }

    public LinearLayout getFilterLayout() {
        return layout_filter;
    }

    /**
     * Example: a root A whose filters are [X] and X.list is [i1, i2] gives newsTypeListForSurround
     * [A], current type A, impParam X.type, impLabel X.name and impList [i1, i2].
     * onChangedListener then restores the saved importance for A. With no roots, a download is
     * started, and its -2 message calls this method again.
     */
    private void initFilterDatas() {

        if (Constants.FILTER_ROOT_LIST != null && Constants.FILTER_ROOT_LIST.size() > 0) {
            newsTypeListForSurround.clear();
            impListForSurround.clear();
            for (int i=0;i<Constants.FILTER_ROOT_LIST.size();i++) {
                CommonFilterItemEntity commonFilterEntity = new CommonFilterItemEntity();
                commonFilterEntity.setType(Constants.FILTER_ROOT_LIST.get(i).getRoot_type());
                commonFilterEntity.setName(Constants.FILTER_ROOT_LIST.get(i).getRoot_name());
                commonFilterEntity.setList(Constants.FILTER_ROOT_LIST.get(i).getFilters());
                newsTypeListForSurround.add(commonFilterEntity);
            }

            // Always starts on the first root, whatever news type was chosen before.
            curNewsTypeForSurround = newsTypeListForSurround.get(0);
            ArrayList<CommonFilterItemEntity> subList = curNewsTypeForSurround.getList();
            if (subList != null && subList.size() > 0) {
                impParamForSurround = subList.get(0).getType();
                impLabelForSurround = subList.get(0).getName();
                if (subList.get(0).getList() != null && subList.get(0).getList().size() > 0)
                    impListForSurround = subList.get(0).getList();
            }
            onChangedListener(curNewsTypeForSurround, CommonFilterPopupWindows.PopType.NEWSTYPE);

        } else {
            downLoadMonitorSettingDatas("relation");
        }

        // trimPathTail joins the base URL with the path, and the query is appended straight after
        // it, so the path must end where the parameters begin.
        String url = StringUtils.trimPathTail(Constants.currentBaseUrl, Constants.URL_SURROUND) + Constants.URL_SURROUND;
        url += "user=" + Constants.userId + "&token=" + Constants.userToken + "&code="+CompanyDetailActivity.getTopInstance().getCurCompanyCode()+"&type="+CompanyDetailActivity.getTopInstance().getCurCompanyType();
        // The static list survives this activity, so a reopened screen reuses the earlier rows
        // without a new request.
        if (Constants.SURROUND_RESULT_LIST == null || Constants.SURROUND_RESULT_LIST.size() == 0) {
            //如果数据为空则需从接口更新
            requestDataList(url, false);
        }
        // The surrounding pages read the company's relation tree as Constants.atlasTreeNodes.
        Constants.atlasTreeNodes = CompanyDetailActivity.getTopInstance().getTreeNodes();
        // The tree request is the one sent with isFirst true. Any answer to it dismisses the
        // loading dialog, and its success posts -1.
        if(CompanyDetailActivity.getTopInstance().getTreeNodes().size() == 0) {
            // The loading dialog covers only the tree request, because only isFirst responses
            // dismiss it.
            loading.show();
            requestDataList(StringUtils.trimPathTail(Constants.currentBaseUrl, Constants.URL_COMPANY_TREE) + Constants.URL_COMPANY_TREE
                    + "user=" + Constants.userId + "&token=" + Constants.userToken + "&code="+CompanyDetailActivity.getTopInstance().getCurCompanyCode()+"&type="+CompanyDetailActivity.getTopInstance().getCurCompanyType(), true);
        }
    }

    /**
     * Returns null when no news type is set.
     */
    public String getmCurNewsType(){
        if(curNewsTypeForSurround != null){
            return curNewsTypeForSurround.getType();
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // With an empty filter root list, the click only starts a download; otherwise the label
        // and arrow turn orange while the popup is open, and onChangedListener restores the normal
        // colours after a pick.
        if (id == R.id.layout_newstype) {
            //获取资讯类别
            if(Constants.FILTER_ROOT_LIST != null && Constants.FILTER_ROOT_LIST.size() == 0) {
                downLoadMonitorSettingDatas("relation");
            }else {
                ct_newstype.setTextColor(this.getResources().getColor(R.color.color_text_orange));
                icon_newstype.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ico_zhankai_normal));
                ViewBackColorUtils.tintBackground(icon_newstype, this.getResources().getColor(R.color.color_text_orange));

                EdrPopupUtil.createCommonFilterPopup(this,v_line,newsTypeListForSurround, CommonFilterPopupWindows.PopType.NEWSTYPE,true,curNewsTypeForSurround.getType());
            }
        } else if (id == R.id.layout_filter) {
            //重要性
            Intent intent = new Intent();
            intent.putExtra("frompager","relation");
            intent.putExtra("root_type",curNewsTypeForSurround.getType());
            intent.setClass(this, AttentionContentSettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.ico_help) {
            // The help popup opens only when the current importance has a non-empty tip.
            if(curImportForSurround != null && curImportForSurround.getTip() != null && !curImportForSurround.getTip().equals("")) {
                initNewsTypeTips(curImportForSurround.getTip(),this);
            }
        } else if (id == R.id.iv_back) {
            finish();
        }

    }

    /**
     * Returns null while the surrounding list is empty, and the -3 handler then skips building the
     * pager.
     */
    @Override
    protected PagerInfo[] getPagers() {
        if(Constants.SURROUND_RESULT_LIST != null && Constants.SURROUND_RESULT_LIST.size()> 0 && titles != null && titles.length > 0) {
            pagerInfos = new PagerInfo[titles.length];
            pagerInfos[0] = new PagerInfo("周边企业", SurrounddingItemFragment.class, getBundle(PAGER_SURROUND));
            pagerInfos[1] = new PagerInfo("关键企业",SurrounddingKeyFragment.class,getBundle(PAGER_PIVOTAL));
            return pagerInfos;
        }else {
            return null;
        }
    }

    /**
     * Example: PAGER_SURROUND yields a bundle with both "pagerType" and "subid" equal to
     * "surround".
     */
    private Bundle getBundle(String pagerType){
        Bundle bundle = new Bundle();
        bundle.putString("pagerType", pagerType);
        // The pager finds its pages again by their "subid"; each page needs its own.
        bundle.putString("subid", pagerType);

        return bundle;
    }

    /**
     * Only NEWSTYPE picks change state here; any other type just notifies the pages. For a news
     * type it resets the label, takes the first child filter's parameter and importance list, and
     * restores the switch from that type's saved preference.
     */
    @Override
    public void onChangedListener(CommonFilterItemEntity mCurNewsType, CommonFilterPopupWindows.PopType type) {

        if(type.equals(CommonFilterPopupWindows.PopType.NEWSTYPE)) {
            //资讯类型
            if (mCurNewsType == null)
                return;

            // The "all" type shows the generic label instead of its own name.
            if (mCurNewsType.getType().equals("all"))
                ct_newstype.setText("资讯类型");
            else
                ct_newstype.setText(mCurNewsType.getName());
            ct_newstype.setTextColor(this.getResources().getColor(R.color.color_text_ins));
            icon_newstype.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ico_zhankai_pressed));
            ViewBackColorUtils.tintBackground(icon_newstype, this.getResources().getColor(R.color.color_dividingline_vertical));

            curNewsTypeForSurround = mCurNewsType;
            ArrayList<CommonFilterItemEntity> subList = curNewsTypeForSurround.getList();
            if (subList != null && subList.size() > 0) {
                impParamForSurround = subList.get(0).getType();
                impLabelForSurround = subList.get(0).getName();
                if (subList.get(0).getList() != null && subList.get(0).getList().size() > 0)
                    impListForSurround = subList.get(0).getList();
            }

            //读取该资讯类型本地保存的重要性
            String savePrefs = SharedPrefsUtil.getString2(SurrounddingNewsActivity.this, PREFSTAG + mCurNewsType.getType(), "");
            //当前重要性取列表第一项
            if (impListForSurround != null && impListForSurround.size() > 0) {
                // The current importance is reset to a copy of the first entry on every news-type
                // change; with an empty list it keeps its previous value.
                try {
                    curImportForSurround = (CommonFilterItemEntity)impListForSurround.get(0).clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }if (curImportForSurround != null) {
                // Example: if the saved value equals the first entry's type, the switch opens; a
                // saved type that matches only a later entry, or an empty one, leaves it off with
                // the filter button active.
                if(savePrefs.equals(curImportForSurround.getType()) && !savePrefs.equals("")) {
                    //本地保存的重要性与当前一致时设为选中
                    curImportForSurround.setSelected(true);
                    btn_special_switch.setOpened(true);
                    if(curImportForSurround.getName().equals("慧眼")){
                        layout_filter.setAlpha(0.5f);
                        layout_filter.setOnClickListener(null);
                    }else {
                        layout_filter.setAlpha(1f);
                        layout_filter.setOnClickListener(SurrounddingNewsActivity.this);
                    }
                }else {
                    curImportForSurround.setSelected(false);
                    btn_special_switch.setOpened(false);
                    layout_filter.setAlpha(1f);
                    layout_filter.setOnClickListener(SurrounddingNewsActivity.this);
                }
                specialNameTv.setText(curImportForSurround.getName());
                if (curImportForSurround.getTip() != null && !curImportForSurround.getTip().equals("")) {
                    ico_help.setVisibility(View.VISIBLE);
                }else {
                    ico_help.setVisibility(View.GONE);
                }
            }

            // The setter stores yet another clone, so the field never aliases an entry of
            // impListForSurround.
            setCurImportForSurround(curImportForSurround);
        }

        // Runs for every popup type, even when the news-type branch returned nothing.
        notifyListener();
    }

    /**
     * Fetches filter roots for the given page. On returncode "0" it replaces FILTER_ROOT_LIST,
     * saves the roots to SQLite under the user and page, and posts -2; a failed call in onError
     * posts nothing.
     */
    public void downLoadMonitorSettingDatas(final String fromPage) {
        RetrofitServiceImpl.getInstance(this).getFilterSettings(new Observer<Result<ArrayList<FilterRootEntity>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<ArrayList<FilterRootEntity>> arrayListResult) {
                if (arrayListResult != null) {
                    Message msgs = new Message();
                    // Other return codes map to -4, -5 or -6; any unlisted code leaves what at 0.
                    if (arrayListResult.returncode.equals("0")) {
                        msgs.what = -2;
                        ArrayList<FilterRootEntity> content_type_all = arrayListResult.getData();
                        Constants.FILTER_ROOT_LIST.clear();
                        Constants.FILTER_ROOT_LIST.addAll(content_type_all);
                        SqliteDataManager.getInstance(SurrounddingNewsActivity.this).saveFilterSettings(Constants.userId, fromPage, null, content_type_all);
                        SqliteDataManager.getInstance(SurrounddingNewsActivity.this).close();
                    } else if (arrayListResult.returncode.equals("100")) {
                        msgs.what = -4;
                    } else if (arrayListResult.returncode.equals("200")) {
                        msgs.what = -5;
                    } else if (arrayListResult.returncode.equals("400")) {
                        msgs.what = -6;
                    }
                    // The Result is attached for every code so the handler can read its info for
                    // toasts or logout.
                    msgs.obj = arrayListResult;
                    mhander.sendMessage(msgs);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }, Constants.userId, Constants.userToken, fromPage, "all");
    }


    /**
     * isFirst picks the success message: true gives -1 (tree nodes), false gives -3 (surrounding
     * list). Without a network the loading dialog is dismissed and only message 0 is sent.
     */
    public void requestDataList(final String url, final boolean isFirst) {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            loading.dismiss();
            mhander.sendEmptyMessage(0);
        } else {
            // The request runs on the IO scheduler and its result is observed on the main thread,
            // so the views and the loading dialog are touched only there.
            OkHttpUtils.getJson(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<JsonBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request only dismisses the dialog; no message is posted, so
                            // nothing is shown to the user.
                            loading.dismiss();
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(JsonBean jsonBean) {

                            if (jsonBean != null) {
                                // Only the tree request dismisses the dialog, because only that
                                // request showed it.
                                if (isFirst)
                                    loading.dismiss();
                                Message msgs = new Message();
                                if (jsonBean.returncode.equals("0")) {
                                    if (isFirst) {
                                        msgs.what = -1;
                                    } else {
                                        msgs.what = -3;
                                    }
                                } else if (jsonBean.returncode.equals("100")) {
                                    msgs.what = -4;
                                } else if (jsonBean.returncode.equals("200")) {
                                    msgs.what = -5;
                                } else if (jsonBean.returncode.equals("400")) {
                                    msgs.what = -6;
                                }
                                msgs.obj = jsonBean;
                                mhander.sendMessage(msgs);
                            }

                        }
                    });
        }
    }

    /**
     * After the settings screen returns, this rereads the saved importance for the current news
     * type. An empty value turns the switch off; otherwise the matching entry is searched across
     * the whole importance list, cloned and selected. If no entry matches, the current importance
     * and the switch stay as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == ACTIVITY_REQUESTCODE && resultCode == ACTIVITY_REQUESTCODE) {
            String savePrefs = SharedPrefsUtil.getString2(SurrounddingNewsActivity.this, PREFSTAG + curNewsTypeForSurround.getType(), "");

            if (curNewsTypeForSurround.getType().equals("all"))
                ct_newstype.setText("资讯类型");
            else
                ct_newstype.setText(curNewsTypeForSurround.getName());

            if(savePrefs.equals("")) {//不筛选
                curImportForSurround.setSelected(false);
                btn_special_switch.setOpened(false);
                layout_filter.setAlpha(1f);
                layout_filter.setOnClickListener(SurrounddingNewsActivity.this);
            }else {//更新当前选中
                if(impListForSurround != null) {
                    for (int i = 0; i < impListForSurround.size(); i++) {
                        if (impListForSurround.get(i).getType().equals(savePrefs)) {
                            try {
                                curImportForSurround = (CommonFilterItemEntity)impListForSurround.get(i).clone();
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                            curImportForSurround.setSelected(true);
                            btn_special_switch.setOpened(true);
                            if(curImportForSurround.getName().equals("慧眼")){
                                layout_filter.setAlpha(0.5f);
                                layout_filter.setOnClickListener(null);
                            }else {
                                layout_filter.setAlpha(1f);
                                layout_filter.setOnClickListener(SurrounddingNewsActivity.this);
                            }
                            break;
                        }
                    }
                }
            }

            if (curImportForSurround != null) {
                specialNameTv.setText(curImportForSurround.getName());
                if (curImportForSurround.getTip() != null && !curImportForSurround.getTip().equals("")) {
                    ico_help.setVisibility(View.VISIBLE);
                }else {
                    ico_help.setVisibility(View.GONE);
                }
            }

            // The pages reload once the restored selection and its label are in place.
            notifyListener();

        }

    }

    /**
     * Calls onFilterChanged on each registered page in the order the pages were added.
     */
    public void notifyListener(){
        if(filterChangedListeners != null){
            for(int i=0;i<filterChangedListeners.size();i++){
                filterChangedListeners.get(i).onFilterChanged();
            }
        }
    }

    /**
     * onFilterChanged follows any change of news type or importance; onRefreshGroups follows the
     * arrival of the tree or the surrounding list.
     */
    public interface onFilterChangedLister {

        void onFilterChanged();

        void onRefreshGroups();
    }

    /**
     * Emptied in setListeners during init, and filled by pages through addFilterChangedListener.
     */
    public ArrayList<onFilterChangedLister> filterChangedListeners = new ArrayList<onFilterChangedLister>();

    /**
     * Duplicates are not checked, so a page that is added twice gets each callback twice.
     */
    public void addFilterChangedListener(onFilterChangedLister onFilterChangedLister) {
        filterChangedListeners.add(onFilterChangedLister);

    }

    @Override
    protected void onDestroy() {

        // Pairs with the addChangedListener call in setListeners.
        CommonFilterPopupWindows.deleteChangedListener(this);
        super.onDestroy();
    }


    public String getImpLabelForSurround() {
        return impLabelForSurround;
    }

    public ArrayList<CommonFilterItemEntity> getNewsTypeListForSurround() {
        return newsTypeListForSurround;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<CommonFilterItemEntity> getImpListForSurround() {
        return impListForSurround;
    }

    public CommonFilterItemEntity getCurNewsTypeForSurround() {
        return curNewsTypeForSurround;
    }

    public CommonFilterItemEntity getCurImportForSurround() {
        return curImportForSurround;
    }

    public String getImpParamForSurround() {
        return impParamForSurround;
    }


    public void setCurNewsTypeForSurround(CommonFilterItemEntity curNewsTypeForSurround) {
        this.curNewsTypeForSurround = curNewsTypeForSurround;
    }

    /**
     * Stores a clone of the argument, so later changes to the caller's object do not reach this
     * field.
     */
    public void setCurImportForSurround(CommonFilterItemEntity curImportForSurround) {
            //保存一份副本

        try {
            this.curImportForSurround = (CommonFilterItemEntity)curImportForSurround.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public void setImpParamForSurround(String impParamForSurround) {
        this.impParamForSurround = impParamForSurround;
    }

    public void setImpLabelForSurround(String impLabelForSurround) {
        this.impLabelForSurround = impLabelForSurround;
    }

    public void setNewsTypeListForSurround(ArrayList<CommonFilterItemEntity> newsTypeListForSurround) {
        // Stores the caller's list itself; later changes to it show up here.
        this.newsTypeListForSurround = newsTypeListForSurround;
    }

    public void setImpListForSurround(ArrayList<CommonFilterItemEntity> impListForSurround) {
        // Stores the reference as given, like setNewsTypeListForSurround.
        this.impListForSurround = impListForSurround;
    }


}
