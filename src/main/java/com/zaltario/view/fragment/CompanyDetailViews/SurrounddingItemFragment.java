/*
 * Loads "surrounding" news for the current company into a pinned-header expandable list, and keeps
 * that list in step with filter changes and collection changes. onCreateView inflates the layout
 * once, and initWidget then builds the view model and calls initData, which wires the list, the
 * refresh header and EventBus, then starts the first load. refreshNewData builds a request from
 * static state on SurrounddingNewsActivity and CompanyDetailActivity, and the view model sends
 * results back through PreviewHandler into handleMessage. tempList caches the last list received,
 * so groups, empty views and collection flags can be rebuilt without a reload.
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
import android.widget.ExpandableListView;

import application.EDRApplication;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.MonitorNewsParamEntity;
import com.elmeto.model.Result;
import com.elmeto.model.SurroundNewsEntity;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.FragmentSurroundItemBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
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

public class SurrounddingItemFragment extends BaseFragment implements SurrounddingNewsActivity.onFilterChangedLister{

    /**
     * Used as the sender tag on the MonitorHouseChangedEvent objects this fragment posts.
     */
    private final String TAG = getClass().getSimpleName();

    private FragmentSurroundItemBinding binding;
    /**
     * Built when the field is initialised, so it already exists when initWidget passes it to the
     * view model.
     */
    private PreviewHandler mHandler = new PreviewHandler(this);

    public SurrounddingItemViewModel viewModel;

    private SurrounddingItemViewModel.CommenDetailExpandableAdapter mAdapter;

    private PinnedHeaderExpandableListView mRecyclerView;
    private EmptyLayout mEmptyLayout;
    //设置停止刷新，以及一些刷新状态设置
    private SmartRefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    //刷新时间间隔
    private TimeCount timeCount;

    /**
     * skip and etime are never reassigned in this class, so every request sends their initial
     * values.
     */
    private String skip = "";
    private String etime = "";
    /**
     * Set only by a pull-to-refresh, so refreshComplete does not stop a header the user never
     * pulled.
     */
    private boolean isRefreshStart = false;

    /**
     * Last non-null list given to setAdapterData; group rebuilds, collection updates and the -9
     * and 0 empty-view cases all read it.
     */
    private ArrayList<SurroundNewsEntity> tempList = null;
    /**
     * Read from the argument bundle in initBundle; it selects the adapter and forms part of the
     * refresh header key.
     */
    private String pagerType = null;
    private SurrounddingNewsActivity attachedActivity = null;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_surround_item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A reused root is detached from its old parent, because a view that still has a parent
        // cannot be added to a new container.
        if (mRoot != null) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        } else {
            // Inflating with attachToParent true puts the root into the container, so it is
            // removed below before being returned.
            binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, true);
            mRoot = binding.getRoot();
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
            // Runs only on the first inflate, so listeners, the timer and the EventBus
            // registration are set up once per fragment instance.
            initWidget(mRoot);
        }
        return mRoot;
    }

    @Override
    protected void initWidget(View root) {

        // The 100 ms tick does nothing because onTick is empty; only onFinish matters.
        timeCount = new TimeCount(Constants.pollIntervalMs, 100);
        viewModel = new SurrounddingItemViewModel(mContext, binding, mHandler);
        mRefreshLayout = binding.refreshLayout;
        mEmptyLayout = binding.emptyLayout;
        mRecyclerView = binding.detailListView;

        binding.setViewModel(viewModel);

        // Must follow the binding assignments above, since initData uses mRecyclerView and
        // mRefreshLayout.
        initData();
        // Registers with the activity's static instance so it can call onFilterChanged and
        // onRefreshGroups; this requires that instance to be set first.
        SurrounddingNewsActivity.instanceForSurround.addFilterChangedListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means the host must be a SurrounddingNewsActivity, or a ClassCastException is
        // thrown.
        attachedActivity = (SurrounddingNewsActivity) activity;

    }

    @Override
    public void onRefreshGroups() {
        // Rebuilds the groups from the cached list without a network request.
        setAdapterData(tempList);
    }

    public void initData() {
        mAdapter = viewModel.getAdapter(mRecyclerView, pagerType);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning false lets the list do its default expand or collapse on a group
                // click.
                return false;
            }
        });

        mRefreshLayout.setEnableOverScrollBounce(false);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(false);
        String uid = TextUtils.isEmpty(Constants.userId) ? "" : Constants.userId;
        // The key combines user id, class name and pager type; for user "u1" and pager "a" it is
        // "u1_SurrounddingItemFragment_a", and a missing part becomes an empty segment.
        mClassicsHeader = new ClassicsHeader(mContext, uid + "_" + SurrounddingItemFragment.class.getSimpleName() + "_" + (TextUtils.isEmpty(pagerType) ? "" : pagerType));
        mRefreshLayout.setRefreshHeader(mClassicsHeader);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                SurrounddingItemFragment.this.isRefreshStart = true;
                refreshNewData();
            }
        });
        // Paired with the unregister in onDestroy; because initData runs once, registration
        // happens once.
        EventBus.getDefault().register(this);
        refreshNewData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling timer and drops queued view-model messages so none are handled after
        // destroy.
        if (timeCount != null) {
            timeCount.cancel();
        }
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        this.pagerType = bundle.getString("pagerType");
    }

    /**
     * The request always asks for page size 3, option "new" and relation type "all". It adds the
     * company code only when a CompanyDetailActivity is on top, and the news type only when one is
     * selected.
     */
    public void refreshNewData() {
        // Turned back on here because handleMessage case -7 disables it.
        mRefreshLayout.setEnableRefresh(true);
        MonitorNewsParamEntity entity = new MonitorNewsParamEntity();
        entity.setUser(Constants.userId);
        entity.setToken(Constants.userToken);
        if (CompanyDetailActivity.getTopInstance() != null) {
            entity.setCode(CompanyDetailActivity.getTopInstance().getCurCompanyCode());
        }
        entity.setPagesize(3);
        entity.setSkip(skip);
        entity.setEtime(etime);
        entity.setOption("new");
        entity.setRelation_type("all");

        if (SurrounddingNewsActivity.instanceForSurround.getCurNewsTypeForSurround() != null) {
            entity.setType(SurrounddingNewsActivity.instanceForSurround.getCurNewsTypeForSurround().getType());

        }

        // The map always has exactly one entry, keyed by the activity's importance parameter: the
        // selected importance type, or "" when none is selected.
        HashMap<String, String> map = new HashMap<>();
        if (SurrounddingNewsActivity.instanceForSurround.getCurImportForSurround() != null) {
            if (SurrounddingNewsActivity.instanceForSurround.getCurImportForSurround().isSelected()) {
                map.put(SurrounddingNewsActivity.instanceForSurround.getImpParamForSurround(), SurrounddingNewsActivity.instanceForSurround.getCurImportForSurround().getType());
            } else {
                map.put(SurrounddingNewsActivity.instanceForSurround.getImpParamForSurround(), "");
            }
        } else map.put(SurrounddingNewsActivity.instanceForSurround.getImpParamForSurround(), "");
        entity.setImportance(map);

        viewModel.loadSurroundNews(entity);
    }

    /**
     * Polling timer: when it ends it reloads if the fragment is visible to the user, and otherwise
     * starts again, so a hidden fragment waits another full interval.
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (getUserVisibleHint()) {
                refreshNewData();
            } else
                startCount();

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    @Override
    public void onFilterChanged() {
        // Filter changes reload after the 500 ms delay in clear.
        clear();
    }

    public void startCount() {
        // Cancelling first makes the count restart from the full interval.
        timeCount.cancel();
        timeCount.start();
    }

    public void refreshComplete() {
        //只有在出发刷新的时候才停止刷新
        if (isRefreshStart) {
            isRefreshStart = false;
            if (mRefreshLayout != null)
                mRefreshLayout.finishRefresh();
        }
    }

    /**
     * Static so it holds no hidden reference to the fragment; the weak reference drops messages
     * once the fragment has been collected.
     */
    public static class PreviewHandler extends Handler {
        private WeakReference<Fragment> ref;

        PreviewHandler(Fragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ref.get() instanceof SurrounddingItemFragment) {
                ((SurrounddingItemFragment) ref.get()).handleMessage(msg);
            }
        }
    }

    /**
     * First ends any pull refresh, then reads the Result stored under "result" in the message's
     * Bundle. Content is shown by default, and some cases below replace it with an empty view.
     */
    private void handleMessage(Message msg) {
        refreshComplete();
        Result re = null;
        Bundle bundle = (Bundle) msg.obj;
        if (bundle != null)
            re = (Result) bundle.getSerializable("result");

        EmptyLayoutManager.getInstance().showContent(mEmptyLayout);
        switch (msg.what) {
            case -1:
                if (re != null) {
                    setAdapterData((ArrayList<SurroundNewsEntity>) re.getData());
                    EmptyLayoutManager.getInstance().showContent(mEmptyLayout);
                }
                break;
            // Posts a status-on event; this fragment is itself a subscriber, so it also receives
            // the event and updates its own cached flags. Toasts appear only while resumed.
            case -2:
                if (bundle != null) {
                    String monitorType = bundle.getString("type");
                    String id = bundle.getString("id");
                    EventBus.getDefault().post(new MonitorHouseChangedEvent(TAG, id, monitorType, Constants.statusOn));
                    if (isResume && re != null) {
                        EDRApplication.getInstance().toastUtils.showToast(re.getInfo());
                    }
                }
                break;
            // Same as -2 but with statusOff.
            case -3:
                if (bundle != null) {
                    String monitorType = bundle.getString("type");
                    String id = bundle.getString("id");
                    EventBus.getDefault().post(new MonitorHouseChangedEvent(TAG, id, monitorType, Constants.statusOff));
                    if (isResume && re != null) {
                        EDRApplication.getInstance().toastUtils.showToast(re.getInfo());
                    }
                }
                break;
            case -4:
                EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_DATA);
                break;
            case -5:
                String info = null;
                if (re != null) {
                    info = re.getInfo();
                }
                if (isResume) {
                    EDRApplication.getInstance().toastUtils.showToast(info);
                }
                break;
            case -6:
                String errMsg = null;
                if (re != null) {
                    errMsg = re.getInfo();
                }
                // Forces a logout from the current activity, passing the server's info text.
                EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), errMsg);
                break;
            case -7:
                // Shows empty type 4, whose click opens the host activity's filter layout; pull
                // refresh stays off until refreshNewData turns it back on.
                EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, 4, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (attachedActivity != null) {
                            attachedActivity.onClick(attachedActivity.getFilterLayout());
                        }
                    }
                });
                mRefreshLayout.setEnableRefresh(false);
                break;
            case -8:
                if (isResume) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                }
                break;
            case -9:
                // The choice depends only on the cache: with no cached items it shows NO_DATA,
                // otherwise it keeps the content.
                if (tempList == null || tempList.size() == 0) {
                        EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_DATA);
                    } else
                        EmptyLayoutManager.getInstance().showContent(mEmptyLayout);
                break;
            case 0:
                // The no-network view appears only when nothing is cached, so earlier results stay
                // visible offline.
                if (tempList == null || tempList.isEmpty()) {
                    EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_NET);
                }
                break;
        }
    }

    /**
     * A null list is ignored and the previous cache is kept. Each entity is matched to the first
     * tree node with an equal relation type, and matches get consecutive group indexes. For
     * example, entities of types x, z, y with nodes [x, y] give groups {0: x data, 1: y data} with
     * subtitles [x, y], and z is dropped. When atlasTreeNodes is null the cache updates but the
     * adapter does not.
     */
    private void setAdapterData(ArrayList<SurroundNewsEntity> list) {
        if (list == null)
            return;
        tempList = list;

        if (Constants.atlasTreeNodes != null) {
            ArrayList tempSubtitle = new ArrayList<>();
            HashMap<Integer, ArrayList<MonitorNewsEntity>> tempNews = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < Constants.atlasTreeNodes.size(); j++) {
                    if (Constants.atlasTreeNodes.get(j).getRelativedType().equals(list.get(i).getRelation_type())) {
                        tempNews.put(tempSubtitle.size(), list.get(i).getRelation_data());
                        tempSubtitle.add(Constants.atlasTreeNodes.get(j));
                        break;
                    }

                }

            }
            // The subtitle filter is set before the data so the rebuilt groups use the current
            // news type.
            mAdapter.setSubtitleFilter(SurrounddingNewsActivity.instanceForSurround.getmCurNewsType());
            mAdapter.setData(tempNews, tempSubtitle);
        }
    }


    @Subscribe
    public void onEventMainThread(NetWorkChangedEvent event) {
        // Reloads after a network change only when visible and not already showing content.
        if (getUserVisibleHint()) {
            if (!mEmptyLayout.isShowContent()) {
                refreshNewData();
            }
        }

    }

    @Subscribe
    public void onEventMainThread(AttentionChangedEvent event) {
        String monitorType = event.getMonitorType();
        // Only "relation" changes trigger a reload; a null monitor type would throw here.
        if (monitorType.equals("relation")) {
            clear();
        }
    }

    @Subscribe
    public void onEventMainThread(MonitorHouseChangedEvent event) {
        if (event == null)
            return;
        // The cached flags change first, so the rebuilt groups show the new status.
        changeCollectionStatus(event.getId(), event.getType(), event.getStatus());
        setAdapterData(tempList);
    }

    /**
     * Sets the status on every item in every group whose id and type both match. It then writes
     * the status to SQLite under "monitor" for the current user, even when nothing is cached.
     */
    public synchronized void changeCollectionStatus(String id, String type, String status) {
        if (tempList != null) {
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).getRelation_data() != null) {
                    for (int j = 0; j < tempList.get(i).getRelation_data().size(); j++) {
                        if (tempList.get(i).getRelation_data().get(j).getId().equals(id) && tempList.get(i).getRelation_data().get(j).getType().equals(type)) {
                            tempList.get(i).getRelation_data().get(j).setCollection(status);
                        }
                    }
                }
            }
        }

        SqliteDataManager.getInstance(mContext).updateCollectedStatus(id, type, "monitor", status, Constants.userId);
        SqliteDataManager.getInstance(mContext).close();
    }

    // 延迟后重新加载数据
    private void clear() {
        // The Handler uses the calling thread's looper; this runnable is not removed in onDestroy,
        // since mHandler is a different Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SurrounddingItemFragment.this.refreshNewData();
            }
        },500);
    }
}
