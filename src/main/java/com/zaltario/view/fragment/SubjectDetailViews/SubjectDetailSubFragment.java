/*
 * Shows one filtered page of news items for a subject in a pull-to-refresh list and polls for
 * newer items on a countdown timer. Refresh and load-more gestures build a request from the filter
 * and subject taken from the fragment's arguments and pass it to the view model. The view model
 * reports back through PreviewHandler, and each message's what code selects the handling.
 * handleMessage ends any running refresh animation and restarts the countdown, then merges
 * returned items into tempList, which is the list handed back to the view model for display.
 */
package com.zaltario.view.fragment.SubjectDetailViews;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import application.EDRApplication;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.CommonFilterItemEntity;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.MonitorNewsParamEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.FragmentSubjectSubDetailBinding;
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
import com.zaltario.view.activity.SubjectDetailActivity;
import com.zaltario.view.fragment.BaseLazyFragment;
import com.zaltario.viewmodel.SubjectSubDetailViewModel;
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
 * In initWidget the fragment adds itself as a filter listener on SubjectDetailActivity and
 * registers with EventBus; it unregisters from EventBus in onDestroy.
 */
public class SubjectDetailSubFragment extends BaseLazyFragment implements SubjectDetailActivity.onFilterChangedLister {

    private final String TAG = this.getClass().getSimpleName();
    private SmartRefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    private EmptyLayout mEmptyLayout;
    public RecyclerView mRecyclerView;
    private MonitorNewsAdapter mAdapter;
    /**
     * Set to the type of the newsTypeBean argument, and stays null when that argument is absent.
     */
    public String mReqCatalog;
    private SubjectDetailSubFragmentListerner subjectDetailSubFragmentListerner;
    /**
     * Sent as the type of every request and used as part of the refresh header key.
     */
    private String newsType = null;//当前的筛选类型
    public CommonFilterItemEntity paramNewsType = null;
    private TimeCount timeCount;
    /**
     * Given to the view model, so its replies reach handleMessage on this fragment.
     */
    private PreviewHandler mHandler = new PreviewHandler(this);
    private ItemEntity itemEntityParam = null;
    /**
     * skip and etime form the paging cursor, taken from the first item on refresh or the last item
     * on load-more.
     */
    private String skip = "";
    private String etime = "";
    public FragmentSubjectSubDetailBinding binding;
    public SubjectSubDetailViewModel viewModel;
    /**
     * Merged, de-duplicated items in display order, with new items inserted at the front.
     */
    public ArrayList<MonitorNewsEntity> tempList = new ArrayList<>();
    /**
     * Records which gesture is in progress so refreshComplete finishes only that animation.
     */
    private boolean isRefreshStart = false, isLoadMoreStart = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_subject_sub_detail;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity may not implement the interface, in which case setScrollFlags does
        // nothing.
        if (context instanceof SubjectDetailSubFragmentListerner) {
            this.subjectDetailSubFragmentListerner = (SubjectDetailSubFragmentListerner) context;
        }
    }

    public interface SubjectDetailSubFragmentListerner {
        void setCollapsingToolbarLayoutScrollFlags();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root means the binding and widgets already exist, so they are not built again.
        if (null != mRoot) {
            //缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (null != parent) {
                parent.removeView(mRoot);
            }
        } else {
            // Inflating with attach set to true adds the root to the container, so it is removed
            // again at once and onCreateView returns a view with no parent.
            binding = DataBindingUtil.inflate(inflater
                    , getLayoutId(), container, true);
            mRoot = binding.getRoot();
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (null != parent) {
                parent.removeView(mRoot);
            }
            // Runs only on first creation, which keeps the event registrations and listeners from
            // being added twice.
            initWidget(mRoot);
        }
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any refresh or load-more animation and restarts the countdown; while hidden, the
        // timer only re-arms itself.
        refreshComplete();
    }

    @Override
    protected void initWidget(View view) {
        mRefreshLayout = binding.refreshLayout;
        mEmptyLayout = binding.emptyLayout;
        mRecyclerView = binding.detailRecyclerView;

        //创建ViewModel
        viewModel = new SubjectSubDetailViewModel(mContext, binding, mHandler);
        binding.setViewModel(viewModel);

        //通知筛选条件变化
        if (getUserVisibleHint() && paramNewsType != null)
            EventBus.getDefault().post(new NewsTypeChangedEvent("subjectdetail", paramNewsType));

        // Must follow view model creation because the list adapter comes from the view model.
        initData();
        //筛选功能
        SubjectDetailActivity.addFilterChangedListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        paramNewsType = (CommonFilterItemEntity) bundle.getSerializable("newsTypeBean");
        if (paramNewsType != null) {
            mReqCatalog = paramNewsType.getType();//筛选条件
        }
        itemEntityParam = (ItemEntity) bundle.getSerializable("paramBean");
        if ("all".equals(mReqCatalog)) {
            newsType = "all";
        } else {
            newsType = mReqCatalog;
        }
    }

    public void initData() {
        // onTick is empty, so only onFinish matters: one poll per pollIntervalMs, with ticks every
        // 100 ms.
        timeCount = new TimeCount(Constants.pollIntervalMs, 100);// 构造CountDownTimer对象
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//方向
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(viewModel.getNewsAdapter());
        mAdapter = viewModel.peekNewsAdapter();

        mRefreshLayout.setEnableOverScrollBounce(false);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        //刷新头
        mClassicsHeader = new ClassicsHeader(mContext, SubjectDetailSubFragment.class.getSimpleName() + "_" + newsType + itemEntityParam.getCode());
        mRefreshLayout.setRefreshHeader(mClassicsHeader);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The flag is set before the request so the reply's refreshComplete knows to
                // finish the header.
                isRefreshStart = true;
                refreshNewData();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isLoadMoreStart = true;
                loadMoreData();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels polling and drops queued handler messages so neither reaches the fragment after
        // it is destroyed.
        if (timeCount != null)   timeCount.cancel();
        EventBus.getDefault().unregister(this);

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 刷新新闻
     */
    public void refreshNewData() {
        // Uses the newest item as the cursor; with an empty list both values are empty and the
        // server is asked for the first page.
        if (tempList.size() > 0) {
            skip = tempList.get(0).getSkip();
            etime = tempList.get(0).getDate();
        } else {
            skip = "";
            etime = "";
        }

        viewModel.loadNews(getParamEntity(skip, etime, "new"));
    }

    /**
     * 加载历史新闻
     */
    public void loadMoreData() {
        // Uses the oldest shown item as the cursor; if the adapter is empty, skip and etime keep
        // whatever values the last request used.
        if (null != mAdapter.getDataList() && mAdapter.getDataList().size() > 0) {
            skip = mAdapter.getDataList().get(mAdapter.getDataList().size() - 1).getSkip();
            etime = mAdapter.getDataList().get(mAdapter.getDataList().size() - 1).getDate();
        }

        viewModel.loadNews(getParamEntity(skip, etime, "history"));
    }

    /**
     * Builds a request with the current user, token, filter type, subject group and code, page
     * size, cursor and direction option ("new" or "history").
     */
    private MonitorNewsParamEntity getParamEntity(String skip, String etime, String option) {
        MonitorNewsParamEntity monitorNewsParamEntity = new MonitorNewsParamEntity();
        monitorNewsParamEntity.setUser(Constants.userId);
        monitorNewsParamEntity.setToken(Constants.userToken);
        monitorNewsParamEntity.setType(newsType);
        monitorNewsParamEntity.setGroup_type(itemEntityParam.getType());
        monitorNewsParamEntity.setSubid(itemEntityParam.getCode());
        monitorNewsParamEntity.setPagesize(Constants.pageSizeDefault);
        monitorNewsParamEntity.setSkip(skip);
        monitorNewsParamEntity.setEtime(etime);
        monitorNewsParamEntity.setOption(option);
        HashMap<String, String> params = new HashMap<>();
        // The importance entry uses the key impParamForTheme, with the selected filter's type as
        // its value or an empty string when no filter is selected.
        if (SubjectDetailActivity.impFilterForSubject != null && SubjectDetailActivity.impFilterForSubject.isSelected()) {
            params.put(SubjectDetailActivity.impParamForTheme, SubjectDetailActivity.impFilterForSubject.getType());
        } else {
            params.put(SubjectDetailActivity.impParamForTheme, "");
        }
        monitorNewsParamEntity.setImportance(params);
        return monitorNewsParamEntity;
    }

    @Override
    public void onFilterChanged() {
        // Only the visible page reacts; both lists are cleared first so the refresh that follows
        // starts from an empty cursor.
        if (getUserVisibleHint() && paramNewsType != null && paramNewsType.getList() != null && mAdapter != null) {
            tempList.clear();
            mAdapter.clear();
            refresh();
        }
    }

    public void startCount() {
        // Cancelling first makes start count the full interval again rather than continuing an
        // older countdown.
        timeCount.cancel();
        timeCount.start();
    }

    /**
     * Called for every handler message and on pause, so the next poll comes one interval after the
     * last reply.
     */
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

    public void refresh() {
        // autoRefresh shows the header and triggers the OnRefreshListener, which sets
        // isRefreshStart and requests new data.
        mRefreshLayout.autoRefresh();
        startCount();
    }

    public void setScrollFlags() {
        if (subjectDetailSubFragmentListerner != null) {
            subjectDetailSubFragmentListerner.setCollapsingToolbarLayoutScrollFlags();
        }
    }


    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // A hidden page does not poll; it re-arms and checks again after another interval.
            if (getUserVisibleHint()) {
                refresh();
            } else
                startCount();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    public static class PreviewHandler extends Handler {

        /**
         * A weak reference lets the fragment be collected while messages are queued; once it is
         * cleared, the instanceof check fails and the message is dropped.
         */
        private WeakReference<Fragment> ref;

        PreviewHandler(Fragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ref.get() instanceof SubjectDetailSubFragment) {
                ((SubjectDetailSubFragment) ref.get()).handleMessage(msg);
            }
        }
    }

    /**
     * msg.obj may be a Bundle carrying "result", "type" and "id", and type and id stay empty when
     * it is missing. Every message first finishes animations and shows the content layout before
     * its code is handled.
     */
    private void handleMessage(Message msg) {
        refreshComplete();
        Bundle bundle = (Bundle) msg.obj;

        Result res = null;
        String type = "", id = "";
        if (bundle != null) {
            res = (Result) bundle.getSerializable("result");
            type = bundle.getString("type");
            id = bundle.getString("id");
        }

        EmptyLayoutManager.getInstance().showContent(mEmptyLayout);
        setScrollFlags();
        switch (msg.what) {
            // Writes the collected status to SQLite and broadcasts it; since this fragment is
            // registered, its own subscriber also updates tempList.
            case -2://添加收藏
                SqliteDataManager.getInstance(mContext).updateCollectedStatus(id, type, "monitor", Constants.statusOn, Constants.userId);
                SqliteDataManager.getInstance(mContext).close();
                EventBus.getDefault().post(new MonitorHouseChangedEvent(TAG, id, type, Constants.statusOn));
                // Toasts appear only while the fragment is resumed.
                if (isResume && res != null && res.getInfo() != null)
                    EDRApplication.getInstance().toastUtils.showToast(res.getInfo());
                break;
            case -3://移除收藏
                SqliteDataManager.getInstance(mContext).updateCollectedStatus(id, type, "monitor", Constants.statusOff, Constants.userId);
                SqliteDataManager.getInstance(mContext).close();
                EventBus.getDefault().post(new MonitorHouseChangedEvent(TAG, id, type, Constants.statusOff));
                if (isResume && res != null && res.getInfo() != null)
                    EDRApplication.getInstance().toastUtils.showToast(res.getInfo());
                break;
            case 0:// 网络不可用
                // The no-network view replaces the list only when nothing is shown; existing items
                // stay visible.
                if (tempList == null || tempList.size() == 0) {
                    EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_NET);
                }
                if (isResume)
                    EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                break;
            // With items shown, the footer switches to its no-more-data state; with none, the
            // empty layout shows the no-data view.
            case -4:
                if (tempList != null && tempList.size() != 0) {
                    mRefreshLayout.setNoMoreData(false);
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_DATA);
                }
                break;
            // Codes -1 and 300 both merge the result into the list.
            case -1://更新或加载新闻成功
                if (res != null) dataHandled(res);
                break;
            case 300:
                if (res != null)
                    dataHandled(res);
                break;
            case -8:
                if (isResume)
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                break;
            case -6:
                // Forces a logout using the server's message text.
                if (res != null && res.getInfo() != null) {
                    EdrDataManger.getInstance().forceLogout(mContext, res.getInfo());
                }
                break;
            case -11:
                DialogManager.getInstance().showRemoveCombinationTips();
                break;
        }
    }

    /**
     * Merges a page by one of four cases. A full "new" page replaces everything. Any page fills an
     * empty list. "history" appends unseen items. Other pages are prepended. Items are the same
     * when both id and type match.
     */
    public void dataHandled(Result res) {
        String option = res.getOption();
        ArrayList<MonitorNewsEntity> list = (ArrayList<MonitorNewsEntity>) res.getData();
        // A full page of new items replaces the old list, since items between that page and the
        // old list may not have been fetched.
        if (list.size() >= Constants.pageSizeDefault && option.equals("new")) {//下拉刷新
            mAdapter.clear();
            tempList.clear();
            tempList.addAll(list);
        } else if (tempList.size() == 0) {
            tempList.addAll(list);
        } else if (option != null && option.equals("history")) {
            // Appends only items whose id and type are not already present, keeping the server's
            // order.
            for (int i = 0; i < list.size(); i++) {
                boolean isExist = false;
                for (int j = 0; j < tempList.size(); j++) {
                    if (list.get(i).getId().equals(tempList.get(j).getId())
                            && list.get(i).getType().equals(tempList.get(j).getType())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist)
                    tempList.add(list.get(i));
            }
        } else {
            // Walking backwards and inserting at index 0 keeps the page's order, and repeated
            // items move to the front. Example: tempList [A,B,C] and page [D,B] give [B,A,C] after
            // B, then [D,B,A,C] after D.
            for (int i = list.size() - 1; i >= 0; i--) {
                boolean isExist = false;
                for (int j = 0; j < tempList.size(); j++) {
                    if (list.get(i).getId().equals(tempList.get(j).getId())
                            && list.get(i).getType().equals(tempList.get(j).getType())) {
                        tempList.remove(j);
                        tempList.add(0, list.get(i));
                        isExist = true;
                        break;
                    }
                }
                if (!isExist)
                    tempList.add(0, list.get(i));
            }
        }

        // The whole merged list is passed each time, with the filter type as it stands now.
        viewModel.updateNews(tempList, getmCurNewsType());
    }

    /**
     * Returns the filter's type, or null when no filter argument was given.
     */
    private String getmCurNewsType() {
        return paramNewsType != null ? paramNewsType.getType() : null;
    }

    @Subscribe
    public void onEventMainThread(NetWorkChangedEvent event) {
        // 若列表无数据，则刷新列表
        if (getUserVisibleHint() && !mEmptyLayout.isShowContent())
            refreshNewData();
    }

    @Subscribe
    public void onEventMainThread(MonitorHouseChangedEvent event) {
        // Applies the status to matching items and SQLite, then redisplays the list.
        if (event != null) {
            changeCollectionStatus(event.getId(), event.getType(), event.getStatus());
            viewModel.updateNews(tempList, getmCurNewsType());
        }
    }

    /**
     * 改变收藏状态
     */
    public synchronized void changeCollectionStatus(String _id, String _type, String _collection) {
        // Sets the status on every item whose id and type both match, then stores the same status
        // in SQLite for the current user.
        if (tempList != null) {
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).getId().equals(_id) && tempList.get(i).getType().equals(_type))
                    tempList.get(i).setCollection(_collection);
            }
        }
        SqliteDataManager.getInstance(mContext).updateCollectedStatus(_id, _type, "monitor", _collection, Constants.userId);
        SqliteDataManager.getInstance(mContext).close();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // On becoming visible the page announces its filter and refreshes if the header's last
        // update is at least one poll interval old or if no content is shown. With a 30000 ms
        // interval and an update 45000 ms ago, it refreshes.
        if (isVisible) {
            if (paramNewsType != null) {
                EventBus.getDefault().post(new NewsTypeChangedEvent("subjectdetail", paramNewsType));
            }
            // mAdapter is null until initData runs, so no request is made before the views exist.
            if (mAdapter != null) {
                if (System.currentTimeMillis() - mClassicsHeader.getLastUpdateTime() >= Constants.pollIntervalMs) {
                    refreshNewData();
                } else if (!mEmptyLayout.isShowContent()) {
                    refreshNewData();
                }
            }
        }
    }
}
