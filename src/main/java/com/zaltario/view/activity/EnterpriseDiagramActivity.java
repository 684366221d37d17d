/*
 * Runs a debounced name search for one of two search kinds, picked by the pagerType extra, and
 * switches the screen between a blank-tip list, the saved search history and a paged result list.
 * Typing goes through afterTextChanged into a 500 ms CountDownTimer whose onFinish calls doSearch,
 * which asks the view model to search. Replies come back as Messages on MyHandler and are routed
 * into handleMessage, which fills the result adapter and picks a pane through setVisibility.
 * mSearchText is shared state: the text watcher, the clear button and doSearch write it, and the
 * timer and load-more read it. onCreateBinding must run initView before initListener and initData,
 * because both use the views and the viewModel that initView creates.
 */
package com.zaltario.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import application.EDRApplication;

import com.elmeto.datamanager.SearchHistoryManager;
import com.elmeto.model.MonitorNewsBean;
import com.elmeto.model.RelationHistoryEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityEnterpriseloreDiagramBinding;
import com.zaltario.adapter.BlankTipAdapter;
import com.zaltario.adapter.HistorySearchAdapter;
import com.zaltario.interfaces.OnLoadMoreListener;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.viewmodel.EnterpriseLoreDiagramViewModel;
import com.zaltario.widget.MonitorListView;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.progressindicator.AVLoadingIndicatorView;
import com.zaltario.widget.recyclerview.LRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 企业图谱
 */
@Route(path = "/yjt/enterprise_diagram")
public class EnterpriseDiagramActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TitleBar.OnChildClickedListener, TitleBar.TitleCreator {

    private ActivityEnterpriseloreDiagramBinding binding;
    private TitleBar mTitleBar;
    /**
     * Holds either Constants.msgTypeThird or Constants.msgTypeFourth; any other value leaves the
     * hint, the search call, the blank background and the help page unset.
     */
    private String pagerType;
    private String titleName;
    //搜索
    private MonitorListView blanktip_RecyclerView;
    private BlankTipAdapter mBlankTipAdapter;  //空视图数据适配器
    private EnterpriseLoreDiagramViewModel viewModel;

    private EditText mSearchView;
    /**
     * Holds the latest query; afterTextChanged stores the raw text, doSearch stores it trimmed,
     * and load-more reuses it to request the next page of the same query.
     */
    private String mSearchText;
    //标志
    private boolean isResume = false;
    //handler
    private Handler mhandler = new MyHandler(this);

    //历史搜索
    private LinearLayout layout_history_search;
    private RecyclerView history_search_recyclerview;
    private RelativeLayout history_search_delete;
    // 清除按钮
    private ImageView ivCancel;
    private LRecyclerView recyclerView;
    private RelativeLayout layout_recylerview;

    /**
     * Pane selectors for setVisibility: only LG_HISTORY and LG_SEARCH_RESULT hide the blank-tip
     * list, and the other three all show it with a different tip type.
     */
    private final int LG_NODATA = 1, LG_NONET = 2, LG_NORESULT = 3, LG_HISTORY = 4, LG_SEARCH_RESULT = 5;


    @Override
    protected int getLayoutView() {
        return R.layout.activity_enterpriselore_diagram;
    }


