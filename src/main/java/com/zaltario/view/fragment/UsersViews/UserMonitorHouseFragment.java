/*
 * Shows a paged list of monitored items for the signed-in user and keeps it in step with requests,
 * local storage and app-wide events. The refresh and load-more listeners build a request through
 * getParamEntity and hand it to the view model. Replies come back as Messages on PreviewHandler,
 * and handleMessage dispatches them by msg.what. Successful data is merged into tempList by
 * handleMonitorHouse and then pushed to the adapter through viewModel.updateNews. The param field,
 * set by each request, decides how the next result is merged, so the most recent request governs
 * the merge mode.
 */
package com.zaltario.view.fragment.UsersViews;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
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
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.MonitorNewsParamEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.FragmentMonitornewsHouseRecyclerBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltario.adapter.MonitorNewsAdapter;
import com.zaltario.interfaces.eventbus.MonitorHouseChangedEvent;
import com.zaltario.interfaces.eventbus.NetWorkChangedEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.utils.Constants;
import com.zaltario.view.fragment.BaseLazyFragment;
import com.zaltario.viewmodel.MonitorNewsHouseViewModel;
import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.refreshlayout.ClassicsHeader;
import com.zaltario.widget.refreshlayout.EmptyLayout;
import com.zaltario.widget.refreshlayout.EmptyLayoutManager;
import com.zaltario.widget.refreshlayout.EmptyType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * mRoot, mContext and isResume are inherited rather than declared here, as is the
 * onFragmentVisibleChange hook overridden below.
 */
