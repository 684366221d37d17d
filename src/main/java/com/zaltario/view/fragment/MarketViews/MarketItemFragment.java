/*
 * Shows one tab of market news in a pull-to-refresh list: cached rows from SQLite are shown first,
 * then the view model is asked for newer ("new") or older ("history") pages. Results come back as
 * Messages to PreviewHandler, and handleMessage sorts them into list updates, empty views, toasts,
 * logout or cache deletion. dataHandled merges each page into tempList, pushes it to the view
 * model and writes a capped copy back to the database on a background thread. A CountDownTimer,
 * restarted after every result and every idle scroll, triggers the next automatic refresh while
 * the fragment is resumed and visible. EventBus events and MarketFragment filter callbacks reset
 * or patch the list, and a floating ad panel is shown, hidden and dismissed until the next day.
 */
package com.zaltario.view.fragment.MarketViews;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import application.EDRApplication;

import com.common.utils.SharedPrefsUtil;
import com.common.utils.TimeUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.MonitorNewsParamEntity;
import com.elmeto.model.OperationAdEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.FragmentMarketItemBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltario.adapter.MonitorNewsAdapter;
import com.zaltario.interfaces.FabRecyclerViewScrollListener;
import com.zaltario.interfaces.eventbus.ActivityAdRequestEvent;
import com.zaltario.interfaces.eventbus.AttentionChangedEvent;
import com.zaltario.interfaces.eventbus.MonitorHouseChangedEvent;
import com.zaltario.interfaces.eventbus.NetWorkChangedEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.utils.Utils;
import com.zaltario.view.activity.AttentionContentSettingActivity;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.WebViewActivity;
import com.zaltario.view.fragment.BaseLazyFragment;
import com.zaltario.viewmodel.MonitorNewsViewModel;
import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.refreshlayout.ClassicsHeader;
import com.zaltario.widget.refreshlayout.EmptyLayout;
import com.zaltario.widget.refreshlayout.EmptyLayoutManager;
import com.zaltario.widget.refreshlayout.EmptyType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Listens for clicks on the floating ad panel, for scroll show/hide from
 * FabRecyclerViewScrollListener, and for filter changes from MarketFragment.
 */
