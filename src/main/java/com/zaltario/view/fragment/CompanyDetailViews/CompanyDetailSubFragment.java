/*
 * Shows a paged, pull-to-refresh list of news for one item inside a company detail screen and
 * keeps it current. initBundle reads the news type and the item; onCreateView inflates the layout
 * once, and initWidget wires the list, the refresh layout, EventBus and the activity listeners.
 * Refresh and load-more build a MonitorNewsParamEntity and call viewModel.loadNews. Results come
 * back as Messages on the handler given to the view model, and handleMessage dispatches them by
 * message.what. dataHandled merges returned items into tempList, the shared list that is then
 * passed to viewModel.setNewsData. A CountDownTimer restarts after each scroll stop and refreshes
 * when it finishes if the page is resumed and visible.
 */
package com.zaltario.view.fragment.CompanyDetailViews;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import application.EDRApplication;

import com.common.utils.NetworkUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.CommonFilterItemEntity;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.MonitorNewsParamEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.FragmentSubDetailBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltario.adapter.MonitorNewsAdapter;
import com.zaltario.interfaces.eventbus.MonitorHouseChangedEvent;
import com.zaltario.interfaces.eventbus.NetWorkChangedEvent;
import com.zaltario.interfaces.eventbus.NewsTypeChangedEvent;
import com.zaltario.manager.DialogManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.utils.Constants;
import com.zaltario.view.activity.CompanyDetailActivity;
import com.zaltario.view.fragment.BaseLazyFragment;
import com.zaltario.viewmodel.CompanySubDetailViewModel;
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
 * Implements two callback interfaces of CompanyDetailActivity, so the activity can ask this page
 * to reload after a filter change or a refresh request.
 */
public class CompanyDetailSubFragment extends BaseLazyFragment implements CompanyDetailActivity.OnlySpecialChangedListener,CompanyDetailActivity.SubRefreshListener {
    public static final String News_REQUEST_TYPE = "new_request_type";
    public FragmentSubDetailBinding binding;
    /**
     * Passed as the source of the MonitorHouseChangedEvent instances this fragment posts.
     */
    private final  String TAG = getClass().getSimpleName();
    public RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    private TimeCount timeCount;
    private EmptyLayout mEmptyLayout;
    private String param = null;
    private String newsType = null;
    private boolean isRefreshStart;
    private boolean isLoadMoreStart;
    private MonitorNewsAdapter mAdapter;
    /**
     * Created in onCreate, before any view exists; it reaches this fragment only through a weak
     * reference.
     */
    private PreviewHandler mHandler = null;
    /**
     * The merged news list, newest first. Its first entry supplies the cursor for "new" requests,
     * and every merge in dataHandled reads and rewrites it.
     */
    public ArrayList<MonitorNewsEntity> tempList = new ArrayList<MonitorNewsEntity>();
    /**
     * Paging cursor pair sent with each request; loadMoreData keeps the previous values when the
     * adapter is empty.
     */
    private String skip = "";
    private String etime = "";
    public CommonFilterItemEntity paramNewsType = null;
    public String mReqCatalog;// 页面类型-对应数据的catlog字段
    public CompanySubDetailViewModel viewModel;
    /**
     * Its code fills the request's item array, the header key and the cache rows that are deleted
     * or updated, so paths that use it expect it to be non-null.
     */
    private ItemEntity itemEntityParam = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mHandler = new PreviewHandler(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sub_detail;
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // When the root already exists, it is only detached from its old parent so it can be
        // returned again; the binding, listeners and EventBus registration are not repeated.
        if (mRoot != null) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        } else {
            // Inflated attached to the container and then detached below, because the fragment
            // system adds the returned view itself.
            binding = DataBindingUtil.inflate(inflater, getLayoutId(), container,true);
            mRoot = binding.getRoot();
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
            // Runs only on first creation, so registration with EventBus and the activity happens
            // once per fragment instance.
            initWidget(mRoot);
        }

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initWidget(View view) {
        mRefreshLayout = binding.refreshLayout;
        mEmptyLayout = binding.emptyLayout;
        mRecyclerView = binding.detailRecyclerView;
        mEmptyLayout.showContent();
        viewModel = new CompanySubDetailViewModel(mContext, binding);
        binding.setViewModel(viewModel);
        // Announces this page's news type only when it is already the visible page;
        // onFragmentVisibleChange announces it again on later visits.
        if (getUserVisibleHint()&& paramNewsType!=null) {
            EventBus.getDefault().post(new NewsTypeChangedEvent("companydetail", paramNewsType));
        }
        initData();
        // Registered once here and unregistered in onDestroy, matching the single call to
        // initWidget.
        EventBus.getDefault().register(this);
        CompanyDetailActivity.getTopInstance().addOnlySpecialChangedListener(this);
        CompanyDetailActivity.getTopInstance().addSubRefreshListener(this);

    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        paramNewsType = (CommonFilterItemEntity) bundle.getSerializable("newsTypeBean");
        if (paramNewsType!=null) {
            mReqCatalog = paramNewsType.getType();
        }
        itemEntityParam = (ItemEntity) bundle.getSerializable("bean");
        // Assumes mReqCatalog was set from the bundle's newsTypeBean just above.
        if (mReqCatalog.equals("all")){
            newsType="all";
        }else {
            newsType=mReqCatalog;
        }
    }