    /**
     * The order matters: initView fills the view fields and viewModel, initListener registers on
     * them, and initData then picks the first pane from the stored history.
     */
    @Override
    protected void onCreateBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        initView();
        initListener();
        initData();
    }

    // 点击事件的处理
    private void initListener() {
        //历史记录item点击事件
        viewModel.getHistoryAdapter().setOnItemClickListener(new HistorySearchAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // setText fires afterTextChanged, which restarts the debounce timer, so the search
                // for the chosen history name runs about 500 ms after the tap.
                setVisibility(LG_SEARCH_RESULT);
                mSearchView.setText(viewModel.getHistoryAdapter().getData(position).getName());
            }
        });

        //历史记录清除按钮的点击事件
        history_search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the stored history under searchHistoryKey and the adapter's rows,
                // but leaves the current pane as it is.
                SearchHistoryManager.getInstance().clearHistory(EnterpriseDiagramActivity.this, Constants.searchHistoryKey);
                viewModel.getHistoryAdapter().clearData();
            }
        });

        /**
         *   清楚搜索的数据
         */
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field also fires afterTextChanged, whose timer repeats this history
                // check later; setting the pane here shows it at once.
                mSearchText = "";
                mSearchView.setText(mSearchText);
                //显示历史搜索页面
                LinkedList<RelationHistoryEntity> data = (LinkedList<RelationHistoryEntity>) SearchHistoryManager.getInstance().getHistory(EnterpriseDiagramActivity.this, Constants.searchHistoryKey, RelationHistoryEntity.class);
                if (data == null || data.size() == 0) {
                    /**
                     * 搜索记录为空
                     */
                    setVisibility(LG_NODATA);

                } else {
                    setVisibility(LG_HISTORY);
                }

            }
        });
        /**
         * 搜索加载更多
         */
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Without a user id no request is sent, and the toast is the only feedback.
                if (Constants.userId == null) {
                    EDRApplication.getInstance().toastUtils.showToast("账户为空");
                    return;
                }
                // The offset is the count of rows already loaded; with 20 rows shown, the next
                // request starts at offset 20 for the same query.
                doSearch(mSearchText, viewModel.getSearchAdapter().getItems().size());

                // After 10 s the footer is forced out of its loading state if it is still loading,
                // so it stops spinning even when no reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (EnterpriseDiagramActivity.this.recyclerView.isLoadMore()) {
                            EnterpriseDiagramActivity.this.recyclerView.refreshComplete(Constants.pageSizeDefault);
                        }
                    }
                }, 10 * 1000);
            }
        });

        /**
         * 搜索item 的点击事件
         */
        viewModel.getSearchAdapter().setItemClickListener(new EnterpriseLoreDiagramViewModel.SearchAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions here count from 1, so position 1 opens item 0; position 0 and any
                // position past the item count are ignored.
                if (viewModel.getSearchAdapter().getItems() == null || position <= 0 || position > viewModel.getSearchAdapter().getItems().size()) {
                    return;
                }
                // History is saved only when a result is opened, not when a search runs.
                viewModel.saveHistory();
                // The guard above already rules out positions of 0 or less, so this always
                // subtracts one.
                int _position = position > 0 ? position - 1 : position;
                viewModel.getSearchAdapter().openDetail(_position);
            }
        });

    }

    //初始化数据
    private void initData() {
        //加载历史记录
        LinkedList<RelationHistoryEntity> data = (LinkedList<RelationHistoryEntity>) SearchHistoryManager.getInstance().getHistory(this, Constants.searchHistoryKey, RelationHistoryEntity.class);
        // A null or empty history shows the blank tip; otherwise the history pane is shown and its
        // adapter filled.
        if (data == null || data.size() == 0) {
            setVisibility(LG_NODATA);
        } else {
            setVisibility(LG_HISTORY);
            viewModel.getHistoryAdapter().setData(data);
        }
    }

    protected void initView() {
        if (getIntent() != null) {
            titleName = getIntent().getStringExtra("titleName");
            pagerType = getIntent().getStringExtra("pagerType");
        }
        viewModel = new EnterpriseLoreDiagramViewModel(this, mhandler);
        binding.setViewModel(viewModel);
        mTitleBar = binding.navTitleBar;
        mTitleBar.initTitle(this, this);
        // 空视图
        blanktip_RecyclerView = binding.blanktipRecyclerView;
        // The blank-tip list gets a single placeholder bean, so it draws one row whose look is set
        // later by setType and setBlankBg.
        mBlankTipAdapter = new BlankTipAdapter(context);
        blanktip_RecyclerView.setAdapter(mBlankTipAdapter);
        blanktip_RecyclerView.setPullRefreshEnabled(false);
        mBlankTipAdapter.addData(new MonitorNewsBean());
        recyclerView = binding.monitorSearchRecyclerView;
        mSearchView = binding.inputEtView;
        //搜索

        if (pagerType.equals(Constants.msgTypeThird)) {
            // The hint wording follows pagerType, the same switch that later picks searchLore or
            // searchRelations.
            mSearchView.setHint("请输入机构名称");
        } else if (pagerType.equals(Constants.msgTypeFourth)) {
            mSearchView.setHint("请输入企业名称或者个体名称");
        }

        // The activity is its own watcher; only afterTextChanged does any work, and the other two
        // callbacks are empty.
        mSearchView.addTextChangedListener(this);
        // 搜索历史
        layout_history_search = binding.historySearchBinding.rootLayout;
        history_search_recyclerview = binding.historySearchBinding.historyRecyclerView;
        history_search_delete = binding.historySearchBinding.layoutHistoryDelete;
        history_search_recyclerview.setItemAnimator(new DefaultItemAnimator());
        WrapContentLinearLayoutManager linearLayoutManager3 = new WrapContentLinearLayoutManager(this);
        linearLayoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
        history_search_recyclerview.setLayoutManager(linearLayoutManager3);
        history_search_recyclerview.setAdapter(viewModel.getHistoryAdapter());
        // 清除按钮
        ivCancel = binding.searchstockCancel;
        // 搜索结果页面
        layout_recylerview = binding.layoutRecyclerview;

        //recyclerview 初始化
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The result adapter is obtained from the view model for this pagerType.
        recyclerView.setAdapter(viewModel.getRecyclerViewAdapter(pagerType));
        recyclerView.setRefreshProgressStyle(AVLoadingIndicatorView.LineSpinFadeLoader);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setLoadingMoreProgressStyle(AVLoadingIndicatorView.BallSpinFadeLoader);
        // Pull-to-refresh is off and load-more is on, so further pages arrive only through the
        // onLoadMore listener.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);

        recyclerView.setHeaderViewColor(R.color.color_blue_btn_bg, R.color.dark, android.R.color.white);
        recyclerView.setFooterViewColor(R.color.color_blue_btn_bg, R.color.dark, android.R.color.white);
        recyclerView.setFooterViewHint("拼命加载中", "没有更多数据了", "网络不给力啊，点击再试一次吧");
    }

    /**
     * handler
     */
    public static class MyHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while messages are still queued; once it
         * is gone, messages are dropped in handleMessage below.
         */
        private WeakReference<Activity> ref;

        public MyHandler(Activity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are passed on only when the referent still exists and is this activity
            // type.
            if (null != ref.get() && ref.get() instanceof EnterpriseDiagramActivity) {
                ((EnterpriseDiagramActivity) ref.get()).handleMessage(msg);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isResume gates the error toasts and error panes in handleMessage, so a reply that
        // arrives while paused shows nothing; search results (what -1) are not gated.
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops a pending onFinish from searching after destroy; removing
        // callbacks with a null token drops every queued reply.
        oncancel();
        if (null != mhandler) {
            mhandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 控制要显示的视图
     * LG_NODATA表示历史搜索无数据，LG_NONET表示请求没有网络，LG_NORESULT表示搜索结果为空，LG_HISTORY表示显示历史记录，LG_SEARCH_RESULT表示显示搜索结果
     */
    private void setVisibility(int visiableText) {
        switch (visiableText) {
            case LG_NODATA:// 搜索的历史为空
                blanktip_RecyclerView.setVisibility(View.VISIBLE);
                if (pagerType.equals(Constants.msgTypeThird)) {
                    mBlankTipAdapter.setBlankBg(R.drawable.zwt_zstp);
                } else if (pagerType.equals(Constants.msgTypeFourth)) {
                    mBlankTipAdapter.setBlankBg(R.drawable.ico_tip_beneficiary);
                }
                // The numeric tip types 6, 1 and 7 are read by BlankTipAdapter; this class only
                // passes them on.
                mBlankTipAdapter.setType(6);
                layout_history_search.setVisibility(View.GONE);
                layout_recylerview.setVisibility(View.GONE);
                break;
            case LG_NONET://无网络
                blanktip_RecyclerView.setVisibility(View.VISIBLE);
                mBlankTipAdapter.setType(1);
                layout_history_search.setVisibility(View.GONE);
                layout_recylerview.setVisibility(View.GONE);
                break;
            case LG_NORESULT://搜索结果为空
                blanktip_RecyclerView.setVisibility(View.VISIBLE);
                mBlankTipAdapter.setType(7);
                layout_history_search.setVisibility(View.GONE);
                layout_recylerview.setVisibility(View.GONE);
                break;
            case LG_HISTORY:
                blanktip_RecyclerView.setVisibility(View.GONE);
                layout_history_search.setVisibility(View.VISIBLE);
                layout_recylerview.setVisibility(View.GONE);
                break;
            case LG_SEARCH_RESULT:
                blanktip_RecyclerView.setVisibility(View.GONE);
                layout_history_search.setVisibility(View.GONE);
                layout_recylerview.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private boolean doSearch(String text, int offset) {
        // The trimmed text is what later load-more requests reuse.
        mSearchText = text.trim();
        if (pagerType.equals(Constants.msgTypeThird)) {
            viewModel.searchLore(mSearchText, Constants.pageSizeLarge, offset);
        } else if (pagerType.equals(Constants.msgTypeFourth)) {

            viewModel.searchRelations(mSearchText, Constants.pageSizeLarge, offset);
        }
        // Switches to the result pane before any reply arrives; the boolean result is always true
        // and is never read by the callers.
        setVisibility(LG_SEARCH_RESULT);
        return true;
    }

    /**
     * 异步请求返回结果的处理
     */
    private void handleMessage(Message message) {
        // obj is cast to Result for every message code; case 0 never reads it.
        Result result = (Result) message.obj;
        switch (message.what) {
            case -1://搜索结果返回
                ArrayList models = (ArrayList) result.getData();
                // An empty page with rows already shown means paging has reached the end, so only
                // the footer changes; with no rows at all the no-result pane is shown.
                if (models == null || models.size() == 0) {
                    if (viewModel.getSearchAdapter().getItems() != null && viewModel.getSearchAdapter().getItems().size() > 0) {
                        recyclerView.setNoMore(true);
                        return;
                    }
                    setVisibility(LG_NORESULT);
                    return;
                }
                setVisibility(LG_SEARCH_RESULT);
                //返回数量不足一页时没有更多数据
                if (models != null && models.size() >= 1 && models.size() < Constants.pageSizeLarge) {
                    recyclerView.setNoMore(true);
                } else {
                    recyclerView.setNoMore(false);
                }
                viewModel.getSearchAdapter().setQuery(mSearchText);
                // addItems appends, so load-more pages accumulate; a new query starts from an
                // empty list because the timer's onFinish clears the items first.
                viewModel.getSearchAdapter().addItems(models);
                viewModel.getSearchAdapter().notifyDataSetChanged();
                break;
            case -4://无数据
                // Marks paging as finished even while paused; only the pane change depends on
                // isResume.
                recyclerView.setNoMore(true);
                if (isResume)
                    setVisibility(LG_NORESULT);
                break;
            case -5://请求返回错误信息
                if (isResume) {
                    EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    setVisibility(LG_NORESULT);
                }
                break;
            case -6://跳转异常处理
                // Forces logout with the server's message whether or not the screen is resumed.
                EdrDataManger.getInstance().forceLogout(context, result.getInfo());
                break;
            case -8:
                if (isResume) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    setVisibility(LG_NORESULT);
                }
                break;
            case 0:
                if (isResume) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                    setVisibility(LG_NONET);
                }
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        /**
         * 取关键字
         */
        mSearchText = s.toString();
        // Keeps the cursor at the end after setText calls from the history and clear handlers.
        mSearchView.setSelection(mSearchText.length());
        // Each edit cancels the pending countdown and starts a new one, so a search runs only
        // after 500 ms without edits; typing "abc" quickly gives a single search for "abc".
        oncancel();
        restart();
    }

    /**
     * 定义计时器
     */
    private CountDownTimer timer = new CountDownTimer(500, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // Results are cleared in both branches, so stale rows never stay under a new query or
            // under the history pane.
            viewModel.getSearchAdapter().clearItems();
            if (!mSearchText.equals("")) {
                ivCancel.setVisibility(View.VISIBLE);
                setVisibility(LG_SEARCH_RESULT);
                doSearch(mSearchText.toString(), 0);
            } else {
                // With empty text the clear button hides and the pane falls back to the stored
                // history or, when there is none, the blank tip.
                ivCancel.setVisibility(View.GONE);
                LinkedList<RelationHistoryEntity> data = (LinkedList<RelationHistoryEntity>) SearchHistoryManager.getInstance().getHistory(EnterpriseDiagramActivity.this, Constants.searchHistoryKey, RelationHistoryEntity.class);
                if (data == null || data.size() == 0) {
                    setVisibility(LG_NODATA);
                } else {
                    setVisibility(LG_HISTORY);
                }
                // History is reloaded from storage each time, so rows saved by opening a result
                // show up here.
                viewModel.getHistoryAdapter().setData(data);
            }
        }
    };

    public void restart() {
        timer.start();// 开启计时器
    }

    public void oncancel() {
        timer.cancel();// 关闭定时器
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject titleObject) {
        titleObject.mStyle = 8212;
        titleObject.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        titleObject.mTitle_text = titleName;
        titleObject.mRightDrawable = getResources().getDrawable(R.drawable.ico_help);
        titleObject.mListener = this;

    }

    @Override
    public boolean OnChildClick(View v) {
        // The tag is unboxed to an Integer to tell the left (back) button from the right (help)
        // button.
        switch ((Integer) v.getTag()) {
            case TitleBar.title_left_layout_id:
                finish();
                break;
            case TitleBar.title_right_layout_id:
                //html 跳转
                Intent intent = new Intent(EnterpriseDiagramActivity.this, HtmlWebViewActivity.class);
                if (pagerType.equals(Constants.msgTypeThird)) {
                    // The help URL is Constants.currentBaseUrl passed through trimPathTail with
                    // the page path, followed by that same path; which page is used depends on
                    // pagerType.
                    intent.putExtra("param", StringUtils.trimPathTail(Constants.currentBaseUrl, Constants.graphMapHelpPage) + Constants.graphMapHelpPage);
                } else if (pagerType.equals(Constants.msgTypeFourth)) {
                    intent.putExtra("param", StringUtils.trimPathTail(Constants.currentBaseUrl, Constants.othersIntroPage) + Constants.othersIntroPage);
                }
                intent.putExtra("title", "功能说明");
                startActivity(intent);
                break;
        }
        // Returns false for every tag, including tags that match neither case.
        return false;
    }

    @Override
    public void getTitle(TitleBar titleBar) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
