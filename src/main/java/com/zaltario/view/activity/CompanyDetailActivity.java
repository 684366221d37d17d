/*
 * Shows the detail screen for one company or bond that arrives as the "bean" extra: a header with
 * name, tags, capital and holder text, an optional bond rate and bond info panel, stock quotes,
 * two F9 grids, related companies, and a tab pager of filtered sub-pages. Loading runs through two
 * handlers: mRequestDataHander turns request codes into background calls, by reflection, to the
 * public requestX methods, and mHandler receives numbered result messages that the handleX methods
 * render. The basic-info response fills curObject, and isBondCompany reads it to choose grids,
 * colors and the rate line, so init first draws the non-bond layout. Live prices come from
 * DynamicStockService, which is bound from onStart to onStop, and its callback feeds mHandler as
 * message 7. Each screen pushes itself on Constants.companyDetailInstances so getTopInstance
 * returns the newest one, and child pages register refresh and importance-switch listeners that
 * this activity calls in turn.
 */
package com.zaltario.view.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.utils.ScreenUtils;
import com.common.utils.SharedPrefsUtil;
import com.common.utils.TimeUtils;
import com.elmeto.model.BondInfoEntity;
import com.elmeto.model.BondRateEntity;
import com.elmeto.model.CommonFilterItemEntity;
import com.elmeto.model.CompanyBasicInfoEntity;
import com.elmeto.model.CompanyChildEntity;
import com.elmeto.model.CompanyEntity;
import com.elmeto.model.CompanyRootEntity;
import com.elmeto.model.DynamicQuoteEntity;
import com.elmeto.model.FilterRootEntity;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.JsonBean;
import com.elmeto.model.LabelItemEntity;
import com.elmeto.model.Result;
import com.elmeto.model.SearchEntity;
import com.elmeto.model.StockInfoEntity;
import com.elmeto.model.StockQuoteEntity;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityCompanyDetailBinding;
import com.zaltario.adapter.CompanyAggregateDebtAdapter;
import com.zaltario.adapter.CompanyBondInfoAdapter;
import com.zaltario.adapter.GridCompanyRootAdapter;
import com.zaltario.adapter.companystockinfoitem.CompanyStockInfoParent;
import com.zaltario.interfaces.eventbus.NewsTypeChangedEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.PopupManager;
import com.zaltario.manager.ViewManager;
import com.zaltario.manager.WebUrlManager;
import com.zaltario.service.DynamicStockService;
import com.zaltario.thread.ThreadUtils;
import com.zaltario.treelibrary.treerecyclerview.factory.ItemHelperFactory;
import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;
import com.zaltario.treelibrary.treeviewlibrary.widget.LineBreakLayout;
import com.zaltario.utils.AnimationUtils;
import com.zaltario.utils.ClipboardUtil;
import com.zaltario.utils.Constants;
import com.zaltario.utils.JsonParseUtil;
import com.zaltario.utils.Utils;
import com.zaltario.view.fragment.CompanyDetailViews.CompanyDetailSubFragment;
import com.zaltario.viewmodel.CompanyDetailViewModel;
import com.zaltario.widget.GridViewForScrollView;
import com.zaltario.widget.MarketViewPager;
import com.zaltario.widget.NTextBorder;
import com.zaltario.widget.RedTipTextView;
import com.zaltario.widget.SlideSwitch;
import com.zaltario.widget.StatusBarCompat;
import com.zaltario.widget.StretchyTextView;
import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.horizontaltablayout.TabLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 企业详情界面
 */
@Route(path = "/yjt/companydetail")
public class CompanyDetailActivity extends BaseActivity implements ServiceConnection,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, CompanyAggregateDebtAdapter.OnItemClickListener, CompanyBondInfoAdapter.BondCountCallback {

    /**
     * Selects what setViewState changes: the status bar color (the view argument is ignored), the
     * view's visibility, or its background color.
     */
    enum ViewState {
        STATEBARCOLOR, VISIBILITY, BACKGROUND
    }

    /**
     * Qualifies a VISIBILITY change: ISBOND shows the view only for a bond issuer, ISCOMPANY only
     * for a non-bond one, and COMMON makes a VISIBILITY call change nothing.
     */
    enum BelondState {
        ISBOND, ISCOMPANY, COMMON
    }

    /**
     * Item passed in as the "bean" extra. Every requestX method does nothing while it is null, and
     * several click paths read it directly.
     */
    private ItemEntity paramBean = null;
    /**
     * F9 root nodes from the company tree response, kept so the more-info screen and
     * onBondCountClick can reach the full list.
     */
    private ArrayList<CompanyRootEntity> mCompanyRootEntities = new ArrayList<CompanyRootEntity>();
    /**
     * Stocks of this issuer, replaced by both the basic-info and the stock-info responses. Quote
     * handlers match incoming quotes against each entry's obj, and the first entry also drives the
     * header price line.
     */
    private ArrayList<StockInfoEntity> mStockInfoList = new ArrayList<StockInfoEntity>();
    /**
     * True from onServiceConnected until onStop; decides whether newly loaded stocks are
     * subscribed at once or left for onServiceConnected.
     */
    private boolean mBound = false;
    /**
     * Maps a stock obj to the subscription id that came with its dynamic quote, so cancelSubscribe
     * can release each one; subscribeQuote empties it at the start of each round.
     */
    private HashMap<String, String> subscribeMap = new HashMap<String, String>();
    /**
     * Set only when a bond info response carries a payload; read when the issuer row is tapped.
     */
    private boolean mIsHasBondInfoData = false;
    /**
     * Remembers the importance switch per filter type under the key "companydetail_" plus the
     * type, so a tab that comes back gets its earlier switch state.
     */
    private HashMap<String, Boolean> specialMaps = new HashMap<String, Boolean>();
    private ArrayList<OnlySpecialChangedListener> speciallistenters = new ArrayList<OnlySpecialChangedListener>();
    /**
     * Cached graph nodes, replaced by setTreeNodes or by result message -1.
     */
    private ArrayList<AtlasTreeNode> treeNodes = new ArrayList<>();
    /**
     * Type of the tab on screen, set by the pager adapter in setPrimaryItem; "all" until a page
     * settles.
     */
    private String mCurrentRootType = "all";
    /**
     * Detail entry whose value is the URL-encoded link opened by the regional economy row; stays
     * null, and a tap does nothing, until basic info supplies it.
     */
    private LabelItemEntity areaEconomy = null;
    private String curCompanyType = null;//企业类型
    private String curCompanyCode = null;//企业代码
    private String curCompanyName = null;//企业名称
    /**
     * Importance filter of the current tab, set from NewsTypeChangedEvent. While null the switch
     * row is hidden and a toggle only notifies listeners.
     */
    private CommonFilterItemEntity impFilterForF9 = null;//当前重要性筛选项
    private String impParamForf9 = "importance";
    /**
     * Security type from basic info. isBondCompany tests it, so until that response arrives the
     * screen keeps the non-bond layout.
     */
    private String curObject = "";//证券类型
    /**
     * Filled by setCapitalHolder and sent with the bond F9 range request.
     */
    private String curBondType = "";//债券类型
    private boolean mIsAggregateDebt = false;//是否为聚合债权
    /**
     * Passed unchanged as the tag argument of the bond F9 range request.
     */
    private String tags = "";

    /**
     * Request codes for mRequestDataHander, each tied to one public requestX method run off the
     * main thread. They are separate from the result codes that mHandler handles.
     */
    private static final int MSG_REQUEST_BOND_RATE = 1001;
    private static final int MSG_REQUEST_BOND_INFO = 1002;
    private static final int MSG_REQUEST_StOCK_INFO = 1003;
    private static final int MSG_REQUEST_COMPANY_F9TREE = 1004;
    private static final int MSG_REQUEST_BOND_DATA = 1005;
    private static final int MSG_REQUEST_BOND_F9TREE = 1006;

    /**
     * Static, so it holds the view of whichever instance last ran init; the app bar offset
     * listener enables it only while the header is fully expanded.
     */
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    private Context mContext;
    private LinearLayout show_tv_title;
    private ImageView iv_back;
    private RelativeLayout rl_layout_left;
    private TextView mTitle_tv;
    private ImageView iv_right;
    private RelativeLayout rl_layout_right;
    private RelativeLayout addtomonitor;
    private TextView companyName;
    private LineBreakLayout lable_status;
    private StretchyTextView detail_company;
    private StretchyTextView detail_bond;
    private LinearLayout layout_peripheral_info;
    private RelativeLayout rl_reginal_economy;
    private RedTipTextView examine_peripheral;
    private LinearLayout rl_f9_tupu_btn;
    private TextView tv_reginal;
    private LinearLayout company_bond_layout;
    private LinearLayout company_debt_issuer;
    private LinearLayout company_root_gridview;
    private TextView bond_rate_info; //债券利率
    private ImageView bond_info_more;//更多债券信息
    private LinearLayout bond_info_layout;
    private RecyclerView bond_info_list;
    private View bond_info_coarse_line;
    private View bond_info_fine_line;

    private LinearLayout company_stock_layout;
    private LinearLayout company_stock_info;
    private TextView company_stock_name;
    private TextView stock_price_chg_pct;
    private ImageView stock_info_more;
    private LinearLayout stock_info_layout;
    private RecyclerView stock_info_list;
    //layout_special
    private RelativeLayout layout_special;
    private TextView specialNameTv;
    private SlideSwitch btn_special_switch;
    private ImageView ico_help;
    private MarketViewPager mBaseViewPager;
    private BaseViewPagerAdapter adapter;
    private TabLayout mTabNav;
    private CompanyDetailViewModel viewModel;
    private ActivityCompanyDetailBinding binding;
    private FragmentManager fm;

