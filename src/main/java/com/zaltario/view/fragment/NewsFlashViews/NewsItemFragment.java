/*
 * Shows one market type's news-flash items as a list grouped by day, with one top group holding
 * either an activity-ad placeholder or the pinned hot items. Cached rows from SQLite are shown
 * first, then the view model fetches pages. Replies come back as Messages through PreviewHandler
 * into handleMessage, which drops those for other market types. dataHanleByChildThread merges
 * replies into tempList, sorts them, rebuilds groups with getGroupedResult and writes the cache on
 * a worker thread. A CountDownTimer restarted after each reply polls again, and EventBus events
 * and a font broadcast keep collection, hot and ad state in step.
 */
package com.zaltario.view.fragment.NewsFlashViews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import application.EDRApplication;

import com.common.utils.Functions;
import com.common.utils.SharedPrefsUtil;
import com.common.utils.TimeUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.NewsFlashEntity;
import com.elmeto.model.OperationAdEntity;
import com.elmeto.model.Result;
import com.elmeto.utils.NewsFlashSortComparator;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.FragmentNewflashListviewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltario.interfaces.OnScrollStopListener;
import com.zaltario.interfaces.eventbus.ActivityAdChangedEvent;
import com.zaltario.interfaces.eventbus.ActivityAdRequestEvent;
import com.zaltario.interfaces.eventbus.HotTopChangedEvent;
import com.zaltario.interfaces.eventbus.NetWorkChangedEvent;
import com.zaltario.interfaces.eventbus.NewsFlashHouseChangedEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.RetrofitHelper;
import com.zaltario.utils.Constants;
import com.zaltario.utils.LogUtil;
import com.zaltario.utils.StringUtils;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.fragment.BaseLazyFragment;
import com.zaltario.viewmodel.NewsItemViewModel;
import com.zaltario.widget.refreshlayout.ClassicsHeader;
import com.zaltario.widget.refreshlayout.EmptyLayout;
import com.zaltario.widget.refreshlayout.EmptyLayoutManager;
import com.zaltario.widget.refreshlayout.EmptyType;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Listens to both NewsFlashFragment and NewsItemViewModel for showing-changed callbacks; both
 * route to dataChanged, which reloads from scratch.
 */
public class NewsItemFragment extends BaseLazyFragment implements NewsFlashFragment.NewsShowingChangedListener, NewsItemViewModel.NewsShowingChangedListener {
    /**
     * Bundle key that initBundle reads into marketType.
     */
    public static final String MARKET_REQUEST_TYPE = "market_request";
    public FragmentNewflashListviewBinding binding;
    public NewsItemViewModel viewModel;
    public FontChangedReceiver mFontChangedReceiver;
    /**
     * Used as the sender in posted NewsFlashHouseChangedEvents and as the log tag in TimeCount.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Stays null until initBundle runs; it filters handler messages, is sent with each list
     * request, and is part of the cache query key and the refresh header key.
     */
    private String marketType = null;

    public PinnedHeaderExpandableListView listView = null;

    /**
     * Merged working list. Index 0 is the anchor for "new" requests and the last element is the
     * anchor for "history" requests, so its order after sorting decides what is fetched next.
     */
    public ArrayList<NewsFlashEntity> tempList = new ArrayList<NewsFlashEntity>();
    private NewsItemViewModel.PinnedHeaderExpandableAdapter mAdapter = null;
    private PreviewHandler mHandler;
    private ClassicsHeader classicsHeader;
    private String skip = "";              //标识返回资讯最后一条的唯一标识
    private boolean isShowImportant = false;             //标识是否需要显示重要资讯
    private ArrayList<NewsFlashEntity> hotNews = null;                  //标识热点资讯
    /**
     * Date of the anchor item, sent with skip so the request is positioned relative to it.
     */
    private String etime;
    /**
     * Poll timer; only its onFinish does work.
     */
    private TimeCount timeCount;
    private boolean isActivityPeriod = false;  //标识是否处于活动时间内

