/*
 * Runs a search screen where typed text is debounced by a 500 ms timer and then sent through the
 * view model as one of two search kinds, picked by the "searchtype" extra. Replies come back as
 * Handler messages, and each message's what code decides which panel is shown: search history, the
 * result list, a no-result tip or a no-network tip. Results page through load-more, using the
 * current list size as the offset. The select button on a result returns it to the caller.
 * Hot-search entries come from the launching intent and are refreshed by EventBus events between
 * creation and destruction.
 */
package com.zaltario.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.common.utils.SharedPrefsUtil;
import com.elmeto.datamanager.SearchHistoryManager;
import com.elmeto.model.HomedataBean;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.RelationHistoryEntity;
import com.elmeto.model.Result;
import com.elmeto.model.SearchEntity;
import com.elmeto.model.TitleParamEntity;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivitySearchBinding;
import com.zaltario.adapter.HistorySearchAdapter;
import com.zaltario.adapter.HomeSearchSpecAdapter0;
import com.zaltario.adapter.SearchAdapter;
import com.zaltario.interfaces.OnLoadMoreListener;
import com.zaltario.interfaces.eventbus.HomeDataChangedEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.utils.Constants;
import com.zaltario.utils.UriUtils;
import com.zaltario.viewmodel.SearchViewModel;
import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.progressindicator.AVLoadingIndicatorView;
import com.zaltario.widget.recyclerview.LRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 搜索界面
 */
@Route(path = "/yjt/search")
public class SearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, HomeSearchSpecAdapter0.ItemclickListener {

    /**
     * Stays msgTypeFirst unless the intent carries a non-empty "searchtype" extra; it chooses both
     * the request method in doSearch and whether the hot-search row may appear.
     */
    private String currentSearchType = Constants.msgTypeFirst;
    /**
     * Read from the intent only when a search type is also supplied, so it is null otherwise; it
     * is handed to the view model when the result adapter is built.
     */
    private ItemEntity selectedEntity = null;
    private ActivitySearchBinding binding;
    private SearchViewModel viewModel;
    //输入框
    private EditText mSearchView;
    //搜索历史
    private LinearLayout layout_search;
    //联想搜索数据
    private RelativeLayout layout_recylerview;
    private RecyclerView search_recyclerview;
    private RelativeLayout search_delete;
    //联想搜索列表
    private LRecyclerView recyclerView;
    //点击搜索提示
    private LinearLayout layout_tips0;
    //无网络提示
    private LinearLayout layout_nonet;
    private TextView btn_close;
    private TextView tv_deleted;
    private ImageView ivCancel;
    /**
     * Latest query text, shared by the debounce timer, load-more, the editor action and the
     * handler, which passes it to the adapter as the highlight key.
     */
    private String mSearchText;
    private LinearLayout layout_relationship;
    private TextView tv_feedback;//反馈
    private RecyclerView recycle_searches;
    private HomeSearchSpecAdapter0 homeSearchSpecAdatper;
    /**
     * Starts empty and is replaced by the "homesearchlist" extra; onItemClick looks up link URLs
     * in this list by adapter position.
     */
    private ArrayList<HomedataBean> list_search = new ArrayList<>();
    /**
     * True only between onResume and onPause; the handler checks it so error toasts and tip panels
     * are shown only while the screen is in front.
     */
    private boolean isResume = false;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreateBinding() {
        // The binding must exist before init, because init reads every view from it.
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        init();
        // Paired with the unregister in onDestroy, so hot-search events arrive only while the
        // activity is alive.
        EventBus.getDefault().register(this);
    }


