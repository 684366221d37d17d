/*
 * Shows one subject's detail screen, reached at route "/yjt/subjectdetail": a collapsing header
 * with the channel name and note, one SubjectDetailSubFragment tab for each filter root in
 * Constants.filtersSecondary, and a switch for a special filter. Data comes first from the shared
 * Constants lists and the SQLite filter settings. When those are empty, the view model loads
 * channels or the filter tree and replies on mHandler, which refills the title or rebuilds the
 * tabs. The chosen filter and listener list are static fields shared with the fragments, which
 * register through addFilterChangedListener and are told of every toggle. NewsTypeChangedEvent
 * messages replace the chosen filter and restore its switch state from specialMaps.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.ChannelBean;
import com.elmeto.model.CommonFilterItemEntity;
import com.elmeto.model.FilterRootEntity;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.JsonBean;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivitySubjectDetailBinding;
import com.zaltario.adapter.BaseViewPagerAdapter;
import com.zaltario.interfaces.eventbus.NewsTypeChangedEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.PopupManager;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.view.fragment.SubjectDetailViews.SubjectDetailSubFragment;
import com.zaltario.viewmodel.SubjectDetailViewModel;
import com.zaltario.widget.MarketViewPager;
import com.zaltario.widget.SlideSwitch;
import com.zaltario.widget.horizontaltablayout.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/yjt/subjectdetail")
public class SubjectDetailActivity extends BaseActivity implements
        View.OnClickListener{
    private ActivitySubjectDetailBinding binding;

    private SubjectDetailViewModel viewModel;

    private CollapsingToolbarLayout collapsingToolbar;

    private ImageView listview_headimage;// 顶部图片
    private TextView mShowTitleBar; // 标题
    private TextView subject_title; // 频道名称
    private TextView subject_mark; // 版块说明
    private RelativeLayout mLeftIconBar;

    private TabLayout mTabNav;
    private MarketViewPager mBaseViewPager;
    private BaseViewPagerAdapter adapter;
    private RelativeLayout rl_more;
    private ImageView iv_icon_more;

    private Context mContext;

    private RelativeLayout layout_special;
    private SlideSwitch btn_special_switch;
    private TextView specialNameTv;
    private ImageView ico_help;

    /**
     * The item the special switch controls, read by other classes because it is static. It is set
     * from the first child of the first filter of the first root, or from an event, and null means
     * no special area.
     */
    public static CommonFilterItemEntity impFilterForSubject;
    /**
     * Defaults are overwritten by initFilterDatas and by matching events.
     */
    public static String impParamForTheme = "importance";
    public static String impLabelForTheme = "慧眼";
    /**
     * Static, so it outlives this activity; setFilterListener clears it each time a screen
     * initialises, and listeners added earlier are dropped then.
     */
    public static ArrayList<onFilterChangedLister> filterChangedListeners = new ArrayList<onFilterChangedLister>();
    private ItemEntity paramBean = null;//频道参数

    /**
     * Remembers the switch state per filter for this instance, keyed "subjectdetail_" plus the
     * filter type; a type "a" is stored under "subjectdetail_a".
     */
    public HashMap<String, Boolean> specialMaps = new HashMap<String, Boolean>();

    private RelativeLayout tab_nav_Layout;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_subject_detail;
    }

    @Override
    protected void onCreateBinding() {
        // Window flags are set before the content view is inflated.
        setStatusTranslucent();
        setStatusBar(false);
        mContext = this;
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        viewModel = new SubjectDetailViewModel(mContext,binding,mHandler);
        binding.setViewModel(viewModel);
        init();
        // Registered only after init has assigned every view the event handler touches;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void init() {
        // May be null; then no channel matches the title lookup and the fragment bundles carry no
        // "paramBean".
        paramBean = (ItemEntity) getIntent().getSerializableExtra("bean");

        /** 顶部组件 */
        collapsingToolbar =binding.collapsingToolbar;

        listview_headimage =binding.headImage;

        mLeftIconBar = binding.iconLeftLayout;
        mLeftIconBar.setOnClickListener(this);

        rl_more =  binding.moreLayout;
        rl_more.setOnClickListener(this);
        rl_more.setVisibility(View.VISIBLE);
        iv_icon_more = binding.moreIcon;

        mShowTitleBar =binding.titleText;
        setTitleBarState();

        subject_title = binding.subjectTitle;
        subject_mark = binding.subjectMark;

        setSubjectTitleMark();

        /** 中间组件 */
        tab_nav_Layout = binding.tabNavLayout;
        mTabNav = binding.tabLayout; //tab
        mBaseViewPager = binding.viewPager; //viewPager

        // These views live inside the included special layout, so they are looked up inside it
        // rather than taken from the binding.
        layout_special = (RelativeLayout) binding.specialLayout.findViewById(R.id.layout_special); //专属显示区域
        btn_special_switch = (SlideSwitch) binding.specialLayout.findViewById(R.id.btn_special_swith); //专属开关
        specialNameTv = (TextView) binding.specialLayout.findViewById(R.id.specialName);
        ico_help = (ImageView) binding.specialLayout.findViewById(R.id.ico_help);

        // Order matters: the listener needs ico_help and the switch assigned above, and
        // readDataFromDB must fill Constants.filtersSecondary before initViewPager reads it.
        setFilterListener();
        readDataFromDB();
        initViewPager();
    }

    /**
     * 设置FontTitle的状态（是否可见）
     */
    private void setTitleBarState() {
        binding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when the bar is fully expanded and grows negative as it
                // collapses, so -80 still hides the title and -81 shows it.
                if (verticalOffset >= -80) {
                    mShowTitleBar.setVisibility(View.GONE);
                } else {
                    mShowTitleBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 设置版块标题和标记
     */
    private void setSubjectTitleMark() {
        String title = "";
        String mark = "";
        // A channel matches when both its group type and its id equal the intent bean's type and
        // code; without a match, title and mark stay empty.
        if (Constants.channelList != null && Constants.channelList.size() > 0) {
            for (int i = 0; i < Constants.channelList.size(); i++) {
                ChannelBean bean = Constants.channelList.get(i);
                if (bean != null && paramBean != null) {
                    if (paramBean.getType().equals(bean.getGroupType()) && paramBean.getCode().equals(bean.getChannelId())) {
                        title = bean.getChannelName();
                        mark = bean.getMark();
                        break;
                    }
                }
            }
        } else {
            // The channel list is empty, so empty texts are set now and handleAllChannel runs this
            // method again after the load replies with what -1.
            viewModel.loadChannels(Constants.subjectType);
        }

        subject_title.setText(title);
        subject_mark.setText(mark);
        mShowTitleBar.setText(title);
    }

    /**
     * Replaces the shared special filter with a new item of type "onlyspecial".
     */
    private void initDefaultParam() {
        impFilterForSubject = new CommonFilterItemEntity();
        impFilterForSubject.setType("onlyspecial");
        impFilterForSubject.setName("慧眼");
    }

    public void readDataFromDB() {
        // Reads the database only when the list exists but is empty; a non-empty list is reused
        // and a null list is left null. The helper is closed afterwards in every case.
        if (Constants.filtersSecondary != null && Constants.filtersSecondary.size() == 0) {
            Constants.filtersSecondary = SqliteDataManager.getInstance(mContext).getFilterSetting(Constants.userId, "subject", null);
        }
        SqliteDataManager.getInstance(mContext).close();
    }

    private void initFilterDatas() {
        // The first filter of the first root supplies the param and label, and its first child
        // becomes the special filter. Without children, the earlier static value is kept and
        // shown.
        if (Constants.filtersSecondary != null && Constants.filtersSecondary.size() > 0) {
            ArrayList<CommonFilterItemEntity> filters = Constants.filtersSecondary.get(0).getFilters();
            if (filters != null && filters.size() > 0) {
                impParamForTheme = filters.get(0).getType();
                impLabelForTheme = filters.get(0).getName();
                if (filters.get(0).getList() != null && filters.get(0).getList().size() > 0) {
                    impFilterForSubject = filters.get(0).getList().get(0);
                }
                if (impFilterForSubject != null) {
                    specialNameTv.setText(impFilterForSubject.getName());
                    layout_special.setVisibility(View.VISIBLE);
                    if (impFilterForSubject.getTip() == null || impFilterForSubject.getTip().equals("")) {
                        ico_help.setVisibility(View.GONE);
                    } else {
                        ico_help.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                layout_special.setVisibility(View.GONE);
            }
        } else {
            // No filter roots are held yet, so the tree is requested; the reply arrives on
            // mHandler with what -2.
            viewModel.loadFilterTree("subject");
        }
    }

    /**
     * 设置筛选监听
     */

    private void setFilterListener() {
        // Drops listeners left by an earlier instance, since the list is static.
        filterChangedListeners.clear();

        ico_help.setOnClickListener(this);
        btn_special_switch.setOnStateChangedListener(new SlideSwitch.OnStateChangedListener() {
            @Override
            public void toggleToOn(SlideSwitch ss) {
                btn_special_switch.setOpened(true);
                if (impFilterForSubject != null) {
                    // Same key format as the event handler uses, so a later event restores this
                    // state.
                    String key = "subjectdetail_"+impFilterForSubject.getType();
                    specialMaps.put(key, true);
                    impFilterForSubject.setSelected(true);
                }
                // Every registered listener is told in order after the selection flag changes, so
                // fragments read the new state.
                for (int i = 0; i < filterChangedListeners.size(); i++) {
                    filterChangedListeners.get(i).onFilterChanged();
                }
            }

            @Override
            public void toggleToOff(SlideSwitch ss) {
                btn_special_switch.setOpened(false);
                if (impFilterForSubject != null) {
                    String key = "subjectdetail_"+impFilterForSubject.getType();
                    specialMaps.put(key,false);
                    impFilterForSubject.setSelected(false);
                }
                for (int i = 0; i < filterChangedListeners.size(); i++) {
                    filterChangedListeners.get(i).onFilterChanged();
                }
            }
        });
    }

    /**
     * 筛选条件变化回调
     */
    public static interface onFilterChangedLister {
        public abstract void onFilterChanged();
    }

    private void initViewPager() {
        initFilterDatas();
        configureTabLayout(getPagers());
    }

    /**
     * Builds one tab for each filter root, carrying its type, name and filter list in the bundle.
     * It returns null after requesting the tree when no roots are held, and configureTabLayout
     * then does nothing. The tab strip is shown only with more than one root.
     */
    private BaseViewPagerAdapter.PagerInfo[] getPagers() {

        ArrayList<FilterRootEntity> filterTrees = Constants.filtersSecondary;
        BaseViewPagerAdapter.PagerInfo[] infos = null;

        if (filterTrees != null && filterTrees.size() > 0) {
            infos = new BaseViewPagerAdapter.PagerInfo[filterTrees.size()];
            for (int i = 0; i < filterTrees.size(); i++) {
                CommonFilterItemEntity param = new CommonFilterItemEntity();
                param.setType(filterTrees.get(i).getRoot_type());
                param.setName(filterTrees.get(i).getRoot_name());
                param.setList(filterTrees.get(i).getFilters());
                infos[i] = new BaseViewPagerAdapter.PagerInfo(SubjectDetailSubFragment.class, this.getBundle(param), filterTrees.get(i).getRoot_name());
            }

            if (filterTrees.size() > 1) {
                tab_nav_Layout.setVisibility(View.VISIBLE);
            } else {
                tab_nav_Layout.setVisibility(View.GONE);
            }
        } else {
            viewModel.loadFilterTree("subject");
        }

        return infos;
    }
    private Bundle getBundle(CommonFilterItemEntity newsTypeBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("newsTypeBean", newsTypeBean);
        // Fragments receive the intent bean only when one was passed.
        if (paramBean != null) bundle.putSerializable("paramBean", paramBean);
        return bundle;
    }
    /**
     * Null or empty input leaves any existing adapter in place; the offscreen limit keeps one page
     * built on each side of the current one.
     */
    private void configureTabLayout(BaseViewPagerAdapter.PagerInfo[] pagers) {
        if (pagers != null && pagers.length > 0) {
            adapter = new BaseViewPagerAdapter(
                    getSupportFragmentManager(),
                    pagers,
                    mContext);
            mBaseViewPager.setAdapter(adapter);
            mTabNav.setupWithViewPager(mBaseViewPager);
            mBaseViewPager.setCurrentItem(0, true);
            mBaseViewPager.setOffscreenPageLimit(1);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_icon_left) {
            finish();
        } else if (viewId == R.id.ico_help) {
			// Help opens only when the special filter has a non-empty tip; its icon is hidden in
			// the same case.
			if (impFilterForSubject != null && !TextUtils.isEmpty(impFilterForSubject.getTip())) {
				initNewsTypeTips(impFilterForSubject.getTip(), mContext);
			}

		} else if (viewId == R.id.rl_more) {
            // Dims the window to 40% while the more popup is shown.
            backgroundAlpha(0.4f);//0.0-1.0

            PopupManager.getInstance( this).showMorePopup(iv_icon_more);
        }

    }
    /**
     * msg.obj may be a Result or a JsonBean and is cast only after the type check. what -1
     * re-reads the channel title, -2 rebuilds the tabs from the filter reply, and -6 forces a
     * logout with the info of either type. 0 and -8 show fixed network and timeout messages, and
     * -4 and -5 show the reply's info.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Result result = null;
            if (msg.obj instanceof Result) {
                result = (Result) msg.obj;
            }

            JsonBean jsonBean = null;
            if (msg.obj instanceof JsonBean) {
                jsonBean = (JsonBean) msg.obj;
            }
            switch (msg.what) {
                case -1:
                    if (result != null) {
                        handleAllChannel();
                    }

                    break;
                case -2:
                    if (result != null) {
                        handleFilterSetting(result);
                    }
                    break;
                case -6:

                    if (jsonBean != null && jsonBean.getInfo() != null) {
                        EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), jsonBean.getInfo());
                    }
                    if (result != null && result.getInfo() != null) {
                        EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), result.getInfo());
                    }
                    break;
                case 0:
                    EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                    break;
                case -5:
                    if (result != null && result.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    if (jsonBean != null && jsonBean.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(jsonBean.getInfo());
                    }
                    break;
                case -4:
                    if (result != null && result.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    if (jsonBean != null && jsonBean.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(jsonBean.getInfo());
                    }
                    break;
                case -8:
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理版块数据
     */
    private void handleAllChannel() {
        setSubjectTitleMark();
    }

    /**
     * 处理筛选数据
     */
    private void handleFilterSetting(Result<ArrayList<FilterRootEntity>> result) {
        ArrayList<FilterRootEntity> filtersSecondaryTemp = result.getData();

        // The shared list is cleared and refilled in place, so every holder of the same list sees
        // the new roots; a null reply leaves it empty.
        Constants.filtersSecondary.clear();//清空数据
        if (filtersSecondaryTemp != null) {
            Constants.filtersSecondary.addAll(filtersSecondaryTemp);
        }

        BaseViewPagerAdapter.PagerInfo[] infoTemp = null;

        // With no roots, infoTemp stays null and configureTabLayout keeps the current tabs.
        if (filtersSecondaryTemp != null && filtersSecondaryTemp.size() > 0) {
            infoTemp = new BaseViewPagerAdapter.PagerInfo[filtersSecondaryTemp.size()];
            for (int i = 0; i < filtersSecondaryTemp.size(); i++) {
                CommonFilterItemEntity param = new CommonFilterItemEntity();
                // Reads from the shared list, which now holds the same entries in the same order
                // as filtersSecondaryTemp.
                param.setType(Constants.filtersSecondary.get(i).getRoot_type());
                param.setName(Constants.filtersSecondary.get(i).getRoot_name());
                param.setList(Constants.filtersSecondary.get(i).getFilters());
                infoTemp[i] = new BaseViewPagerAdapter.PagerInfo(SubjectDetailSubFragment.class, this.getBundle(param), Constants.filtersSecondary.get(i).getRoot_name());
            }
        }

        configureTabLayout(infoTemp);
    }


    /**
     * 对新闻类型改变做出【相应】
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(NewsTypeChangedEvent event) {
        // Only events tagged "subjectdetail" are handled; the event's item list supplies the new
        // param, and its first entry's first child becomes the special filter.
        if (event!=null&& event.getNewsType().equals("subjectdetail")){
            CommonFilterItemEntity impBean = event.getFilterItem();
            if (impBean != null) {
                ArrayList<CommonFilterItemEntity> specialList = impBean.getList();
                if (specialList != null && specialList.size() != 0) {
                    impParamForTheme = specialList.get(0).getType();

                    if (specialList.get(0).getList() != null && specialList.get(0).getList().size() > 0) {
                        impFilterForSubject = specialList.get(0).getList().get(0);

                        String key = "subjectdetail_"+impFilterForSubject.getType();
                        // A saved state is restored from specialMaps; a filter type not seen
                        // before starts with the switch off.
                        if (specialMaps.containsKey(key)) {
                            btn_special_switch.setOpened(specialMaps.get(key));
                            impFilterForSubject.setSelected(specialMaps.get(key) ? true : false);
                        } else {
                            btn_special_switch.setOpened(false);
                            impFilterForSubject.setSelected(false);
                        }

                        layout_special.setVisibility(View.VISIBLE);
                        specialNameTv.setText(impFilterForSubject.getName());
                        if (impFilterForSubject.getTip() == null || impFilterForSubject.getTip().equals("")) {
                            ico_help.setVisibility(View.GONE);
                        } else {
                            ico_help.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Clearing the filter as well as hiding the area makes later toggles and
                        // help taps skip it.
                        layout_special.setVisibility(View.GONE);
                        impFilterForSubject = null;
                    }
                } else {
                    layout_special.setVisibility(View.GONE);
                    impFilterForSubject = null;
                }
            }
        }
    }

    /**
     * 状态栏透明
     */
    private void setStatusTranslucent() {
        // KitKat and later get a translucent status bar; from Lollipop that flag is cleared again,
        // and the layout is drawn behind a transparent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
// Translucent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Appends without a duplicate check, so a listener added twice is called twice per toggle.
     */
    public static void addFilterChangedListener(onFilterChangedLister listener) {
        filterChangedListeners.add(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreateBinding, so events stop reaching a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }
}