    // 债券详情
    private LinearLayout bond_layout;
    private LinearLayout bond_root_layout;
    private TextView tv_bond_rate;
    private ImageView iv_bond_more;
    private GridViewForScrollView bond_root_info;
    private LinearLayout bond_root_gridview;
    private LinearLayout aggregate_debt_layout;
    private RecyclerView aggregate_debt_list;

    private LinearLayout company_head_layout;
    private GridViewForScrollView company_root_info;


    /**
     * Index 0 holds the screen that called addInstanceTotop last; returns null when no detail
     * screen is registered.
     */
    public static CompanyDetailActivity getTopInstance() {
        if (Constants.companyDetailInstances.size() == 0) {
            return null;
        }
        return Constants.companyDetailInstances.get(0);
    }


    /**
     * Inserts at the front so the newest screen sits at index 0; init calls this as its last step.
     */
    public void addInstanceTotop(CompanyDetailActivity instance) {
        Constants.companyDetailInstances.add(0, instance);
    }

    /**
     * Removes the entry at index 0 without comparing it to the argument, which matches this screen
     * only when screens close in reverse order of opening. An empty list is left as it is.
     */
    public void deleteTopInstance(CompanyDetailActivity instance) {
        if (Constants.companyDetailInstances.size() == 0) return;
        Constants.companyDetailInstances.remove(0);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_company_detail;
    }

    @Override
    protected void onCreateBinding() {
        // The binding must exist before the view model, which receives it together with mHandler,
        // and init then reads views from the binding and adapters from the view model.
        setStatusBar(false);
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        viewModel = new CompanyDetailViewModel(this, binding, mHandler);
        binding.setViewModel(viewModel);
        init();
        // Registered after init so event handlers only touch assigned views; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }


    /**
     * Clears the cache and copies in the given elements, so later changes to the caller's list do
     * not reach treeNodes, although the node objects are shared.
     */
    public void setTreeNodes(ArrayList<AtlasTreeNode> noeds) {
        treeNodes.clear();
        treeNodes.addAll(noeds);
    }

    /**
     * Reads the passed item, binds every header view and its listeners, attaches the view model's
     * adapters, builds the tab pager, then queues the first requests and registers this screen on
     * the instance stack.
     */
    protected void init() {
        treeNodes.clear();
        //实体Bean
        paramBean = (ItemEntity) getIntent().getSerializableExtra("bean");
        // Without an item, type, code and name stay null and every later request is skipped.
        if (paramBean != null) {
            curCompanyType = paramBean.getType();
            curCompanyCode = paramBean.getCode();
            // Uses the short name when the full name is null or empty.
            if (paramBean.getName() != null && !paramBean.getName().equals("")) {
                curCompanyName = paramBean.getName();
            } else {
                curCompanyName = paramBean.getShortname();
            }
        }
        mContext = this;
        // curObject is still empty here, so this and the other setViewState calls in init apply
        // the non-bond state; setBondDetailState applies them again after basic info arrives.
        setViewState(null, ViewState.STATEBARCOLOR, BelondState.COMMON); // 设置状态栏颜色

        // 标题栏
        show_tv_title = binding.titleBar.rootLayout;
        setViewState(show_tv_title, ViewState.BACKGROUND, BelondState.COMMON); // 设置头部标题栏的背景色
        iv_back = binding.titleBar.backIcon;
        rl_layout_left = binding.titleBar.leftLayout;
        rl_layout_left.setOnClickListener(this);
        iv_right = binding.titleBar.rightIcon;
        rl_layout_right = binding.titleBar.rightLayout;
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageDrawable(getResources().getDrawable(R.drawable.ico_zuhe_bianji));
        rl_layout_right.setOnClickListener(this);
        mTitle_tv = binding.titleBar.titleText;
        mTitle_tv.setText(curCompanyName);

        // 企业信息
        company_head_layout = binding.companyHeadLayout;
        setViewState(company_head_layout, ViewState.BACKGROUND, BelondState.COMMON); // 设置企业详情界面头部的背景色
        addtomonitor = binding.addToMonitorLayout;
        addtomonitor.setOnClickListener(this);
        //公司名称
        companyName = binding.companyName;
        companyName.setOnLongClickListener(this);
        companyName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        detail_company = binding.detailCompany;
        detail_company.setContentTextColor(mContext.getResources().getColor(R.color.color_white_text));
        detail_company.setContentTextSize(11.0F);
        companyName.setText(curCompanyName);
        //企业标签
        lable_status = binding.lableStatus;
        //公司状态
        detail_bond = binding.detailBond;
        detail_bond.setContentTextColor(mContext.getResources().getColor(R.color.color_white_text));
        detail_bond.setContentTextSize(11.0F);
        // 舆情信息
        examine_peripheral = binding.examinePeripheral;
        layout_peripheral_info = binding.layoutPeripheralInfo;
        layout_peripheral_info.setOnClickListener(this);
        // F9-图谱
        rl_f9_tupu_btn = binding.f9TupuButton;
        rl_f9_tupu_btn.setOnClickListener(this);
        //区域经济和区域宏观信息
        rl_reginal_economy = binding.reginalEconomyLayout;
        rl_reginal_economy.setOnClickListener(this);
        tv_reginal = binding.reginalText;
        // 债务发行人
        company_bond_layout = binding.companyBondLayout;
        company_debt_issuer = binding.companyDebtIssuer;
        company_debt_issuer.setOnClickListener(this);
        bond_rate_info = binding.bondRateInfo;
        bond_info_more = binding.bondInfoMore;
        bond_info_layout = binding.bondInfoLayout;
        bond_info_list = binding.bondInfoList;
        //bondInfo
        GridLayoutManager bondGrid = new GridLayoutManager(mContext, 2);//GridView每一行显示的个数
        bond_info_list.setLayoutManager(bondGrid);
        bond_info_list.setAdapter(viewModel.getBondInfoAdapter());
        // 设置数量的回调
        viewModel.getBondInfoAdapter().setOnBondCountCallback(this);
        bond_info_coarse_line = binding.bondInfoCoarseLine;
        bond_info_fine_line = binding.bondInfoFineLine;
        // 风险行情
        company_stock_layout = binding.companyStockLayout;
        company_stock_info = binding.companyStockInfo;
        company_stock_info.setOnClickListener(this);
        company_stock_name = binding.companyStockName;
        if (paramBean != null)
            company_stock_name.setText(curCompanyName);
        stock_price_chg_pct = binding.stockPriceChgPct;
        stock_info_more = binding.stockInfoMore;
        stock_info_layout = binding.stockInfoLayout;
        stock_info_list = binding.stockInfoList;
        //视图
        GridLayoutManager stockGrid = new GridLayoutManager(mContext, 2);//GridView每一行显示的个数
        stock_info_list.setLayoutManager(stockGrid);
        stock_info_list.setItemAnimator(new DefaultItemAnimator());//加动画
        stock_info_list.setAdapter(viewModel.getTreeAdapter());

        // Looked up by id rather than taken from the binding, and stored in the static field.
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner starts 20 px above the top and ends 150 px below it, scaling as it appears.
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 150);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color);
        setViewState(mSwipeRefreshLayout, ViewState.BACKGROUND, BelondState.COMMON); // 设置刷新背景

