/*
 * Runs a search screen that shows stored search history while the input box is empty and paged
 * search results once the user types. Each text change restarts a short timer, so a search runs
 * only after typing pauses. When the timer finishes it either calls doSearch, which asks the view
 * model for the first page, or reloads the history list. The view model reports back through
 * mhandler, whose message code picks which tip panel is shown. Scrolling to the end requests the
 * next page, using the current list size as the offset, and the close button, back key and
 * forwarded child result all return result code 4.
 */
package com.zaltario.view.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.elmeto.datamanager.SearchHistoryManager;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.RelationHistoryEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityMonitorSearchBinding;
import com.zaltario.adapter.HistorySearchAdapter;
import com.zaltario.adapter.MonitorSearchAdapter;
import com.zaltario.interfaces.OnLoadMoreListener;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.utils.Constants;
import com.zaltario.viewmodel.MonitorSearchViewModel;
import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.progressindicator.AVLoadingIndicatorView;
import com.zaltario.widget.recyclerview.LRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:监控台添加机构页面
 */
public class MonitorSearchActivity extends BaseActivity implements TextWatcher {

    private MonitorSearchViewModel viewModel;
    private ActivityMonitorSearchBinding binding;

    /**
     * 显示结果信息的List
     */
    private LRecyclerView recyclerView;
    /**
     * 显示历史搜索的list
     */
    private RecyclerView search_recyclerview;
    /**
     * 历史搜索列表的清除layout
     */
    private RelativeLayout search_delete;
    /**
     * 搜索输入框
     */
    private EditText mSearchView;
    /**
     * 搜索的字符串
     */
    private String mSearchText;
    /**
     * 清除搜索框内容
     */
    private ImageView ivCancel;
    /**
     * 关闭当前的activity
     */
    private TextView btn_close;
    /**
     * 搜索的结果list的适配器
     */
    private MonitorSearchAdapter mAdapter;
    /**
     * 历史搜索list的布局
     */
    private LinearLayout layout_search;
    /**
     * 显示搜索结果的布局
     */
    private RelativeLayout layout_recylerview;

    /**
     * 提示页面0  无结果
     */
    private LinearLayout layout_tips0;
    /**
     * 少量结果
     */
    private LinearLayout layout_tips1;
    /**
     * 较多搜索结果
     */
    private LinearLayout layout_tips2;
    /**
     * 无网络提示
     */
    private LinearLayout layout_nonet;
    /**
     * 搜索无结果提示文字
     */
    private TextView tv_feedback;


    /**
     * 搜索参数
     */
    private OptionalGroupEntity paramGroupEntity = null;

    /**
     * True only between onResume and onPause. The handler's error, timeout, empty and no-network
     * branches check it, so they change panels and show toasts only while the screen is in the
     * foreground.
     */
    private boolean isResume = false;

