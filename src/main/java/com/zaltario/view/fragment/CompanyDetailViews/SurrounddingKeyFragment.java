/*
 * Shows a pull-to-refresh expandable list of "importantAll" monitor news for the company open in
 * the company detail activity, filtered by the news type and importance chosen in the surrounding
 * news activity. refreshNewData builds the request and the view model answers asynchronously
 * through PreviewHandler, whose message codes handleMessage turns into list data, empty or
 * no-network views, toasts, a forced logout or favourite-state events. A countdown timer restarts
 * whenever scrolling stops and reloads when it ends if the fragment is visible. Filter changes,
 * attention changes and network changes also trigger reloads. The last list received is kept in
 * tempList so favourite toggles can be applied and the list rebuilt without a new request.
 */
package com.zaltario.view.fragment.CompanyDetailViews;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import application.EDRApplication;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.MonitorNewsParamEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.FragmentSurroundItemBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltario.interfaces.OnScrollStopListener;
import com.zaltario.interfaces.eventbus.AttentionChangedEvent;
import com.zaltario.interfaces.eventbus.MonitorHouseChangedEvent;
import com.zaltario.interfaces.eventbus.NetWorkChangedEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.view.activity.CompanyDetailActivity;
import com.zaltario.view.activity.SurrounddingNewsActivity;
import com.zaltario.view.fragment.BaseFragment;
import com.zaltario.view.fragment.NewsFlashViews.PinnedHeaderExpandableListView;
import com.zaltario.viewmodel.SurrounddingItemViewModel;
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
 *    desc   :重要清单
 */

public class SurrounddingKeyFragment extends BaseFragment implements SurrounddingNewsActivity.onFilterChangedLister{