public class UserMonitorHouseFragment extends BaseLazyFragment {
    private final String TAG = getClass().getSimpleName();
    public RecyclerView mRecyclerView;
    public FragmentMonitornewsHouseRecyclerBinding binding;
    public MonitorNewsHouseViewModel viewModel;
    private SmartRefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    private EmptyLayout mEmptyLayout;
    /**
     * Holds the option string of the most recent request, "new" or "history"; getParamEntity
     * writes it and handleMonitorHouse reads it to choose how a reply is merged.
     */
    private String param = null;
    /**
     * Set when a refresh starts so that refreshComplete finishes only the gesture that is actually
     * running; isLoadMoreStart plays the same role for load-more.
     */
    private boolean isRefreshStart = false;
    private boolean isLoadMoreStart = false;
    /**
     * Created with the fragment, so it already exists when initWidget passes it to the view model.
     */
    private PreviewHandler mHandler = new PreviewHandler(this);
    private MonitorNewsAdapter mAdapter;
    /**
     * Merged list that backs the adapter; it is handed to the view model on each update, and
     * whether it is empty decides between content and the empty view.
     */
    public ArrayList<MonitorNewsEntity> tempList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_monitornews_house_recycler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained root is reused and only detached from its earlier parent, so the framework
        // can attach it to the new container; initWidget does not run again, which keeps EventBus
        // registration to a single call.
        if (mRoot != null) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        } else {
            // Inflated with attachToRoot set to true and then removed from its parent right after,
            // because onCreateView must return a view that has no parent.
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
        mRefreshLayout = binding.refreshLayout;
        mEmptyLayout = binding.emptyLayout;
        mRecyclerView = binding.monitorRecyclerView;
        // The handler passed here is the channel through which load results reach handleMessage.
        viewModel = new MonitorNewsHouseViewModel(getActivity(), binding, mHandler);
        binding.setViewModel(viewModel);
        initData();
    }

    public void initData() {

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is created here first; mAdapter is then read back from the view model, and
        // the load-more listener uses it.
        mRecyclerView.setAdapter(viewModel.getOrCreateAdapter());

        mAdapter = viewModel.getAdapter();
        mRefreshLayout.setEnableOverScrollBounce(false);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mClassicsHeader = new ClassicsHeader(mContext, UserMonitorHouseFragment.class.getSimpleName());
        mRefreshLayout.setRefreshHeader(mClassicsHeader);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The adapter is cleared even when no user id is set, so a refresh without an
                // account leaves the list empty and only shows a toast.
                viewModel.getAdapter().clear();
                if (Constants.userId == null) {
                    EDRApplication.getInstance().toastUtils.showToast("\u8d26\u6237\u4e3a\u7a7a");
                    return;
                }
                isRefreshStart = true;
                // Requests the first page with skip "0", no end time and option "new".
                viewModel.loadNews(getParamEntity("0", "", "new"));
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (Constants.userId == null) {
                    EDRApplication.getInstance().toastUtils.showToast("\u8d26\u6237\u4e3a\u7a7a");
                    return;
                }
                // With an empty list both values stay empty strings; otherwise they come from the
                // last loaded item, so the next page continues after it.
                String skip = "";
                String eTime = "";

                if (mAdapter.getDataList() != null && mAdapter.getDataList().size() > 0) {
                    skip = mAdapter.getDataList().get(mAdapter.getDataList().size() - 1).getSkip();
                    eTime = mAdapter.getDataList().get(mAdapter.getDataList().size() - 1).getDate();
                }
                isLoadMoreStart = true;
                viewModel.loadNews(getParamEntity(skip, eTime, "history"));
            }
        });
        // Starts the first load through onRefresh and then turns off the pull gesture, so the user
        // cannot pull to refresh later; further first-page reloads come from events and visibility
        // changes.
        mRefreshLayout.autoRefresh();
        mRefreshLayout.setEnableRefresh(false);
        // Registration happens once per created view and is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs at the start of every reply; each flag is cleared after use, so a later reply does not
     * finish the same gesture twice.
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending replies so that none are handled after the fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
    }

    /**
     * Unpacks the optional Bundle that carries a serialized Result under "result" and closes any
     * running gesture. It then resets to the content view before each case decides whether to
     * switch to an empty view.
     */
    private void handleMessage(Message msg) {
        refreshComplete();
        Result result = null;
        Bundle obj = (Bundle) msg.obj;
        if (obj != null) {
            result = (Result) obj.getSerializable("result");
        }
        EmptyLayoutManager.getInstance().showContent(mEmptyLayout);
        switch (msg.what) {
            case -8:
                // Toasts appear only while isResume is set, so replies that arrive in the
                // background stay silent.
                if (isResume) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                }
                break;

            case -6:
                if (result != null && result.getInfo() != null) {
                    // No toast is shown here; the Result info goes to forceLogout instead.
                    EdrDataManger.getInstance().forceLogout(mContext, result.getInfo());
                }
                break;

            case -5:
                if (isResume) {
                    if (result != null && result.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                }
                break;

            case -4:
                // An empty reply with nothing loaded yet shows the empty view and stops load-more;
                // if items are already loaded, it marks the list as having no more data instead.
                if (tempList == null || tempList.size() == 0) {
                    mRefreshLayout.setEnableLoadMore(false);
                    EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_COLLECTION);
                } else {
                    mRefreshLayout.setNoMoreData(false);
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
                break;

            case -3:
                // The Bundle's id and type identify one item, which is announced on EventBus,
                // removed from the adapter and marked statusOff in the local database. The event
                // carries this fragment's class name as its source, so this fragment's own
                // subscriber ignores it.
                if (obj != null) {
                    String type = obj.getString("type");
                    String id = obj.getString("id");
                    EventBus.getDefault().post(new MonitorHouseChangedEvent(getClass().getName(), id, type, Constants.statusOff));
                    viewModel.getAdapter().remove(id, type);
                    SqliteDataManager.getInstance(mContext).updateCollectedStatus(id, type, "monitor", Constants.statusOff, Constants.userId);
                    SqliteDataManager.getInstance(mContext).close();
                    if (viewModel.getAdapter() != null) {
                        viewModel.getAdapter().notifyDataSetChanged();
                        ArrayList<MonitorNewsEntity> list = viewModel.getAdapter().getDataList();
                        if (list == null || list.isEmpty()) {
                            mRefreshLayout.setEnableLoadMore(false);
                            EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_COLLECTION);
                        } else {
                            EmptyLayoutManager.getInstance().showContent(mEmptyLayout);
                        }
                    }
                    if (isResume) {
                        if (result != null && result.getInfo() != null) {
                            EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                        }
                    }
                }
                break;

            case -1:
                if (result != null) {
                    handleMonitorHouse(result);
                }
                break;

            case 0:
                if (tempList == null || tempList.size() == 0) {
                    EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_NET);
                }
                break;
        }
    }

    private void handleMonitorHouse(Result<ArrayList<MonitorNewsEntity>> result) {

        ArrayList<MonitorNewsEntity> list = result.getData();
        if (list == null) {
            return;
        }

        // A full page of "new" results replaces everything: a refresh that returns pageSizeLarge
        // items discards the old list and the adapter contents.
        if (list.size() >= Constants.pageSizeLarge && "new".equals(param)) {
            viewModel.getAdapter().clear();
            tempList.clear();
            tempList.addAll(list);

        } else {
            // When tempList is empty, it simply takes the reply as it is.
            if (tempList.size() == 0) {
                tempList.addAll(list);
            } else if (param != null && param.equals("history")) {

                // History pages append only items whose id and type pair is not already present;
                // for example, tempList [A,B] plus reply [B,C] gives [A,B,C].
                for (int i = 0; i < list.size(); i++) {
                    boolean isContain = false;
                    for (int j = 0; j < tempList.size(); j++) {
                        if (list.get(i).getId().equals(tempList.get(j).getId()) && list.get(i).getType().equals(tempList.get(j).getType())) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        tempList.add(list.get(i));
                    }
                }
            } else {
                // A short "new" reply is walked from last to first so that its items end up at the
                // front in reply order, and an existing match is moved rather than duplicated. For
                // example, tempList [A,B,C] with reply [D,B] becomes [B,A,C] and then [D,B,A,C].
                for (int i = list.size() - 1; i >= 0; i--) {
                    boolean isContain = false;
                    for (int j = 0; j < tempList.size(); j++) {
                        if (list.get(i).getId().equals(tempList.get(j).getId()) && list.get(i).getType().equals(tempList.get(j).getType())) {
                            isContain = true;
                            tempList.remove(j);
                            tempList.add(0, list.get(i));
                            break;
                        }
                    }
                    //addFirst
                    if (!isContain) {
                        tempList.add(0, list.get(i));
                    }
                }
            }
        }

        if (tempList == null || tempList.size() == 0) {
            EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_COLLECTION);
        } else {
            EmptyLayoutManager.getInstance().showContent(mEmptyLayout);
            viewModel.updateNews(tempList);
        }
    }

    @Subscribe
    public void onEventMainThread(MonitorHouseChangedEvent event) {
        if (event != null) {
            // Only events from the source named here are acted on; all others, including this
            // fragment's own posts, are ignored.
            if ("com.zaltario.view.activity.WebViewNewsActivity$WebHandler".equals(event.getSource())) {
                // A statusOff event removes the matching entries locally; any other status reloads
                // the first page.
                if (Constants.statusOff.equals(event.getStatus()) && tempList != null) {
                    for (int i = 0; i < tempList.size(); i++) {
                        if (tempList.get(i).getId().equals(event.getId()) && tempList.get(i).getType().equals(event.getType())) {
                            tempList.remove(i);
                        }
                    }
                    viewModel.updateNews(tempList);
                    if (tempList == null || tempList.size() == 0) {
                        EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_COLLECTION);
                    }
                } else {
                    viewModel.loadNews(getParamEntity("0", "", "new"));
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(NetWorkChangedEvent event) {
        // Reloads the first page on a network change only while this fragment is the visible page
        // and the empty layout is not showing content.
        if (getUserVisibleHint() && !mEmptyLayout.isShowContent()) {
            viewModel.loadNews(getParamEntity("0", "", "new"));
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // Becoming visible retries the first page when the empty layout is not showing
            // content; the null checks cover calls made before initWidget has run.
            if (mEmptyLayout != null && !mEmptyLayout.isShowContent() && viewModel != null) {
                viewModel.loadNews(getParamEntity("0", "", "new"));
            }
        }
    }

    /**
     * Besides building the request, this stores the option in param, so each call changes how the
     * next reply is merged, even if that reply belongs to an earlier request.
     */
    private MonitorNewsParamEntity getParamEntity(String skip, String eTime, String param) {
        MonitorNewsParamEntity entity = new MonitorNewsParamEntity();
        entity.setUser(Constants.userId);
        entity.setToken(Constants.userToken);
        entity.setCollection_type("jk");
        entity.setPagesize(Constants.pageSizeLarge);
        entity.setSkip(skip);
        entity.setEtime(eTime);
        entity.setOption(param);
        this.param = param;
        return entity;
    }

    /**
     * Static, and holds the fragment only through a weak reference, so queued messages do not keep
     * it alive; once the fragment is collected, ref.get() returns null, the instanceof test fails
     * and the message is dropped.
     */
    public static class PreviewHandler extends Handler {
        private WeakReference<Fragment> ref;

        PreviewHandler(Fragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ref.get() instanceof UserMonitorHouseFragment) {
                ((UserMonitorHouseFragment) ref.get()).handleMessage(msg);
            }
        }
    }
}