    /**
     * Receives the view model's replies on the main thread. msg.what is the outcome code and
     * msg.obj is the Result carrying the data or an info text.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Cast before the switch, so every branch that reads result relies on the sender
            // attaching a Result.
            Result result = (Result) msg.obj;
            switch (msg.what) {
                // Success. This branch runs even when paused, so results that arrive in the
                // background still reach the adapter.
                case -1:
                    layout_search.setVisibility(View.GONE);
                    ArrayList list = (ArrayList) result.getData();

                    // The list size picks one tip panel. For example, 12 items shows tips2, 3
                    // items shows tips1, and 0 items shows tips0.
                    if (list.size() > 10) {
                        layout_tips0.setVisibility(View.GONE);
                        layout_tips2.setVisibility(View.VISIBLE);
                        layout_tips1.setVisibility(View.GONE);
                    } else if (list.size() >= 1 && list.size() <= 10) {
                        layout_tips0.setVisibility(View.GONE);
                        layout_tips2.setVisibility(View.GONE);
                        layout_tips1.setVisibility(View.VISIBLE);

                    } else {
                        layout_tips0.setVisibility(View.VISIBLE);
                        layout_tips1.setVisibility(View.GONE);
                        layout_tips2.setVisibility(View.GONE);
                    }
                    layout_nonet.setVisibility(View.GONE);

                    // 更新数据
                    mAdapter.setData(list);
                    mAdapter.notifyDataSetChanged();

                    break;

                case -5:// 关联列表查询失败
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                        layout_tips0.setVisibility(View.VISIBLE);
                        layout_tips1.setVisibility(View.GONE);
                        layout_tips2.setVisibility(View.GONE);
                        layout_nonet.setVisibility(View.GONE);
                    }
                    break;
                case -8://请求超时
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                        layout_tips0.setVisibility(View.VISIBLE);
                        layout_tips1.setVisibility(View.GONE);
                        layout_tips2.setVisibility(View.GONE);
                        layout_nonet.setVisibility(View.GONE);
                    }
                    break;
                case -4:// 空列表页
                    if (isResume) {
                        layout_tips0.setVisibility(View.VISIBLE);
                        layout_tips1.setVisibility(View.GONE);
                        layout_tips2.setVisibility(View.GONE);
                        layout_nonet.setVisibility(View.GONE);
                    }
                    break;
                // Forces a logout whether or not the screen is in the foreground, passing the
                // server's info text.
                case -6:
                    EdrDataManger.getInstance().forceLogout(context, result.getInfo());
                    break;
                // Network failure hides all three result tips and shows the no-network panel
                // instead.
                case 0:
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                        layout_tips0.setVisibility(View.GONE);
                        layout_tips1.setVisibility(View.GONE);
                        layout_tips2.setVisibility(View.GONE);
                        layout_nonet.setVisibility(View.VISIBLE);
                        //该单元显示无网络界面
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 倒计时  达到停留目的
     */
    private CountDownTimer timer = new CountDownTimer(500, 1000) {
        // Only the finish callback matters. The timer serves as a restartable delay of 500 ms
        // after the last text change.
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // Clears old rows before either branch, so stale results never stay under a new query
            // or under the history view.
            mAdapter.clearData();
            // mSearchText is always set by afterTextChanged before the timer is started, so it is
            // not null here. The check uses the untrimmed text, so input of only spaces takes this
            // branch. doSearch then trims it to empty and hides the results, while the cancel icon
            // stays visible.
            if (!mSearchText.equals("")) {
                ivCancel.setVisibility(View.VISIBLE);
                layout_recylerview.setVisibility(View.VISIBLE);
                layout_tips0.setVisibility(View.GONE);
                layout_tips1.setVisibility(View.GONE);
                layout_tips2.setVisibility(View.GONE);
                layout_nonet.setVisibility(View.GONE);
                layout_search.setVisibility(View.GONE);
                doSearch(mSearchText.toString());
            } else {
                ivCancel.setVisibility(View.GONE);
                layout_search.setVisibility(View.VISIBLE);

                layout_tips0.setVisibility(View.GONE);
                layout_recylerview.setVisibility(View.GONE);
                layout_tips1.setVisibility(View.GONE);
                layout_tips2.setVisibility(View.GONE);
                layout_nonet.setVisibility(View.GONE);

                // History is read from storage again each time the box empties, so keywords saved
                // by saveHistory after a result click appear here.
                List<RelationHistoryEntity> list = SearchHistoryManager.getInstance().getHistory(MonitorSearchActivity.this, Constants.searchHistoryKey, RelationHistoryEntity.class);

                viewModel.getHistoryAdapter().setData(list);
            }
        }
    };


    @Override
    protected int getLayoutView() {
        return R.layout.activity_monitor_search;
    }

    @Override
    protected void onCreateBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        // init reads views from binding, so it must run after setContentView has created the
        // binding.
        init();
    }

    protected void init() {
        // The view model gets mhandler so its search replies reach the switch above. The adapters
        // it exposes are fetched below.
        viewModel = new MonitorSearchViewModel(this, binding, mhandler);
        binding.setViewModel(viewModel);
        recyclerView = binding.searchResultList;
        layout_search = binding.historySearchLayout;
        search_recyclerview = binding.historySearchList;
        search_recyclerview.setItemAnimator(new DefaultItemAnimator());
        WrapContentLinearLayoutManager wcllManager = new WrapContentLinearLayoutManager(this);
        wcllManager.setOrientation(LinearLayoutManager.VERTICAL);
        search_recyclerview.setLayoutManager(wcllManager);
        search_recyclerview.setAdapter(viewModel.getHistoryAdapter());

        search_delete = binding.historyDeleteLayout;
        viewModel.getHistoryAdapter().setOnItemClickListener(new HistorySearchAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Setting the text fires afterTextChanged, so picking a history entry starts the
                // same delayed search as typing.
                mSearchView.setText(viewModel.getHistoryAdapter().getData(position).getName());
            }
        });
        search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both the stored history and the visible list, so the two stay in step.
                SearchHistoryManager.getInstance().clearHistory(MonitorSearchActivity.this, Constants.searchHistoryKey);
                viewModel.getHistoryAdapter().clearData();
            }
        });


        mSearchView = binding.searchInput;
        // The activity itself is the watcher. Every edit, including setText calls made by code,
        // goes through afterTextChanged.
        mSearchView.addTextChangedListener(this);
        mSearchView.setTextColor(getResources().getColor(R.color.search_textcolor));
        mSearchView.setHintTextColor(getResources().getColor(R.color.search_textcolortip));


        btn_close = binding.closeButton;
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(4, null);
                finish();
            }
        });

        ivCancel = binding.searchCancelIcon;
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the text fires afterTextChanged, which restarts the timer. The panels
                // are switched to history right away, and 500 ms later the empty branch of
                // onFinish reloads the history list.
                mSearchText = "";
                mSearchView.setText(mSearchText);

                layout_search.setVisibility(View.VISIBLE);
                layout_recylerview.setVisibility(View.GONE);
                layout_tips0.setVisibility(View.GONE);
                layout_tips1.setVisibility(View.GONE);
                layout_tips2.setVisibility(View.GONE);
            }
        });

        // These views are first read inside click and timer callbacks that run after init returns.
        // Assigning them here, after those listeners are set up, is therefore enough.
        layout_recylerview = binding.resultListLayout;
        layout_tips0 = binding.firstTipsLayout;
        layout_tips1 = binding.secondTipsLayout;
        layout_tips2 = binding.thirdTipsLayout;
        layout_nonet = binding.noNetworkLayout;


        tv_feedback = binding.feedbackText;
        tv_feedback.setText(Html.fromHtml("或<font color='#1482f0'>反馈我们</font>"));
        binding.secondFeedbackText.setText(Html.fromHtml("没有找到相应机构？<font color='#1482f0'>点击反馈</font>"));
        // Both feedback texts open ChatActivity. Neither one finishes this screen.
        binding.secondFeedbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(MonitorSearchActivity.this.context, ChatActivity.class);
                startActivity(intent);
            }
        });
        tv_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(MonitorSearchActivity.this.context, ChatActivity.class);
                startActivity(intent);
            }
        });


        recyclerView.setItemAnimator(new DefaultItemAnimator());
        final WrapContentLinearLayoutManager wcllManager2 = new WrapContentLinearLayoutManager(this);
        wcllManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(wcllManager2);
        recyclerView.setAdapter(viewModel.getRecyclerAdapter());
        mAdapter = viewModel.getSearchAdapter();
        // The optional "bean" extra holds the search parameters. It goes to the adapter and to
        // every search request, and stays null when the extra is absent.
        if (getIntent() != null) {
            paramGroupEntity = (OptionalGroupEntity) getIntent().getSerializableExtra("bean");

            mAdapter.setParamBean(paramGroupEntity);
        }

        recyclerView.setRefreshProgressStyle(AVLoadingIndicatorView.LineSpinFadeLoader);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setLoadingMoreProgressStyle(AVLoadingIndicatorView.BallSpinFadeLoader);
        // Pull to refresh is off, so new queries come only from typing. Load-more paging is on.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 加载更多
                if (Constants.userId == null) {
                    EDRApplication.getInstance().toastUtils.showToast("账户为空");
                } else {
                    // The offset is the number of rows already loaded. For example, 20 loaded rows
                    // makes the next request start at offset 20 with a pageSizeLarge count.
                    viewModel.search(mSearchText, paramGroupEntity, Constants.pageSizeLarge, viewModel.getSearchAdapter().getDataList().size());
                    // 请求超时处理
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView.isLoadMore()) {
                                recyclerView.refreshComplete(Constants.pageSizeDefault);
                            }
                        }
                    }, 10000);
                }
            }
        });

        recyclerView.setHeaderViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white);
        recyclerView.setFooterViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white);
        recyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
        viewModel.getSearchAdapter().setOnItemClickListener(new MonitorSearchAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The position counts one leading row before the data, so valid taps are 1 to
                // size. Position 1 maps to data index 0, and position 0 is ignored.
                if (mAdapter.getDataList() != null && position > 0 && position <= mAdapter.getDataList().size()) {
                    // Saves the current keyword to history before the adapter handles the chosen
                    // item.
                    viewModel.saveHistory();//记录历史搜索关键字
                    int pos = position > 0 ? position - 1 : position;
                    mAdapter.setItemClick(pos);

                }
            }
        });

        // Fills the history list at startup, because the timer has not run yet and the box starts
        // empty.
        List<RelationHistoryEntity> list = SearchHistoryManager.getInstance().getHistory(MonitorSearchActivity.this, Constants.searchHistoryKey, RelationHistoryEntity.class);
        viewModel.getHistoryAdapter().setData(list);


    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending onFinish from touching views or starting a search after the
        // activity is gone.
        timer.cancel();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Returns result code 4 with no data, the same as the close button.
        setResult(4, null);
        super.onBackPressed();
    }

    /**
     * 搜索框搜索功能
     */
    private boolean doSearch(String searchText) {
        // The trimmed text replaces mSearchText, so later load-more calls use the trimmed keyword.
        mSearchText = searchText.trim();
        // Empty after trimming hides the results and tips without sending a request. It returns
        // false, although the only caller ignores the return value.
        if (TextUtils.isEmpty(mSearchText)) {
            layout_recylerview.setVisibility(View.GONE);
            layout_tips0.setVisibility(View.GONE);
            layout_tips1.setVisibility(View.GONE);
            layout_tips2.setVisibility(View.GONE);
            return false;
        }
        int loadCount = Constants.pageSizeLarge;
        // The first page always starts at offset 0. The reply comes back later through mhandler.
        viewModel.search(mSearchText, paramGroupEntity, loadCount, 0);
        mAdapter.notifyDataSetChanged();
        layout_recylerview.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child result with request code 1 and result code 2 that carries data is passed on to
        // this screen's caller under code 4, and the screen closes. Without data nothing happens.
        if (requestCode == 1 && resultCode == 2) {
            if (data != null) {
                setResult(4, data);
                finish();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Keeps the raw, untrimmed text. Trimming happens only inside doSearch.
        mSearchText = s.toString();
        // Moves the cursor to the end after each edit, including text set from a history click.
        mSearchView.setSelection(mSearchText.length());//光标始终在文字最后

        // Cancel then start makes this a debounce: each keystroke pushes onFinish back 500 ms, so
        // only the last edit of a burst searches.
        oncancel();
        restart();


    }

    public void oncancel() {
        // Cancelling a timer that is not running has no effect, so this is called on every edit.
        timer.cancel();
    }

    public void restart() {
        // Starts the 500 ms countdown again from the beginning.
        timer.start();

    }

}
