/*
 * Drives a news search screen where typed text is debounced by a 500 ms countdown and then either
 * fetches keyword suggestions or runs a full news search, depending on the one-shot
 * currentSearchType flag. Requests go through SearchNewsViewModel, which is handed the
 * PreviewHandler at init and reports back by posting messages; handleMessage routes each message
 * code to handlers that merge pages into searchNewsList, refresh the filter menu and switch
 * between the history, suggestion, result, empty-result and no-network layouts. The current
 * keyword, the sort order and the selected related-stock and emotion filters live in fields, and
 * getSearchNewsParam packs them into every news request. EventBus events update collection status
 * and re-run the search when filters change. The subscription is registered in init and removed in
 * onDestroy.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.elmeto.datamanager.SearchHistoryManager;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.HotNewsEntity;
import com.elmeto.model.LabelItemEntity;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.RelationHistoryEntity;
import com.elmeto.model.Result;
import com.elmeto.model.SearchEntity;
import com.elmeto.model.SearchNewsEntity;
import com.elmeto.model.SearchNewsFilterEntiy;
import com.elmeto.model.SearchNewsParamEntity;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityNewsSearchBinding;
import com.zaltario.adapter.FilterMenuAdapter;
import com.zaltario.adapter.HistorySearchAdapter;
import com.zaltario.adapter.SearchAdapter;
import com.zaltario.adapter.SearchFilterConditionAdapter;
import com.zaltario.adapter.SearchNewsAdapter;
import com.zaltario.interfaces.OnLoadMoreListener;
import com.zaltario.interfaces.eventbus.MonitorHouseChangedEvent;
import com.zaltario.interfaces.eventbus.SearchNewsFiltersChanged;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.utils.Constants;
import com.zaltario.viewmodel.SearchNewsViewModel;
import com.zaltario.widget.FilterMenuListView;
import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.flowlayout.FlowLayout;
import com.zaltario.widget.flowlayout.TagAdapter;
import com.zaltario.widget.flowlayout.TagFlowLayout;
import com.zaltario.widget.progressindicator.AVLoadingIndicatorView;
import com.zaltario.widget.recyclerview.AppBarStateChangeListener;
import com.zaltario.widget.recyclerview.LRecyclerView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchNewsActivity extends BaseActivity implements TextWatcher,View.OnClickListener{
    /**
     * Set in onResume and cleared in onPause; the handler shows toasts and changes the tips and
     * no-network layouts only while it is true, so replies that arrive while the screen is paused
     * stay silent.
     */
    private boolean isResume = false;
    private  EditText mSearchView;
    //搜索关键词
    private String mSearchText = "";
    /**
     * relStock and emotion are the active filter values sent with every news request; doSearchNews
     * resets both to empty for a fresh keyword, and getFilters refills them from the filter menu.
     */
    private String relStock = "";
    private String emotion = "";
    /**
     * The two values sortType switches between; initData starts on scoreSort and the sort button
     * swaps them on each tap.
     */
    private static String timeSort = "time";
    private static String scoreSort = "score";
    private String sortType = "";
    /**
     * getSearchNewsFilter tags filter groups with these strings, and getFilters compares against
     * the same literals "relStock" and "emotion" when reading selections back, so the values must
     * stay equal.
     */
    public static final String relStockFilterType = "relStock";
    public static final String emotionFilterType = "emotion";
    /**
     * Passed unchanged to viewModel.updateNews; this class never assigns it after its empty start.
     */
    private String newsType = "";

    //动态推荐搜索关键词列表
    private ArrayList<HotNewsEntity> hotNewsList = new ArrayList<>();
    /**
     * Merged list of loaded news behind the result list; handleNewsList replaces, appends to or
     * prepends into it before handing it to updateNews, and changeCollectionStatus edits its
     * entries in place.
     */
    private ArrayList<MonitorNewsEntity> searchNewsList = new ArrayList<>();
    public enum SearchType{
        SEARCH_KEYWORD,  SEARCH_NEWS
    }
    /**
     * Read when the debounce timer fires: SEARCH_NEWS makes it run a full news search and then
     * reset to SEARCH_KEYWORD, so later edits only fetch suggestions. Callers set it before
     * setText because setText triggers afterTextChanged, which restarts the timer.
     */
    private SearchType currentSearchType = SearchType.SEARCH_KEYWORD;
    private ImageView ivCancel;
    private TextView btn_close;
    private LinearLayout layout_nonet;
    private LinearLayout layout_tips0;

    private LRecyclerView search_result_list;
    private TagFlowLayout hot_search_flowlayout;
    private RecyclerView history_search_list;

    private TextView tv_feedback;

    private LRecyclerView keyword_search_result;
    private RelativeLayout layout_keyword_search;

    private LinearLayout layout_seach_result;
    private LinearLayout layout_hot_search;
    private LinearLayout layout_history_search;
    private TextView sort_toolbar_title;
    private Toolbar sort_toolbar;
    private FilterMenuListView filter_sort_list;
    private AppBarLayout appBarLayout;
    private TextView search_news_length;
    private TextView search_news_sort;
    private ImageView show_news_title;
    private ImageView history_search_delete;
    private TextView tv_delete;
    private final String TAG = getClass().getSimpleName();
    /**
     * Starts false, so results first show titles only; the show_news_title button flips it and
     * pushes the new value into the news adapter.
     */
    private boolean isShowNewsContent;
    private SearchNewsAdapter mSearchNewsAdapter;
    private SearchAdapter mKeywordSearchAdapter;
    private FilterMenuAdapter mFilterAdapter;
    private SearchNewsViewModel viewModel;
    private ActivityNewsSearchBinding binding;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_news_search;
    }

    @Override
    protected void onCreateBinding() {
        binding = DataBindingUtil.setContentView(this,getLayoutView());
        init();
    }

    /**
     * The order matters: the viewModel must exist before initView, because the list setup asks it
     * for adapters, and initData then needs the views those steps bound.
     */
    protected void init(){
        // mHandler is a field initialiser, so it already exists when this runs and the viewModel
        // receives a live handler.
        viewModel = new SearchNewsViewModel(this,binding,mHandler);
        binding.setViewModel(viewModel);
        initView();
        initListener();
        initData();
        initFilterLayout();
        EventBus.getDefault().register(this);
    }
    private void initView(){
        mSearchView = binding.inputEtView;
        initSearchEdit();
        ivCancel = binding.searchCancelIcon;
        btn_close = binding.searchCloseButton;
        layout_keyword_search = binding.keywordSearchLayout;
        keyword_search_result = binding.keywordSearchResult;
        initKeywordLRecycleView();
        layout_seach_result = binding.searchResultLayout;
        appBarLayout = binding.appBarLayout;
        sort_toolbar = binding.sortToolbar;
        sort_toolbar_title = binding.sortToolbarTitle;
        filter_sort_list = binding.filterSortList;
        search_news_length = binding.searchNewsLength;
        search_news_sort = binding.searchNewsSort;
        show_news_title = binding.showNewsTitle;
        search_result_list = binding.searchResultList;
        initLRecycleView();
        layout_history_search = binding.historySearchLayout;
        layout_hot_search = binding.hotSearchLayout;
        hot_search_flowlayout = binding.hotSearchFlowLayout;
        history_search_delete = binding.historySearchDelete;
        tv_delete = binding.deletedText;
        history_search_list = binding.historySearchRecyclerList;
        initRecyclerView();
        layout_tips0 = binding.tipsLayout;
        layout_nonet = binding.noNetLayout;
        tv_feedback = binding.feedbackText;
        // Html.fromHtml renders the font tag so part of the text is coloured; tapping the view
        // opens ChatActivity through onClick.
        tv_feedback.setText(Html.fromHtml("或<font color='#1482f0'>反馈我们</font>"));
    }
    private void initData(){
        viewModel.loadHotNews();
        initHotSearchFlowLayout(hot_search_flowlayout);
        // sortType is set to scoreSort just before the check, so the relevance label is the one
        // shown on start; the time label appears only after the sort button toggles.
        sortType = scoreSort;
        if (sortType != null && sortType.equals(timeSort)){
            search_news_sort.setText(getResources().getString(R.string.news_data_time));
        }else if (sortType != null &&sortType.equals(scoreSort)){
            search_news_sort.setText(getResources().getString(R.string.news_relevant_degree));
        }
        // Picks the icon that matches the current content-visibility flag, using the same two
        // drawables the show_news_title click swaps between.
        if (isShowNewsContent){
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.news_show_content);
            show_news_title.setImageDrawable(drawable);
        }else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.only_show_title);
            show_news_title.setImageDrawable(drawable);
        }
    }

    /**
     *搜索编辑框
     */
    private void initSearchEdit(){
        mSearchView.addTextChangedListener(this);
        mSearchView.setTextColor(getResources().getColor(R.color.search_textcolor));
        mSearchView.setHintTextColor(getResources().getColor(R.color.search_textcolortip));//输入提示文字颜色
        //监听键盘搜索按钮事件，点击搜索调用startSearch()执行搜索动作

        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled; returning false for other actions
                // leaves them to default handling. Setting SEARCH_NEWS before startSearch makes
                // the debounced run do a full news search instead of fetching suggestions.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mSearchView.getText() != null) {
                        currentSearchType = SearchType.SEARCH_NEWS;
                        startSearch(mSearchView.getText().toString());
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        return true;
                    }
                }
                return false;
            }
        });

    }

    /**
     * 初始化关键词搜索列表
     */

    private void initKeywordLRecycleView(){
        keyword_search_result.setItemAnimator(new DefaultItemAnimator());
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        keyword_search_result.setLayoutManager(linearLayoutManager);
        // The viewModel supplies the wrapped adapter for the list, and mKeywordSearchAdapter is
        // taken right after as the adapter that owns the data used for paging and item clicks.
        keyword_search_result.setAdapter(viewModel.getSearchRecyclerAdapter(Constants.keywordSearchNewsType,null));
        mKeywordSearchAdapter = viewModel.getSearchAdapter();

        keyword_search_result.setRefreshProgressStyle(AVLoadingIndicatorView.LineSpinFadeLoader);
        keyword_search_result.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        keyword_search_result.setLoadingMoreProgressStyle(AVLoadingIndicatorView.BallSpinFadeLoader);
        // Pull-to-refresh is off and load-more is on, so the only list-driven request is the next
        // page from onLoadMore.
        keyword_search_result.setPullRefreshEnabled(false);
        keyword_search_result.setLoadMoreEnabled(true);
        keyword_search_result.setHeaderViewColor(R.color.color_blue_btn_bg,R.color.dark, android.R.color.white);
        keyword_search_result.setFooterViewColor(R.color.color_blue_btn_bg,R.color.dark, android.R.color.white);
        keyword_search_result.setFooterViewHint("拼命加载中","没有更多数据了","网络不给力啊，点击再试一次吧");
        keyword_search_result.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (Constants.userId == null) {
                    EDRApplication.getInstance().toastUtils.showToast("账户为空");
                } else {
                    // The skip is the number of suggestions already loaded; for example, with 30
                    // shown, doSearch asks for pageSizeLarge more starting at 30.
                    doSearch(mSearchText, mKeywordSearchAdapter.getDataList().size());
                    // Fallback: if the list still reports loading 10 seconds later,
                    // refreshComplete ends the footer spinner so another load-more can start even
                    // when no reply arrived.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (keyword_search_result.isLoadMore()) {
                                keyword_search_result.refreshComplete(Constants.pageSizeDefault);
                            }
                        }
                    }, 10 * 1000);

                }
            }
        });
        mKeywordSearchAdapter.setOnItemClickListener(new SearchAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Accepted positions run from 1 to the data size and are shifted down by one to
                // index the data, so position 1 reads item 0 and position 0 is ignored.
                if (mKeywordSearchAdapter.getDataList() != null && position > 0 && position <= mKeywordSearchAdapter.getDataList().size()) {
                    // History is saved before the chosen keyword is put into the search box.
                    viewModel.saveHistory();
                    int pos = 0;
                    if (position > 0){
                        pos = position - 1;
                    }else {
                        pos = position;
                    }
                    String name = mKeywordSearchAdapter.getDataList().get(pos).getKeyWord();
                    // The flag goes before setText because setText fires afterTextChanged, which
                    // restarts the timer that reads the flag.
                    currentSearchType = SearchType.SEARCH_NEWS;
                    mSearchView.setText(name);
                }
            }
        });

    }

    private void initRecyclerView(){
        history_search_list.setItemAnimator(new DefaultItemAnimator());
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        history_search_list.setLayoutManager(linearLayoutManager);
        history_search_list.setAdapter(viewModel.getHistoryAdapter());
        viewModel.getHistoryAdapter().setOnItemClickListener(new HistorySearchAdapter.ItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                currentSearchType = SearchType.SEARCH_NEWS;
                // Same pattern as the other pickers: mark the next run as a news search, then let
                // setText trigger the debounced search.
                mSearchView.setText(viewModel.getHistoryAdapter().getData(position).getName());
            }
        });
        // Loads the persisted history under searchNewsHistoryKey at start; the timer reloads it
        // whenever the search text becomes empty.
        viewModel.getHistoryAdapter().setData(SearchHistoryManager.getInstance().getHistoryList(this, Constants.searchNewsHistoryKey, RelationHistoryEntity.class));
    }


    private void initLRecycleView(){
        search_result_list.setItemAnimator(new DefaultItemAnimator());
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        search_result_list.setLayoutManager(linearLayoutManager);
        search_result_list.setAdapter(viewModel.getNewsRecyclerAdapter());
        mSearchNewsAdapter = viewModel.getNewsAdapter();

        search_result_list.setRefreshProgressStyle(AVLoadingIndicatorView.LineSpinFadeLoader);
        search_result_list.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        search_result_list.setLoadingMoreProgressStyle(AVLoadingIndicatorView.BallSpinFadeLoader);
        search_result_list.setPullRefreshEnabled(false);
        search_result_list.setLoadMoreEnabled(true);
        search_result_list.setHeaderViewColor(R.color.color_blue_btn_bg,R.color.dark, android.R.color.white);
        search_result_list.setFooterViewColor(R.color.color_blue_btn_bg,R.color.dark, android.R.color.white);
        search_result_list.setFooterViewHint("拼命加载中","没有更多数据了","网络不给力啊，点击再试一次吧");
        search_result_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (Constants.userId == null) {
                    EDRApplication.getInstance().toastUtils.showToast("账户为空");
                } else {
                    // Stays 0 when the adapter or its list is missing, which turns the request
                    // into a first-page fetch.
                    int size = 0;
                    if (mSearchNewsAdapter != null && mSearchNewsAdapter.getDataList() != null) {
                        size = mSearchNewsAdapter.getDataList().size();
                    }
                    // The "history" request type marks a load-more page, so handleNewsList appends
                    // only unseen items and stops paging when the page is short.
                    requestDataList(getSearchNewsParam(size,relStock,emotion,sortType),"history");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (search_result_list.isLoadMore()) {
                                search_result_list.refreshComplete(Constants.pageSizeDefault);
                            }
                        }
                    }, 10 * 1000);
                }
            }
        });
        mSearchNewsAdapter.setOnItemClickListener(new SearchNewsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Unlike the suggestion list, positions here index the data directly, from 0 to
                // size minus one.
                if (mSearchNewsAdapter.getDataList() != null && position >= 0 && position < mSearchNewsAdapter.getDataList().size()) {
                    viewModel.saveHistory();
                    mSearchNewsAdapter.setItemClick(position);
                }
            }
        });

    }
    private void initListener(){
        ivCancel.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        history_search_delete.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
        search_news_sort.setOnClickListener(this);
        show_news_title.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    private void initFilterLayout(){
        // The expanded and intermediate states both show the full filter list; only the fully
        // collapsed state swaps in the toolbar, whose title summarises the selected filters from
        // viewModel.getSelectedFilterText.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED){
                    sort_toolbar_title.setText("");
                    sort_toolbar.setVisibility(View.INVISIBLE);
                    filter_sort_list.setVisibility(View.VISIBLE);
                } else if (state == State.COLLAPSED){
                    //已经全部收缩
                    sort_toolbar_title.setText(viewModel.getSelectedFilterText());
                    sort_toolbar.setVisibility(View.VISIBLE);
                    filter_sort_list.setVisibility(View.INVISIBLE);
                } else {
                    //中间状态
                    sort_toolbar_title.setText("");
                    sort_toolbar.setVisibility(View.INVISIBLE);
                    filter_sort_list.setVisibility(View.VISIBLE);
                }
            }
        });
        // initFilterList returns a new empty list, so the adapter is created with null here and
        // filter groups are filled in later by handleSearchResult through setDataList.
        if (initFilterList() != null && initFilterList().size() > 0){
            mFilterAdapter = viewModel.getFilterMenuAdapter( initFilterList());
        }else {
            mFilterAdapter = viewModel.getFilterMenuAdapter(null);
        }

        filter_sort_list.setAdapter(mFilterAdapter);
        sort_toolbar_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the collapsed title re-expands the app bar, brings the filter list back
                // and scrolls the results to the top, so the filters are reachable again.
                appBarLayout.setExpanded(true);
                sort_toolbar.setVisibility(View.GONE);
                filter_sort_list.setVisibility(View.VISIBLE);
                search_result_list.scrollToPosition(0);
            }
        });
    }



    private ArrayList<SearchNewsFilterEntiy> initFilterList() {
        ArrayList<SearchNewsFilterEntiy> filterEntiys = new ArrayList<>();
        return filterEntiys;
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
        super.onDestroy();
        // Cancelling the timer stops a pending onFinish from touching views and adapters after
        // destroy; the unregister balances the register made in init.
        oncancel();
        EventBus.getDefault().unregister(this);
    }
    /**
     * 动态搜索推荐热点新闻
     * @param mFlowLayout
     */

    private void initHotSearchFlowLayout(TagFlowLayout mFlowLayout) {
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Positions index hotNewsList, the same list handleHotNews gave the tag adapter,
                // so a tap maps to the shown tag; keyword2 is used when keyword is empty, matching
                // the label the adapter draws.
                if (hotNewsList != null && hotNewsList.size() > 0){
                    String keyword;
                    if (!TextUtils.isEmpty(hotNewsList.get(position).getKeyword())){
                        keyword = hotNewsList.get(position).getKeyword();
                    }else {
                        keyword = hotNewsList.get(position).getKeyword2();
                    }
                    currentSearchType = SearchType.SEARCH_NEWS;
                    mSearchView.setText(keyword);
                }
                // Returns true for every tap, so the tap counts as consumed even when no keyword
                // was applied.
                return true;
            }
        });

        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });

    }





    /**
     * Full news search: trims the keyword and, when it is empty, hides results and tips and
     * returns false. Otherwise it clears both filters and asks for the first page (skip 0) as a
     * "new" request with the current sort, which also makes handleSearchResult reset the filter
     * menu to empty selections.
     */
    private boolean doSearchNews(String keyword){

        mSearchText = keyword.trim();
        if (TextUtils.isEmpty(mSearchText)) {
            layout_seach_result.setVisibility(View.GONE);
            layout_tips0.setVisibility(View.GONE);
            return false;
        }
        mSearchNewsAdapter.setKeyword(mSearchText);
        //清空筛选条件
        relStock = "";
        emotion = "";
        requestDataList(getSearchNewsParam(0,relStock,emotion,sortType),"new");
        return true;

    }
    /**
     * Suggestion search: trims the keyword, hides the suggestion, result and tips layouts when it
     * is empty, and otherwise asks the viewModel for pageSizeLarge suggestions starting at size.
     * The news adapter also gets the keyword, so both lists carry the same text.
     */
    private boolean doSearch(String keyword,int size) {

        mSearchText = keyword.trim();
        if (TextUtils.isEmpty(mSearchText)) {
            layout_keyword_search.setVisibility(View.GONE);
            layout_seach_result.setVisibility(View.GONE);
            layout_tips0.setVisibility(View.GONE);
            return false;
        }
        mSearchNewsAdapter.setKeyword(mSearchText);
        viewModel.searchNews(mSearchText,Constants.pageSizeLarge,size);
        return true;
    }

    /**
     * Every news request carries the user id and token, the trimmed mSearchText, pageSizeDefault
     * and the given skip, filters and sort; for example, a load-more with 20 items shown sends
     * skip 20.
     */
    private SearchNewsParamEntity getSearchNewsParam(int skip,String relStock,String emotion, String sortType){
        SearchNewsParamEntity searchNewsParamEntity = new SearchNewsParamEntity();
        searchNewsParamEntity.setUser(Constants.userId);
        searchNewsParamEntity.setToken(Constants.userToken);
        searchNewsParamEntity.setText(mSearchText);
        searchNewsParamEntity.setPagesize(Constants.pageSizeDefault);
        searchNewsParamEntity.setSkip(skip);
        searchNewsParamEntity.setStock(relStock);
        searchNewsParamEntity.setEmotion(emotion);
        searchNewsParamEntity.setSort(sortType);
        return searchNewsParamEntity;
    }


    /**
     * Builds at most two filter groups, related stock first and emotion second, skipping any null
     * or empty list; when both are empty the result is empty and handleSearchResult leaves the
     * filter menu as it was.
     */
    private ArrayList<SearchNewsFilterEntiy> getSearchNewsFilter(ArrayList<LabelItemEntity> relStockList,ArrayList<LabelItemEntity> emotionList){
        ArrayList<SearchNewsFilterEntiy> filterEntiys = new ArrayList<>();
        if (relStockList != null && relStockList.size() > 0){
            SearchNewsFilterEntiy searchNewsFilterEntiy = new SearchNewsFilterEntiy();
            searchNewsFilterEntiy.setType(relStockFilterType);
            searchNewsFilterEntiy.setName("相关证券");
            searchNewsFilterEntiy.setSelectList(relStockList);
            filterEntiys.add(searchNewsFilterEntiy);

        }
        if (emotionList != null && emotionList.size() > 0){
            SearchNewsFilterEntiy searchNewsFilterEntiy = new SearchNewsFilterEntiy();
            searchNewsFilterEntiy.setType(emotionFilterType);
            searchNewsFilterEntiy.setName("正负面");
            searchNewsFilterEntiy.setSelectList(emotionList);
            filterEntiys.add(searchNewsFilterEntiy);

        }
        return filterEntiys;
    }

    private void setSearchNewsLength(String length){
        // Wraps the count in a font tag so Html.fromHtml colours it; for a length of "15" the view
        // shows 共15条数据 with 15 coloured.
        String sLength = "共"+"<font color=\"#F13435\">"+length+"</font>"+"条数据";
        search_news_length.setText(Html.fromHtml(sLength));
    }

    /**
     * Merges one page of news into searchNewsList according to requestType: "new" for a fresh
     * search, "history" for load-more and "filter_changed" for a changed sort or filter. The
     * merged list then goes to the viewModel.
     */
    public void handleNewsList(ArrayList<MonitorNewsEntity> newsList,String requestType){

        // A null page is handled as an empty one, so the list and the no-more state still update.
        if (newsList == null){
            newsList = new ArrayList<>();
        }
        // Only a short "history" page ends paging, and any other reply clears the no-more state so
        // a new search can page again; with a page size of 20, a load-more returning 12 items sets
        // no-more.
        if (requestType.equals("history") && newsList.size() < Constants.pageSizeDefault) {
            search_result_list.setNoMore(true);
        }else {
            search_result_list.setNoMore(false);
        }
        // A full "new" page replaces everything; a shorter "new" page falls through to the merge
        // branches below.
        if (newsList.size() >= Constants.pageSizeDefault && requestType.equals("new")){
            //如果数据满一页，替换原来的数据集合
            mSearchNewsAdapter.clearData();
            searchNewsList.clear();
            searchNewsList.addAll(newsList);
        }else if (searchNewsList.size() == 0){
            searchNewsList.addAll(newsList);
        }else if(requestType.equals("history")){
            //加载更多
            for (int i = 0; i < newsList.size();i++){
                boolean isExist = false;
                for (int j = 0; j < searchNewsList.size(); j++){
                    if (newsList.get(i).getId().equals(searchNewsList.get(j).getId()) && newsList.get(i).getType().equals(searchNewsList.get(j).getType())){
                        isExist = true;
                        break;
                    }
                }
                if (!isExist){
                    searchNewsList.add(newsList.get(i));
                }
            }


        }else if (requestType.equals("new")){
            // Walking the page backwards and inserting at index 0 keeps the page's own order at
            // the top and moves duplicates up. For example, list [C,B] and page [A,B]: B is
            // removed and reinserted first, giving [B,C], then A is inserted, giving [A,B,C].
            for (int i = newsList.size() - 1; i >=0 ;i--){
                boolean isExist = false;
                for (int j = 0; j < searchNewsList.size(); j++){
                    if (newsList.get(i).getId().equals(searchNewsList.get(j).getId()) && newsList.get(i).getType().equals(searchNewsList.get(j).getType())){
                        searchNewsList.remove(j);
                        searchNewsList.add(0,newsList.get(i));
                        isExist = true;
                        break;
                    }
                }
                if (!isExist){
                    searchNewsList.add(0,newsList.get(i));
                }
            }
        }else if (requestType.equals("filter_changed")){
            //筛选项改变，重新刷新列表
            mSearchNewsAdapter.clearData();
            searchNewsList.clear();
            searchNewsList.addAll(newsList);
        }

        // updateNews always receives the whole merged list, not just the new page.
        viewModel.updateNews(searchNewsList,newsType);
    }

    private void handleSearchResult(Result<SearchNewsEntity> result,String requestType){
        SearchNewsEntity searchNewsEntity = result.getData();
        ArrayList<LabelItemEntity> emotionList = searchNewsEntity.getEmotionIndices();
        ArrayList<SearchNewsFilterEntiy> filterEntiys = getSearchNewsFilter(searchNewsEntity.getRelStocks(),emotionList);
        //更新筛选条件
        if (filterEntiys != null &&filterEntiys.size() > 0){
            // A "new" search resets the menu with empty selections, while "filter_changed" keeps
            // the current relStock and emotion selected; "history" pages leave the menu untouched.
            if (requestType.equals("new")) {
                //新筛选项的时候传入全空的字符串""
                mFilterAdapter.setDataList(filterEntiys, "", "", "",FilterMenuAdapter.Companion.getNEW_SEARCH());
            }else if (requestType.equals("filter_changed")){
                mFilterAdapter.setDataList(filterEntiys,relStock,emotion,"",FilterMenuAdapter.Companion.getNEW_SEARCH());
            }
        }
        //更新符合搜素词汇的结果数
        setSearchNewsLength(searchNewsEntity.getLength());
        //handle 新闻列表
        handleNewsList(searchNewsEntity.getNewsList(),requestType);

        // Only a fresh search expands the app bar; paging and filter changes keep the current
        // scroll state.
        if (requestType.equals("new")){
            //全新搜索，搜索列表回到顶部
            appBarLayout.setExpanded(true);
        }
        layout_keyword_search.setVisibility(View.GONE);
        layout_history_search.setVisibility(View.GONE);
        // The result layout shows when the merged list has anything and the empty-result tips show
        // otherwise; the suggestion and history layouts are hidden in both cases.
        if (searchNewsList.size() > 0){
            layout_seach_result.setVisibility(View.VISIBLE);
            layout_tips0.setVisibility(View.GONE);
            layout_nonet.setVisibility(View.GONE);
        }else {
            layout_seach_result.setVisibility(View.GONE);
            layout_tips0.setVisibility(View.VISIBLE);
            layout_nonet.setVisibility(View.GONE);
        }

    }
    /**
     * Built by the field initialiser with the no-argument constructor, so it runs on the thread
     * that created the activity and uses that thread's Looper. Each message may carry a Bundle in
     * obj holding result, type, id and requestType; without one, result stays null and the strings
     * stay empty, so the branches that need a result do nothing.
     */
    public class PreviewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = (Bundle)msg.obj;
            Result result = null;
            String type = "";
            String id = "";
            String requestType = "";
            if (bundle != null) {
                result = (Result)bundle.getSerializable("result");
                type = bundle.getString("type");
                id = bundle.getString("id");
                requestType = bundle.getString("requestType");
            }
            switch (msg.what) {
                case -8:
                    //错误处理,数据返回错误
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                        layout_tips0.setVisibility(View.GONE);
                        layout_nonet.setVisibility(View.GONE);
                    }
                    break;
                case -7:
                    //关键词搜索
                    if (result != null) {
                        handleKeywordSearch(result);
                    }
                    break;
                case -6:
                    // Forces logout with the reply's info text whenever both are present, without
                    // checking isResume.
                    if (result != null && result.getInfo() != null) {
                        EdrDataManger.getInstance().forceLogout(context, result.getInfo());
                    }
                    break;
                case -5:
                    //获取新闻内容失败
                    if (isResume && result != null && result.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                        layout_tips0.setVisibility(View.GONE);
                        layout_nonet.setVisibility(View.GONE);
                    }
                    break;
                case -4:
                    //数据加载失败
                    if ("filter_changed".equals(requestType)) {
                        mSearchNewsAdapter.clearData();
                        searchNewsList.clear();
                    }
                    if (isResume) {
                        layout_tips0.setVisibility(View.VISIBLE);
                        layout_nonet.setVisibility(View.GONE);
                    }
                    break;
                case -3:
                    // The event is posted to every registered subscriber, this activity included,
                    // so onEventMainThread marks matching items as statusOff and writes that to
                    // the database before the failure toast.
                    EventBus.getDefault().post(new MonitorHouseChangedEvent(TAG, id, type, Constants.statusOff));
                    //动作失败
                    if (isResume && result != null && result.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    break;
                case -2:
                    //动作成功
                    EventBus.getDefault().post(new MonitorHouseChangedEvent(TAG, id, type, Constants.statusOn));
                    if (isResume && result != null && result.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    break;

                case -1:
                    //主要新闻搜索关键词
                        if (result != null && requestType != null){
                            handleSearchResult(result,requestType);
                        }
                    break;
                case 0:
                    // The no-network layout replaces the tips layout, and both changes happen only
                    // while the screen is resumed.
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                        layout_tips0.setVisibility(View.GONE);
                        layout_nonet.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    //动态搜索热词
                        if (result != null) {
                            handleHotNews(result);
                        }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces hotNewsList with the reply data and builds a fresh tag adapter from it, so tag
     * positions keep matching the list; the hot-search layout is made visible even when the list
     * is empty.
     */
    private void handleHotNews(Result<ArrayList<HotNewsEntity>> result) {
        hotNewsList = result.getData();
        layout_hot_search.setVisibility(View.VISIBLE);
        hot_search_flowlayout.setAdapter(new HotNewsSearchAdapter(context,hotNewsList,hot_search_flowlayout));
    }

    /**
     * Inflates one TextView per tag from news_hot_search_item without attaching it to the flow
     * layout, labelled with keyword or, when that is null or empty, keyword2.
     */
    static class HotNewsSearchAdapter extends TagAdapter<HotNewsEntity> {
        private Context mContext;
        private TagFlowLayout mTagFlowLayout;
        public HotNewsSearchAdapter(Context context, ArrayList<HotNewsEntity> dataList, TagFlowLayout tagFlowLayout) {
            super(dataList);
            mContext = context;
            mTagFlowLayout = tagFlowLayout;

        }

        @Override
        public View getView(FlowLayout parent, int position, HotNewsEntity hotNewsEntity) {
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.news_hot_search_item, mTagFlowLayout, false);
            if (hotNewsEntity.getKeyword() != null && !hotNewsEntity.getKeyword().equals("")) {
                tv.setText(hotNewsEntity.getKeyword());
            }else {
                tv.setText(hotNewsEntity.getKeyword2());
            }
            return tv;
        }
    }

    /**
     * Created as part of field initialisation, before onCreate runs, so init can pass it to the
     * viewModel.
     */
    private PreviewHandler mHandler = new PreviewHandler();

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * 关键词搜索处理
     * @param result
     */
    private void handleKeywordSearch(Result<ArrayList<SearchEntity>> result){

        layout_keyword_search.setVisibility(View.VISIBLE);
        ArrayList<SearchEntity> searchEntities = result.getData();
        mKeywordSearchAdapter.setKey(mSearchText);
        mKeywordSearchAdapter.setData(searchEntities);

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Every change to the box, including setText from history, hot-word and suggestion clicks,
        // comes through here, so changing the text from code also starts a search.
        startSearch(s.toString());
    }

    /**
     * A null keyword is ignored. Otherwise the cursor moves to the end, and cancel followed by
     * start restarts the 500 ms countdown, so fast typing triggers only one search, 500 ms after
     * the last change.
     */
    private void startSearch(String keyword){
        if (keyword == null) {
            return;
        }
        mSearchText = keyword;
        mSearchView.setSelection(mSearchText.length());//光标移到末尾
        oncancel();
        restart();
    }

    /**
     * The idle state: the history list shows, the clear icon hides, and the result, suggestion,
     * tips and no-network layouts are hidden.
     */
    private void showSearchActionLayout() {
        layout_nonet.setVisibility(View.GONE);
        layout_tips0.setVisibility(View.GONE);
        ivCancel.setVisibility(View.GONE);

        layout_history_search.setVisibility(View.VISIBLE);
        layout_seach_result.setVisibility(View.GONE);
        layout_keyword_search.setVisibility(View.GONE);
    }

    /**
     * Leaves the result and suggestion layouts for the search path to decide, only clearing the
     * tips and history and showing the clear icon.
     */
    private void showSearchResultLayout(){
        layout_tips0.setVisibility(View.GONE);
        layout_nonet.setVisibility(View.GONE);
        ivCancel.setVisibility(View.VISIBLE);
        layout_history_search.setVisibility(View.GONE);
    }

    /**
     * The countdown lasts 500 ms with a 1000 ms tick interval, so the timer serves only as a delay
     * and the work happens in onFinish.
     */
    private CountDownTimer timer = new CountDownTimer(500,1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

            //清空之前的搜索显示结果
            mSearchNewsAdapter.clearData();
            mKeywordSearchAdapter.clearData();
            // The check uses the untrimmed text, so whitespace-only input reaches the search
            // methods, which trim it and then hide the result layouts.
            if (!mSearchText.equals("")) {
                showSearchResultLayout();
                if (currentSearchType == SearchType.SEARCH_NEWS) {

                    doSearchNews(mSearchText.toString());
                    // Reset after one news search, so the next edit only fetches suggestions
                    // again.
                    currentSearchType = SearchType.SEARCH_KEYWORD;
                } else {

                    layout_seach_result.setVisibility(View.GONE);
                    doSearch(mSearchText.toString(),0);
                }
            } else {
                //显示搜索历史
                showSearchActionLayout();

                viewModel.getHistoryAdapter().setData(SearchHistoryManager.getInstance().getHistoryList(SearchNewsActivity.this, Constants.searchNewsHistoryKey, RelationHistoryEntity.class));

            }
        }
    };


    /**
     * Stops any pending countdown; restart begins a fresh 500 ms wait, and startSearch calls them
     * in that order to debounce input.
     */
    public void oncancel(){
        timer.cancel();
    }


    public void restart(){
        timer.start();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Setting empty text fires afterTextChanged, so besides the layout changes here the timer
        // later shows the idle layout and reloads the saved history.
        if (id == R.id.searchstock_cancel){
            mSearchText = "";
            currentSearchType = SearchType.SEARCH_KEYWORD;
            mSearchView.setText(mSearchText);
            layout_history_search.setVisibility(View.VISIBLE);
            layout_seach_result.setVisibility(View.GONE);
            layout_tips0.setVisibility(View.GONE);
        }else if (id == R.id.btn_close){
            finish();
        }else if (id == R.id.history_search_delete){
            // Removes the persisted history and empties the on-screen list; the tv_deleted branch
            // below does the same.
            SearchHistoryManager.getInstance().clearHistory(this, Constants.searchNewsHistoryKey);
            viewModel.getHistoryAdapter().clearData();
        }else if (id == R.id.tv_feedback){
            Intent intent = new Intent();
            intent.setClass(context, ChatActivity.class);
            startActivity(intent);

        }else if (id == R.id.tv_deleted){
            SearchHistoryManager.getInstance().clearHistory(this, Constants.searchNewsHistoryKey);
            viewModel.getHistoryAdapter().clearData();

        }else if (id == R.id.search_news_sort){
            // Swaps between time and relevance sort, updates the label and re-fetches the first
            // page as "filter_changed", which replaces the current list.
            if (sortType != null && sortType.equals(timeSort)){
                sortType = scoreSort;
                search_news_sort.setText(getResources().getString(R.string.news_relevant_degree));
            }else if (sortType != null &&sortType.equals(scoreSort)){
                sortType = timeSort;
                search_news_sort.setText(getResources().getString(R.string.news_data_time));
            }
            requestDataList(getSearchNewsParam(0,relStock,emotion,sortType),"filter_changed");
        }else if (id == R.id.show_news_title){
            //隐藏和显示新闻内容
            if (isShowNewsContent){
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.only_show_title);
                show_news_title.setImageDrawable(drawable);
                isShowNewsContent = false;
                mSearchNewsAdapter.setShowNewsContent(false);
                mSearchNewsAdapter.notifyDataSetChanged();
            }else {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.news_show_content);
                show_news_title.setImageDrawable(drawable);
                isShowNewsContent = true;
                mSearchNewsAdapter.setShowNewsContent(true);
                mSearchNewsAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Sets the status on every entry whose id and type both match, then writes it to SQLite under
     * "monitor" for the current user and closes the database manager.
     */
    public synchronized void changeCollectionStatus(String id, String type, String status) {
        if (searchNewsList != null) {
            for (int i = 0; i < searchNewsList.size(); i++) {
                if (searchNewsList.get(i).getId().equals(id) && searchNewsList.get(i).getType().equals(type)){
                    searchNewsList.get(i).setCollection(status);
                }
            }
        }
        SqliteDataManager.getInstance(context).updateCollectionStatus(id,type,"monitor",status,Constants.userId);
        SqliteDataManager.getInstance(context).close();

    }

    //更新收藏状态
    @Subscribe
    public void onEventMainThread(MonitorHouseChangedEvent monitorHouseChangedEvent) {
        // After the in-place update, updateNews pushes the whole list again so the rows show the
        // new status.
        if (monitorHouseChangedEvent != null){
            changeCollectionStatus(monitorHouseChangedEvent.getId(), monitorHouseChangedEvent.getType(), monitorHouseChangedEvent.getStatus());
            viewModel.updateNews(searchNewsList,newsType);
        }

    }

    //选择筛选项
    @Subscribe
    public void onEventMainThread(SearchNewsFiltersChanged filtersChanged){
        // Selections are read into relStock and emotion first, because getSearchNewsParam takes
        // the fields as they stand; the request asks for the first page as "filter_changed".
        getFilters();
        requestDataList(getSearchNewsParam(0,relStock,emotion,sortType),"filter_changed");
    }

    /**
     * Every news request, whether new search, load-more, sort or filter change, goes through this
     * method, which passes the params and request type straight to the viewModel.
     */
    private synchronized void requestDataList(SearchNewsParamEntity newsParamEntity,String requestType){
        viewModel.searchNewsWithParams(newsParamEntity,requestType);
    }
    /**
     * For each condition adapter, values[0] names the group, values[1] is used when it is not
     * empty and values[2] otherwise; for example, {"emotion", "", "x"} sets emotion to "x". Groups
     * with other names are skipped, and when the adapter has no groups the fields keep their
     * earlier values.
     */
    public void getFilters(){
        if (mFilterAdapter !=  null && mFilterAdapter.getAdapterList() != null && mFilterAdapter.getAdapterList().size() > 0){
            Map<Integer,SearchFilterConditionAdapter> adapterList = mFilterAdapter.getAdapterList();
            for (Map.Entry<Integer,SearchFilterConditionAdapter> entry : adapterList.entrySet()){
                String[] values = entry.getValue().getSelectedCondition();
                if (values[0] != null && values[0].equals("relStock")){
                    if (!TextUtils.isEmpty(values[1])){
                        relStock = values[1];
                    }else {
                        relStock = values[2];
                    }
                }else if (values[0] != null && values[0].equals("emotion")){
                    if (!TextUtils.isEmpty(values[1])){
                        emotion = values[1];
                    }else {
                        emotion = values[2];
                    }
                }
            }
        }
    }
}