public class MarketItemFragment extends BaseLazyFragment implements
        View.OnClickListener, FabRecyclerViewScrollListener.ShowHideListener, MarketFragment.onFilterChangedLister{




    /**
     * Set only when the view is first inflated; every widget below is taken from it in initWidget.
     */
    FragmentMarketItemBinding binding;
    /**
     * Receives the request parameters and the handler; it owns the adapter that mAdapter mirrors.
     */
    public MonitorNewsViewModel viewModel;
    public RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private EmptyLayout mEmptyLayout;
    private ClassicsHeader mClassicsHeader;  //下拉头部
    private MonitorNewsAdapter mAdapter;
    private LinearLayout fab_reward_activity;
    private ImageView fab_reward_picture, fab_reward_close;
    // 默认刷新outtime计时器
    private TimeCount timeCount;
    /**
     * Replaced by a new instance in initWidget; the one passed to the view model on each
     * visibility or filter change is the one whose messages are handled.
     */
    PreviewHandler mHandler = new PreviewHandler(this);

    /**
     * subid, grouptype and parentPager come from the arguments in initBundle; parentPager decides
     * between the company and the theme branch everywhere below.
     */
    private String subid = null;
    private String grouptype = null;
    private String parentPager = null;

    /**
     * Paging anchor: for "new" it comes from the first item of tempList, for "history" from the
     * last adapter item.
     */
    private String skip;

    /**
     * In-memory copy of the list, newest first; dataHandled merges into it and it is what gets
     * cached and passed to updateNews.
     */
    public ArrayList<MonitorNewsEntity> tempList = new ArrayList<>();// 数据列表
    private String etime = "";
    /**
     * When true, the next time the fragment becomes visible the list is cleared and reloaded
     * instead of the interval check.
     */
    public boolean isNewsTypeChanged = false;
    /**
     * Filled by showActivityAd from the floating ad and opened in WebViewActivity when the ad
     * picture is clicked.
     */
    private String linkUrl = "";
    /**
     * Set by the pull and load-more listeners so refreshComplete finishes only the animation that
     * was actually started.
     */
    private boolean isRefreshStart = false;
    private boolean isLoadMoreStart = false;


    private final String TAG = this.getClass().getSimpleName();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_market_item;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A retained root view is reused: it is only detached from its old parent so it can be
        // returned again without being re-inflated or re-initialised.
        if (mRoot != null) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        } else {
            // Inflated with attachToRoot true, so the root is detached right after; a fragment's
            // returned view must not already have a parent.
            binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, true);
            mRoot = binding.getRoot();
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
            // Runs once per fragment instance, because later calls take the mRoot branch above.
            initWidget(mRoot);
        }

        return mRoot;
    }


    @Override
    protected void initWidget(View root) {

        mHandler = new PreviewHandler(this);

        mRefreshLayout = binding.refreshLayout;
        mEmptyLayout = binding.emptyLayout;
        mRecyclerView = binding.monitorRecyclerView;
        fab_reward_activity = binding.fabRewardActivity;
        fab_reward_picture = binding.fabRewardPicture;
        fab_reward_picture.setOnClickListener(this);
        fab_reward_close = binding.fabRewardClose;
        fab_reward_close.setOnClickListener(this);

        // The view model is built on the same binding, so it can reach the views it updates.
        viewModel = new MonitorNewsViewModel(mContext, binding);
        binding.setViewModel(viewModel);

        initData();

        // Registers with the shared MarketFragment instance so onFilterChanged is called when the
        // filter changes; instanceForMarket must already exist.
        MarketFragment.instanceForMarket.addFilterChangedListener(this);
    }


    /**
     * Called only from initWidget in this class, so the timer, listeners, cache load and EventBus
     * registration happen once per instance.
     */
    public void initData() {
        //初始化定时变量
        timeCount = new TimeCount(Constants.pollIntervalMs, 100);

        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        // getOrCreateAdapter must run before getAdapter so mAdapter is never null here.
        mRecyclerView.setAdapter(viewModel.getOrCreateAdapter());

        mAdapter = viewModel.getAdapter();

        // Every time scrolling stops the poll timer restarts, so an automatic refresh never fires
        // less than one poll interval after the user last scrolled.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:// 滑动停止，重新开始计时
                        startCount();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:// 拖动
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:// 惯性滑动
                        break;
                    default:
                        break;
                }
            }
        });

        // Both pull directions are enabled here, but the -7 message case can disable them again
        // until refreshNewData or refresh re-enables them.
        mRefreshLayout.setEnableOverScrollBounce(false);
        mRefreshLayout.setEnableRefresh(true);// 启用下拉刷新
        mRefreshLayout.setEnableLoadMore(true);// 启用上拉

        // 实例化头部
        mClassicsHeader = new ClassicsHeader(mContext, MarketItemFragment.class.getSimpleName() + "_" + parentPager + "_" + grouptype + "_" + subid);

        // The header is built from the class name, parentPager, grouptype and subid, so fragments
        // that differ in any of these pass it different strings; its getLastUpdateTime drives the
        // visibility check.
        mRefreshLayout.setRefreshHeader(mClassicsHeader);

        // 下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefreshStart = true;
                refreshNewData();
            }
        });

        // 上拉加载
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMoreStart = true;
                loadMoreData();
            }
        });

        mRecyclerView.addOnScrollListener(new FabRecyclerViewScrollListener(this));


        // 初始化数据库中的新闻列表显示
        ArrayList<MonitorNewsEntity> tempCacheNewsList = null;

        // Company pages read cache rows keyed "subject" plus the current news type; theme pages
        // read rows keyed "market" with an empty type; any other pager reads nothing and starts
        // empty.
        if (parentPager != null && parentPager.equals(MarketHomeFragment.companyPager)) {  // 市场板块
            tempCacheNewsList = SqliteDataManager.getInstance(mContext).queryMonitorNewsCache("subject", MarketFragment.instanceForMarket.getCurNewsTypeForMarket().getType(), subid, Constants.userId);
        } else if (parentPager != null && parentPager.equals(MarketHomeFragment.themePager)) {  //  主题投资页面
            tempCacheNewsList = SqliteDataManager.getInstance(mContext).queryMonitorNewsCache("market", "", subid, Constants.userId);
        }
        // The shared database helper is closed right after each use, as it is elsewhere in this
        // class.
        SqliteDataManager.getInstance(mContext).close();

        // Cached rows are shown at once, so the first "new" request can use their first item as
        // its anchor.
        if (tempCacheNewsList != null && tempCacheNewsList.size() != 0) {  // 有缓存新闻
            tempList = tempCacheNewsList;
            // 更新页面
            viewModel.updateNews(tempList, getmCurNewsType());
        }

        // 注册eventbus
        EventBus.getDefault().register(this);
    }


    // 当界面变成可见的时候，可进行数据刷新等等操作
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Does nothing until initData has set mAdapter, so a visibility change before the view
        // exists is ignored.
        if (isVisible && mAdapter != null) {
            // 重置Handler
            if (viewModel != null) {
                // Re-attached on every show, so results go to this fragment's handler and not to
                // another tab's.
                viewModel.setPreviewHandler(mHandler);
            }

            /**
             * 首先判断新闻类型有没有改变
             * */
            if (isNewsTypeChanged) {
                // 新闻类型有改变，清空当前列表并刷新
                clear();
                // 改变过后就要重置这个值
                isNewsTypeChanged = false;
                // 如果上次刷新成功的时间间隔超过轮询间隔，则默认走一次刷新操作
            } else {
                // Example: with a 60 s poll interval and a last update 90 s ago, 90000 ≥ 60000 and
                // a refresh runs; at 30 s ago it refreshes only if the empty layout is not showing
                // content.
                long currenttime = System.currentTimeMillis();
                long interval = (currenttime - mClassicsHeader.getLastUpdateTime());
                if (interval >= Constants.pollIntervalMs) {
                    refreshNewData();
                }
                // 如果列表是没有加载标识状态，则默认走一次刷新操作
                else if (!mEmptyLayout.isShowContent()) {
                    refreshNewData();
                }
            }
        }
    }


    // 得到当前新闻类型type
    private String getmCurNewsType() {

        String currentNewsType = null;

        if (parentPager != null && parentPager.equals(MarketHomeFragment.companyPager)) {  // 市场板块
             if(MarketFragment.instanceForMarket.getCurNewsTypeForMarket()!= null){
                 currentNewsType = MarketFragment.instanceForMarket.getCurNewsTypeForMarket().getType();
             }

        } else if (parentPager != null && parentPager.equals(MarketHomeFragment.themePager)) { // 主题投资
            currentNewsType = "all";
        }

        return currentNewsType;

    }



    // 获取最新的新闻数据
    public void refreshNewData() {
        mRefreshLayout.setEnableRefresh(true);// 启用下拉刷新

        /**
         * 判断当前界面和当前切换的页面是否一致
         */
        if (!parentPager.equals(MarketHomeFragment.currentPager)) {
            return;
        }

        // The newest item is the anchor for "new"; with an empty list both skip and etime are
        // empty, so the request is not anchored to any item.
        if (tempList.size() > 0) {
            skip = tempList.get(0).getSkip();
            etime = tempList.get(0).getDate();
        } else {
            skip = "";
            etime = "";
        }

        // option有两个值：new是刷新，history是加载更多
        viewModel.loadNews(getParamEntity(skip, etime, "new"));

    }

    // 获取历史新闻数据
    public void loadMoreData() {
        mRefreshLayout.setEnableLoadMore(true);

        // The oldest shown item is the anchor; if the adapter is empty, the skip and etime left
        // from the last request are sent again.
        if (mAdapter.getDataList() != null && mAdapter.getDataList().size() > 0) {
            skip = mAdapter.getDataList().get(mAdapter.getDataList().size() - 1).getSkip();
            etime = mAdapter.getDataList().get(mAdapter.getDataList().size() - 1).getDate();
        }
        // option有两个值：new是刷新，history是加载更多
        viewModel.loadNews(getParamEntity(skip, etime, "history"));
    }



    /**
     * Builds the request from the user id and token in Constants, this tab's group and subid, the
     * default page size, the anchor and the option.
     */
    private MonitorNewsParamEntity getParamEntity(String skip, String etime, String option) {

        MonitorNewsParamEntity params = new MonitorNewsParamEntity();

        params.setUser(Constants.userId);
        params.setToken(Constants.userToken);
        // 组类别
        params.setGroup_type(grouptype);
        // 分组ID
        params.setSubid(subid);
        // 每次获取的数据条目数量
        params.setPagesize(Constants.pageSizeDefault);
        params.setSkip(skip);
        params.setEtime(etime);
        // option有两个值：new是刷新，history是加载更多
        params.setOption(option);

        // The importance map always holds exactly one key, the pager's importance parameter name;
        // its value is the selected type or "" when no importance filter applies.
        if (parentPager.equals(MarketHomeFragment.companyPager)) { // 市场板块
            // Unlike getmCurNewsType, this call does not check for a null current news type.
            params.setType(MarketFragment.instanceForMarket.getCurNewsTypeForMarket().getType());
            HashMap<String, String> hashMap = new HashMap<>();
            if(MarketFragment.instanceForMarket.getCurImportForMarket() != null){
                if (MarketFragment.instanceForMarket.getCurImportForMarket().isSelected()) {
                    hashMap.put(MarketFragment.instanceForMarket.getImpParamForMarket(), MarketFragment.instanceForMarket.getCurImportForMarket().getType());
                } else {
                    hashMap.put(MarketFragment.instanceForMarket.getImpParamForMarket(), "");
                }
            }else{
                hashMap.put(MarketFragment.instanceForMarket.getImpParamForMarket(), "");
            }


            params.setImportance(hashMap);
        } else if (parentPager.equals(MarketHomeFragment.themePager)) { // 主题投资
            HashMap<String, String> hashMap = new HashMap<>();
            // The theme filter is sent only when both a current theme importance exists and the
            // PREFSTAG_THEME preference is true.
            if (MarketFragment.instanceForMarket.getCurImportForTheme()!= null && SharedPrefsUtil.getBoolean2(mContext, MarketFragment.PREFSTAG_THEME, false)) {
                hashMap.put(MarketFragment.instanceForMarket.getImpParamForTheme(), MarketFragment.instanceForMarket.getCurImportForTheme().getType());
            } else {
                hashMap.put(MarketFragment.instanceForMarket.getImpParamForTheme(), "");
            }
            params.setImportance(hashMap);

        }

        return params;
    }



    /**
     * Stops the poll timer, drops queued messages and unregisters from EventBus, so no refresh,
     * result or event reaches this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (timeCount != null) {
            timeCount.cancel();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        EventBus.getDefault().unregister(this);

    }


    /**
     * Reacts only when the changed pager is the one on screen and this tab is visible; other tabs
     * keep their list until their own check runs.
     */
    @Override
    public void onFilterChanged(String whichPager) {
        if (whichPager.equals(MarketHomeFragment.currentPager)) {
            if (getUserVisibleHint()) {
                // 重置Handler
                if (viewModel != null) {
                    viewModel.setPreviewHandler(mHandler);
                }
                // Clearing also calls refresh, so a "new" request with an empty anchor follows.
                clear();
            }
        }
    }


    /**
     * One-shot timer that, on finishing, either refreshes or rearms itself, so polling continues
     * until onDestroy cancels it.
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // If the fragment is paused or hidden, the timer simply restarts and checks again one
            // interval later instead of loading.
            if (isResumed() && getUserVisibleHint()) {
                refresh();
            } else {
                startCount();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }


    public void startCount() {// 开始计时
        // Cancel before start, so repeated calls restart the countdown instead of stacking timers.
        timeCount.cancel();
        timeCount.start();
    }


    // 完成加载
    public void refreshComplete() {
        if (isRefreshStart) {
            isRefreshStart = false;
            mRefreshLayout.finishRefresh();
        }
        if (isLoadMoreStart) {
            isLoadMoreStart = false;
            mRefreshLayout.finishLoadMore();
        }

        startCount();
    }

    /**
     * autoRefresh puts the header into refreshing, which fires the OnRefreshListener from initData
     * and so calls refreshNewData.
     */
    public void refresh() {// 定时刷新
        mRefreshLayout.setEnableRefresh(true);// 启用下拉刷新
        mRefreshLayout.setEnableLoadMore(true);// 启用上拉
        // 页面刷新
        mRefreshLayout.autoRefresh();// 自动刷新
        // 开始计时
        startCount();
    }


    // 关注内容变化事件的订阅方法
    @Subscribe
    public void onEventMainThread(AttentionChangedEvent event) {
        // Only "market" attention changes clear and reload this list; other monitor types are
        // ignored.
        if (event.getMonitorType().equals("market")) {
            clear();
        }
    }


    // 收藏状态变化事件的订阅方法
    @Subscribe
    public void onEventMainThread(MonitorHouseChangedEvent event) {
        // The -3 and -2 message cases post this event themselves, so a collect or uncollect done
        // here also comes back through this method.
        if (event != null) {
            changeCollectionStatus(event.getId(), event.getType(), event.getStatus());
            viewModel.updateNews(tempList, getmCurNewsType());

        }
    }


    @Override
    protected void initBundle(Bundle bundle) {

        super.initBundle(bundle);
        // All three values may be null if missing; the cache query in initData and getmCurNewsType
        // check parentPager for null.
        subid = bundle.getString("subid");
        grouptype = bundle.getString("grouptype");
        parentPager = bundle.getString("parentPager");


    }


    /**
     * Static, holding the fragment weakly, so a queued message does not keep a destroyed fragment
     * alive; messages arriving after it is collected are dropped.
     */
    public static class PreviewHandler extends Handler {

        private WeakReference<Fragment> ref;

        PreviewHandler(Fragment fragment) {
            ref = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Fragment fragment = ref.get();
            if (fragment instanceof MarketItemFragment) {
                ((MarketItemFragment) fragment).handleMessage(msg);
            }
        }
    }



    /**
     * msg.obj, when present, is a Bundle with a serialized Result under "result" plus "type" and
     * "id"; without it, result stays null and type and id stay empty.
     */
    private void handleMessage(Message msg) {

        refreshComplete();

        Bundle bundle=null;
        Result result=null;
        String  type="";
        String  id="";
        if(msg.obj != null){
            bundle = (Bundle) msg.obj;
            result = (Result)bundle.getSerializable("result");
            type = bundle.getString("type");
            id = bundle.getString("id");
        }

         // Content is shown before the switch, so each case starts from the list view and only the
         // empty-state cases replace it.
         EmptyLayoutManager.getInstance().showContent(mEmptyLayout);



        switch (msg.what) {
            case -1:
                // Case -1 merges the page only when a Result came with the message.
                if (result != null) {
                    dataHandled(result);
                }
                break;
            case -4:
                // Case -4: with items already shown, the footer switches to the no-more-data
                // state; with none, the no-news empty view replaces the list.
                if (tempList != null && !tempList.isEmpty()) {
                    mRefreshLayout.setNoMoreData(false);
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_NEWS);
                }
                break;
            case -7:
                // 未关注任何内容，点击跳转到关注设置页面
                EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, 4, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("frompager", "market");
                        intent.putExtra("root_type", MarketFragment.instanceForMarket.getCurNewsTypeForMarket().getType());
                        intent.setClass(mContext, AttentionContentSettingActivity.class);
                        startActivity(intent);
                    }
                });

                // 禁用刷新
                mRefreshLayout.setEnableRefresh(false);// 禁用下拉刷新
                mRefreshLayout.setEnableLoadMore(false);// 禁用上拉
                break;

            case -3:
                // Cases -3 and -2 broadcast the new collection status on or off for the item id
                // and type; the toast shows only when NewMainActivity.mCurrentIndex is "300" and
                // isResume is true.
                EventBus.getDefault().post(new MonitorHouseChangedEvent(TAG, id, type, Constants.statusOn));
                if(NewMainActivity.mCurrentIndex.equals("300") && isResume){
                    if(result != null && result.getInfo() != null) EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                }
                break;
            case -2:
                EventBus.getDefault().post(new MonitorHouseChangedEvent(TAG, id, type, Constants.statusOff));
                if(NewMainActivity.mCurrentIndex.equals("300") && isResume){
                    if(result != null && result.getInfo() != null) EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                }
                break;
            case -5:
                if(NewMainActivity.mCurrentIndex.equals("300") && isResume){
                    if(result != null && result.getInfo() != null) EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                }
            break;
            case -6:
                if (result != null && result.getInfo() != null) {
                    // Case -6 forces a logout on the current activity with the server message,
                    // only if the Result carries one.
                    EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), result.getInfo());
                }
                break;
            case 0:
                // Case 0 leaves a non-empty list untouched and shows the no-network view only when
                // there is nothing to show.
                if (tempList != null && !tempList.isEmpty()) {

                } else {
                    EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_NET);
                }
                break;
            case -8:
                if(isResume && NewMainActivity.mCurrentIndex.equals("300")){
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                }
                break;
            case -100:
                // 返回广告数据
                showActivityAd();
                break;
            // Case 300 empties the view model, the list and this user's cache rows for the pager's
            // key before merging the new result into the now-empty list.
            case 300:// 删除特定缓存
                viewModel.clearNews();
                tempList.clear();

                String keyType = null;
                // 根据parentPager分别执行，不同page页面的缓存删除操作
                if (parentPager.equals(MarketHomeFragment.companyPager)) {
                    keyType = "subject";
                }
                else {
                    keyType = "market";
                }

                SqliteDataManager.getInstance(mContext).deleteMonitorNewsCacheByUser(keyType, Constants.userId);
                SqliteDataManager.getInstance(mContext).close();
                dataHandled(result);
                break;
            default:
                break;
        }
    }


    /**
     * 修改新闻收藏状态
     *
     * @param id
     * @param type
     * @param isCollected
     */
    public synchronized void changeCollectionStatus(String id, String type, String isCollected) {
        // Every item matching both id and type is updated, not just the first, so duplicates stay
        // consistent.
        if (tempList != null) {
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).getId().equals(id) && tempList.get(i).getType().equals(type)) {
                    tempList.get(i).setCollection(isCollected);
                }
            }
        }

        String keyType;
        // Company pages use cache key "subject"; any other pager uses "market", matching the keys
        // used when the cache is written.
        if (parentPager.equals(MarketHomeFragment.companyPager)) {
            keyType = "subject";
        } else {
            keyType = "market";
        }

        // 数据库也要做相应改动
        SqliteDataManager.getInstance(mContext).updateCollectedStatus(id, type, keyType, isCollected, Constants.userId);
        SqliteDataManager.getInstance(mContext).close();
    }


    /**
     * Merges one page into tempList: a full "new" page replaces everything, an empty list takes
     * the page as it is, "history" pages append unseen items, and other pages move items to the
     * front.
     */
    public void dataHandled(Result result) {

        String refreshType = result.getOption();
        ArrayList<MonitorNewsEntity> tempNewsList = (ArrayList<MonitorNewsEntity>) result.getData();


        // An empty or missing page leaves the list, the view and the cache unchanged.
        if(tempNewsList == null || tempNewsList.size() == 0){
            return;
        }
        /**
         * 新闻列表有更新
         */
        // 如果刷新类型是new，并且数据过多，就执行清空操作
        if ((tempNewsList.size() >= Constants.pageSizeDefault) && refreshType.equals("new")) {
            viewModel.clearNews();
            tempList.clear();
            tempList.addAll(tempNewsList);

        }

        // 有新的，也有历史的，执行此方法
        else {
            if (tempList.size() == 0) {  // 第一次进入
                tempList.addAll(tempNewsList);
            } else {
                // History example: list [A,B] and page [B,E] give [A,B,E]; an item counts as
                // present only when both id and type match.
                if (refreshType != null && refreshType.equals("history")) {// 获取历史数据
                    for (int j = 0; j < tempNewsList.size(); j++) {
                        boolean ifhave = false;
                        for (int i = 0; i < tempList.size(); i++) {
                            if (tempNewsList.get(j).getId().equals(tempList.get(i).getId()) && tempNewsList.get(j).getType().equals(tempList.get(i).getType())) {
                                ifhave = true;
                                break;
                            }
                        }
                        if (!ifhave)
                            tempList.add(tempNewsList.get(j));
                    }
                } else {// 获取新的数据  需要排除相同的消息 （相同条件 id相同 type相同） 相同的移到最前面
                    // Walks the page from last to first inserting at index 0, so page order is
                    // kept at the top. Example: list [A,B,C], page [D,B] gives [B,A,C] after B
                    // moves, then [D,B,A,C].
                    for (int j = tempNewsList.size() - 1; j >= 0; j--) {
                        boolean ifhave = false;
                        for (int i = 0; i < tempList.size(); i++) {
                            if (tempNewsList.get(j).getId().equals(tempList.get(i).getId()) && tempNewsList.get(j).getType().equals(tempList.get(i).getType())) {
                                tempList.remove(i);
                                tempList.add(0, tempNewsList.get(j));
                                ifhave = true;
                                break;
                            }
                        }
                        if (!ifhave) {
                            tempList.add(0, tempNewsList.get(j));
                        }
                    }
                }
            }
        }

        // 初始化新闻列表
        viewModel.updateNews(tempList, getmCurNewsType());


        // 刷新新闻数据库
        final ArrayList<MonitorNewsEntity> cacheSnapshot = new ArrayList<>(tempList);
        new Thread(new Runnable() {
            @Override
            public void run() {

                String importanceValueForDB = "";
                // The importance value is saved only for company pages with a current market
                // importance; otherwise "" is stored.
                if (parentPager != null && parentPager.equals(MarketHomeFragment.companyPager) && MarketFragment.instanceForMarket.getCurImportForMarket() != null) {
                    importanceValueForDB = MarketFragment.instanceForMarket.getCurImportForMarket().getType();
                }

                if (cacheSnapshot.size() <= 0) {
                    return;
                }


                String monitorTypeForDB = "";
                if (parentPager.equals(MarketHomeFragment.companyPager)) {  // 市场板块
                    monitorTypeForDB = "subject";
                } else {// 主题投资
                    monitorTypeForDB = "market";
                }

                // Lists up to four times pageSizeLarge are cached whole; longer lists are cached
                // only after a "new" page, as their first that-many items. With a limit of 80, a
                // 100-item list caches items 0 to 79 on "new" and nothing on "history".
                if (cacheSnapshot.size() <= Constants.pageSizeLarge*4) {
                    SqliteDataManager.getInstance(mContext).insertMonitorNews(cacheSnapshot, monitorTypeForDB, importanceValueForDB, subid, Constants.userId);
                } else if (refreshType.equals("new")) {// 只有刷新的时候将最新的限制条数的新闻缓存到数据库
                    ArrayList<MonitorNewsEntity> subTempList = new ArrayList(cacheSnapshot.subList(0, Constants.pageSizeLarge*4));// 截取缓存长度
                    SqliteDataManager.getInstance(mContext).insertMonitorNews(subTempList, monitorTypeForDB, importanceValueForDB, subid, Constants.userId);
                }


                SqliteDataManager.getInstance(mContext).close();
            }
        }).

                start();

    }


    /**
     * Emptying tempList first makes the refresh that follows send an empty skip and etime.
     */
    private void clear() {// 清除重置
        tempList.clear();
        refresh();
    }


    /**
     * 网络状态   eventbus
     * */
    @Subscribe
    public void onEventMainThread(NetWorkChangedEvent event) {
        // On a network change, only a visible tab with nothing shown reloads; tabs with items keep
        // them.
        if (getUserVisibleHint() && (tempList == null || tempList.isEmpty())) {
            refresh();
        }
    }


    @Subscribe
    public void onEventMainThread(ActivityAdRequestEvent event) {
        getUserVisibleHint();
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.fab_reward_picture) {
            Intent newsIntent = new Intent();
            newsIntent.putExtra("url", linkUrl);
            newsIntent.putExtra("version", Constants.appVersion);
            newsIntent.putExtra("needUserToken", true);
            newsIntent.setClass(mContext, WebViewActivity.class);
            startActivity(newsIntent);
        } else if (viewId == R.id.fab_reward_close) {
            // Closing is recorded with the next day's timestamp; showActivityAd clears the closed
            // flag once the current time passes it, so the panel can return after the next day
            // starts.
            if (fab_reward_activity.getVisibility() == View.VISIBLE) {
                fab_reward_activity.setVisibility(View.GONE);
                String nextdayTime = TimeUtils.formatTomorrow("yyyyMMdd");
                long millNexttime = Long.valueOf(TimeUtils.parseToTimestamp(nextdayTime, "yyyyMMddHHmmss"));
                SharedPrefsUtil.saveBoolean(mContext, "floatActivityClose", true);
                SharedPrefsUtil.saveLong(mContext, "floatActivityCloseNextTime", millNexttime);
            }
        }
    }


    @Override
    public void onHide() {
        // Slides the panel right by its width plus its right margin, so it leaves the screen edge
        // completely.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fab_reward_activity.getLayoutParams();
        int fabMargin = layoutParams.rightMargin;
        fab_reward_activity.animate()
                .translationX(fab_reward_activity.getWidth() + fabMargin)
                .setInterpolator(new AccelerateInterpolator(3));
    }


    @Override
    public void onShow() {
        // Slides the panel back to its laid-out position.
        fab_reward_activity.animate()
                .translationX(0)
                .setInterpolator(new DecelerateInterpolator(3));
    }


    private void showActivityAd() {


        // With no ads in Constants, or no ad of type floatKey, the panel is hidden and nothing
        // else changes.
        if (Constants.operationAds != null && Constants.operationAds.size() > 0) {
            OperationAdEntity monitorAdEntity = new OperationAdEntity();
            monitorAdEntity.setType(Constants.floatKey);
            // The probe entity sets only the type, so this check depends on
            // OperationAdEntity.equals comparing by type.
            if (!Constants.operationAds.contains(monitorAdEntity)) {
                fab_reward_activity.setVisibility(View.GONE);
                return;
            }
            // Every floatKey ad in the list is applied in turn, so if several match, the last one
            // sets the picture, the link and the visibility.
            for (int i = 0; i < Constants.operationAds.size(); i++) {
                OperationAdEntity adActivity = Constants.operationAds.get(i);
                if (adActivity != null && adActivity.getType().equals(Constants.floatKey)) {

                    // 刷新图片
                    String picUrl = StringUtils.trimPathTail(Constants.currentBaseUrl, adActivity.getPicture()) + adActivity.getPicture();
                    Utils.loadImage(mContext, fab_reward_picture, picUrl);

                    // 跳转页面
                    linkUrl = adActivity.getLinkurl();

                    // 开始时间

                    String startTimemmss = "";
                    String endTimemmss = "";
                    if (!TextUtils.isEmpty(adActivity.getBeginTime())) {
                        startTimemmss = TimeUtils.parseToTimestamp(adActivity.getBeginTime(), "yyyyMMddHHmmss");
                    }
                    if (!TextUtils.isEmpty(adActivity.getEndTime())) {
                        endTimemmss = TimeUtils.parseToTimestamp(adActivity.getEndTime(), "yyyyMMddHHmmss");
                    }

                    // A missing begin or end time leaves 0; with endTime 0 the check below fails
                    // for any current time after the epoch, so the panel stays hidden.
                    long startTime = 0;
                    long endTime = 0;
                    if (!TextUtils.isEmpty(startTimemmss)) {
                        startTime = Long.valueOf(startTimemmss);
                    }
                    if (!TextUtils.isEmpty(endTimemmss)) {
                        endTime = Long.valueOf(endTimemmss);
                    }

                    // The current time is in seconds, and the begin, end and close times are
                    // compared with it directly.
                    long currentTime = System.currentTimeMillis() / 1000;

                    // 超过关闭截止时间后重置浮屏上的关闭状态
                    long closeNextDayTime = SharedPrefsUtil.getLong2(mContext, "floatActivityCloseNextTime", 0);
                    if (currentTime > closeNextDayTime) {
                        SharedPrefsUtil.saveBoolean(mContext, "floatActivityClose", false);
                    }
                    boolean isClose = SharedPrefsUtil.getBoolean2(mContext, "floatActivityClose", false);


                    // Shown only inside the ad's begin-to-end window and only while the user's
                    // close is not in force.
                    if (currentTime >= startTime && currentTime <= endTime && !isClose) {
                        fab_reward_activity.setVisibility(View.VISIBLE);
                    } else {
                        fab_reward_activity.setVisibility(View.GONE);
                    }


                }
            }

        } else {
            fab_reward_activity.setVisibility(View.GONE);
        }


    }
}