    private EmptyLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set by the pull gestures so refreshOrLoadMoreComplete finishes only the indicator that was
     * actually opened.
     */
    private boolean isRefreshStart = false;
    private boolean isLoadMoreStart = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_newflash_listview;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view tree is built once and reused; on later calls it is detached from its old
        // parent, because returning a view that still has a parent makes the framework throw when
        // it adds it.
        if (mRoot != null) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        } else {
            // Inflating with attachToRoot true puts the view into container, so it is removed
            // again at once to leave the adding to the fragment manager.
            binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, true);
            mRoot = binding.getRoot();
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
            initWidget(mRoot);
        }
        return mRoot;
    }

    @Override
    protected void initWidget(View root) {
        listView = binding.newflashListView;
        emptyLayout = binding.loadingLayout;
        refreshLayout = binding.refreshLayout;
        // Built per view tree; initData then needs the view model's adapter, so it must come after
        // this.
        viewModel = new NewsItemViewModel(mContext, binding);
        binding.setViewModel(viewModel);
        initData();
    }

    /**
     * Sends a lowVersionTest request with the "force" flag and logs the returned info on the main
     * thread; errors and completion do nothing.
     */
    private void forceUpgradeTest() {
        try {
            RetrofitHelper.getInstance(mContext).getService().lowVersionTest(Constants.userId, Constants.userToken, "force")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Result>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Result result) {
                            String info = result.info;
                            result.getData();
                            LogUtil.logError("TAG", "------>" + info);

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after initBundle, since marketType feeds the cache query and the header key. Cached
     * items are grouped before the refresh listeners are attached, so they show without waiting
     * for the network.
     */
    public void initData() {
        NewsFlashFragment.addShowingChangedListener(this);
        NewsItemViewModel.newsShowingListeners.add(this);

        // Total is pollIntervalMs with 100 ms ticks; ticks are ignored and only the end of the
        // interval matters.
        timeCount = new TimeCount(Constants.pollIntervalMs, 100);
        isShowImportant = SharedPrefsUtil.getBoolean2(mContext,
                "isShowingNegative", false);

        listView.setHeaderView(LayoutInflater.from(mContext).inflate(R.layout.news_recyclelist_group, listView, false));
        mAdapter = viewModel.getOrCreateAdapter(listView);
        listView.setAdapter(mAdapter);
        // The list's own pull and load-more are off; the surrounding SmartRefreshLayout handles
        // both gestures instead.
        listView.setPullRefreshEnabled(false);
        listView.setLoadMoreEnabled(false);

        // Restarting the countdown when scrolling stops means the automatic refresh fires only
        // after a full interval with no scrolling.
        listView.setOnScrollStopListener(new OnScrollStopListener() {
            @Override
            public void onStop() {
                startCount();
            }
        });

        // Returning true marks the click as handled, so tapping a day header never collapses or
        // expands its group.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPos, long id) {
                return true;
            }
        });
        registerBoradcastReceiver();

        // This local shadows the field; the field is replaced only when the cache returns items,
        // so otherwise it keeps its empty list.
        ArrayList<NewsFlashEntity> tempList = SqliteDataManager.getInstance(mContext).queryNewsFlashCache("newsflash", marketType, Constants.userId);
        hotNews = SqliteDataManager.getInstance(mContext).queryHotNewsFlash("newsflash", Constants.userId);
        SqliteDataManager.getInstance(mContext).close();
        if (tempList != null && tempList.size() != 0) {
            this.tempList = tempList;
            getGroupedResult();
        }

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        // The header key joins the class name and marketType, so each market tab has its own
        // header whose getLastUpdateTime is checked in onFragmentVisibleChange.
        classicsHeader = new ClassicsHeader(mContext, (NewsItemFragment.class.getSimpleName() + marketType));
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefreshStart = true;
                refreshNewData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isLoadMoreStart = true;
                // With an empty list, skip and etime keep whatever values they last had.
                if (NewsItemFragment.this.tempList.size() > 0) {
                    skip = NewsItemFragment.this.tempList.get(NewsItemFragment.this.tempList.size() - 1).getSkip();
                    etime = NewsItemFragment.this.tempList.get(NewsItemFragment.this.tempList.size() - 1).getDate();
                }

                if (isShowImportant) {
                    viewModel.requestNewsFlashList(Constants.userId, Constants.userToken, marketType,
                            Constants.pageSizeDefault, skip, etime, "history", "-3"); //只请求重要资讯
                } else {
                    viewModel.requestNewsFlashList(Constants.userId, Constants.userToken, marketType,
                            Constants.pageSizeDefault, skip, etime, "history", null); //全部
                }
            }
        });
    }


    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if(isVisible){
            viewModel.setPreviewHandler(mHandler);
            if(mAdapter!=null) {
                if (System.currentTimeMillis() - classicsHeader.getLastUpdateTime() >= Constants.pollIntervalMs) {
                    refreshNewData();
                } else {
                    if (!emptyLayout.isShowContent()) {
                        refreshNewData();
                    }
                }
            }
        }
    }

    /**
     * 刷新最新资讯以及重要资讯
     */
    private void refreshNewData() {
        // Anchors on the first item; with no items, both anchors are sent as empty strings.
        if (tempList.size() > 0) {
            skip = tempList.get(0).getSkip();
            etime = tempList.get(0).getDate();
        } else {
            skip = "";
            etime = "";
        }

        // The "-3" filter is sent only when the important-only preference is on; the hot-news
        // request below goes out either way.
        if (isShowImportant) {
            viewModel.requestNewsFlashList(Constants.userId, Constants.userToken, marketType,
                    Constants.pageSizeDefault, skip, etime, "new", "-3");
        } else {
            viewModel.requestNewsFlashList(Constants.userId, Constants.userToken, marketType,
                    Constants.pageSizeDefault, skip, etime, "new", null);
        }

        viewModel.requestNewsFlash(Constants.userId, Constants.userToken);// 获取热点资讯
    }

    /**
     * Cancelling first makes every call restart a full interval instead of leaving an earlier
     * countdown running.
     */
    public void startCount(){
        timeCount.cancel();
        timeCount.start();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Activity-period state is worked out again on each resume, since the ad list and the
        // clock may have changed.
        getActivityTime();
    }


    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);

        // The bundle must carry MARKET_REQUEST_TYPE. The EventBus registration made here is undone
        // in onDestroy.
        marketType = bundle.getString(MARKET_REQUEST_TYPE);
        // The handler is created here with this tab's marketType, and that value is what
        // handleMessage compares against.
        mHandler = new PreviewHandler(this, marketType);
        EventBus.getDefault().register(this);
    }

    @Override
    public void dataChanged() {
        tempList.clear();
        viewModel.getAdapter().clear();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isShowImportant = SharedPrefsUtil.getBoolean2(mContext,
                        "isShowingNegative", false);
                refreshNewData();
            }
        }, 500L);
    }

    @Override
    public void onNewsShowingChanged() {
        dataChanged();
    }

    /**
     * Every reply that passes the market check comes through here, so the poll timer restarts
     * after each one, whether it succeeded or failed.
     */
    public void refreshOrLoadMoreComplete() {
        startCount();
        if (isRefreshStart) {
            isRefreshStart = false;
            refreshLayout.finishRefresh();
        }
        if (isLoadMoreStart) {
            isLoadMoreStart = false;
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * The request is skipped while the refresh layout is hidden, but the timer is restarted either
     * way so polling keeps cycling.
     */
    public void refresh(){
        if(refreshLayout.getVisibility()==View.VISIBLE){
            refreshNewData();
        }
        startCount();
    }

    /**
     * Messages for another market type return before anything else, so they neither stop
     * indicators nor touch this list. showContent runs before the switch, and the no-network and
     * failure cases may then swap in an empty view.
     */
    private void handleMessage(Message msg, String type) {
        //本页数据
        if (!type.equals(marketType)) {
            return;
        }
        //刷新/加载更多完成
        refreshOrLoadMoreComplete();
        Bundle requestBundle = (Bundle) msg.obj;
        // result is null when msg.obj holds no Bundle; only case -5 checks for that.
        Result result = requestBundle == null ? null : (Result) requestBundle.getSerializable("result");
        EmptyLayoutManager.getInstance().showContent(emptyLayout);
        switch (msg.what) {
            // Clears the adapter, tempList and the user's cached news-flash rows before merging,
            // so the reply goes in through the empty-list branch of dataHanleByChildThread and
            // replaces everything.
            case 300:
                viewModel.getAdapter().clear();
                tempList.clear();
                SqliteDataManager.getInstance(mContext).deleteNewsFlashCache("newsflash", Constants.userId);
                SqliteDataManager.getInstance(mContext).close();
                dataHanleByChildThread(result);
                break;
            case 0:         //无网络连接
                // The empty view appears only when nothing is on screen; cached items stay visible
                // offline.
                if (tempList == null || tempList.isEmpty()) {
                    EmptyLayoutManager.getInstance().showEmptyView(emptyLayout, EmptyType.NO_NET);
                }
                break;
            // Normal reply path: merge, sort, regroup and cache.
            case -1:
                dataHanleByChildThread(result);
                break;
            // Posts a collection change with statusOn; every subscriber, this fragment included,
            // updates its copies via onEventMainThread(NewsFlashHouseChangedEvent). The toast
            // shows only while resumed and while mCurrentIndex equals "100".
            case -2:
                if (requestBundle != null) {
                    String newsType = requestBundle.getString("type");
                    String newsId = requestBundle.getString("id");
                    EventBus.getDefault().post(new NewsFlashHouseChangedEvent(TAG, newsId, newsType, Constants.statusOn));
                    if (NewMainActivity.mCurrentIndex.equals("100") && isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                }
                break;
            // Same as -2 but posts statusOff.
            case -3:
                if (requestBundle != null) {
                    String newsType = requestBundle.getString("type");
                    String newsId = requestBundle.getString("id");
                    EventBus.getDefault().post(new NewsFlashHouseChangedEvent(TAG, newsId, newsType, Constants.statusOff));
                    if (NewMainActivity.mCurrentIndex.equals("100") && isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                }
                break;
            case -4:        //获取数据失败
                if (tempList == null || tempList.isEmpty()) {
                    EmptyLayoutManager.getInstance().showEmptyView(emptyLayout, EmptyType.NO_DATA);
                } else {
                    // With items already shown, the no-more-data state is reset so the user can
                    // pull to load more again.
                    refreshLayout.setNoMoreData(false);
                }
                break;
            // Shows the server's info text only when it is non-empty and the same resumed/index
            // condition holds.
            case -5:
                if (NewMainActivity.mCurrentIndex.equals("100") && isResume) {
                    if (result != null) {
                        String info = result.getInfo();
                        if (!TextUtils.isEmpty(info)) {
                            EDRApplication.getInstance().toastUtils.showToast(info);
                        }
                    }
                }
                break;

            case -6:
                // Passes the server's info text to a forced logout on the current activity.
                String info = result.getInfo();
                EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), info);
                break;
            case -8:        //请求超时

                if (isResume && NewMainActivity.mCurrentIndex.equals("100")) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                }
                break;
            // Each incoming hot item copies ishotShowing from the old hotNews entry with the same
            // type and id, so items hidden by HotTopChangedEvent stay hidden. The list is then
            // replaced, persisted and regrouped; an empty reply keeps the old list.
            case 1:         //获取热点信息
                ArrayList<NewsFlashEntity> hotInfo = (ArrayList<NewsFlashEntity>) result.getData();
                if (hotInfo != null && hotInfo.size() > 0) {
                    for (int i = 0; i < hotInfo.size(); i++) {
                        for (int j = 0; j < hotNews.size(); j++) {
                            if (hotInfo.get(i).getType().equals(hotNews.get(j).getType()) && hotInfo.get(i).getId().equals(hotNews.get(j).getId())) {
                                hotInfo.get(i).setIshotShowing(hotNews.get(j).ishotShowing());
                            }
                        }
                    }
                    hotNews = new ArrayList<NewsFlashEntity>(hotInfo);
                    SqliteDataManager.getInstance(mContext).insertHotNewsFlash("newsflash", Constants.userId, hotNews);
                    SqliteDataManager.getInstance(mContext).close();
                    getGroupedResult();
                }
                break;
            case -100:
                // Only the activity period is recomputed here; the groups are not rebuilt.
                getActivityTime();
                break;
        }
    }

    /**
     * 根据用户ID,资讯ID及收藏取消/添加收藏
     *
     * @param id
     * @param collection true:表示收藏false:表示取消收藏
     */
    public synchronized void changeCollectionStatus(String id, String type, String collection) {
        if (tempList != null) {
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).getId().equals(id) && tempList.get(i).getType().equals(type)) {
                    tempList.get(i).setCollection(collection);
                }
            }

        }
        if (hotNews != null) {
            for (int i = 0; i < hotNews.size(); i++) {
                if (hotNews.get(i).getId().equals(id) && hotNews.get(i).getType().equals(type)) {
                    hotNews.get(i).setCollection(collection);
                }
            }
            // The whole hot list is written back, not just the changed entry.
            SqliteDataManager.getInstance(mContext).insertHotNewsFlash("newsflash", Constants.userId, hotNews);
            SqliteDataManager.getInstance(mContext).close();
        }
        SqliteDataManager.getInstance(mContext).updateCollectedStatus(id, type,
                "newsflash",
                collection, Constants.userId);
        SqliteDataManager.getInstance(mContext).close();


    }

    /**
     * Merging runs on the calling thread; only the cache write goes to a new thread. A full page
     * (size at least pageSizeDefault) of "new" items replaces the list and adapter outright. Any
     * shorter page, or any "history" reply, is merged into the existing list. For example, with a
     * page size of 20, 20 new items replace the list and 5 are merged.
     */
    public void dataHanleByChildThread(final Result<ArrayList<NewsFlashEntity>> result) {  //获得历史数据处理
        final String refreshType = result.getOption();
        ArrayList<NewsFlashEntity> data = result.getData();
        emptyLayout.showContent();
        if (data.size() < Constants.pageSizeDefault || !refreshType.equals("new")) {
            if (tempList.size() == 0) {
                tempList.addAll(data);
            } else {
                // A null option also takes this refresh path. Walking the data from the end and
                // inserting at 0 keeps the reply's own order at the head and moves any duplicate
                // (same id and type) to the new copy. For example, with data [A,B] and list [B,C],
                // i=1 moves B to give [B,C], then i=0 gives [A,B,C].
                if (refreshType == null || !refreshType.equals("history")) {  //说明是刷新数据
                    for (int i = data.size() - 1; i >= 0; i--) {
                        boolean flag = false;
                        for (int j = 0; j < tempList.size(); j++) {
                            if (data.get(i).getId().equals(tempList.get(j).getId()) && data.get(i).getType().equals(tempList.get(j).getType())) {
                                tempList.remove(j);   //删除掉本地数据使用新数据
                                tempList.add(0, data.get(i));
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            tempList.add(0, data.get(i));
                        }
                    }
                } else {        //说明是加载历史数据,防止id重复
                    // Appends only items whose id and type are not already present, keeping the
                    // reply's order.
                    for (int i = 0; i < data.size(); i++) {
                        boolean flag = false;
                        for (int j = 0; j < tempList.size(); j++) {
                            if (data.get(i).getId().equals(tempList.get(j).getId()) && data.get(i).getType().equals(tempList.get(j).getType())) {
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            tempList.add(data.get(i));
                        }
                    }
                }
            }
        } else {
            viewModel.getAdapter().clear();
            tempList.clear();
            tempList.addAll(data);
        }

        if (tempList != null && tempList.size() != 0) {
            NewsFlashSortComparator comparator = new NewsFlashSortComparator();
            // The comparator fixes the final order whichever merge path ran.
            Collections.sort(tempList, comparator);
        }

        getGroupedResult();
        // A snapshot, so the worker thread sees none of the later changes to tempList.
        final ArrayList<NewsFlashEntity> cacheList = new ArrayList<NewsFlashEntity>(tempList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //数据库缓存处理
                if (cacheList.size() <= Constants.pageSizeLarge * 4) {
                    SqliteDataManager.getInstance(mContext).saveNewsFlash(cacheList, "newsflash", marketType, Constants.userId);
                    SqliteDataManager.getInstance(mContext).close();
                } else {
                    //只缓存部分数据
                    if (refreshType.equals("new")) {        //第一页,最新资讯
                        ArrayList<NewsFlashEntity> array = new ArrayList<NewsFlashEntity>(cacheList.subList(0, Constants.pageSizeLarge * 4));
                        SqliteDataManager.getInstance(mContext).saveNewsFlash(array, "newsflash", marketType, Constants.userId);
                        SqliteDataManager.getInstance(mContext).close();
                    }
                }
            }
        }).start();
    }


    /**
     * 按照日期对相关资讯进行分组排序处理
     **/
    public synchronized void getGroupedResult() {
        emptyLayout.showContent();

        ArrayList<Integer> groupIds = new ArrayList<>();    //日期组id集合
        ArrayList<NewsFlashEntity> groupPars = new ArrayList<>();       //分组父项集合--对应日期
        HashMap<Integer, ArrayList<NewsFlashEntity>> groupLists = new HashMap<>();  //分组二级项集合
        int index = -1;
        //判断是否处于活动期内.,如果不处于,则从热点资讯中读取数据
        if (isActivityPeriod) {
            long currentTime = System.currentTimeMillis() / 1000;
            // The stored close time is compared in seconds; once it has passed, the close flag is
            // cleared so the ad row returns.
            long ksActivityCloseNextTime = SharedPrefsUtil.getLong2(mContext, "ksActivityCloseNextTime", 0);
            if (ksActivityCloseNextTime > 0 && ksActivityCloseNextTime < currentTime) {
                SharedPrefsUtil.saveBoolean(mContext, "ksActivityClose", false);
            }
            boolean ksActivityClose = SharedPrefsUtil.getBoolean2(mContext, "ksActivityClose", false);
            // Unless the ad was closed, one placeholder entity flagged as an activity ad becomes
            // both the header and the only child of group 0.
            if (!ksActivityClose) {
                //需要添加活动详情方式
                ArrayList<NewsFlashEntity> child = new ArrayList<>();
                NewsFlashEntity nfe = new NewsFlashEntity();
                nfe.setActivityAd(true);
                child.add(nfe);
                groupLists.put(0, child);

                NewsFlashEntity parent = new NewsFlashEntity();
                parent.setActivityAd(true);
                groupPars.add(parent);
            }

            // index 0 makes the first date group start at 1; with no top group, index stays -1 and
            // the first date group becomes 0.
            if (groupPars.size() != 0 && groupLists.containsKey(0)) {
                index = 0;
            }
        } else {  //不处于活动时间内
            // Hot items are pinned only outside the activity period. Those with ishotShowing set
            // gather in group 0 under one header built from the first such item's date.
            if (hotNews != null && hotNews.size() > 0) {
                for (int i = 0; i < hotNews.size(); i++) {  //处理热点资讯
                    if (hotNews.get(i).ishotShowing()) {
                        ArrayList<NewsFlashEntity> children = groupLists.containsKey(0) ? groupLists.get(0) : new ArrayList<NewsFlashEntity>();
                        // For a date whose characters 8–12 are "0930", currentTime becomes
                        // "09:30".
                        hotNews.get(i).setCurrentTime(hotNews.get(i).getDate().substring(8, 10) + ":" + hotNews.get(i).getDate().substring(10, 12));
                        hotNews.get(i).setIshot(true);
                        children.add(hotNews.get(i));
                        groupLists.put(0, children);
                        if (groupPars.isEmpty()) {
                            NewsFlashEntity parent = new NewsFlashEntity();
                            //分组一二级都需要
                            parent.setGroupDate(hotNews.get(i).getDate().substring(0, 4) + "年" + hotNews.get(i).getDate().substring(4, 6) + "月" + hotNews.get(i).getDate().substring(6, 8) + "日");
                            parent.setGroupWeek(Functions.getWeekDay(Functions.parseDate(hotNews.get(i).getDate())));
                            parent.setPublishTime(Integer.parseInt(hotNews.get(i).getDate().substring(0, 8)));
                            parent.setDate(hotNews.get(i).getDate());
                            parent.setIshot(true);
                            groupPars.add(parent);
                        }
                    }
                }
                if (groupPars.size() != 0 && groupLists.containsKey(0)) {
                    index = 0;
                }
            }
        }

        if (tempList != null && tempList.size() > 0) {
            for (int i = 0; i < tempList.size(); i++) {     //处理对应条目的信息
                // Items already pinned as showing hot items are left out here, so no item appears
                // twice.
                boolean isHotFKonwed = false;
                if (hotNews != null && hotNews.size() > 0) {
                    for (int k = 0; k < hotNews.size(); k++) {
                        if (tempList.get(i).getType().equals(hotNews.get(k).getType()) && tempList.get(i).getId().equals(hotNews.get(k).getId()) &&
                                hotNews.get(k).ishotShowing()) {    //在热点资讯中显示  则不再重复显示
                            isHotFKonwed = true;
                            break;
                        }
                    }
                }

                if (!isHotFKonwed) {
                    int groupId = Integer.parseInt(tempList.get(i).getDate().substring(0, 8));
                    // Matches are appended to the group at the current index, not looked up by
                    // day, so items of one day must be contiguous in tempList.
                    if (groupIds.size() > 0 && groupIds.contains(groupId)) {
                        ArrayList<NewsFlashEntity> childs = groupLists.get(index);
                        tempList.get(i).setCurrentTime(tempList.get(i).getDate().substring(8, 10) + ":" + tempList.get(i).getDate().substring(10, 12));
                        childs.add(tempList.get(i));
                        groupLists.put(index, childs);
                    } else {
                        // For example, with a hot group present and days D1, D1, D2, the first D1
                        // item makes group 1, the second joins it, and D2 makes group 2.
                        index++;
                        NewsFlashEntity parent = new NewsFlashEntity();
                        //分组一二级都需要
                        parent.setGroupDate(tempList.get(i).getDate().substring(0, 4) + "年" + tempList.get(i).getDate().substring(4, 6) + "月" + tempList.get(i).getDate().substring(6, 8) + "日");
                        parent.setGroupWeek(Functions.getWeekDay(Functions.parseDate(tempList.get(i).getDate())));
                        parent.setPublishTime(Integer.parseInt(tempList.get(i).getDate().substring(0, 8)));
                        parent.setDate(tempList.get(i).getDate());
                        groupPars.add(parent);
                        groupIds.add(parent.getPublishTime());
                        ArrayList<NewsFlashEntity> children = new ArrayList<>();
                        tempList.get(i).setCurrentTime(tempList.get(i).getDate().substring(8, 10) + ":" + tempList.get(i).getDate().substring(10, 12));
                        children.add(tempList.get(i));
                        groupLists.put(index, children);
                    }
                }
            }
        }

        // Rebuilt from scratch each time; nothing is reused from earlier groupings.
        viewModel.getAdapter().clear();
        viewModel.getAdapter().setData(groupLists, groupPars);
    }

    /**
     * Scans Constants.operationAds for entries whose type equals ksKey; each one found overwrites
     * the view model's ad fields and isActivityPeriod, so the last match wins. When there is no
     * match or the list is null or empty, isActivityPeriod keeps its previous value. The parsed
     * timestamps are compared with the current time in seconds.
     */
    private void getActivityTime() {
        if (Constants.operationAds != null && Constants.operationAds.size() > 0) {
            for (int i = 0; i < Constants.operationAds.size(); i++) {
                OperationAdEntity adEntity = Constants.operationAds.get(i);
                if (Constants.operationAds.contains(adEntity)) {
                    if (adEntity != null) {
                        if (adEntity.getType().equals(Constants.ksKey)) {
                            //设置值
                            String linkurl = adEntity.getLinkurl();
                            viewModel.setActivityAdUrl(linkurl);
                            // Image address is the trimmed base URL followed by the picture path.
                            String imgUrl = StringUtils.trimPathTail(Constants.currentBaseUrl, adEntity.getPicture()) + adEntity.getPicture();
                            viewModel.setActivityAdImageUrl(imgUrl);
                            String beginTime = "";
                            String endTime = "";
                            if (!TextUtils.isEmpty(adEntity.getBeginTime())) {
                                beginTime = TimeUtils.parseToTimestamp(adEntity.getBeginTime(), "yyyyMMddHHmmss");
                            }
                            if (!TextUtils.isEmpty(adEntity.getEndTime())) {
                                endTime = TimeUtils.parseToTimestamp(adEntity.getEndTime(), "yyyyMMddHHmmss");
                            }
                            // A missing time counts as 0. With no end time, overTime is 0 and
                            // currentDate <= 0 fails, so the period is never active.
                            long startTime = TextUtils.isEmpty(beginTime) ? 0l : Long.valueOf(beginTime);
                            long overTime = TextUtils.isEmpty(endTime) ? 0l : Long.valueOf(endTime);
                            viewModel.setActivityAdStartTime(startTime);
                            viewModel.setActivityAdEndTime(overTime);
                            //判断是否处于活动时间内
                            long currentDate = System.currentTimeMillis() / 1000;
                            if (currentDate >= startTime && currentDate <= overTime) {
                                isActivityPeriod = true;
                            } else {
                                isActivityPeriod = false;
                            }
                        }
                    }
                } else {
                    isActivityPeriod = false;
                }
            }
        }
    }


    @Subscribe
    public void onEventMainThread(NewsFlashHouseChangedEvent event) {
        if (event != null) {
            changeCollectionStatus(event.getId(), event.getType(), event.getCollection());
            if (!getUserVisibleHint()) {
                getGroupedResult();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(HotTopChangedEvent event) {
        if (event != null) {
            NewsFlashEntity newsFlashEntity = event.getNewsFlash();
            for (int i = 0; i < hotNews.size(); i++) {
                if (hotNews.get(i).getType().equals(newsFlashEntity.getType()) && hotNews.get(i).getId().equals(newsFlashEntity.getId())) {
                    hotNews.get(i).setIshotShowing(false);  //不在热点资讯展示
                }
            }
            getGroupedResult();
            newsFlashEntity.setIshotShowing(false);
            SqliteDataManager.getInstance(mContext).updateHotStatus("newsflash", newsFlashEntity.getId(), newsFlashEntity.getType(), Constants.userId, newsFlashEntity);
            SqliteDataManager.getInstance(mContext).close();
        }
    }

    @Subscribe
    public void onEventMainThread(ActivityAdChangedEvent event) {
        getGroupedResult();
    }

    @Subscribe
    public void onEventMainThread(ActivityAdRequestEvent event) {
        getActivityTime();
        getGroupedResult();
    }

    @Subscribe
    public void onEventMainThread(NetWorkChangedEvent event) {
        if (getUserVisibleHint()) {
            if (tempList == null || tempList.isEmpty()) {
                refreshNewData();
            }
        }
    }

    /**
     * Polling loop: on finish it refreshes when resumed and visible, otherwise it simply restarts,
     * and refresh restarts it too, so it keeps cycling until onDestroy cancels it.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long total, long countDownInterval) {
            super(total, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            LogUtil.logError(TAG, "TimeCount--->onFinish");
            if (isResumed() && getUserVisibleHint()) {
                refresh();
            } else {
                startCount();
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        NewsFlashFragment.listeners.remove(this);
        NewsItemViewModel.newsShowingListeners.remove(this);
        unregisterBroadCastReceiver();
        if (timeCount != null) {
            timeCount.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * With no attached activity, nothing is registered and mFontChangedReceiver stays null, which
     * unregisterBroadCastReceiver then skips.
     */
    public void registerBoradcastReceiver() {
        if (getActivity() == null) {
            return;
        }
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("newsflash_fontChanged_action");
        mFontChangedReceiver = new FontChangedReceiver();
        // 注册接收广播
        getActivity().registerReceiver(mFontChangedReceiver, myIntentFilter);
    }

    /**
     * 注销广播接收器
     */
    public void unregisterBroadCastReceiver() {
        if (mFontChangedReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mFontChangedReceiver);
        }
    }

    /**
     * Redraws the list so rows pick up the changed font; no data is refetched.
     */
    class FontChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewModel.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Holds the fragment and its market type through weak references so queued messages don't keep
     * the fragment alive. Messages are dispatched only while the fragment still exists.
     */
    public static class PreviewHandler extends Handler {
        private WeakReference<Fragment> ref;
        private WeakReference<String> tagRef;

        PreviewHandler(Fragment fragment, String type) {
            ref = new WeakReference<>(fragment);
            tagRef = new WeakReference<>(type);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ref.get() instanceof NewsItemFragment) {
                NewsItemFragment newsItemFragment = (NewsItemFragment) (ref.get());
                newsItemFragment.handleMessage(msg, tagRef.get());
            }
        }
    }
}