    public void initData() {
        // Counts down one poll interval in 100 ms steps; onTick does nothing, so only onFinish
        // matters.
        timeCount = new TimeCount(Constants.pollIntervalMs, 100);
        // 第一：默认初始化
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置布局管理器
        layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(viewModel.getAdapter());
        // Kept so that loadMoreData can read the last shown item and clearCache can empty the
        // view.
        mAdapter = viewModel.peekAdapter();
        // Each time scrolling stops, the countdown restarts from the full interval, so an
        // automatic refresh never comes sooner than one interval after the user stops scrolling.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:

                        startCount();
                        break;
                }
            }
        });

        // Builds the header key from the item code and news type, e.g. code "A1" and type "all"
        // give "CompanyDetailSubFragment_A1_all". The header's last update time is then compared
        // with the poll interval in onFragmentVisibleChange.
        String key = CompanyDetailSubFragment.class.getSimpleName();
        if (itemEntityParam!=null) {
            key = key + "_" + itemEntityParam.getCode()+"_"+newsType;
        }
        // 下拉刷新头
        mClassicsHeader = new ClassicsHeader(mContext, key);
        mRefreshLayout.setRefreshHeader(mClassicsHeader);
        mRefreshLayout.setHeaderHeight(60.0f);
        mRefreshLayout.setEnableLoadMore(true);
        // Load-more runs only on an explicit pull-up, never on reaching the end of the list.
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRefreshStart=true;
                refreshNewData();
                // The spinner closes as soon as the request is started; the outcome is shown later
                // through handleMessage.
                mRefreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isLoadMoreStart=true;
                loadMoreData();
                mRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible){
            if (viewModel!=null&&mHandler!=null){
                // The view model gets the handler each time the page becomes visible, so results
                // go to handleMessage.
                viewModel.setHandler(mHandler);
            }
            if (paramNewsType !=null) {
                EventBus.getDefault().post(new NewsTypeChangedEvent("companydetail", paramNewsType));
            }
            // Example with a 60000 ms interval: a last update 70 s ago triggers a refresh. At 30 s
            // it refreshes only if there is no network or the empty layout is not showing content.
            if (System.currentTimeMillis() - mClassicsHeader.getLastUpdateTime() >= Constants.pollIntervalMs) {
                refreshNewData();
            }else{
                if (!NetworkUtils.isConnected(mContext) || !mEmptyLayout.isShowContent()) {
                    refreshNewData();
                }
            }
        }
    }

    /**
     * Requests newer items with option "new", using the first entry of tempList as the cursor.
     * With an empty list, both skip and etime are sent as empty strings.
     */
    public void refreshNewData() {
        if (tempList.size() > 0) {
            skip = tempList.get(0).getSkip();
            etime = tempList.get(0).getDate();
        } else {
            skip = "";
            etime = "";
        }
        viewModel.loadNews(getParamEntity(skip, etime, "new"));
    }

    public void loadMoreData() {

        // Pages backwards from the adapter's last item with option "history".
        if (mAdapter.getDataList() != null && mAdapter.getDataList().size() > 0) {
            skip = mAdapter.getDataList().get(mAdapter.getDataList().size() - 1).getSkip();
            etime = mAdapter.getDataList().get(mAdapter.getDataList().size() - 1).getDate();
        }
        viewModel.loadNews(getParamEntity(skip, etime, "history"));
    }

    /**
     * Combines user credentials, news type, page size, the cursor and the item code. It also adds
     * an importance map with one key taken from the activity, whose value is the selected filter's
     * type or "".
     */
    private MonitorNewsParamEntity getParamEntity(String skip, String etime, String option) {
        MonitorNewsParamEntity entity = new MonitorNewsParamEntity();
        entity.setUser(Constants.userId);
        entity.setToken(Constants.userToken);
        entity.setType(newsType);
        entity.setPagesize(Constants.pageSizeDefault);
        entity.setSkip(skip);
        entity.setEtime(etime);
        entity.setOption(option);
        entity.setItemArr(itemEntityParam.getCode());
        HashMap<String ,String> map = new HashMap<>();
        if (CompanyDetailActivity.getTopInstance().getImpFilterForF9()!=null&&CompanyDetailActivity.getTopInstance().getImpFilterForF9().isSelected()){
            map.put(CompanyDetailActivity.getTopInstance().getImpParamForf9(),CompanyDetailActivity.getTopInstance().getImpFilterForF9().getType());
        }else {
            map.put(CompanyDetailActivity.getTopInstance().getImpParamForf9(),"");
        }
        entity.setImportance(map);
        return entity;
    }

    /**
     * 页面销毁
     */
    @Override
    public void onDestroy() {
        // Stops the timer and drops pending messages so that neither a refresh nor handleMessage
        // runs after destruction.
        if (timeCount!=null) {
            timeCount.cancel();
        }
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void refreshDatas() {
        // The activity notifies every registered page; only the one visible to the user reloads
        // and restarts its countdown.
        if (getUserVisibleHint()) {
            refreshNewData();
            startCount();
        }
    }
    /**
     * 开始消息推送刷新
     */
    public void startCount() {
        // Cancel before start makes every call restart the countdown from the full interval rather
        // than stack timers.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount.start();
        }
    }

    // 定时刷新计时器，页面不可见时重新计时
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // A hidden or paused page just restarts the countdown, so the timer keeps cycling and
            // refreshes on the first finish after the page is back in view.
            if (isResumed() && getUserVisibleHint()) {
                refresh();
            } else {
                startCount();
            }
        }
    }

    public void refreshComplete() {
        // Stops the activity's shared swipe spinner, but only from the visible page.
        if (getUserVisibleHint() && CompanyDetailActivity.mSwipeRefreshLayout.isRefreshing()) {
            CompanyDetailActivity.mSwipeRefreshLayout.setRefreshing(false);
        }
    }
    public void refresh() {
        refreshNewData();
        startCount();
    }
    /**
     * Merges a result into tempList. A full page with option "new" replaces the list. Any other
     * result is appended if the list is empty, appended without duplicates for "history", or
     * otherwise put in front. Items match when both id and type are equal, and entries with a null
     * id or type are dropped.
     */
    public void dataHandled(Result result) {


        String option = result.getOption();
        ArrayList<MonitorNewsEntity> resultArray = (ArrayList<MonitorNewsEntity>) result.getData();
        // Takes this branch for a short page or any option other than "new"; the else branch below
        // handles only a full "new" page.
        if (resultArray.size() < Constants.pageSizeDefault
                || !option.equals("new")) {
            if (tempList.size() == 0) {
                for (int i = 0; i < resultArray.size(); i++) {
                    if (resultArray.get(i).getId()== null) {
                        continue;
                    }
                    if (resultArray.get(i).getType() == null) {
                        continue;
                    }
                    tempList.add(resultArray.get(i));
                }
            } else {
                // History items are older, so new ones go to the end in server order, skipping any
                // id-and-type pair already held.
                if (option != null && option.equals("history")) {
                    for (int i = 0; i < resultArray.size(); i++) {
                        boolean flag = false;
                        for (int j = 0; j < tempList.size(); j++) {
                            // 无效条目视为已存在，不加入列表
                            if (resultArray.get(i).getId()== null) {
                                flag = true;
                                break;
                            }
                            if (resultArray.get(i).getType() == null) {
                                flag = true;
                                break;
                            }
                            if (resultArray.get(i).getId().equals(
                                    tempList.get(j).getId())&&resultArray.get(i).getType().equals(tempList.get(j).getType())) {
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            tempList.add(resultArray.get(i));
                        }
                    }
                } else {
                    // Walks the result backwards and inserts each item at index 0, so the result
                    // keeps its order at the front. An item already held is moved to the front.
                    // Example: tempList [C,B] and result [D,C] give [C,B] after C, then [D,C,B]
                    // after D.
                    for (int i = resultArray.size() - 1; i >= 0; i--) {
                        boolean flag = false;
                        for (int j = 0; j < tempList.size(); j++) {
                            if (resultArray.get(i).getId()== null) {
                                flag = true;
                                break;
                            }
                            if (resultArray.get(i).getType() == null) {
                                flag = true;
                                break;
                            }
                            if (resultArray.get(i).getId().equals(
                                    tempList.get(j).getId())&&resultArray.get(i).getType().equals(tempList.get(j).getType())) {
                                tempList.remove(j);
                                tempList.add(0, resultArray.get(i));
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            tempList.add(0, resultArray.get(i));
                        }
                    }
                }
            }
        } else {
            // A full page of new items starts the list over instead of merging, clearing both the
            // adapter and tempList.
            mAdapter.clear();
            tempList.clear();
            for (int i = 0; i < resultArray.size(); i++) {
                if (resultArray.get(i).getId()== null) {
                    continue;
                }
                if (resultArray.get(i).getType() == null) {
                    continue;
                }
                tempList.add(resultArray.get(i));
            }
        }
        // Passes the same list instance each time, so later in-place edits to tempList are what
        // the view model sees on the next call.
        viewModel.setNewsData(tempList, newsType);
    }

    /**
     * 处理信息
     *
     * @param message
     */
    private void handleMessage(Message message) {
        // Ends the activity spinner even for messages without a bundle. Content is shown before
        // dispatch, so the cases below switch to an empty view only when tempList has no entries.
        refreshComplete();
        Bundle bundle = (Bundle) message.obj;
        if (bundle == null) {
            return;
        }
        Result result = (Result) bundle.getSerializable("result");
        String type = bundle.getString("type");
        String id = bundle.getString("id");
        EmptyLayoutManager.getInstance().showContent(mEmptyLayout);
        // Codes -2 and -3 post a collection status change on or off, -1 and 300 carry news data, 0
        // shows the no-network state, -4 marks the end of paging, -8 shows a timeout toast, and -6
        // forces logout.
        switch (message.what) {
            case -11:
                DialogManager.getInstance().showRemoveCombinationTips();
                break;
            case -2:
                EventBus.getDefault().post(new MonitorHouseChangedEvent(TAG,id, type, Constants.statusOn));
                // Toasts appear only while the page is resumed, so background pages stay quiet.
                if (isResume) {
                    EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                }
                break;
            case -3:
                EventBus.getDefault().post(new MonitorHouseChangedEvent(TAG,id, type, Constants.statusOff));
                if (isResume) {
                    EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                }
                break;
            case -1:
            case 300:
                dataHandled(result);
                break;
            case 0:
                if (tempList == null || tempList.size() == 0) {
                    EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_NET);
                }
                if (isResume) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                }
                break;
            case -4:
                if (tempList == null || tempList.size() == 0) {
                    EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_NEWS);
                } else {
                    // Resets the no-more-data flag and then ends load-more with it set, so the
                    // footer shows that nothing older remains.
                    mRefreshLayout.setNoMoreData(false);
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
                break;
            case -8:
                if (isResume) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                }
                break;
            case -6:
                EdrDataManger.getInstance().forceLogout(mContext, result.getInfo());
                break;
            default:
                break;
        }
    }

    /**
     * Static, holding the fragment weakly, so queued messages do not keep a destroyed fragment in
     * memory; messages for a collected fragment are ignored.
     */
    public static class PreviewHandler extends Handler {

        private WeakReference<Fragment> ref;

        PreviewHandler(Fragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Fragment fragment = ref.get();
            // The instanceof test is also false when the reference has been cleared.
            if (fragment instanceof CompanyDetailSubFragment) {
                ((CompanyDetailSubFragment) fragment).handleMessage(msg);
            }
        }
    }
    /**
     * 监听网络状态的改变
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(NetWorkChangedEvent event) {
        // After a network change, only the visible page that is showing an empty or error state
        // starts a refresh.
        if (getUserVisibleHint() && !mEmptyLayout.isShowContent() && mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void specialChanged(){
        // Only the visible page with a news type list and an adapter drops its cached and listed
        // items and reloads from scratch, restarting the countdown.
        if (getUserVisibleHint()&&paramNewsType!=null&&paramNewsType.getList()!=null&&mAdapter != null){
            if (getUserVisibleHint()) {
                clearCache();
                refresh();
            }
        }
    }

    public void clearCache(){
            // Deletes this item's "monitor" cache rows for the current user, then empties both
            // tempList and the adapter, so the next "new" request is sent with an empty cursor.
            SqliteDataManager.getInstance(mContext).deleteMonitorNewsCache("monitor", itemEntityParam.getCode(), Constants.userId);// 清理之前的数据
            SqliteDataManager.getInstance(mContext).close();
            tempList.clear();
            mAdapter.clear();

    }
    /**
     * Updates every entry in tempList that matches both id and type, and then the stored row in
     * the database, so the list and the cache agree.
     */
    public synchronized void changeCollectionStatus(String id, String type,
                                                       String status) {
        if (tempList != null) {
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).getId().equals(id)&&tempList.get(i).getType().equals(type)) {
                    tempList.get(i).setCollection(status);
                }
            }
        }

        SqliteDataManager.getInstance(mContext).updateCollectedStatus(id,type,"monitor", status, Constants.userId);
        SqliteDataManager.getInstance(mContext).close();
    }

    @Subscribe
    public void onEventMainThread(MonitorHouseChangedEvent event) {
        if (event != null) {
            changeCollectionStatus(event.getId(), event.getType(), event.getStatus());
            viewModel.setNewsData(tempList,newsType);
        }
    }
}
