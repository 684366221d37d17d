/*
 * Shows a tab pager of news channels for one pager type, chosen by comparing pagerType with the
 * MarketHomeFragment pager constants, and a filter bar whose state drives what each channel page
 * loads. initWidget sets default filter picks, loads cached filter roots and attended channels
 * from SQLite, builds the tabs, wires listeners and then fills filter data, either from Constants
 * or by download, with download results handed back through mhander. Filter changes update fields
 * and preferences, then notifyListener tells the visible MarketItemFragment to reload. Channel
 * edits from the sort popup, onTabsChanged or a MarketTabsChangedEvent rebuild the adapter through
 * getPagers and save the channel list on a background thread.
 */
package com.zaltario.view.fragment.MarketViews;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import application.EDRApplication;

import com.common.utils.NetworkUtils;
import com.common.utils.SharedPrefsUtil;
import com.common.utils.ViewBackColorUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.ChannelBean;
import com.elmeto.model.CommonFilterItemEntity;
import com.elmeto.model.FilterRootEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.zaltario.interfaces.eventbus.MarketTabsChangedEvent;
import com.zaltario.interfaces.eventbus.NetWorkChangedEvent;
import com.zaltario.manager.DialogManager;
import com.zaltario.manager.DownLoadManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.utils.EdrPopupUtil;
import com.zaltario.view.activity.AttentionContentSettingActivity;
import com.zaltario.view.fragment.MonitorViewPagerFragment;
import com.zaltario.view.popwindow.CommonFilterPopupWindows;
import com.zaltario.widget.SlideSwitch;
import com.zaltario.widget.easytagdragview.DragAndMoveGridView;
import com.zaltario.widget.easytagdragview.widget.DragAndMoveItemView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves two pager types from one class: the company pager has a news type popup, a multi-filter
 * entry and a per-news-type importance switch, while the theme pager has only a switch stored as
 * one boolean.
 */