        binding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the header is fully expanded and falls below 0 as it
                // collapses. At 0 refresh is enabled; at -50 refresh is off and the title stays
                // hidden; at -100 refresh is off and the title shows, since -100 is below -80.
                if (i >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
                if (i >= -80) { // 头部未折叠时隐藏标题
                    mTitle_tv.setVisibility(View.GONE);
                } else {
                    mTitle_tv.setVisibility(View.VISIBLE);
                }
            }
        });

        // F9-公司F9 gridview 根节点
        company_root_gridview = binding.companyRootGridLayout;
        setViewState(company_root_gridview, ViewState.VISIBILITY, BelondState.ISCOMPANY); // 企业F9是否显示
        company_root_info = binding.companyRootInfo;
        company_root_info.setAdapter(viewModel.getCompanyRootAdapter());
        company_root_info.setOnItemClickListener(this);
        // 滑动切换二级节点
        mTabNav = binding.tabNav;
        mBaseViewPager = binding.marketViewPager;

        // 重要性筛选
        layout_special = (RelativeLayout) binding.specialLayout.findViewById(R.id.layout_special);
        btn_special_switch = (SlideSwitch) binding.specialLayout.findViewById(R.id.btn_special_swith);
        specialNameTv = (TextView)binding.specialLayout.findViewById(R.id.specialName);
        ico_help = (ImageView) binding.specialLayout.findViewById(R.id.ico_help);
        // Must run after the switch views are assigned, because initViewPager attaches listeners
        // to btn_special_switch and ico_help.
        initViewPager();
        // 债券-公司F9root节点
        bond_root_layout = binding.bondRootLayout;
        bond_layout = binding.bondLayout;
        bond_layout.setOnClickListener(this);
        tv_bond_rate = binding.bondRate;
        iv_bond_more = binding.bondMoreIcon;
        bond_root_gridview = binding.bondRootGridLayout;
        setViewState(bond_root_layout, ViewState.VISIBILITY, BelondState.ISBOND); // 债券F9是否显示
        bond_root_info = binding.bondRootInfo;
        bond_root_info.setAdapter(viewModel.getBondRootAdapter());
        bond_root_info.setOnItemClickListener(this);
        // 聚合债权
        aggregate_debt_layout = binding.aggregateDebtLayout;
        aggregate_debt_list = binding.aggregateDebtList;
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
        aggregate_debt_list.setLayoutManager(linearLayoutManager);
        aggregate_debt_list.setAdapter(viewModel.getAggregateDebtAdapter());
        viewModel.getAggregateDebtAdapter().setItemClickListener(this);

        // 发送请求-债券or公司
        mRequestDataHander.sendEmptyMessage(MSG_REQUEST_BOND_DATA);//债券
        mRequestDataHander.sendEmptyMessage(MSG_REQUEST_BOND_INFO);//债券信息
        mRequestDataHander.sendEmptyMessage(MSG_REQUEST_COMPANY_F9TREE);//公司信息
        addInstanceTotop(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Opens the group picker in single mode for this item, also sent as JSON; paramBean must
        // be non-null on this path.
        if (i == R.id.addtomonitor) {
            Intent intent = new Intent();
            intent.setClass(mContext, GroupSelectingActivityDialog.class);
            intent.putExtra("isSingle", true);
            intent.putExtra("type", paramBean.getType());
            intent.putExtra("code", paramBean.getCode());
            String itemBean = JsonParseUtil.itemToJson(paramBean);
            intent.putExtra("item", itemBean);
            intent.putExtra("frompager", GroupSelectingActivityDialog.OTHER_PAGER);
            startActivity(intent);
        } else if (i == R.id.company_debt_issuer) {
            // When the panel is hidden, a new bond info request is queued only if one is still
            // pending and data has already arrived; otherwise the panel just opens with what the
            // adapter holds.
            if (bond_info_layout.getVisibility() == View.GONE) {
                if (mRequestDataHander.hasMessages(MSG_REQUEST_BOND_INFO)) {
                    if (mIsHasBondInfoData) {
                        mRequestDataHander.sendEmptyMessage(MSG_REQUEST_BOND_INFO);
                    }
                }
                showBondInfo();
            } else {
                hideBondInfo();
            }
        } else if (i == R.id.company_stock_info) {
            // Opening does not show the panel directly: it requests stock info, and
            // handleStockInfo opens the panel only when the response holds at least one stock.
            if (stock_info_layout.getVisibility() == View.GONE) {
                mRequestDataHander.sendEmptyMessage(MSG_REQUEST_StOCK_INFO);
            } else {
                hideStockInfo();
            }
        } else if (i == R.id.layout_peripheral_info) {
            // The saved flag makes onResume hide the red tip from now on.
            SharedPrefsUtil.saveBoolean(this, "examine_peripheral", true);
            Intent intent = new Intent();
            intent.setClass(this, SurrounddingNewsActivity.class);
            startActivity(intent);
        } else if (i == R.id.rl_f9_tupu_btn) {
            //f9图谱
            SearchEntity businessBean = new SearchEntity();
            // Without an item the tap does nothing.
            if (paramBean != null) {
                businessBean.setType(paramBean.getType());
                businessBean.setCode(paramBean.getCode());
                businessBean.setName(paramBean.getName());
                ARouter.getInstance().build("/yjt/webview_diagram").withString("pagertype", WebViewForDiagramActivity.PAGER_TUPU).withSerializable("bean", businessBean).navigation();
            }
        } else if (i == R.id.rl_reginal_economy) {
            // The stored value is URL-decoded as UTF-8 first; if decoding throws, url stays null
            // and is handed on as null.
            if (areaEconomy != null && areaEconomy.getValue() != null && !areaEconomy.getValue().equals("")) {
                String url = null;
                try {
                    url = URLDecoder.decode(areaEconomy.getValue(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                WebUrlManager.handleUrl(this, url, null);
            }
        } else if (i == R.id.rl_layout_left) {
            // Removes this screen from the instance stack before closing, the same as the back key
            // does.
            deleteTopInstance(CompanyDetailActivity.this);
            finish();
        } else if (i == R.id.rl_layout_right) {
            backgroundAlpha(0.4f);
            //弹出窗体
            PopupManager.getInstance(CompanyDetailActivity.this).showMorePopup(iv_right);
        } else if (i == R.id.bond_layout) {
            if (bond_root_gridview.getVisibility() == View.GONE) {
                showBondF9Root();
            } else {
                hideBondF9Root();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back itself: removes the stack entry and finishes without calling super, so no
        // other back handling runs for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            deleteTopInstance(CompanyDetailActivity.this);
            finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理企业详情基本信息
     *
     * @param result
     */
    private void handleBondCompanyBasicInfo(Result<CompanyBasicInfoEntity> result) {
        // Renders basic info in a fixed order. setCapitalHolder must come first because it sets
        // curObject, which isBondCompany, setBondDetailState and showBondInfo read. A bond issuer
        // then gets its F9 tree requested, tags and related companies are drawn, and the stock
        // list is replaced. With stocks, quotes are subscribed here only if the service is bound
        // (otherwise onServiceConnected does it), the tree is rebuilt and a quote for the first
        // stock is loaded with type 0.
        CompanyBasicInfoEntity data = result.getData();
        // A null payload leaves every header view as init set it.
        if (data == null) {
            return;
        }
        companyName.setText(data.getName());
        curCompanyName = data.getName();
        mTitle_tv.setText(curCompanyName);
        setCapitalHolder(data);//股本和股权
        if (isBondCompany()) {
            mRequestDataHander.sendEmptyMessage(MSG_REQUEST_BOND_F9TREE);//债券企业F9 root
        }
        setBondDetailState();
        setLableStatus(data);//状态标签
        handleAggregateDebt(data);//聚合信息
        mStockInfoList = data.getStocks();
        if (mStockInfoList != null && mStockInfoList.size() > 0) {
            if (mBound) {
                subscribeQuote();
            }
            //设置数据到视图里
            viewModel.getTreeAdapter().setItems(ItemHelperFactory.createItems(mStockInfoList, CompanyStockInfoParent.class, null));
            viewModel.getTreeAdapter().notifyDataSetChanged();
            viewModel.loadObjects(mStockInfoList.get(0).getObj(), 0);

            company_stock_layout.setVisibility(View.VISIBLE);
        } else {
            company_stock_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the label and covers only the appended range with a bordered span, so repeated calls
     * give one frame per label. Example: builder "ab" plus label "cd" spans indexes 2 to 4.
     * EXCLUSIVE_INCLUSIVE lets text added right after the label join its frame.
     */
    private SpannableStringBuilder getLableStatus(SpannableStringBuilder builder, String lableName) {
        NTextBorder ntextBorder = new NTextBorder();
        ntextBorder.setCornerRadius(4);
        ntextBorder.setStrokeWidth(ScreenUtils.dp2px(mContext, 0.5f));
        ntextBorder.setHasBackgroud(false);
        ntextBorder.setStyle(Paint.Style.STROKE);
        ntextBorder.setMargin(new Rect(25, 6, 0, 6));
        ntextBorder.setPadding(new Rect(20, 0, 20, 0));
        ntextBorder.setmTextSize(ScreenUtils.dp2px(mContext, 10));
        ntextBorder.setmTextColor(Color.WHITE);
        ntextBorder.setStrokeColor(Color.WHITE);
        builder.append(lableName);
        builder.setSpan(ntextBorder, builder.length() - lableName.length(),
                builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * @param result
     */
    private void handleCompanyF9Tree(Result<ArrayList<CompanyRootEntity>> result) {
        // Stored as received, null included; the grid adapter gets the same list.
        mCompanyRootEntities = result.getData();
        //设置数据到视图里
        viewModel.getCompanyRootAdapter().setDataList(mCompanyRootEntities);
    }

    /**
     * Joins the non-empty values among the three, in argument order, with "/", and returns "" when
     * all are empty. Example: "a", "", "c" gives "a/c"; "", "b", "" gives "b".
     */
    private String getBondRateInfo(String rateBond, String rateBondTwelve, String rateBase) {
        String rateBondRateInfo = "";
        if (!TextUtils.isEmpty(rateBond)) {
            rateBondRateInfo = rateBond;
            if (!TextUtils.isEmpty(rateBondTwelve)) {
                rateBondRateInfo += "/" + rateBondTwelve;
                if (!TextUtils.isEmpty(rateBase)) {
                    rateBondRateInfo += "/" + rateBase;
                }
            } else {
                if (!TextUtils.isEmpty(rateBase)) {
                    rateBondRateInfo += "/" + rateBase;
                }
            }
        } else {
            if (!TextUtils.isEmpty(rateBondTwelve)) {
                rateBondRateInfo = rateBondTwelve;
                if (!TextUtils.isEmpty(rateBase)) {
                    rateBondRateInfo += "/" + rateBase;
                }
            } else {
                if (!TextUtils.isEmpty(rateBase)) {
                    rateBondRateInfo = rateBase;
                }
            }
        }
        return rateBondRateInfo;
    }

    /**
     * @param result
     */
    private void handleBondRateInfo(Result<BondRateEntity> result) {
        BondRateEntity data = result.getData();
        // A missing payload clears the text instead of keeping the previous rate.
        String bondRateInfo = "";
        if (data != null) {
            bondRateInfo = getBondRateInfo(data.getRate(), data.getForecast(), data.getItname());
        }
        bond_rate_info.setText(bondRateInfo);
    }

    /**
     * @param result
     */
    private void handleBondInfo(Result<BondInfoEntity> result) {
        BondInfoEntity data = result.getData();
        // The flag is set only for a non-null payload, so an empty response leaves it false.
        if (data == null) {
            return;
        }
        mIsHasBondInfoData = true;
        viewModel.getBondInfoAdapter().setData(data);
    }

    /**
     * @param result
     */
    private void handleStockInfo(Result<ArrayList<StockInfoEntity>> result) {
        mStockInfoList = result.getData();
        // A null or empty list leaves the panel closed. Otherwise each stock is asked for a quote
        // with type 1, so replies update rows in the panel rather than the header.
        if (mStockInfoList != null && mStockInfoList.size() > 0) {
            viewModel.getTreeAdapter().setItems(ItemHelperFactory.createItems(mStockInfoList, CompanyStockInfoParent.class, null));
            viewModel.getTreeAdapter().notifyDataSetChanged();
            for (int i = 0; i < mStockInfoList.size(); i++) {
                viewModel.loadObjects(mStockInfoList.get(i).getObj(), 1);
            }
            showStockInfo();
        }
    }

    /**
     * @param jsonBean
     */
    private void handleStockQuoteInfo(JsonBean jsonBean, int msgtype) {
        // msgtype is arg1 of result message 6. With 0, only a quote for the first stock is used
        // and fills the header line with price and change or a suspension note; any other value
        // copies time, price, change and status into every matching stock and rebuilds the tree.
        // Colors: change 0.5 is red, -0.5 is green, and 0.0000005 falls inside the ±0.000001 band
        // and is gray.
        StockQuoteEntity stockQuoteEntity = jsonBean.getStockQuoteEntity();
        if (stockQuoteEntity != null && mStockInfoList != null && mStockInfoList.size() > 0) {
            if (msgtype == 0) {
                if (stockQuoteEntity.getObj().equals(mStockInfoList.get(0).getObj())) {
                    // Price and change must parse as doubles; a non-numeric string throws
                    // NumberFormatException.
                    double newprice = Double.parseDouble(stockQuoteEntity.getNewprice());
                    double chg_pct = Double.parseDouble((stockQuoteEntity.getChg_pct()));
                    // A suspended stock shows its price and the suspension text in gray whatever
                    // its change.
                    if (stockQuoteEntity.getStatus() != null && stockQuoteEntity.getStatus().equals(Constants.STOCK_STATUS_SUSPENDED)) {
                        String suspersion = mContext.getResources().getString(R.string.stock_suspension_status);
                        stock_price_chg_pct.setText(Utils.roundDown(newprice) + " (" + suspersion + ")");
                        stock_price_chg_pct.setTextColor(ContextCompat.getColor(mContext, R.color.color_gray_pop_text));
                    } else {
                        stock_price_chg_pct.setText(Utils.roundDown(newprice) + " (" + Utils.roundDown(chg_pct) + "%)");
                        if (chg_pct > 0.000001) {
                            stock_price_chg_pct.setTextColor(ContextCompat.getColor(mContext, R.color.color_stock_chg_red));
                        } else if (chg_pct < -0.000001) {
                            stock_price_chg_pct.setTextColor(ContextCompat.getColor(mContext, R.color.color_stock_chg_green));
                        } else {
                            stock_price_chg_pct.setTextColor(ContextCompat.getColor(mContext, R.color.color_gray_pop_text));
                        }
                    }
                }
            } else {
                for (int i = 0; i < mStockInfoList.size(); i++) {
                    if (stockQuoteEntity != null && stockQuoteEntity.getObj().equals(mStockInfoList.get(i).getObj())) {
                        double newprice = Double.parseDouble(stockQuoteEntity.getNewprice());
                        double chg_pct = Double.parseDouble((stockQuoteEntity.getChg_pct()));
                        String timeString = TimeUtils.formatTimestamp(stockQuoteEntity.getTime());
                        mStockInfoList.get(i).setStockRefreshTiem(timeString);
                        mStockInfoList.get(i).setRealTimePrice(newprice);
                        mStockInfoList.get(i).setChg_pct(chg_pct);
                        mStockInfoList.get(i).setStockStatus(stockQuoteEntity.getStatus());
                    }
                }
                viewModel.getTreeAdapter().setItems(ItemHelperFactory.createItems(mStockInfoList, CompanyStockInfoParent.class, null));
                viewModel.getTreeAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * @param jsonBean
     */
    private void handleDynamicQuote(JsonBean jsonBean) {
        // Applies a pushed quote: the header line changes when the quote belongs to the first
        // stock, then every stock with the same obj gets time, price and change, and the quote's
        // subscription id is stored. The tree is rebuilt even when no stock matched.
        DynamicQuoteEntity dynamicQuoteEntity = jsonBean.getDynamicQuoteEntity();
        String subscribeId = jsonBean.getSubscribeId();
        if (mStockInfoList != null && mStockInfoList.size() > 0 && dynamicQuoteEntity != null) {
            if (dynamicQuoteEntity.getObj().equals(mStockInfoList.get(0).getObj())) {
                double newprice = Double.parseDouble(dynamicQuoteEntity.getNewprice());
                double advdec_pct = Double.parseDouble(dynamicQuoteEntity.getAdvdec_pct());
                stock_price_chg_pct.setText(Utils.roundDown(newprice) + " (" + Utils.roundDown(advdec_pct) + "%)");
                if (advdec_pct > 0.000001) {
                    stock_price_chg_pct.setTextColor(ContextCompat.getColor(mContext, R.color.color_stock_chg_red));
                } else if (advdec_pct < -0.000001) {
                    stock_price_chg_pct.setTextColor(ContextCompat.getColor(mContext, R.color.color_stock_chg_green));
                } else {
                    stock_price_chg_pct.setTextColor(ContextCompat.getColor(mContext, R.color.color_gray_pop_text));
                }
                // Forces a redraw of the header line after its text and color change.
                stock_price_chg_pct.invalidate();
            }

            for (int i = 0; i < mStockInfoList.size(); i++) {
                if (dynamicQuoteEntity.getObj().equals(mStockInfoList.get(i).getObj())) {
                    // Only matched quotes record their id, so cancelSubscribe releases only feeds
                    // for stocks of this screen.
                    subscribeMap.put(dynamicQuoteEntity.getObj(), subscribeId);
                    double newprice = Double.parseDouble(dynamicQuoteEntity.getNewprice());
                    double advdec_pct = Double.parseDouble(dynamicQuoteEntity.getAdvdec_pct());
                    String timeString = TimeUtils.formatTimestamp(dynamicQuoteEntity.getTime());
                    mStockInfoList.get(i).setStockRefreshTiem(timeString);
                    mStockInfoList.get(i).setRealTimePrice(newprice);
                    mStockInfoList.get(i).setChg_pct(advdec_pct);
                }
            }
            viewModel.getTreeAdapter().setItems(ItemHelperFactory.createItems(mStockInfoList, CompanyStockInfoParent.class, null));
            viewModel.getTreeAdapter().notifyDataSetChanged();
        }
    }


    //    长按复制企业名称
    @Override
    public boolean onLongClick(View v) {
        // Returns the clipboard helper's result, or false so the long press is not consumed when
        // the view is not the name or its text is empty.
        if (v.getId() == R.id.companyName && v instanceof TextView) {
            TextView tv = (TextView) v;
            String text = tv.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                return ClipboardUtil.copyToClipboard(text);
            }
        }
        return false;
    }

    //    子选项单击逻辑
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Serves both F9 grids, told apart by parent id. Each branch works on a copy of its
        // adapter's list, so the removal further down never touches the list the adapter shows.
        Intent intent = new Intent();
        if (parent != null && parent.getId() == R.id.company_root_info) {//公司F9
            ArrayList<CompanyRootEntity> entities = null;
            if (viewModel.getCompanyRootAdapter().getDataList() != null) {
                entities = (ArrayList<CompanyRootEntity>) viewModel.getCompanyRootAdapter().getDataList().clone();
            }
            if (entities == null || entities.size() == 0) {
                return;
            }
            CompanyRootEntity root_entity = entities.get(position);
            // COMPANY_ROOT_TYPE[8] opens the more screen with the full stored list, [1] opens the
            // knowledge graph for the passed item, and any other root opens the page of its first
            // child, so such roots need a non-empty root_list.
            if (root_entity != null && GridCompanyRootAdapter.COMPANY_ROOT_TYPE[8].equals(root_entity.getRoot_type())) {//更多信息
                //公司F9数据
                intent.putExtra("company_root_entities", mCompanyRootEntities);
                intent.setClass(this, CompanyDetailMoreActivity.class);
                startActivity(intent);
            } else if (root_entity != null && GridCompanyRootAdapter.COMPANY_ROOT_TYPE[1].equals(root_entity.getRoot_type())) {
                // 打开知识图谱 - 传入当前企业信息
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", paramBean);
                intent.putExtra("listBundle", bundle);
                intent.setClass(this, AtlasHomeActivity.class);
                startActivity(intent);
            } else {
                CompanyChildEntity companyChildEntity = root_entity.getRoot_list().get(0);
                intent.putExtra("company_root_entity", root_entity);
                intent.putExtra("currentType", companyChildEntity.getChild_type());
                intent.putExtra("frompager", "html");
                intent.setClass(this, CommenForCompanyActivity.class);
                startActivity(intent);
            }
        } else if (parent != null && parent.getId() == R.id.bond_root_info) {

            ArrayList<CompanyRootEntity> entities = null;
            if (viewModel.getBondRootAdapter().getDataList() != null) {
                entities = (ArrayList<CompanyRootEntity>) viewModel.getBondRootAdapter().getDataList().clone();
            }
            if (entities == null || entities.size() == 0) {
                return;
            }
            CompanyRootEntity root_entity = entities.get(position);
            // The areaEconomy root opens its first child page; any other root opens the
            // scroll-controlled page, handing over the copied list without its first areaEconomy
            // entry.
            if (root_entity != null && "areaEconomy".equals(root_entity.getRoot_type())) {
                //区域经济相关
                CompanyChildEntity companyChildEntity = root_entity.getRoot_list().get(0);
                intent.putExtra("company_root_entity", root_entity);
                intent.putExtra("currentType", companyChildEntity.getChild_type());
                intent.putExtra("frompager", "html");
                intent.setClass(this, CommenForCompanyActivity.class);
                startActivity(intent);
            } else {
                for (int m = 0; m < entities.size(); m++) {
                    if ("areaEconomy".equals(entities.get(m).getRoot_type())) {
                        entities.remove(m);
                        break;
                    }
                }
                intent.putExtra("company_root_entity", root_entity);
                intent.putExtra("root_list", entities);
                intent.setClass(this, WebViewScrollControlledActivity.class);
                startActivity(intent);
            }
        }
    }

    //    下拉刷新回调接口
    @Override
    public void onRefresh() {
        // Posted to the refresh view so the listeners run on the main thread in a later pass; each
        // registered sub-page reloads its own data.
        mSwipeRefreshLayout.post(new Runnable() {
            public void run() {
                for (int i = 0; i < listenters.size(); ++i) {
                    listenters.get(i).refreshDatas();
                }
            }
        });
    }

    /**
     * Implemented by pages that reload on pull-to-refresh; registered through
     * addSubRefreshListener and called in registration order.
     */
    public interface SubRefreshListener {
        void refreshDatas();
    }

    private ArrayList<SubRefreshListener> listenters = new ArrayList<>();

    public void addSubRefreshListener(SubRefreshListener listener) {
        listenters.add(listener);
    }

    /**
     * Notified after each toggle of the importance switch, once specialMaps and impFilterForF9
     * already hold the new state.
     */
    public interface OnlySpecialChangedListener {
        void specialChanged();
    }


    public void addOnlySpecialChangedListener(OnlySpecialChangedListener listener) {
        speciallistenters.add(listener);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Each pushed quote is wrapped in message 7 so handleDynamicQuote runs on the thread of
        // mHandler, the main thread that built this activity.
        DynamicStockService.Binder binder = (DynamicStockService.Binder) service;
        DynamicStockService mService = binder.getService();
        mService.setCallback(new DynamicStockService.Callback() {
            @Override
            public void onDataChange(JsonBean jsonBean) {
                Message msg = new Message();
                msg.what = 7;
                msg.obj = jsonBean;
                mHandler.sendMessage(msg);

            }
        });
        mBound = true;
        // Subscribes the stocks already loaded; stocks that arrive later are subscribed from
        // handleBondCompanyBasicInfo because mBound is now true.
        subscribeQuote();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Android calls this only when the connection is lost unexpectedly, which is why onStop
        // also clears the flag.
        mBound = false;
    }

    @Override
    public void onBondCountClick() {
        // Opens the bond financing page of the company F9 tree. The scan keeps the last root whose
        // type equals COMPANY_ROOT_TYPE[3] and, across such roots, the last child index of type
        // bondFinancing; with no match both stay 0. Example: roots [A, B], with B of that type and
        // children [x, bondFinancing], give index 1 and j 1. Nothing opens when that root has no
        // children. The page is started from ViewManager's current activity.
        if (mCompanyRootEntities == null || mCompanyRootEntities.size() == 0) {
            return;
        }
        int index = 0;
        int j = 0;
        for (int i = 0; i < mCompanyRootEntities.size(); i++) {
            if (GridCompanyRootAdapter.COMPANY_ROOT_TYPE[3].equals(mCompanyRootEntities.get(i).getRoot_type())) {
                ArrayList<CompanyChildEntity> root_list = mCompanyRootEntities.get(i).getRoot_list();
                if (root_list != null && root_list.size() > 0) {
                    for (int k = 0; k < root_list.size(); k++) {
                        if ("bondFinancing".equals(root_list.get(k).getChild_type())) {
                            j = k;
                        }
                    }
                    index = i;
                } else {
                    index = i;
                }
            }
        }
        Intent intent = new Intent();
        CompanyRootEntity root_entity = mCompanyRootEntities.get(index);
        CompanyChildEntity companyChildEntity = null;
        if (root_entity != null && root_entity.getRoot_list() != null && root_entity.getRoot_list().size() > 0) {
            companyChildEntity = mCompanyRootEntities.get(index).getRoot_list().get(j);
        }
        if (companyChildEntity == null) {
            return;
        }
        intent.putExtra("company_root_entity", root_entity);
        intent.putExtra("currentType", companyChildEntity.getChild_type());
        intent.putExtra("frompager", "html");
        intent.setClass(ViewManager.getInstance().getCurrentActivity(), CommenForCompanyActivity.class);
        ViewManager.getInstance().getCurrentActivity().startActivity(intent);
    }

    /**
     * Sends every stored subscription id back to the service. The map is not emptied here;
     * subscribeQuote empties it at the next round.
     */
    private void cancelSubscribe() {
        if (subscribeMap != null && subscribeMap.size() > 0) {
            for (Map.Entry<String, String> entry : subscribeMap.entrySet()) {
                String key = entry.getKey();
                DynamicStockService.sendSubscriptionId(entry.getValue());
            }
        }
    }

    /**
     * Empties the id map, then asks the service for one feed per stock obj; the ids come back
     * later with each dynamic quote.
     */
    private void subscribeQuote() {
        subscribeMap.clear();
        if (mStockInfoList != null && mStockInfoList.size() > 0) {
            for (int i = 0; i < mStockInfoList.size(); i++) {
                DynamicStockService.sendObject(mStockInfoList.get(i).getObj());
            }
        }
    }

    /**
     * The header price line is hidden while the list is open, since the list shows prices per
     * stock; the arrow turns 90 degrees.
     */
    private void showStockInfo() {
        stock_price_chg_pct.setVisibility(View.GONE);
        AnimationUtils.animate(stock_info_layout, AnimationUtils.AnimationState.STATE_SHOW, 500);
        stock_info_layout.setVisibility(View.VISIBLE);
        stock_info_more.setRotation(90f);
    }

    private void hideStockInfo() {
        stock_price_chg_pct.setVisibility(View.VISIBLE);
        stock_info_layout.setVisibility(View.GONE);
        AnimationUtils.animate(stock_info_layout, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
        stock_info_more.setRotation(0f);
    }

    /**
     * For a bond issuer, opening bond info also reveals the company F9 grid and swaps the thick
     * divider for the thin one; hideBondInfo undoes both.
     */
    private void showBondInfo() {
        AnimationUtils.animate(bond_info_layout, AnimationUtils.AnimationState.STATE_SHOW, 300);
        bond_info_layout.setVisibility(View.VISIBLE);
        bond_info_more.setRotation(90f);
        //是债券企业，显示公司F9
        if (isBondCompany()) {
            bond_info_fine_line.setVisibility(View.VISIBLE);
            bond_info_coarse_line.setVisibility(View.GONE);

            AnimationUtils.animate(company_root_gridview, AnimationUtils.AnimationState.STATE_SHOW, 300);
            company_root_gridview.setVisibility(View.VISIBLE);
        }
    }

    private void hideBondInfo() {
        AnimationUtils.animate(bond_info_layout, AnimationUtils.AnimationState.STATE_HIDDEN, 300);
        bond_info_layout.setVisibility(View.GONE);
        bond_info_more.setRotation(0f);
        //是债券企业，隐藏公司F9
        if (isBondCompany()) {
            bond_info_coarse_line.setVisibility(View.VISIBLE);
            bond_info_fine_line.setVisibility(View.GONE);

            AnimationUtils.animate(company_root_gridview, AnimationUtils.AnimationState.STATE_HIDDEN, 300);
            company_root_gridview.setVisibility(View.GONE);
        }

    }

    /**
     * Toggled from the bond row; the arrow rotation tracks whether the bond F9 grid is open.
     */
    private void showBondF9Root() {

        AnimationUtils.animate(bond_root_gridview, AnimationUtils.AnimationState.STATE_SHOW, 300);
        bond_root_gridview.setVisibility(View.VISIBLE);
        iv_bond_more.setRotation(90f);
    }

    private void hideBondF9Root() {
        AnimationUtils.animate(bond_root_gridview, AnimationUtils.AnimationState.STATE_HIDDEN, 300);
        bond_root_gridview.setVisibility(View.GONE);
        iv_bond_more.setRotation(0f);


    }

    /**
     * Builds tabs from cached filters when there are any and wires the importance switch. The
     * listener list is emptied first so the pages made for these tabs register afresh.
     */
    private void initViewPager() {
        configureTabLayout(getPagers());

        //添加重要性筛选的逻辑
        speciallistenters.clear();
        btn_special_switch.setOnStateChangedListener(new SlideSwitch.OnStateChangedListener() {
            @Override
            public void toggleToOn(SlideSwitch slideSwitch) {
                // Both toggles store the state per filter type, mark the filter item, then notify
                // every registered page in order; with no current filter only the notification
                // happens.
                btn_special_switch.setOpened(true);

                if (impFilterForF9 != null) {
                    String key = "companydetail_" + impFilterForF9.getType();
                    specialMaps.put(key, true);
                    impFilterForF9.setSelected(true);
                }

                for (int i = 0; i < speciallistenters.size(); i++) {
                    OnlySpecialChangedListener listener = speciallistenters.get(i);
                    listener.specialChanged();
                }
            }

            @Override
            public void toggleToOff(SlideSwitch slideSwitch) {
                btn_special_switch.setOpened(false);

                if (impFilterForF9 != null) {
                    String key = "companydetail_" + impFilterForF9.getType();
                    specialMaps.put(key, false);
                    impFilterForF9.setSelected(false);
                }

                for (int i = 0; i < speciallistenters.size(); i++) {
                    OnlySpecialChangedListener listener = speciallistenters.get(i);
                    listener.specialChanged();
                }
            }
        });

        ico_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help popup opens only when the current filter has a non-empty tip.
                if (impFilterForF9 != null && impFilterForF9.getTip() != null && !impFilterForF9.getTip().equals("")) {
                    initNewsTypeTips(impFilterForF9.getTip(), mContext);
                }
            }
        });
    }


    /**
     * Each page receives its tab's filter under "newsTypeBean" and the passed item under "bean".
     */
    private Bundle getBundle(CommonFilterItemEntity newsTypeBean) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("newsTypeBean", newsTypeBean);
        mBundle.putSerializable("bean", paramBean);
        return mBundle;
    }

    /**
     * 获取动态加载的Pagers
     *
     * @return
     */
    private PagerInfo[] getPagers() {
        // Uses Constants.filtersTertiary when it holds entries, making one
        // CompanyDetailSubFragment pager per entry in list order. Otherwise it starts a filter
        // load and returns null, and the tabs are built later from result message -2 in
        // handleFilterSetting.
        if (Constants.filtersTertiary != null && Constants.filtersTertiary.size() > 0) {
            PagerInfo[] arr = new PagerInfo[Constants.filtersTertiary.size()];
            for (int i = 0; i < Constants.filtersTertiary.size(); i++) {
                CommonFilterItemEntity typeBean = new CommonFilterItemEntity();
                typeBean.setType(Constants.filtersTertiary.get(i).getRoot_type());
                typeBean.setName(Constants.filtersTertiary.get(i).getRoot_name());
                typeBean.setList(Constants.filtersTertiary.get(i).getFilters());

                PagerInfo info = new PagerInfo(CompanyDetailSubFragment.class, getBundle(typeBean), typeBean);
                arr[i] = info;
            }
            return arr;
        } else {
            viewModel.loadFilters("f9", "all");
        }
        return null;
    }

    /**
     * Does nothing for a null or empty array. Selects the first tab and keeps one page on each
     * side of the current one alive.
     */
    private void configureTabLayout(PagerInfo[] arr) {
        if (arr != null && arr.length > 0) {
            adapter = new BaseViewPagerAdapter(getSupportFragmentManager(), arr);
            mBaseViewPager.setAdapter(adapter);
            mTabNav.setupWithViewPager(mBaseViewPager);
            mBaseViewPager.setCurrentItem(0, true);
            mBaseViewPager.setOffscreenPageLimit(1);
        }
    }

    /**
     * data only sets how many tabs are made; names, types and filters come from
     * Constants.filtersTertiary at the same index, so that list must hold at least data.size()
     * entries when this runs. A null or empty payload passes null on and leaves the pager as it
     * was.
     */
    private void handleFilterSetting(Result<ArrayList<FilterRootEntity>> result) {
        ArrayList<FilterRootEntity> data = result.getData();
        PagerInfo[] arr = null;
        if (data != null && data.size() > 0) {
            arr = new PagerInfo[data.size()];
            for (int i = 0; i < data.size(); i++) {
                CommonFilterItemEntity typeBean = new CommonFilterItemEntity();
                typeBean.setType(Constants.filtersTertiary.get(i).getRoot_type());
                typeBean.setName(Constants.filtersTertiary.get(i).getRoot_name());
                typeBean.setList(Constants.filtersTertiary.get(i).getFilters());
                PagerInfo info = new PagerInfo(CompanyDetailSubFragment.class, getBundle(typeBean), typeBean);
                arr[i] = info;
            }
        }
        configureTabLayout(arr);
    }

    /**
     * Creates one page per PagerInfo and records which tab is showing.
     */
    public class BaseViewPagerAdapter extends FragmentPagerAdapter {
        private PagerInfo[] mInfoList;
        private Fragment mCurFragment;

        public BaseViewPagerAdapter(FragmentManager fm, PagerInfo[] infoList) {
            super(fm);
            mInfoList = infoList;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Runs each time the shown page settles; the bounds check keeps a position outside
            // mInfoList from being read.
            super.setPrimaryItem(container, position, object);
            if (object instanceof Fragment) {
                mCurFragment = (Fragment) object;
                if (position < mInfoList.length && position >= 0) {
                    mCurrentRootType = mInfoList[position].newsTypeBean.getType();
                }
            }
        }

        @Override
        public Fragment getItem(int position) {

            // Builds the page by class name and attaches the stored bundle as its arguments.
            PagerInfo info = mInfoList[position];
            return Fragment.instantiate(mContext, info.clx.getName(), info.args);
        }

        @Override
        public int getCount() {
            if (mInfoList == null) {
                return 0;
            }
            return mInfoList.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (mInfoList == null) {
                return null;
            }
            return mInfoList[position].newsTypeBean.getName();
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page each time the adapter
            // reports a change.
            return POSITION_NONE;
        }
    }


    /**
     * Holds what one tab needs: the page class, its argument bundle, and the filter item whose
     * name is the tab title and whose type becomes mCurrentRootType.
     */
    public static class PagerInfo {
        private Bundle args;
        private Class<?> clx;
        private CommonFilterItemEntity newsTypeBean;

        public PagerInfo(Class<?> clx, Bundle args, CommonFilterItemEntity typeBean) {
            this.clx = clx;
            this.args = args;
            this.newsTypeBean = typeBean;
        }
    }

    /**
     * @param event
     */
    @Subscribe
    public void onEventMainThread(NewsTypeChangedEvent event) {
        // Only events with news type "companydetail" apply. The first entry of the event's list
        // names the importance parameter and its first child is the importance filter; the switch
        // is restored from specialMaps or set off, and the help icon shows only when that filter
        // has a tip. Missing lists hide the row and clear impFilterForF9.
        if (event != null && event.getNewsType().equals("companydetail")) {
            CommonFilterItemEntity filterItemEntity = event.getFilterItem();
            if (filterItemEntity != null) {
                // 重要性列表为空
                ArrayList<CommonFilterItemEntity> impFilterList = filterItemEntity.getList();
                if (impFilterList == null || impFilterList.size() == 0) {
                    layout_special.setVisibility(View.GONE);
                    impFilterForF9 = null;
                } else {
                    // 加载重要性筛选列表
                    impParamForf9 = impFilterList.get(0).getType();
                    // 设置重要性列表
                    if (impFilterList.get(0).getList() != null && impFilterList.get(0).getList().size() > 0) {
                        impFilterForF9 = impFilterList.get(0).getList().get(0); // 第一个就为重要性
                        String key = "companydetail_" + impFilterForF9.getType();
                        if (specialMaps.containsKey(key)) {
                            // containsKey was checked first, so the stored Boolean is present and
                            // unboxes without a null.
                            btn_special_switch.setOpened(specialMaps.get(key));
                            impFilterForF9.setSelected(specialMaps.get(key));
                        } else {
                            btn_special_switch.setOpened(false);
                            impFilterForF9.setSelected(false);
                        }
                        layout_special.setVisibility(View.VISIBLE);
                        specialNameTv.setText(impFilterForF9.getName());
                        if (impFilterForF9.getTip() != null && !impFilterForF9.getTip().equals("")) {
                            ico_help.setVisibility(View.VISIBLE);
                        } else {
                            ico_help.setVisibility(View.GONE);
                        }
                    } else {
                        layout_special.setVisibility(View.GONE);
                        impFilterForF9 = null;
                    }

                }

            }
        }
    }

    /**
     * The requestX methods are public because mRequestDataHander finds them by name with
     * getMethod, which sees only public methods; renaming one or narrowing its access turns that
     * request into a printed NoSuchMethodException. Each does nothing without a passed item.
     */
    public void requestBondRate() {
        if (paramBean != null) {
            viewModel.loadBondRate(paramBean);
        }
    }

    public void requestCompanyF9tree() {
        if (paramBean != null) {
            viewModel.loadCompanyRoot(paramBean);
        }
    }

    public void requestBondInfo() {
        if (paramBean != null) {
            viewModel.loadBondInfo(paramBean);
        }
    }

    public void requestStockInfo() {
        if (paramBean != null) {
            viewModel.loadStockInfo(paramBean);
        }
    }

    public void requestBondCompanyBasicData() {
        if (paramBean != null) {
            viewModel.loadCompanyBasicInfo(paramBean);
        }
    }

    public void requestBondF9tree() {
        if (paramBean != null) {
            // Uses curBondType, which setCapitalHolder fills from basic info, so this is queued
            // only after that response.
            viewModel.loadCompanyRootByRange(paramBean, curBondType, tags);
        }
    }

    /**
     * 请求数据
     */
    private Handler mRequestDataHander = new Handler() {
        // Runs on the main thread and hands each request code to ThreadUtils, which calls the
        // named public method on this activity asynchronously. Codes not listed are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_REQUEST_BOND_RATE:
                    try {
                        ThreadUtils.getInstance().invokeAsync(CompanyDetailActivity.this.getClass().getMethod("requestBondRate"), CompanyDetailActivity.this);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_REQUEST_COMPANY_F9TREE:   // 请求公司F9
                    try {
                        ThreadUtils.getInstance().invokeAsync(CompanyDetailActivity.this.getClass().getMethod("requestCompanyF9tree"), CompanyDetailActivity.this);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_REQUEST_BOND_INFO:
                    try {
                        ThreadUtils.getInstance().invokeAsync(CompanyDetailActivity.this.getClass().getMethod("requestBondInfo"), CompanyDetailActivity.this);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_REQUEST_StOCK_INFO:
                    try {
                        ThreadUtils.getInstance().invokeAsync(CompanyDetailActivity.this.getClass().getMethod("requestStockInfo"), CompanyDetailActivity.this);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    break;

                case MSG_REQUEST_BOND_DATA:
                    try {
                        ThreadUtils.getInstance().invokeAsync(CompanyDetailActivity.this.getClass().getMethod("requestBondCompanyBasicData"), CompanyDetailActivity.this);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }

                    break;
                case MSG_REQUEST_BOND_F9TREE:
                    try {
                        ThreadUtils.getInstance().invokeAsync(CompanyDetailActivity.this.getClass().getMethod("requestBondF9tree"), CompanyDetailActivity.this);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Receives results from the view model, which got this handler in onCreateBinding, and message
     * 7 from the service callback. msg.obj is either a Result or a JsonBean and each case checks
     * the one it needs; arg1 is read only for JsonBean messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Result result = null;
            JsonBean jsonBean = null;
            int position = 0;
            if (msg.obj instanceof Result) {
                result = (Result) msg.obj;
            }
            if (msg.obj instanceof JsonBean) {
                jsonBean = (JsonBean) msg.obj;
                position = msg.arg1;
            }
            switch (msg.what) {
                case 0://网络请求前
                    EDRApplication.getInstance().toastUtils.showToast(Constants.REQUEST_START_MESSAGE);
                    break;
                case 2://请求企业F9数据
                    if (result != null) {
                        handleCompanyF9Tree(result);
                    }
                    break;
                case 3://债券评级
                    if (result != null) {
                        handleBondRateInfo(result);
                    }
                    break;
                case 4://债券信息
                    if (result != null) {
                        handleBondInfo(result);
                    }
                    break;
                case 5://股票信息
                    if (result != null) {
                        handleStockInfo(result);
                    }
                    break;
                case 6://获取静态实时行情数据
                    if (jsonBean != null) {
                        handleStockQuoteInfo(jsonBean, position);
                    }
                    break;
                case 7://获取动态实时行情数据
                    if (jsonBean != null) {
                        handleDynamicQuote(jsonBean);
                    }
                    break;
                case 8://企业详情基本信息
                    if (result != null) {
                        handleBondCompanyBasicInfo(result);
                    }
                    break;
                case 9://F9探谱
                    if (result != null) {
                        handleBondF9Tree(result);
                    }
                    break;
                case -8://网络请求后
                    EDRApplication.getInstance().toastUtils.showToast(Constants.REQUEST_END_MESSAGE);
                    break;
                case -9:
                    // Rebuilds the stock tree from the current list without new data.
                    viewModel.getTreeAdapter().setItems(ItemHelperFactory.createItems(mStockInfoList, CompanyStockInfoParent.class, null));
                    viewModel.getTreeAdapter().notifyDataSetChanged();
                    break;
                case -6:
                    // The forced logout uses the info text of whichever payload carries one and
                    // runs on the current activity.
                    if (jsonBean != null && jsonBean.getInfo() != null) {
                        EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), jsonBean.getInfo());
                    }
                    if (result != null && result.getInfo() != null) {
                        EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), result.getInfo());
                    }
                    break;
                case -5://数据异常
                    if (result != null && result.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    if (jsonBean != null && jsonBean.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(jsonBean.getInfo());
                    }
                    break;
                case -4://网络请求出错
                    if (result != null && result.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    if (jsonBean != null && jsonBean.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(jsonBean.getInfo());
                    }
                    break;
                case -2:
                    if (result != null) {
                        handleFilterSetting(result);
                    }
                    break;
                case -1:
                    // Replaces the cached nodes only when the payload carries a result list;
                    // otherwise the cache stays.
                    if (jsonBean != null && jsonBean.getResultList() != null) {
                        treeNodes.clear();
                        treeNodes.addAll(jsonBean.getResultList());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Bound on every start and unbound on every stop, so quotes flow only while the screen is
        // visible.
        bindService(new Intent(this, DynamicStockService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // Subscriptions are released before the connection is dropped, and mBound is cleared here
        // because a normal unbind does not call onServiceDisconnected.
        cancelSubscribe();
        unbindService(this);
        mBound = false;
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The red tip shows until the peripheral info row has been opened once, as tracked by the
        // saved flag.
        if(!SharedPrefsUtil.getBoolean2(this, "examine_peripheral", false)){
            examine_peripheral.setTipVisibility(RedTipTextView.RED_TIP_VISIBLE);
        }else {
            examine_peripheral.setTipVisibility(RedTipTextView.RED_TIP_GONE);
        }
    }

    /**
     * Example: a curObject containing ".bond" counts as a bond issuer; the empty starting value
     * does not.
     */
    private boolean isBondCompany() {
        //证券类型包含.bond即为债券企业
        return curObject != null && curObject.contains(".bond");
    }

    /**
     * 设置视图状态
     *
     * @param view
     * @param state
     * @param belondState
     */
    private void setViewState(View view, ViewState state, BelondState belondState) {
        // STATEBARCOLOR ignores view, so null is allowed there; the other states need a view. Both
        // branches of BACKGROUND and of STATEBARCOLOR use title_bar_bg_color, so those results do
        // not depend on the bond check.
        if (state == ViewState.VISIBILITY) {
            if (belondState == BelondState.ISBOND) {
                if (isBondCompany()) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            } else if (belondState == BelondState.ISCOMPANY) {
                if (isBondCompany()) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }

        } else if (state == ViewState.BACKGROUND) {

            if (isBondCompany()) {
                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.title_bar_bg_color));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.title_bar_bg_color));
            }
        } else if (state == ViewState.STATEBARCOLOR) {
            if (isBondCompany()) {
                StatusBarCompat.compat(this, getResources().getColor(R.color.title_bar_bg_color));
            } else {
                StatusBarCompat.compat(this, getResources().getColor(R.color.title_bar_bg_color));

            }
        }
    }

    /**
     * Applies the header colors and the choice between company and bond F9 grids again, once
     * curObject is known.
     */
    private void setBondDetailState() {
        // 设置状态栏背景
        setViewState(null, ViewState.STATEBARCOLOR, BelondState.COMMON);
        // 设置头部标题栏的背景色
        setViewState(show_tv_title, ViewState.BACKGROUND, BelondState.COMMON);
        // 设置头部的背景色
        setViewState(company_head_layout, ViewState.BACKGROUND, BelondState.COMMON);
        // 设置 内容背景
        setViewState(mSwipeRefreshLayout, ViewState.BACKGROUND, BelondState.COMMON);
        // 企业F9是否显示
        setViewState(company_root_gridview, ViewState.VISIBILITY, BelondState.ISCOMPANY);
        // 债券F9是否显示
        setViewState(bond_root_layout, ViewState.VISIBILITY, BelondState.ISBOND);
    }


    /**
     * @param result
     */
    private void handleBondF9Tree(Result<ArrayList<CompanyRootEntity>> result) {
        // Hands the bond F9 roots, null included, straight to the bond grid adapter.
        ArrayList<CompanyRootEntity> rootEntities = result.getData();

        //设置数据到视图里
        viewModel.getBondRootAdapter().setDataList(rootEntities);
    }

    /**
     * Scans the detail entries once. An entry counts only when its key matches and its label is
     * non-empty, and most keys also need a non-empty value. Capital and holder keep both the raw
     * value and "label:value" text, with "-" for an empty value: label L with an empty value gives
     * "L:-". A later matching entry overwrites an earlier one.
     */
    private void setCapitalHolder(CompanyBasicInfoEntity data) {
        ArrayList<LabelItemEntity> details = data.getDetails();
        //股本
        String capitalText = "";
        //股权
        String holderText = "";
        String capitalValue = "";
        String holderValue = "";
        String bondPeriod = "";
        String bondInterest = "";
        String bondInterestValue = "";

        if (details != null && details.size() > 0) {
            for (int i = 0; i < details.size(); i++) {
                LabelItemEntity itemEntity = details.get(i);
                if (Constants.DETAIL_KEY_CAPITAL.equals(itemEntity.getKey()) && !TextUtils.isEmpty(itemEntity.getLabel())) {
                    String value = itemEntity.getValue();
                    capitalValue = value;
                    value = itemEntity.getLabel() + ":" + (!TextUtils.isEmpty(value) ? value : "-");
                    capitalText = value;
                }
                if (Constants.DETAIL_KEY_HOLDER.equals(itemEntity.getKey()) && !TextUtils.isEmpty(itemEntity.getLabel())) {
                    String value = itemEntity.getValue();
                    holderValue = value;
                    value = itemEntity.getLabel() + ":" + (!TextUtils.isEmpty(value) ? value : "-");
                    holderText = value;
                }

                if (Constants.DETAIL_KEY_OBJECT.equals(itemEntity.getKey()) && !TextUtils.isEmpty(itemEntity.getLabel()) && !TextUtils.isEmpty(itemEntity.getValue())) {
                    curObject = itemEntity.getValue();
                }
                if (Constants.DETAIL_KEY_BOND_TYPE.equals(itemEntity.getKey()) && !TextUtils.isEmpty(itemEntity.getLabel()) && !TextUtils.isEmpty(itemEntity.getValue())) {
                    curBondType = itemEntity.getValue();
                }
                if (Constants.DETAIL_KEY_BOND_PERIOD.equals(itemEntity.getKey()) && !TextUtils.isEmpty(itemEntity.getLabel()) && !TextUtils.isEmpty(itemEntity.getValue())) {
                    bondPeriod = itemEntity.getValue();
                }
                if (Constants.DETAIL_KEY_BOND_INTEREST_VALUE.equals(itemEntity.getKey()) && !TextUtils.isEmpty(itemEntity.getLabel()) && !TextUtils.isEmpty(itemEntity.getValue())) {
                    bondInterestValue = itemEntity.getValue();
                }
                if (Constants.DETAIL_KEY_BOND_INTEREST.equals(itemEntity.getKey()) && !TextUtils.isEmpty(itemEntity.getLabel()) && !TextUtils.isEmpty(itemEntity.getValue())) {
                    bondInterest = itemEntity.getValue();
                }
                if (Constants.DETAIL_KEY_BOND_STATUS.equals(itemEntity.getKey()) && !TextUtils.isEmpty(itemEntity.getLabel()) && !TextUtils.isEmpty(itemEntity.getValue())) {
                    itemEntity.getValue();
                }
                if (Constants.DETAIL_KEY_BOND_STATUS_DETAIL.equals(itemEntity.getKey()) && !TextUtils.isEmpty(itemEntity.getLabel()) && !TextUtils.isEmpty(itemEntity.getValue())) {
                    itemEntity.getValue();
                }

                //区域经济
                if (Constants.DETAIL_KEY_AREA_ECONOMY.equals(itemEntity.getKey()) && !TextUtils.isEmpty(itemEntity.getLabel()) && !TextUtils.isEmpty(itemEntity.getValue())) {
                    // A matching area economy entry reveals the regional row and stores the entry
                    // for the click handler; without one the row keeps its layout visibility.
                    areaEconomy = itemEntity;
                    rl_reginal_economy.setVisibility(View.VISIBLE);
                    tv_reginal.setText(itemEntity.getLabel());
                }
            }
        }
        // 设置股本和股权
        if (isBondCompany()) {
            setBondCapitalHolder("", holderValue);
            String rateInfo = getBondRateInfo(bondInterest, "", "");
            tv_bond_rate.setText(getBondStatus(bondInterestValue, bondPeriod, capitalValue, rateInfo));
        } else {
            setCompanyCapitalHolder(capitalText, holderText);
        }
    }

    private void setCompanyCapitalHolder(String capitalText, String holderText) {
        // Shows capital and holder texts joined by two spaces: "L1:10" and "L2:20" give "L1:10
        // L2:20". When the capital text is empty or contains the fixed label tested here, it is
        // replaced by the holder text alone, and an empty result hides the view.
        if (TextUtils.isEmpty(capitalText) || capitalText.contains("流通股本")) {
            if (!TextUtils.isEmpty(holderText)) {
                capitalText = holderText;
            } else {
                capitalText = "";
            }
        } else {
            if (!TextUtils.isEmpty(holderText)) {
                capitalText += "  " + holderText;
            }
        }
        if (!TextUtils.isEmpty(capitalText)) {
            detail_company.setVisibility(View.VISIBLE);
            detail_company.setContent(capitalText);
        } else {
            detail_company.setVisibility(View.GONE);
        }
    }

    private void setBondCapitalHolder(String capitalText, String holderText) {
        // The same join as the company version without the label test: "a" and "b" give "a  b", ""
        // and "b" give "b", and an empty result hides the view.
        if (!TextUtils.isEmpty(capitalText)) {
            if (!TextUtils.isEmpty(holderText)) {
                capitalText += "  " + holderText;
            }
        } else {
            if (!TextUtils.isEmpty(holderText)) {
                capitalText = holderText;
            } else {
                capitalText = "";
            }
        }
        if (!TextUtils.isEmpty(capitalText)) {
            detail_company.setVisibility(View.VISIBLE);
            detail_company.setContent(capitalText);
        } else {
            detail_company.setVisibility(View.GONE);
        }
    }

    private String getLabelValue(String key, LabelItemEntity entity) {
        // Returns the value only when the key matches and both label and value are non-empty;
        // otherwise "".
        if (key.equals(entity.getKey()) && !TextUtils.isEmpty(entity.getLabel()) && !TextUtils.isEmpty(entity.getValue())) {
            return entity.getValue();
        }
        return "";
    }

    private void getBondObjectAndType(CompanyBasicInfoEntity data) {
        // Unlike setCapitalHolder, this needs only a matching key and a non-empty label, so an
        // empty or null value still overwrites curObject or curBondType.
        ArrayList<LabelItemEntity> details = data.getDetails();
        if (details != null && details.size() > 0) {
            for (int i = 0; i < details.size(); i++) {
                LabelItemEntity itemEntity = details.get(i);
                if (Constants.DETAIL_KEY_OBJECT.equals(itemEntity.getKey()) && !TextUtils.isEmpty(itemEntity.getLabel())) {
                    curObject = itemEntity.getValue();
                }
                if (Constants.DETAIL_KEY_BOND_TYPE.equals(itemEntity.getKey()) && !TextUtils.isEmpty(itemEntity.getLabel())) {
                    curBondType = itemEntity.getValue();
                }
            }
        }
    }

    private void setBondStatus(String bondInterestValue, String bondPeriod, String bondStatus, String rateInfo) {
        // Shows the joined bond status in detail_bond and hides it when every part is empty.
        String bondStatusValue = getBondStatus(bondInterestValue, bondPeriod, bondStatus, rateInfo);
        if (!TextUtils.isEmpty(bondStatusValue)) {
            detail_bond.setVisibility(View.VISIBLE);
            detail_bond.setContent(bondStatusValue);
        } else {
            detail_bond.setVisibility(View.GONE);
        }
    }

    private String getBondStatus(String bondInterestValue, String bondPeriod, String bondStatus, String rateInfo) {
        // Joins the non-empty parts with "/" in the fixed order interest value, period, status,
        // rate info; all empty gives "". Example: "x", "", "z", "" gives "x/z".
        String bondStatusValue = "";
        if (!TextUtils.isEmpty(bondInterestValue)) {
            if (!TextUtils.isEmpty(bondPeriod)) {
                if (!TextUtils.isEmpty(bondStatus)) {
                    if (!TextUtils.isEmpty(rateInfo)) {
                        bondStatusValue = bondInterestValue + "/" + bondPeriod + "/" + bondStatus + "/" + rateInfo;
                    } else {
                        bondStatusValue = bondInterestValue + "/" + bondPeriod + "/" + bondStatus;
                    }
                } else {
                    if (!TextUtils.isEmpty(rateInfo)) {
                        bondStatusValue = bondInterestValue + "/" + bondPeriod + "/" + rateInfo;
                    } else {
                        bondStatusValue = bondInterestValue + "/" + bondPeriod;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(bondStatus)) {
                    if (!TextUtils.isEmpty(rateInfo)) {
                        bondStatusValue = bondInterestValue + "/" + bondStatus + "/" + rateInfo;
                    } else {
                        bondStatusValue = bondInterestValue + "/" + bondStatus;
                    }
                } else {
                    if (!TextUtils.isEmpty(rateInfo)) {
                        bondStatusValue = bondInterestValue + "/" + rateInfo;
                    } else {
                        bondStatusValue = bondInterestValue;
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(bondPeriod)) {
                if (!TextUtils.isEmpty(bondStatus)) {
                    if (!TextUtils.isEmpty(rateInfo)) {
                        bondStatusValue = bondPeriod + "/" + bondStatus + "/" + rateInfo;
                    } else {
                        bondStatusValue = bondPeriod + "/" + bondStatus;
                    }
                } else {
                    if (!TextUtils.isEmpty(rateInfo)) {
                        bondStatusValue = bondPeriod + "/" + rateInfo;
                    } else {
                        bondStatusValue = bondPeriod;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(bondStatus)) {
                    if (!TextUtils.isEmpty(rateInfo)) {
                        bondStatusValue = bondStatus + "/" + rateInfo;
                    } else {
                        bondStatusValue = bondStatus;
                    }
                } else {
                    if (!TextUtils.isEmpty(rateInfo)) {
                        bondStatusValue = rateInfo;
                    } else {
                        bondStatusValue = "";
                    }
                }
            }
        }
        return bondStatusValue;
    }


    /**
     * 设置状态栏lable
     *
     * @param data
     */
    private void setLableStatus(CompanyBasicInfoEntity data) {
        // Adds one white-framed TextView per non-empty tag; existing children are not removed
        // first, so each call appends. All tags share one LayoutParams with margins of 25 left and
        // 6 top and bottom. No tags hides the row.
        ArrayList<String> tagsList = data.getTags();
        if (tagsList != null && tagsList.size() > 0) {
            lable_status.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < tagsList.size(); i++) {
                String tagName = tagsList.get(i);
                if (tagName != null && !tagName.equals("")) {
                    TextView textView = new TextView(mContext);
                    GradientDrawable drawable = new GradientDrawable();  //shape defines the appearance for the background
                    drawable.setCornerRadius(4);
                    drawable.setStroke(1, Color.WHITE);
                    drawable.setShape(GradientDrawable.RECTANGLE);//画出来的东西是四边形
                    lp.setMargins(25, 6, 0, 6);
                    textView.setPadding(20, 4, 0, 4);
                    textView.setBackground(drawable);
                    textView.setText(tagName);
                    textView.setTextSize(10);
                    textView.setTextColor(Color.WHITE);
                    textView.setGravity(Gravity.CENTER);
                    textView.setLayoutParams(lp);
                    lable_status.addView(textView);
                }
            }
        } else {
            lable_status.setVisibility(View.GONE);
        }
    }

    /**
     * 处理聚合债权
     *
     * @param data
     */
    private void handleAggregateDebt(CompanyBasicInfoEntity data) {
        // Only a non-empty related-company list changes anything: the adapter gets it, and unless
        // mIsAggregateDebt is set the issuer row shows and the bond rate is requested. Without
        // related companies the bond rate is not requested from here.
        ArrayList<CompanyEntity> companyEntities = data.getCompanys();
        if (companyEntities != null && companyEntities.size() > 0) {
            viewModel.getAggregateDebtAdapter().setData(companyEntities);
            if (mIsAggregateDebt) {
                company_bond_layout.setVisibility(View.GONE);
            } else {
                company_bond_layout.setVisibility(View.VISIBLE);
                mRequestDataHander.sendEmptyMessage(MSG_REQUEST_BOND_RATE);//债券评级
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // Opens a new detail screen for the tapped related company, passing its type, code and
        // name in a fresh item; that screen pushes itself on the instance stack in its own init.
        ArrayList<CompanyEntity> mAggregateDebtList = viewModel.getAggregateDebtAdapter().getAggregateDebtList();
        Intent intent = new Intent();
        if (mAggregateDebtList != null && mAggregateDebtList.size() > 0) {
            ItemEntity entity = new ItemEntity();
            entity.setType(mAggregateDebtList.get(position).getType());
            entity.setCode(mAggregateDebtList.get(position).getCode());
            entity.setName(mAggregateDebtList.get(position).getName());
            intent.setClass(mContext, CompanyDetailActivity.class);
            intent.putExtra("bean", entity);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The getters expose filter and issuer state that events and responses keep changing, so
     * callers should read them when needed rather than cache them.
     */
    public CommonFilterItemEntity getImpFilterForF9() {
        return impFilterForF9;
    }

    public String getImpParamForf9() {
        return impParamForf9;
    }

    public String getCurObject() {
        return curObject;
    }

    public String getCurBondType() {
        return curBondType;
    }

    public ArrayList<AtlasTreeNode> getTreeNodes() {
        return treeNodes;
    }

    public String getCurCompanyType() {
        return curCompanyType;
    }

    public String getCurCompanyCode() {
        return curCompanyCode;
    }

    public String getCurCompanyName() {
        return curCompanyName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreateBinding.
        EventBus.getDefault().unregister(this);
    }
}