    protected void init() {

        // An empty or missing "searchtype" keeps the default type, and in that case "selectedBean"
        // is ignored as well.
        if (getIntent() != null && getIntent().getStringExtra("searchtype") != null && !getIntent().getStringExtra("searchtype").equals("")) {
            currentSearchType = getIntent().getStringExtra("searchtype");
            selectedEntity = (ItemEntity) getIntent().getSerializableExtra("selectedBean");
        }
        if (getIntent() != null && getIntent().getSerializableExtra("homesearchlist") != null) {
            list_search = (ArrayList<HomedataBean>) getIntent().getSerializableExtra("homesearchlist");
        }
        // mhandler and timer are field initializers, so they already exist here even though they
        // are declared lower down; the view model posts its results to mhandler.
        viewModel = new SearchViewModel(this, binding, mhandler);
        binding.setViewModel(viewModel);

        tv_deleted = binding.tvSearchDeleted;
        tv_deleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the stored history and the visible list, so the two stay consistent;
                // search_delete below does the same.
                SearchHistoryManager.getInstance().clearHistory(SearchActivity.this, Constants.searchHistoryKey);
                viewModel.getHistoryAdapter().clearData();
            }
        });

        //搜索内容列表
        recyclerView = binding.monitorSearchRecyclerView;
        mSearchView = binding.inputEtView;
        //处理点击搜索框预览首页配置的搜索提示框
        String searchText = SharedPrefsUtil.getString2(this, "home_search_hint", getResources().getString(R.string.home_search));
        if (!TextUtils.isEmpty(searchText)) {
            mSearchView.setHint(searchText);
        }
        mSearchView.addTextChangedListener(this);
        mSearchView.setTextColor(getResources().getColor(R.color.search_textcolor));
        mSearchView.setHintTextColor(getResources().getColor(R.color.search_textcolortip));
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing the keyboard's search key resets the debounce timer, the same as
                // typing; returning false lets the default editor handling go on as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hintKbTwo(SearchActivity.this);
                    mSearchText = mSearchView.getText().toString();
                    mSearchView.setSelection(mSearchText.length());
                    oncancel();
                    restart();
                }
                return false;
            }
        });
        //历史记录
        layout_search = binding.layoutHistorySearch;
        search_recyclerview = binding.historySearchRecyclerView;
        search_recyclerview.setItemAnimator(new DefaultItemAnimator());
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(this);
        wrapContentLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        search_recyclerview.setLayoutManager(wrapContentLinearLayoutManager);
        search_recyclerview.setAdapter(viewModel.getHistoryAdapter());
        search_delete = binding.layoutHistoryDelete;

        viewModel.getHistoryAdapter().setOnItemClickListener(new HistorySearchAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                //获取当前点击的关键字
                mSearchView.setText(viewModel.getHistoryAdapter().getData(postion).getName());
            }
        });


        search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchHistoryManager.getInstance().clearHistory(SearchActivity.this, Constants.searchHistoryKey);
                viewModel.getHistoryAdapter().clearData();
            }
        });
        //取消
        btn_close = binding.btnClose;
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivCancel = binding.searchStockCancel;
        // The views used below are assigned after this listener is set, which works because the
        // click runs later; clearing the text also fires afterTextChanged, whose timer then
        // reloads the history.
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchText = "";
                mSearchView.setText(mSearchText);
                layout_search.setVisibility(View.VISIBLE);
                layout_recylerview.setVisibility(View.GONE);
                layout_tips0.setVisibility(View.GONE);
            }
        });
        layout_recylerview = binding.layoutRecyclerView;
        layout_tips0 = binding.layoutTips0;
        layout_nonet = binding.layoutNoNet;

        layout_relationship = binding.layoutRelationship;
        // For the first type, the hot-search row shows only when the intent supplied a non-empty
        // list. The second type always hides it, and any other type leaves the layout default.
        if (Constants.msgTypeFirst.equals(currentSearchType)) {
            layout_relationship.setVisibility(View.VISIBLE);
            if (list_search != null && list_search.size() != 0) {
                layout_relationship.setVisibility(View.VISIBLE);
            } else {
                layout_relationship.setVisibility(View.GONE);
            }
        } else if (Constants.msgTypeSecond.equals(currentSearchType)) {
            //隐藏热门搜索
            layout_relationship.setVisibility(View.GONE);
        }

        recycle_searches = binding.recycleSearches;
        homeSearchSpecAdatper = new HomeSearchSpecAdapter0(SearchActivity.this, list_search, this);
        // A one-row horizontal grid, so hot-search entries scroll sideways in a single line.
        GridLayoutManager mLayoutManager = new GridLayoutManager(SearchActivity.this, 1, LinearLayoutManager.HORIZONTAL, false);
        recycle_searches.setLayoutManager(mLayoutManager);
        recycle_searches.setAdapter(homeSearchSpecAdatper);

        tv_feedback = binding.tvFeedback;
        //反馈我们
        tv_feedback.setText(Html.fromHtml("或<font color='#1482f0'>反馈我们</font>"));
        tv_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ChatActivity.class);
                startActivity(intent);
            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager1 = new WrapContentLinearLayoutManager(this);
        wrapContentLinearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(wrapContentLinearLayoutManager1);
        recyclerView.setAdapter(viewModel.getSearchRecyclerAdapter(currentSearchType, selectedEntity));
        recyclerView.setRefreshProgressStyle(AVLoadingIndicatorView.LineSpinFadeLoader);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setLoadingMoreProgressStyle(AVLoadingIndicatorView.BallSpinFadeLoader);
        // Pull-to-refresh is off; new queries come only from the text timer, and extra pages come
        // from load-more.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);

        //搜索数据操作及事件处理
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With no user id, no page is requested and the footer is left as it is.
                if (Constants.userId == null) {
                    EDRApplication.getInstance().toastUtils.showToast("账户为空");
                    return;
                }
                // The offset is the number of rows already loaded; for example, with 40 rows
                // shown, the next request starts at 40.
                doSearch(mSearchText, viewModel.getSearchAdapter().getDataList().size());
                // A fallback that ends the loading footer after 10 s if no reply has ended it
                // first.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (recyclerView.isLoadMore()) {
                            recyclerView.refreshComplete(Constants.pageSizeDefault);
                        }
                    }
                }, 1000 * 10);  //延迟10秒
            }
        });
        //子项点击
        //搜索结果点击事件
        viewModel.getSearchAdapter().setOnItemClickListener(new SearchAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Row positions start at 1 for data, so only 1..size are accepted, and the row at
                // position 0 is ignored.
                if (viewModel.getSearchAdapter().getDataList() != null && postion <= viewModel.getSearchAdapter().getDataList().size() && postion > 0) {
                    //添加历史记录
                    viewModel.saveHistory();
                    // Maps the row to its data index; for example, position 3 becomes index 2.
                    int pos = postion > 0 ? postion - 1 : postion;
                    viewModel.getSearchAdapter().setItemClick(pos);
                }
            }
        });

        //点击选择按钮事件处理
        viewModel.getSearchAdapter().setmSelectBtnClickListener(new SearchAdapter.SelectBtnClickListener() {
            @Override
            public void onBtnClick(ItemEntity resultEntity) {
                // The query is saved to history before the screen closes, whether a row was tapped
                // or its select button was pressed.
                viewModel.saveHistory();

                Intent intent = new Intent();
                intent.putExtra("resultEntity", resultEntity);
                // The caller gets the chosen entity under "resultEntity" with result code
                // RESULT_CANCELED and must read the extra, whatever the code says.
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        });

        recyclerView.setHeaderViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white);
        recyclerView.setFooterViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white);
        recyclerView.setFooterViewHint("拼命加载中", "没有更多数据了", "网络不给力啊，点击再试一次吧");
        // Fills the history list once at start; the timer's empty-text branch reloads it later.
        viewModel.getHistoryAdapter().setData(SearchHistoryManager.getInstance().getHistory(SearchActivity.this, Constants.searchHistoryKey, RelationHistoryEntity.class));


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

    private boolean doSearch(String searchStr, int offset) {
        // Trims the text and keeps it as the current query, so load-more and the highlight key use
        // the trimmed form.
        mSearchText = searchStr.trim();
        if (TextUtils.isEmpty(mSearchText)) {
            // Blank input hides the results and the tip and returns false, so no request is sent.
            layout_recylerview.setVisibility(View.GONE);
            layout_tips0.setVisibility(View.GONE);
            return false;
        }
        if (Constants.msgTypeFirst.equals(currentSearchType)) {
            //联想搜索数据请求
            viewModel.search(mSearchText, Constants.pageSizeLarge, offset);

        } else if (Constants.msgTypeSecond.equals(currentSearchType)) {
            viewModel.searchAlternate(mSearchText, Constants.pageSizeLarge, offset);
        }
        // The result panel is shown before any reply arrives, so the list area is visible while
        // the request is pending.
        layout_recylerview.setVisibility(View.VISIBLE);

        return true;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        mSearchText = s.toString();
        // Moves the caret to the end each time the text changes, including changes made in code
        // through setText.
        mSearchView.setSelection(mSearchText.length());
        // Cancelling before starting makes this a debounce: a search runs only 500 ms after the
        // last change, so typing "abc" quickly sends a single request.
        oncancel();
        restart();
    }

    /**
     * 取消等待时间
     */
    public void oncancel() {
        timer.cancel();
    }

    public void restart() {
        timer.start();
    }

    /**
     * 等待事件
     */
    private CountDownTimer timer = new CountDownTimer(500, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Old results are dropped before the new query, so pages from an earlier query are
            // never shown with a new one.
            viewModel.getSearchAdapter().clearData();
            if (!mSearchText.equals("")) {
                ivCancel.setVisibility(View.VISIBLE);
                layout_recylerview.setVisibility(View.VISIBLE);
                layout_tips0.setVisibility(View.GONE);
                layout_nonet.setVisibility(View.GONE);
                layout_search.setVisibility(View.GONE);
                // Starts at offset 0, because the list was just cleared.
                doSearch(mSearchText.toString(), 0);
            } else {
                ivCancel.setVisibility(View.GONE);
                layout_search.setVisibility(View.VISIBLE);
                layout_recylerview.setVisibility(View.GONE);
                layout_tips0.setVisibility(View.GONE);
                layout_nonet.setVisibility(View.GONE);
                // Empty text brings back the history panel, reloaded from storage so entries saved
                // since startup appear.
                viewModel.getHistoryAdapter().setData(SearchHistoryManager.getInstance().getHistory(SearchActivity.this, Constants.searchHistoryKey, RelationHistoryEntity.class));
            }
        }
    };


    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The payload is cast before the switch, so every case, including the error ones,
            // expects msg.obj to hold a Result.
            Result result = (Result) msg.obj;
            switch (msg.what) {
                case -4:  //无结果
                    // No results also ends paging, so load-more stops asking for pages.
                    recyclerView.setNoMore(true);
                    if (isResume) {
                        layout_tips0.setVisibility(View.VISIBLE);
                        layout_nonet.setVisibility(View.GONE);
                    }

                    break;
                case -5:  //服务端返回错误信息
                    if (isResume) {
                        // Shows the server's own info text, then the no-result tip.
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                        layout_tips0.setVisibility(View.VISIBLE);
                        layout_nonet.setVisibility(View.GONE);
                    }
                    break;
                case -8:  //请求超时
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                        layout_tips0.setVisibility(View.VISIBLE);
                        layout_nonet.setVisibility(View.GONE);
                    }
                    break;
                case 0:  //网络错误
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                        // A network error is the only case that shows the no-network panel instead
                        // of the tip.
                        layout_tips0.setVisibility(View.GONE);
                        layout_nonet.setVisibility(View.VISIBLE);
                    }
                    break;
                case -1:  //请求成功
                    // Success branches run even when paused, so the list stays up to date while
                    // the screen is hidden.
                    layout_search.setVisibility(View.GONE);
                    ArrayList<SearchEntity> tmp_list = (ArrayList<SearchEntity>) result.getData();
                    //没有更多设置
                    if (tmp_list.size() >= 1 && tmp_list.size() < Constants.pageSizeLarge) {
                        layout_tips0.setVisibility(View.GONE);
                        layout_nonet.setVisibility(View.GONE);
                        recyclerView.setNoMore(true);
                    } else {  //继续加载更多
                        recyclerView.setNoMore(false);
                    }

                    //填充数据
                    viewModel.getSearchAdapter().setKey(mSearchText);
                    (viewModel.getSearchAdapter()).setData(tmp_list);
                    (viewModel.getSearchAdapter()).notifyDataSetChanged();
                    break;

                case -6:  //强制下线
                    // Handed off to the data manager with the server's message, whether or not the
                    // screen is in front.
                    EdrDataManger.getInstance().forceLogout(context, result.getInfo());
                    break;

                default:
                    break;
            }
        }

    };

    @Subscribe
    public void onEventMainThread(HomeDataChangedEvent event) {
        // Only the first search type takes updates, and an empty or null list keeps the current
        // entries. The new data goes to the adapter, while list_search is left unchanged.
        if (Constants.msgTypeFirst.equals(currentSearchType) && event.getHomeData() != null && event.getHomeData().size() > 0) {
            layout_relationship.setVisibility(View.VISIBLE);
            homeSearchSpecAdatper.setData(event.getHomeData());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending debounce so onFinish cannot touch views or send a request after the
        // screen is destroyed.
        oncancel();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }

    @Override
    public void onItemClick(int pos) {
        // pos is used directly as an index into list_search, and an entry with an empty link does
        // nothing.
        if (list_search != null && list_search.size() > 0) {
            String linkUrl = list_search.get(pos).getLinkurl();
            if (!TextUtils.isEmpty(linkUrl)) {
                UriUtils.Companion.handleUrl(this, linkUrl, new TitleParamEntity());
            }
        }
    }
}