public class MarketFragment extends MonitorViewPagerFragment implements View.OnClickListener,
        MarketHomeFragment.onTabsChangedListener, CommonFilterPopupWindows.OptionChangedListener {

    /**
     * Prefix of the preference key for the company pager's importance switch. The full key is this
     * prefix plus a type, so type "all" gives "market_important_all". The value is the chosen
     * importance type, or "" when the switch is off.
     */
    public static String PREFSTAG_MARKET = "market_important_";
    /**
     * Preference key holding the theme pager's switch state as a boolean.
     */
    public static String PREFSTAG_THEME = "theme_important";
    /**
     * Attended channels, one per tab, in tab order. Edits clear it and refill it with clones, so
     * the list object stays the same and the source lists stay unchanged.
     */
    public ArrayList<ChannelBean> titles = null;
    /**
     * Every channel of this pager type, attended ones first and then unattended ones, in the form
     * written back to SQLite. It is loaded on demand in showSortPopwindow.
     */
    public ArrayList<ChannelBean> tempList = null;
    /**
     * Must be set through setPagerType before initWidget runs. Nearly every method branches on it.
     */
    public String pagerType = "";
    /**
     * Static pointer to whichever instance resumed last, set in onResume.
     */
    public static MarketFragment instanceForMarket;
    /**
     * 新闻类型选择值
     */
    private CommonFilterItemEntity curNewsTypeForMarket = null;
    /**
     * 重要性选择值
     */
    private CommonFilterItemEntity curImportForMarket = null;

    /**
     * 新闻类型列表
     */
    private ArrayList<CommonFilterItemEntity> newsTypeList = new ArrayList<CommonFilterItemEntity>();
    /**
     * 当前重要性列表，随着新闻类型切换而变化
     */
    private ArrayList<CommonFilterItemEntity> impList = new ArrayList<CommonFilterItemEntity>();

    /**
     * 市场新闻重要性参数（默认为“importance”）
     */
    private String impParamForMarket = "importance";
    /**
     * 市场新闻重要性文案（默认为“重要性”）
     */
    private String impLabelForMarket = "重要性";

    /**
     * 重要性选择值
     */
    private CommonFilterItemEntity curImportForTheme = null;
    /**
     * 题材新闻重要性参数（默认为“importance”）
     */
    private String impParamForTheme = "importance";
    /**
     * 题材新闻重要性文案（默认为“慧眼”）
     */
    private String impLabelForTheme = "慧眼";

    /**
     * Id of the channel to select again after the tab list is rebuilt. showSortPopwindow and
     * onTabsChanged set it. getCurrentPagerIndex falls back to tab 0 when it is null or not found.
     */
    private String currentChannelId;

    private LinearLayout layout_no_net;
    private DragAndMoveGridView sortGridView;

    /**
     * Rebuilt as a new array on every getPagers call.
     */
    private PagerInfo[] pagerInfos = null;

    /**
     * Sort popup. initView creates one and showSortPopwindow replaces it with a fresh one each
     * time it opens.
     */
    private PopupWindow window;
    /**
     * Cache keyed by channel id. A channel keeps its PagerInfo and argument Bundle across
     * rebuilds, and only its title is refreshed.
     */
    public HashMap<String, PagerInfo> pagerInfoMap = new HashMap<String, PagerInfo>();

    public String getPagerType() {
        return pagerType;
    }

    public void setPagerType(String pagerType) {
        this.pagerType = pagerType;
    }

    /**
     * Receives the results of downLoadMonitorSettingDatas. The no-argument Handler binds to the
     * Looper of the thread that built the fragment. That lets the network callback post a message,
     * and views are touched only when it is handled. what -2 reruns initFilterDatas, -4 and -5
     * show the server's info text, -6 forces a logout, 0 shows a network-error toast, and -1
     * rebuilds the view.
     */
    Handler mhander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj is cast before the switch. For what 0, sent as an empty message, it is null,
            // which is why the cases test r.
            Result r = (Result) msg.obj;
            switch (msg.what) {
                case -6:
                    if (r != null && r.getInfo() != null)
                        EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(),
                                r.getInfo());
                    break;
                case -5:
                    if (r != null && r.getInfo() != null)
                        EDRApplication.getInstance().toastUtils.showToast(r.getInfo());
                    break;
                case -4:
                    if (r != null && r.getInfo() != null)
                        EDRApplication.getInstance().toastUtils.showToast(r.getInfo());
                    break;
                // Sent only after returncode "0" has refilled the Constants lists, so this rerun
                // takes the populated branch instead of downloading again.
                case -2://监控设置
                    if (r != null)
                        initFilterDatas();
                    break;
                case -1:
                    initView();
                    break;
                case 0:
                    EDRApplication.getInstance().toastUtils.showToast("网络异常");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        initDefaultParam();
        readDataFromDB();

        initView();
        setListeners();

        initFilterDatas();
    }

    /**
     * 设置顶部筛选条件的默认参数
     */
    private void initDefaultParam() {

        if (pagerType.equals(MarketHomeFragment.companyPager)) {
            //设置默认新闻类型
            curNewsTypeForMarket = new CommonFilterItemEntity();
            curNewsTypeForMarket.setType("all");
            curNewsTypeForMarket.setName("资讯类型");

            //设置默认重要性
            curImportForMarket = new CommonFilterItemEntity();
            curImportForMarket.setType("onlyspecial");
            curImportForMarket.setName("慧眼");

            curImportForMarket.setSelected(false); //默认为非选中

        } else {
            //设置默认重要性
            curImportForTheme = new CommonFilterItemEntity();
            curImportForTheme.setType("onlyspecial");
            curImportForTheme.setName("慧眼");

            curImportForTheme.setSelected(false);//默认为非选中
        }
    }

    /**
     * 获取市场新闻左侧-新闻类型列表
     */
    private void initFilterDatas() {
        ArrayList<CommonFilterItemEntity> list = null;

        if (pagerType.equals(MarketHomeFragment.companyPager)) {

            if (Constants.filtersPrimary != null && Constants.filtersPrimary.size() > 0) {
                //清除市场新闻 左侧的列表
                newsTypeList.clear();

                //Constants.filtersPrimary 为筛选集合 构建左侧【资讯类型】的列表数据
                for (int i = 0; i < Constants.filtersPrimary.size(); i++) {
                    CommonFilterItemEntity pop = new CommonFilterItemEntity();
                    pop.setType(Constants.filtersPrimary.get(i).getRoot_type());
                    pop.setName(Constants.filtersPrimary.get(i).getRoot_name());
                    pop.setList(Constants.filtersPrimary.get(i).getFilters());

                    newsTypeList.add(pop);
                }

                // Always resets to the first entry, dropping any earlier pick.
                this.curNewsTypeForMarket = newsTypeList.get(0);//默认选中第一项

                list = curNewsTypeForMarket.getList();
                if (list != null && list.size() > 0) {
                    impParamForMarket = list.get(0).getType();
                    impLabelForMarket = list.get(0).getName();

                    // If the first filter has no children, impList keeps its previous contents.
                    if (list.get(0).getList() != null && list.get(0).getList().size() > 0) {
                        impList = list.get(0).getList();
                    }
                }

                // Replays the same path as a user pick, so the label, switch, help icon and the
                // current page are all brought in line.
                onChangedListener(curNewsTypeForMarket, CommonFilterPopupWindows.PopType.NEWSTYPE);
            } else {
                downLoadMonitorSettingDatas("market");
            }
        } else {

            if (Constants.filtersSecondary != null && Constants.filtersSecondary.size() > 0) {
                // Theme branch: the first child of the first filter becomes the current
                // importance, and its name and tip drive the special row.
                list = Constants.filtersSecondary.get(0).getFilters();
                if (list != null && list.size() > 0) {
                    impParamForTheme = list.get(0).getType();
                    impLabelForTheme = list.get(0).getName();

                    if (list.get(0).getList() != null && list.get(0).getList().size() > 0) {
                        curImportForTheme = list.get(0).getList().get(0);
                    }
                    if (curImportForTheme != null) {
                        specialNameTv.setText(curImportForTheme.getName());

                        if (curImportForTheme.getTip() != null && !curImportForTheme.getTip().equals("")) {
                            ico_help.setVisibility(View.VISIBLE);
                        } else {
                            ico_help.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // The special row is hidden when the first root has no filters.
                    layout_special.setVisibility(View.GONE);
                }
            } else {
                downLoadMonitorSettingDatas("subject");
            }
        }
    }

    /**
     * Replaces a Constants list only when it exists and is empty, so data already cached or
     * downloaded is not overwritten. titles is always reloaded for this pagerType, and the
     * database is closed after the reads.
     */
    public void readDataFromDB() {
        if (Constants.filtersPrimary != null && Constants.filtersPrimary.size() == 0)
            Constants.filtersPrimary = SqliteDataManager.getInstance(mContext).getFilterSetting(Constants.userId, "market", null);
        if (Constants.filtersSecondary != null && Constants.filtersSecondary.size() == 0)
            Constants.filtersSecondary = SqliteDataManager.getInstance(mContext).getFilterSetting(Constants.userId, "subject", null);

        titles = SqliteDataManager.getInstance(mContext).getAttentedChannels(Constants.userId, pagerType);
        SqliteDataManager.getInstance(mContext).close();
    }

    /**
     * Sets up the shared chrome, then the pager-specific filter row, then the pager and the sort
     * popup. It finally registers this fragment with MarketHomeFragment.instanceForHomeMarket for
     * tab changes, which needs that static to be set.
     */
    public void initView() {
        mTabNav.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTitleBar.setVisibility(View.GONE);

        layout_no_net = (LinearLayout) view.findViewById(R.id.no_net_layout);

        // Initial state of the no-network banner. Later changes come from the NetWorkChangedEvent
        // handler.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            layout_no_net.setVisibility(View.VISIBLE);
        } else {
            layout_no_net.setVisibility(View.GONE);
        }

        mTabNav.setVisibility(View.VISIBLE);
        layout_content.setVisibility(View.VISIBLE);
        layout_st.setVisibility(View.VISIBLE);
        icon_newstype.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_zhankai_pressed));
        ViewBackColorUtils.tintBackground(icon_newstype, getResources().getColor(R.color.color_dividingline_vertical));

        if (pagerType.equals(MarketHomeFragment.companyPager)) {
            layout_special.setVisibility(View.VISIBLE);
            layout_multi_filter.setVisibility(View.VISIBLE);
            if (curImportForMarket != null && curImportForMarket.getTip() != null && !curImportForMarket.getTip().equals("")) {
                ico_help.setVisibility(View.VISIBLE);
            } else {
                ico_help.setVisibility(View.GONE);
            }

            if (curImportForMarket != null) {
                // The key here uses the importance item's type. With the default from
                // initDefaultParam, that is "market_important_onlyspecial". Any non-empty stored
                // value turns the switch on.
                String impMark = SharedPrefsUtil.getString2(mContext, PREFSTAG_MARKET + curImportForMarket.getType(), "");

                if (impMark != null && !impMark.equals("")) {
                    btn_special_switch.setOpened(true);
                    curImportForMarket.setSelected(true);

                    // While the switch is on and the item is named "慧眼", the filter entry is
                    // dimmed to half opacity and loses its click listener. Any other name keeps it
                    // active.
                    if (curImportForMarket.getName().equals("慧眼")) {
                        layout_filter.setAlpha(0.5f);
                        layout_filter.setOnClickListener(null);
                    } else {
                        layout_filter.setAlpha(1.0f);
                        layout_filter.setOnClickListener(this);
                    }
                } else {
                    btn_special_switch.setOpened(false);
                    curImportForMarket.setSelected(false);

                    layout_filter.setAlpha(1.0f);
                    layout_filter.setOnClickListener(this);
                }
            } else {
                btn_special_switch.setOpened(false);
                curImportForMarket.setSelected(false);

                layout_filter.setAlpha(1.0f);
                layout_filter.setOnClickListener(this);
            }
        } else if (pagerType.equals(MarketHomeFragment.themePager)) {
            layout_special.setVisibility(View.VISIBLE);
            layout_special.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
            layout_multi_filter.setVisibility(View.GONE);

            if (curImportForTheme != null && curImportForTheme.getTip() != null && !curImportForTheme.getTip().equals("")) {
                ico_help.setVisibility(View.VISIBLE);
            } else {
                ico_help.setVisibility(View.GONE);
            }

            // The theme switch restores directly from its boolean preference, with false when
            // nothing is stored.
            btn_special_switch.setOpened(SharedPrefsUtil.getBoolean2(mContext, PREFSTAG_THEME, false));
        }

        // Builds the tabs from titles before the popup is inflated. With no attended channels it
        // does nothing.
        initPagers();

        View outerView = LayoutInflater.from(mContext).inflate(R.layout.pop_tag_show, null);
        sortGridView = (DragAndMoveGridView) outerView.findViewById(R.id.easy_tip_drag_view);
        window = new PopupWindow(outerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        MarketHomeFragment.instanceForHomeMarket.addTabsChangedListeners(this);
    }

    /**
     * 市场的筛选面板切换通知类
     */
    public ArrayList<onFilterChangedLister> filterChangedListeners = new ArrayList<onFilterChangedLister>();

    @Override
    public void onResume() {
        super.onResume();
        instanceForMarket = this;
    }

    @Subscribe
    public void onEventMainThread(MarketTabsChangedEvent event) {
        if (pagerType == null || !pagerType.equals(MarketHomeFragment.currentPager)) return;

        String market = event.getMarketId();
        int index = event.getTabIndex();
        if ("1002".equals(market)) {
            ArrayList<ChannelBean> enableTitles = event.getChannels();
            if (enableTitles == null) return;

            if (enableTitles != null) {
                titles.clear();
                for (int i = 0; i < enableTitles.size(); i++) {
                    try {
                        // Clones are stored, so later changes to the event's beans do not reach
                        // the tabs.
                        titles.add((ChannelBean) enableTitles.get(i).clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }

            layout_blanktip.setVisibility(View.GONE);
            mTabNav.setVisibility(View.VISIBLE);
            layout_content.setVisibility(View.VISIBLE);

            adapter = new MonitorOptionalAdapter(getChildFragmentManager(), getPagers());
            mBaseViewPager.setAdapter(adapter);
            mTabNav.setupWithViewPager(mBaseViewPager);

            // getCurrentPagerIndex is re-evaluated on each use against the refreshed titles, so
            // currentChannelId is found at its new position.
            mBaseViewPager.setCurrentItem(getCurrentPagerIndex(currentChannelId), true);
            mBaseViewPager.setOffscreenPageLimit(1);

            // The tab strip is scrolled only near the ends. If the target is past tab 0 and within
            // the last two tabs, it scrolls right by the widths of tabs 0 to index. At tab 0 it
            // scrolls left by the same sum. For example, with 6 tabs, index 4 satisfies 4 >= 4 and
            // scrolls, while index 2 does not scroll.
            if (getCurrentPagerIndex(currentChannelId) > 0 && getCurrentPagerIndex(currentChannelId) >= titles.size() - 2) {
                mTabNav.smoothScrollBy(recomputeTlOffset(getCurrentPagerIndex(currentChannelId)), 0);
            } else if (getCurrentPagerIndex(currentChannelId) == 0) {
                mTabNav.smoothScrollBy(-recomputeTlOffset(getCurrentPagerIndex(currentChannelId)), 0);
            }
        } else if ("1001".equals(market)) {
            // Re-attaches the tab strip to the existing adapter before moving to the index the
            // sort popup reported.
            mTabNav.setupWithViewPager(mBaseViewPager);
            mBaseViewPager.setCurrentItem(index);
            if (index > 0 && index >= titles.size() - 2) {
                mTabNav.smoothScrollBy(recomputeTlOffset(index), 0);
            } else if (index == 0) {
                mTabNav.smoothScrollBy(-recomputeTlOffset(index), 0);
            }
        }
    }

    /**
     * 初始化子PagerFragment
     */
    private void initPagers() {
        // Each getPagers call rebuilds pagerInfos, but cached PagerInfo objects are reused, so
        // calling it several times is consistent.
        if (getPagers() == null || getPagers().length <= 0) {
            return;
        }

        adapter = new MonitorOptionalAdapter(getChildFragmentManager(), getPagers());
        mBaseViewPager.setAdapter(adapter);
        mTabNav.setupWithViewPager(mBaseViewPager);

        mBaseViewPager.setCurrentItem(0, true);
        mBaseViewPager.setOffscreenPageLimit(1);
    }

    /**
     * Must run once per instance. A second EventBus registration of the same subscriber throws,
     * and onDestroy holds the matching unregister.
     */
    private void setListeners() {
        filterChangedListeners.clear();
        EventBus.getDefault().register(this);

        if (pagerType != null && pagerType.equals(MarketHomeFragment.companyPager)) {
            // Only the company pager listens to the filter popup, matching the guard at the top of
            // onChangedListener.
            CommonFilterPopupWindows.addChangedListener(this);
        }

        layout_st.setOnClickListener(this);
        ico_help.setOnClickListener(this);
        layout_filter.setOnClickListener(this);
        layout_newstype.setOnClickListener(this);

        // Theme pager: persists the boolean and refreshes the current page. Company pager: acts
        // only when impList has an item. Turning on stores that item's type under PREFSTAG_MARKET
        // plus the current news type, and turning off stores "". With an empty impList the switch
        // moves but nothing is saved or refreshed.
        btn_special_switch.setOnStateChangedListener(new SlideSwitch.OnStateChangedListener() {

            @Override
            public void toggleToOn(SlideSwitch ss) {
                btn_special_switch.setOpened(true);
                if (pagerType.equals(MarketHomeFragment.themePager)) {//题材
                    SharedPrefsUtil.saveBoolean(mContext, PREFSTAG_THEME, true);//打开保存true，关闭保存false
                    notifyListener();
                } else if (pagerType.equals(MarketHomeFragment.companyPager)) {//市场
                    if (impList.size() >= 1) {
                        if (curNewsTypeForMarket != null)
                            SharedPrefsUtil.saveString(mContext, PREFSTAG_MARKET + curNewsTypeForMarket.getType(), impList.get(0).getType());
                        try {
                            // A clone is marked as selected, so the shared entry in impList keeps
                            // its own flag.
                            curImportForMarket = (CommonFilterItemEntity) impList.get(0).clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        curImportForMarket.setSelected(true);

                        // Same rule as in initView: a selected item named "慧眼" disables the filter
                        // entry.
                        if (curImportForMarket.getName().equals("慧眼")) {
                            layout_filter.setAlpha(0.5f);
                            layout_filter.setOnClickListener(null);
                        } else {
                            layout_filter.setAlpha(1.0f);
                            layout_filter.setOnClickListener(MarketFragment.this);
                        }

                        notifyListener();
                    }
                }
            }

            @Override
            public void toggleToOff(SlideSwitch ss) {
                btn_special_switch.setOpened(false);
                if (pagerType.equals(MarketHomeFragment.themePager)) {
                    // Writing false keeps initView's restore in step with the switch.
                    SharedPrefsUtil.saveBoolean(mContext, PREFSTAG_THEME, false);//打开保存true，关闭保存false
                    notifyListener();
                } else if (pagerType.equals(MarketHomeFragment.companyPager)) {
                    if (impList.size() >= 1) {
                        if (curImportForMarket != null) {
                            curImportForMarket.setSelected(false);
                        }

                        if (curNewsTypeForMarket != null)
                            SharedPrefsUtil.saveString(mContext, PREFSTAG_MARKET + curNewsTypeForMarket.getType(), "");

                        layout_filter.setAlpha(1.0f);
                        layout_filter.setOnClickListener(MarketFragment.this);
                        notifyListener();
                    }
                }
            }

        });
    }

    @Override
    protected PagerInfo[] getPagers() {
        if (titles == null || titles.size() <= 0) {
            return null;
        }
        Bundle bundle;
        bundle = new Bundle();
        pagerInfos = new PagerInfo[titles.size()];
        for (int i = 0; i < titles.size(); i++) {
            pagerInfos[i] = getPagerInfo(i);
        }

        return pagerInfos;
    }

    /**
     * A channel seen before reuses its cached PagerInfo with only the title updated, so its page
     * arguments stay as first built. A new channel gets a MarketItemFragment page with getBundle
     * arguments and is cached under its channel id.
     */
    public PagerInfo getPagerInfo(int index) {
        PagerInfo pagerInfo = null;
        if (pagerInfoMap.containsKey(titles.get(index).getChannelId())) {
            pagerInfo = pagerInfoMap.get(titles.get(index).getChannelId());
            pagerInfo.title = titles.get(index).getChannelName();
        } else {
            pagerInfo = new PagerInfo(titles.get(index).getChannelName(), MarketItemFragment.class, getBundle(titles.get(index)));
            pagerInfoMap.put(titles.get(index).getChannelId(), pagerInfo);
        }

        return pagerInfo;
    }

    /**
     * Linear scan over titles in which the last match wins. It returns 0 when titles is empty,
     * currentId is null or no id matches. For example, ids [a, b, c] with "c" give 2, and "x"
     * gives 0.
     */
    public int getCurrentPagerIndex(String currentId) {
        int index = 0;
        if (titles != null && titles.size() > 0 && currentId != null) {
            for (int i = 0; i < titles.size(); i++) {
                if (titles.get(i).getChannelId().equals(currentId)) {
                    index = i;
                }
            }
        }

        return index;
    }

    /**
     * Arguments given to each channel page: its channel id, its group type and which pager type it
     * belongs to.
     */
    private Bundle getBundle(ChannelBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("subid", bean.getChannelId());
        bundle.putString("grouptype", bean.getGroupType());
        bundle.putString("parentPager", pagerType);

        return bundle;
    }

    @Override
    public void onChangedListener(CommonFilterItemEntity commonPopBean, CommonFilterPopupWindows.PopType isNewsType) {
        if (pagerType == null || !pagerType.equals(MarketHomeFragment.companyPager)) return;

        if (isNewsType.equals(CommonFilterPopupWindows.PopType.NEWSTYPE)) {
            if (commonPopBean == null) return;

            //文案状态
            if (commonPopBean.getType().equals("all")) {
                ct_newstype.setText("资讯类型");
            } else {
                ct_newstype.setText(commonPopBean.getName());
            }

            ct_newstype.setTextColor(getResources().getColor(R.color.color_text_ins));

            //切换箭头
            icon_newstype.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_zhankai_pressed));
            ViewBackColorUtils.tintBackground(icon_newstype, getResources().getColor(R.color.color_dividingline_vertical));

            this.curNewsTypeForMarket = commonPopBean;
            ArrayList<CommonFilterItemEntity> list = curNewsTypeForMarket.getList();

            if (list != null && list.size() > 0) {
                impParamForMarket = list.get(0).getType();
                impLabelForMarket = list.get(0).getName();


                if (list.get(0).getList() != null && list.get(0).getList().size() > 0) {
                    impList = list.get(0).getList();
                }
            }

            //读取当前新闻类型保存的重要性
            String impMark = SharedPrefsUtil.getString2(mContext, PREFSTAG_MARKET + commonPopBean.getType(), "");

            // A clone is used so that marking it selected leaves impList unchanged. If the new
            // type had no child list, impList still holds the previous type's items.
            if (impList != null && impList.size() > 0) {
                try {
                    curImportForMarket = (CommonFilterItemEntity) impList.get(0).clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }

            if (curImportForMarket != null) {

                // The switch is on only when the stored value equals this item's type. For
                // example, a stored "onlyspecial" with item type "onlyspecial" turns it on, and a
                // stored "" turns it off.
                if (!impMark.equals(curImportForMarket.getType()) || impMark.equals("")) {
                    curImportForMarket.setSelected(false);
                    btn_special_switch.setOpened(false);

                    layout_filter.setAlpha(1.0f);
                    layout_filter.setOnClickListener(this);
                } else {
                    curImportForMarket.setSelected(true);
                    btn_special_switch.setOpened(true);

                    if (curImportForMarket.getName().equals("慧眼")) {
                        layout_filter.setAlpha(0.5f);
                        layout_filter.setOnClickListener(null);
                    } else {
                        layout_filter.setAlpha(1.0f);
                        layout_filter.setOnClickListener(this);
                    }
                }


                specialNameTv.setText(curImportForMarket.getName());

                if (curImportForMarket.getTip() != null && !curImportForMarket.getTip().equals("")) {
                    ico_help.setVisibility(View.VISIBLE);
                } else {
                    ico_help.setVisibility(View.GONE);
                }
            }

        }

        // Runs for every pop type, so any popup change reloads the visible page.
        notifyListener();//通知当前条目刷新
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_st) {
            if (window == null || !window.isShowing()) //不处于显示状态
            {
                showSortPopwindow(v);
            }
        } else if (id == R.id.ico_help) {
            if (pagerType.equals(MarketHomeFragment.themePager)) {
                if (curImportForTheme != null && curImportForTheme.getTip() != null && !curImportForTheme.getTip().equals("")) {
                    DialogManager.getInstance().showOneButtonTipsWithContext(curImportForTheme.getTip(), mContext);
                }
            } else {
                if (curImportForMarket != null && curImportForMarket.getTip() != null && !curImportForMarket.getTip().equals("")) {
                    DialogManager.getInstance().showOneButtonTipsWithContext(curImportForMarket.getTip(), mContext);
                }
            }
        } else if (id == R.id.layout_newstype) { //资讯类型 点击事件
            // An empty cached list starts a download instead of opening the popup. After the -2
            // message refills it, the user must tap again.
            if (Constants.filtersPrimary != null && Constants.filtersPrimary.size() == 0) {
                downLoadMonitorSettingDatas("market");
            } else {

                //打开
                ct_newstype.setTextColor(getResources().getColor(R.color.color_text_orange));
                icon_newstype.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_zhankai_normal));
                ViewBackColorUtils.tintBackground(icon_newstype, getResources().getColor(R.color.color_text_orange));

                // The current type is passed so the popup can mark the active entry.
                EdrPopupUtil.createCommonFilterPopup(mContext, v_line,
                        newsTypeList,
                        CommonFilterPopupWindows.PopType.NEWSTYPE, true, curNewsTypeForMarket.getType());
            }
        } else if (id == R.id.layout_filter) { //具体资讯类型右侧 慧眼点击事件
            // This branch runs only while layout_filter has this listener, which the "慧眼" rule
            // removes.
            Intent intent = new Intent();
            intent.putExtra("frompager", "market");
            intent.putExtra("root_type", curNewsTypeForMarket.getType());
            intent.setClass(mContext, AttentionContentSettingActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Only the page currently shown is told to reload, and other cached pages are not refreshed
     * here. It returns early until an adapter exists.
     */
    public void notifyListener() {
        if (filterChangedListeners == null || adapter == null)
            return;

        Fragment f = adapter.getCurrentPrimaryItem();

        if (f instanceof MarketItemFragment) {
            ((MarketItemFragment) f).onFilterChanged(pagerType);
        }
    }

    @Subscribe
    public void onEventMainThread(NetWorkChangedEvent event) {
        if (event.isConnected()) {
            layout_no_net.setVisibility(View.GONE);
        } else {
            layout_no_net.setVisibility(View.VISIBLE);
        }
    }

    /**
     * set is "market" for the primary roots and anything else for the secondary ones, which are
     * stored under "subject". On returncode "0", the matching Constants list is refilled in place,
     * saved to SQLite and followed by message -2. Codes "100", "200" and "400" map to -4, -5 and
     * -6. Any other code leaves what at Message's default of 0, so "300" would show the
     * network-error toast.
     */
    public void downLoadMonitorSettingDatas(final String set) {
        RetrofitServiceImpl.getInstance(mContext)
                .fetchFilterRoots(new Observer<Result<ArrayList<FilterRootEntity>>>() {

                    @Override
                    public void onNext(Result<ArrayList<FilterRootEntity>> r) {
                        if (r != null) {
                            Message msg = new Message();
                            if (r.returncode.equals("0")) {
                                msg.what = -2;
                                ArrayList<FilterRootEntity> list = r.getData();

                                if (set.equals("market")) {
                                    // The list is refilled in place, so anything holding the same
                                    // Constants list object sees the new roots.
                                    Constants.filtersPrimary.clear();
                                    Constants.filtersPrimary.addAll(list);
                                    SqliteDataManager.getInstance(mContext).saveFilterSetting(Constants.userId, "market", null, list);
                                    SqliteDataManager.getInstance(mContext).close();
                                } else {
                                    Constants.filtersSecondary.clear();
                                    Constants.filtersSecondary.addAll(list);

                                    SqliteDataManager.getInstance(mContext).saveFilterSetting(Constants.userId, "subject", null, list);
                                    SqliteDataManager.getInstance(mContext).close();
                                }
                            } else if (r.returncode.equals("100")) {
                                msg.what = -4;
                            } else if (r.returncode.equals("200")) {
                                msg.what = -5;
                            } else if (r.returncode.equals("400")) {
                                msg.what = -6;
                            }


                            // The Result travels with the message so the handler can show its info
                            // text or use it for logout.
                            msg.obj = r;

                            mhander.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures use the same message, 0, as an unknown return code.
                        mhander.sendEmptyMessage(0);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                }, Constants.userId, Constants.userToken, set, null);
    }

    /**
     * Cleared just before onTileSelected dismisses the popup, so the dismiss listener skips its
     * own rebuild once. The listener then sets it back to true.
     */
    private boolean isDismissListener = true;

    /**
     * Opens a new drag-and-sort popup each time. If titles or the full channel list is missing, it
     * asks DownLoadManager to fetch channels and returns without showing anything. Tapping a tile
     * applies the edit, jumps to tab 0 and posts a "1001" event. Finishing or dismissing in any
     * other way applies the edit and returns to the channel that was current.
     */
    private void showSortPopwindow(View v) {
        if (titles == null) {
            DownLoadManager.getInstance(mContext).fetchChannels(pagerType);
            return;
        }

        if (titles != null && titles.size() > 0) {
            // Records the visible channel before editing, so it can be selected again even if its
            // position changes.
            currentChannelId = titles.get(mBaseViewPager.getCurrentItem()).getChannelId();
        }
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View outerView = inflater.inflate(R.layout.pop_tag_show, null);
        sortGridView = (DragAndMoveGridView) outerView.findViewById(R.id.easy_tip_drag_view);
        window = new PopupWindow(outerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sortGridView.setCurrentChannelId(currentChannelId);

        // Reads the database only when tempList is empty, so edits kept in memory from earlier
        // openings are reused.
        if ((tempList == null || tempList.size() == 0)) {
            tempList = SqliteDataManager.getInstance(mContext).getAllChannels(Constants.userId, pagerType);
            SqliteDataManager.getInstance(mContext).close();
        }

        if (tempList == null || tempList.size() == 0) {
            DownLoadManager.getInstance(mContext).fetchChannels(pagerType);
            return;
        }

        sortGridView.setData(tempList);
        sortGridView.setSelectedListener(new DragAndMoveItemView.OnSelectedListener() {

            @Override
            public void onTileSelected(ChannelBean bean, int position, View view) {
                // The selected tiles become the new tab list, as clones.
                ArrayList<ChannelBean> list = sortGridView.getSelectedAdapterDatas();
                if (list != null) {
                    titles.clear();
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            titles.add((ChannelBean) list.get(i).clone());
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (tempList != null) {
                    tempList.clear();
                    tempList.addAll(sortGridView.getUnAttentedList());
                    // tempList is rebuilt with selected channels first, then unattended ones,
                    // matching the order that readers of the attended list expect.
                    tempList.addAll(0, sortGridView.getSelectedAdapterDatas());

                    // The background thread saves a snapshot while tempList stays free for further
                    // changes on the UI thread.
                    final ArrayList<ChannelBean> saveList = new ArrayList<ChannelBean>(tempList);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            SqliteDataManager.getInstance(mContext).saveChannels(saveList, Constants.userId, pagerType);
                            SqliteDataManager.getInstance(mContext).close();
                        }
                    }).start();
                }

                layout_blanktip.setVisibility(View.GONE);
                mTabNav.setVisibility(View.VISIBLE);
                layout_content.setVisibility(View.VISIBLE);

                if (getPagers() != null && getPagers().length > 0) {
                    adapter = new MonitorOptionalAdapter(getChildFragmentManager(), getPagers());
                    mBaseViewPager.setAdapter(adapter);
                    mTabNav.setupWithViewPager(mBaseViewPager);

                    mBaseViewPager.setCurrentItem(0, true);
                    mBaseViewPager.setOffscreenPageLimit(1);
                }

                // The event carries the tapped position. The handler above re-selects that index
                // in whichever instance matches currentPager.
                EventBus.getDefault().post(new MarketTabsChangedEvent("1001", position));
                isDismissListener = false;
                window.dismiss();
            }
        });

        sortGridView.setOnCompleteCallback(new DragAndMoveGridView.OnCompleteCallback() {

            @Override
            public void onComplete(ArrayList<ChannelBean> changeData) {
                // A normal dismiss, so the dismiss listener below applies and saves the edit.
                window.dismiss();
            }
        });

        sortGridView.open();
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        // A background drawable is set because PopupWindow on older platform versions dismisses on
        // outside touch only when it has one.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.showAsDropDown(topLine, 0, 0);
        // Same save steps as a tile tap, but it restores currentChannelId's tab and scrolls the
        // tab strip by the rule used in the event handler.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (!isDismissListener) {
                    isDismissListener = true;
                    return;
                }

                ArrayList<ChannelBean> list = sortGridView.getSelectedAdapterDatas();
                if (list != null) {
                    titles.clear();
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            titles.add((ChannelBean) list.get(i).clone());
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (tempList != null) {
                    tempList.clear();
                    tempList.addAll(sortGridView.getUnAttentedList());
                    tempList.addAll(0, sortGridView.getSelectedAdapterDatas());

                    final ArrayList<ChannelBean> saveList = new ArrayList<ChannelBean>(tempList);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            SqliteDataManager.getInstance(mContext).saveChannels(saveList, Constants.userId, pagerType);
                            SqliteDataManager.getInstance(mContext).close();
                        }
                    }).start();
                }

                layout_blanktip.setVisibility(View.GONE);
                mTabNav.setVisibility(View.VISIBLE);
                layout_content.setVisibility(View.VISIBLE);

                adapter = new MonitorOptionalAdapter(getChildFragmentManager(), getPagers());
                mBaseViewPager.setAdapter(adapter);
                mTabNav.setupWithViewPager(mBaseViewPager);

                mBaseViewPager.setCurrentItem(getCurrentPagerIndex(currentChannelId), true);
                mBaseViewPager.setOffscreenPageLimit(1);

                if (getCurrentPagerIndex(currentChannelId) > 0 && getCurrentPagerIndex(currentChannelId) >= titles.size() - 2) {
                    mTabNav.smoothScrollBy(recomputeTlOffset(getCurrentPagerIndex(currentChannelId)), 0);
                } else if (getCurrentPagerIndex(currentChannelId) == 0) {
                    mTabNav.smoothScrollBy(-recomputeTlOffset(getCurrentPagerIndex(currentChannelId)), 0);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in setListeners.
        CommonFilterPopupWindows.deleteChangedListener(this);
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        filterChangedListeners.clear();
    }

    /**
     * Entries are cleared in setListeners and onDestroy.
     */
    public void addFilterChangedListener(onFilterChangedLister lister) {
        filterChangedListeners.add(lister);
    }


    interface onFilterChangedLister {
        void onFilterChanged(String type);
    }

    @Override
    public void onTabsChanged(String pager, ArrayList<String> indexString, String prefsType, String impValue) {
        if (!pager.equals(pagerType)) {
            return;
        }

        if (indexString == null || indexString.size() <= 0) return;
        ArrayList<ChannelBean> attentedList;
        // These reads and the save at the end use Constants.marketType, not pagerType.
        ArrayList<ChannelBean> unattentedList = SqliteDataManager.getInstance(mContext).getUnattentedChannels(Constants.userId, Constants.marketType);
        attentedList = SqliteDataManager.getInstance(mContext).getAttentedChannels(Constants.userId, Constants.marketType);
        SqliteDataManager.getInstance(mContext).close();

        int index = -1;
        for (int i = 0; i < indexString.size(); i++) {
            boolean isAttented = false;
            for (int j = 0; j < attentedList.size(); j++) {
                if (indexString.get(i).equals(attentedList.get(j).getChannelId())) {
                    isAttented = true;

                    if (index == -1) {
                        index = j;
                        currentChannelId = indexString.get(i);
                    }
                    break;
                }
            }

            if (!isAttented) {
                for (int j = 0; j < unattentedList.size(); j++) {
                    if (indexString.get(i).equals(unattentedList.get(j).getChannelId())) {
                        ChannelBean bean = null;
                        try {
                            bean = (ChannelBean) unattentedList.get(j).clone();
                        } catch (CloneNotSupportedException e1) {
                            e1.printStackTrace();
                        }
                        bean.setAttented(true);
                        // The original unattended entry is reset (not attended, monitor 0, not
                        // showing), while the clone goes into the attended list.
                        unattentedList.get(j).setAttented(false);
                        unattentedList.get(j).setMonitor(0);
                        unattentedList.get(j).setShowing(false);

                        if (index == -1) {
                            index = attentedList.size();
                            currentChannelId = indexString.get(i);
                        }
                        attentedList.add(bean);
                        break;
                    }
                }
            }
        }
        // The event handler rebuilds the tabs from this list and selects currentChannelId.
        EventBus.getDefault().post(new MarketTabsChangedEvent("1002", attentedList));

        // If no news type matches prefsType, curNewsTypeForMarket stays as it is, and impValue is
        // still saved under its key.
        if (prefsType != null && newsTypeList != null && newsTypeList.size() > 0) {
            for (int i = 0; i < newsTypeList.size(); i++) {
                if (prefsType.equals(newsTypeList.get(i).getType())) {
                    this.curNewsTypeForMarket = newsTypeList.get(i);
                    break;
                }
            }

            SharedPrefsUtil.saveString(mContext, PREFSTAG_MARKET + curNewsTypeForMarket.getType(), impValue);
            // Replaying the pick re-reads the value just saved, so the switch and filter entry
            // reflect impValue.
            onChangedListener(curNewsTypeForMarket, CommonFilterPopupWindows.PopType.NEWSTYPE);
        }

        // tempList is rebuilt as attended then unattended channels, the same layout the sort popup
        // writes.
        if (tempList != null) {
            tempList.clear();
        } else {
            tempList = new ArrayList<ChannelBean>();
        }

        tempList.addAll(unattentedList);
        tempList.addAll(0, attentedList);
        final ArrayList<ChannelBean> saveList = new ArrayList<ChannelBean>(tempList);
        new Thread(new Runnable() {

            @Override
            public void run() {
                SqliteDataManager.getInstance(mContext).saveChannels(saveList, Constants.userId, Constants.marketType);
                SqliteDataManager.getInstance(mContext).close();
            }
        }).start();
    }

    public CommonFilterItemEntity getCurNewsTypeForMarket() {
        return curNewsTypeForMarket;
    }

    public void setCurNewsTypeForMarket(CommonFilterItemEntity curNewsTypeForMarket) {
        this.curNewsTypeForMarket = curNewsTypeForMarket;
    }

    public CommonFilterItemEntity getCurImportForMarket() {
        return curImportForMarket;
    }

    public void setCurImportForMarket(CommonFilterItemEntity curImportForMarket) {
        this.curImportForMarket = curImportForMarket;
    }

    public String getImpParamForMarket() {
        return impParamForMarket;
    }

    public void setImpParamForMarket(String impParamForMarket) {
        this.impParamForMarket = impParamForMarket;
    }

    public String getImpLabelForMarket() {
        return impLabelForMarket;
    }

    public void setImpLabelForMarket(String impLabelForMarket) {
        this.impLabelForMarket = impLabelForMarket;
    }

    public CommonFilterItemEntity getCurImportForTheme() {
        return curImportForTheme;
    }

    public void setCurImportForTheme(CommonFilterItemEntity curImportForTheme) {
        this.curImportForTheme = curImportForTheme;
    }

    public String getImpParamForTheme() {
        return impParamForTheme;
    }

    public void setImpParamForTheme(String impParamForTheme) {
        this.impParamForTheme = impParamForTheme;
    }

    public String getImpLabelForTheme() {
        return impLabelForTheme;
    }

    public void setImpLabelForTheme(String impLabelForTheme) {
        this.impLabelForTheme = impLabelForTheme;
    }

    /**
     * Sums the measured widths of the first index + 1 children of the tab layout, skipping null
     * children. A child that has not been measured adds 0. For example, index 1 with widths 120
     * and 80 gives 200.
     */
    public int recomputeTlOffset(int index) {
        int windwWidth = 0;
        for (int i = 0; i < (index + 1); i++) {
            View view = mTabNav.getChildAt(i);
            if (view != null) {
                windwWidth += view.getMeasuredWidth();
            }
        }

        return windwWidth;
    }
}