    /**
     * Used as the source tag of the MonitorHouseChangedEvent posts in handleMessage.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Auto-refresh countdown: created in initWidget, restarted by startCount and cancelled in
     * onDestroy.
     */
    private TimeCount timeCount;
    private SmartRefreshLayout mRefreshLayout;//刷新控件
    private ClassicsHeader mClassicsHeader;//刷新头布局
    private SurrounddingItemViewModel.CommenDetailExpandableAdapter mAdapter;
    private EmptyLayout mEmptyLayout;
    /**
     * Set only by a pull-to-refresh, so refreshComplete calls finishRefresh only for refreshes the
     * layout itself started.
     */
    private boolean isRefreshStart;
    /**
     * Built at field initialisation so it already exists when initWidget passes it to the view
     * model.
     */
    private PreviewHandler mHandler = new PreviewHandler(this);
    /**
     * skip and etime are sent unchanged as paging parameters on every refresh request.
     */
    private String skip = "";
    private String etime = "";
    /**
     * Last non-null list delivered to setAdapterData. It stays null until the first successful
     * load.
     */
    private ArrayList<MonitorNewsEntity> tempList = null;
    private FragmentSurroundItemBinding binding;
    /**
     * Read from the fragment arguments. It is used both for the adapter and for the refresh header
     * key.
     */
    private String pagerType = null;
    public SurrounddingItemViewModel viewModel;
    public PinnedHeaderExpandableListView mRecyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_surround_item;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view that already exists is reused and only detached from its old parent, because
        // returning a view that still has a parent makes the framework throw.
        if (mRoot != null) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        } else {
            // The view is inflated with attachToRoot true and then removed again, so the returned
            // root has no parent.
            binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, true);
            mRoot = binding.getRoot();
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
            // Runs only on first inflation, so the view model, timer and listeners are created
            // once per fragment instance.
            initWidget(mRoot);
        }
        return mRoot;
    }


    @Override
    protected void initWidget(View root) {
        // Total time is Constants.autoRefreshMillis. The 100 ms tick has no effect because onTick
        // is empty.
        timeCount = new TimeCount(Constants.autoRefreshMillis, 100L);
        viewModel = new SurrounddingItemViewModel(mContext, binding, mHandler);
        mRefreshLayout = binding.refreshLayout;
        mEmptyLayout = binding.emptyLayout;
        mRecyclerView = binding.detailListView;
        binding.setViewModel(viewModel);
        // Must come after the bindings above, because initData uses viewModel and mRecyclerView.
        initData();
        // Registers with the activity's static instance, which later calls onFilterChanged.
        SurrounddingNewsActivity.instanceForSurround.addFilterChangedListener(this);
    }

    private SurrounddingNewsActivity attachedActivity = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a SurrounddingNewsActivity.
        attachedActivity = (SurrounddingNewsActivity) activity;
    }

    public void initData() {

        mAdapter = viewModel.getAdapter(mRecyclerView, pagerType);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
        // Every scroll stop restarts the timer, so an automatic reload comes autoRefreshMillis
        // after the last scroll.
        mRecyclerView.setOnScrollStopListener(new OnScrollStopListener() {
            @Override
            public void onStop() {
                startCount();
            }
        });

        mRefreshLayout.setEnableOverScrollBounce(false); //是否启用越界回弹
        mRefreshLayout.setEnableRefresh(true); //是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMore(false); //是否启用上拉加载功能
        String userId = TextUtils.isEmpty(Constants.userId) ? "" : Constants.userId;
        String groupName = SurrounddingKeyFragment.class.getSimpleName();
        String tabName = TextUtils.isEmpty(pagerType) ? "" : pagerType;
        // Header key made of user, class and tab. For example, user "u1" with no pagerType gives
        // "u1_SurrounddingKeyFragment_".
        mClassicsHeader = new ClassicsHeader(mContext, userId + "_" + groupName + "_" + tabName);
        mRefreshLayout.setRefreshHeader(mClassicsHeader);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRefreshStart = true;
                refreshNewData();
            }
        });
        // Registered here and unregistered in onDestroy. This is safe to pair because initData
        // runs once per instance.
        EventBus.getDefault().register(this);
        // Starts the first load through the refresh listener above, so isRefreshStart is set and
        // the animation is finished by handleMessage.
        mRefreshLayout.autoRefresh();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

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


    public void refreshNewData() {
        // Undoes the pull-refresh disable applied by message -7.
        mRefreshLayout.setEnableRefresh(true);
        MonitorNewsParamEntity params = new MonitorNewsParamEntity();
        params.setUser(Constants.userId);
        params.setToken(Constants.userToken);
        // Depends on CompanyDetailActivity having a top instance to supply the company code.
        params.setCode(CompanyDetailActivity.getTopInstance().getCurCompanyCode());
        params.setPagesize(Constants.pageSizeDefault);
        params.setSkip(skip);
        params.setEtime(etime);
        params.setOption("new");//get 为加载，new为刷新
        params.setRelation_type("importantAll");
        // The type parameter is set only when a news type is currently chosen.
        if (null != SurrounddingNewsActivity.instanceForSurround.getCurNewsTypeForSurround()) {
            params.setType(SurrounddingNewsActivity.instanceForSurround.getCurNewsTypeForSurround().getType());
        }
        // The map always holds one entry under the activity's importance parameter name. Its value
        // is the chosen importance type, or "" when none is chosen or the chosen one is not
        // selected.
        HashMap<String, String> importanceMap = new HashMap<>();//重要性参数
        if (null != SurrounddingNewsActivity.instanceForSurround.getCurImportForSurround()) {
            if (SurrounddingNewsActivity.instanceForSurround.getCurImportForSurround().isSelected()) {
                importanceMap.put(SurrounddingNewsActivity.instanceForSurround.getImpParamForSurround(), SurrounddingNewsActivity.instanceForSurround.getCurImportForSurround().getType());
            } else {
                importanceMap.put(SurrounddingNewsActivity.instanceForSurround.getImpParamForSurround(), "");
            }
        } else {
            importanceMap.put(SurrounddingNewsActivity.instanceForSurround.getImpParamForSurround(), "");
        }
        params.setImportance(importanceMap);
        // The result arrives later as a message on mHandler and is handled by handleMessage.
        viewModel.loadMonitorNews(params, mHandler);
    }

    @Override
    public void onFilterChanged() {
        //刷新
        clear();
    }


    public void startCount() {
        // Cancelling first makes every call restart the full duration instead of leaving an
        // earlier countdown running.
        timeCount.cancel();
        timeCount.start();
    }

    public void refreshComplete() {
        if (isRefreshStart) {
            isRefreshStart = false;
            if(mRefreshLayout!=null){
                mRefreshLayout.finishRefresh();
            }
        }
    }


    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // pagerType stays null if the arguments lack a "pagerType" entry.
        pagerType = bundle.getString("pagerType");
    }

    /**
     * Every message first ends a pending pull-refresh. msg.obj is cast to Bundle, and when present
     * its "result" entry holds the Result.
     */
    private void handleMessage(Message msg) {
        refreshComplete();
        Bundle b = (Bundle) msg.obj;
        Result res = null;
        if (b != null) {
            res = (Result) b.getSerializable("result");
        }
        switch (msg.what) {
            case -9:
                // The server message is shown as the empty text only when it is non-empty,
                // otherwise nothing changes.
                if (res != null && !TextUtils.isEmpty(res.getInfo())) {
                    EmptyLayoutManager.getInstance().setEmptyText(res.getInfo());
                    EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_DATA);
                }
                break;
            case -8:
                if (isResume) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                }
                break;
            case -7:
                // The empty view type 4 opens the filter when tapped by forwarding the filter
                // layout to the activity's click handler. Pull refresh stays off until the next
                // refreshNewData.
                EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, 4, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != attachedActivity) {
                            attachedActivity.onClick(attachedActivity.getFilterLayout());
                        }
                    }
                });
                mRefreshLayout.setEnableRefresh(false);
                break;
            case -6:
                String kickOffMsg = res != null ? res.getInfo() : null;
                EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), kickOffMsg);
                break;
            case -5:
                String info = res != null ? res.getInfo() : null;
                if (isResume) {
                    EDRApplication.getInstance().toastUtils.showToast(info);
                }
                break;
            case -4:
                // A null list keeps tempList but rebuilds the group with a null child list, then
                // shows the no-data view.
                setAdapterData(null);
                EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_DATA);
                break;
            case -3:
                if (b != null) {
                    String type = b.getString("type");
                    String id = b.getString("id");
                    // This fragment also subscribes to the event, so the post marks the item as
                    // not collected in tempList and in SQLite and redraws the list.
                    EventBus.getDefault().post(new MonitorHouseChangedEvent(TAG, id, type, Constants.statusOff));
                    if (isResume) {
                        if (res != null) {
                            EDRApplication.getInstance().toastUtils.showToast(res.getInfo());
                        }
                    }
                }
                break;
            case -2:
                if (b != null) {
                    String type = b.getString("type");
                    String id = b.getString("id");
                    // Same as -3 but with statusOn, marking the item as collected.
                    EventBus.getDefault().post(new MonitorHouseChangedEvent(TAG, id, type, Constants.statusOn));
                    if (isResume) {
                        if (res != null) {
                            EDRApplication.getInstance().toastUtils.showToast(res.getInfo());
                        }
                    }
                }
                break;
            case -1:
                if (res != null) {
                    // A successful load replaces tempList through setAdapterData and switches from
                    // the empty view to the list.
                    setAdapterData((ArrayList<MonitorNewsEntity>) res.getData());
                    EmptyLayoutManager.getInstance().showContent(mEmptyLayout);
                }
                break;
            case 0:
                // The no-network view is shown only when no earlier data exists, so cached content
                // stays visible offline.
                if (tempList == null || tempList.isEmpty()) {
                    EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_NET);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A non-null list replaces tempList, while null keeps the old one. The adapter still gets the
     * list argument exactly as passed.
     */
    private void setAdapterData(ArrayList<MonitorNewsEntity> list) {
        if (null != list) {
            tempList = list;
        }
        // Nothing is rebuilt while Constants.atlasTreeNodes is null.
        if (Constants.atlasTreeNodes != null) {
            ArrayList atlasTreeEntityArrayList = new ArrayList<>();
            HashMap<Integer, ArrayList<MonitorNewsEntity>> childArrray = new HashMap<>();
            for (int i = 0; i < Constants.atlasTreeNodes.size(); i++) {
                // Only the first node whose relativedType is importantAllKey becomes a group. For
                // nodes [A(other), B(importantAll)] the result is groups [B] and children {0:
                // list}. With no match, the adapter receives empty collections.
                if (Constants.atlasTreeNodes.get(i).getRelativedType().equals(Constants.importantAllKey)) {
                    int atlasSize = atlasTreeEntityArrayList.size();
                    childArrray.put(atlasSize, list);
                    atlasTreeEntityArrayList.add(Constants.atlasTreeNodes.get(i));
                    break;
                }
            }
            mAdapter.setSubtitleFilter(SurrounddingNewsActivity.instanceForSurround.getmCurNewsType());
            mAdapter.setData(childArrray, atlasTreeEntityArrayList);
        }
    }

    /**
     * Returns true when any atlas node has relativedData "1". It throws if
     * Constants.atlasTreeNodes is null.
     */
    private boolean isShowGroups() {
        boolean showCase = false;
        for (int i = 0; i < Constants.atlasTreeNodes.size(); i++) {
            if ("1".equals(Constants.atlasTreeNodes.get(i).getRelativedData())) {
                showCase = true;
                break;
            }
        }
        return showCase;
    }

    @Override
    public void onRefreshGroups() {

    }

    @Subscribe
    public void onEventMainThread(NetWorkChangedEvent event) {
        // Reloads after a network change only while the fragment is visible and the empty or error
        // view is showing.
        if (getUserVisibleHint()) {
            if (!mEmptyLayout.isShowContent()) {
                refreshNewData();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(AttentionChangedEvent event) {
        // Only attention changes whose monitor type is "relation" cause the delayed reload.
        if (event.getMonitorType().equals("relation")) {
            clear();
        }
    }

    @Subscribe
    public void onEventMainThread(MonitorHouseChangedEvent event) {
        if (event != null) {
            // The favourite state is patched locally and the list redrawn from tempList, with no
            // new request.
            changeCollectionStatus(event.getId(), event.getType(), event.getStatus());
            setAdapterData(tempList);
        }

    }

    /**
     * 收藏、取消收藏状态更新
     *
     * @param id         新闻id
     * @param type       新闻类型
     * @param collection 收藏状态
     */
    public synchronized void changeCollectionStatus(String id, String type, String collection) {
        // Every cached item matching both id and type is updated, not just the first. An item with
        // a null id throws.
        if (tempList != null) {
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).getId().equals(id) && tempList.get(i).getType().equals(type)) {
                    tempList.get(i).setCollection(collection);
                }
            }
        }
        // The state is stored in SQLite under category "monitor" for the current user, and the
        // connection is closed right after.
        SqliteDataManager.getInstance(mContext).updateCollectedStatus(id, type, "monitor", collection, Constants.userId);
        SqliteDataManager.getInstance(mContext).close();
    }

    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发  检测是否显示时调用接口
            // While hidden, the timer restarts instead of loading, so polling continues until the
            // fragment is visible again.
            if (getUserVisibleHint()) {
                refreshNewData();
            } else {
                startCount();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
        }
    }

    private void clear() {

        // Resets the list's refresh state using the default page size, then reloads 500 ms later.
        mRecyclerView.refreshComplete(Constants.pageSizeDefault);
        // Handler() binds to the calling thread's looper. The caller must run on a looper thread
        // such as the main thread, which the filter and event callbacks here are expected to be.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                refreshNewData();
            }

        }, 500L);

    }

    // 防止内存泄漏
    public static class PreviewHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding the fragment in memory.
         */
        private WeakReference<Fragment> ref;

        PreviewHandler(Fragment activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has been collected find null and are
            // dropped.
            if (ref.get() instanceof SurrounddingKeyFragment) {
                ((SurrounddingKeyFragment) ref.get()).handleMessage(msg);
            }
        }
    }
}
