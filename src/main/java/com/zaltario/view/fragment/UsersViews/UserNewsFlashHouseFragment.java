/*
 * Shows the user's collected news-flash items (collection type "ks") in a list with refresh and
 * load-more, loading pages through NewsViewModel. initWidget builds the view model from the
 * binding, the PreviewHandler and the RecyclerView. initData then wires the adapter and both
 * listeners, issues the first load and registers with EventBus. PreviewHandler turns each incoming
 * message into UI changes: it first ends any pending refresh or load-more animation, then branches
 * on the message's what code, merging new items into tempList by id and type before handing the
 * whole list to the view model. Network-change events and the fragment becoming visible retry a
 * load while the empty layout is covering the content.
 */
package com.zaltario.view.fragment.UsersViews;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import application.EDRApplication;

import com.elmeto.model.MonitorNewsParamEntity;
import com.elmeto.model.NewsFlashEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.FragmentNewsflashRecyclerBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltario.adapter.NewsFlashAdapter;
import com.zaltario.interfaces.eventbus.NetWorkChangedEvent;
import com.zaltario.interfaces.eventbus.NewsFlashHouseChangedEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.utils.Constants;
import com.zaltario.view.fragment.BaseLazyFragment;
import com.zaltario.viewmodel.NewsViewModel;
import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.refreshlayout.ClassicsHeader;
import com.zaltario.widget.refreshlayout.EmptyLayout;
import com.zaltario.widget.refreshlayout.EmptyLayoutManager;
import com.zaltario.widget.refreshlayout.EmptyType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserNewsFlashHouseFragment extends BaseLazyFragment {

    private final String TAG = this.getClass().getSimpleName();

    private FragmentNewsflashRecyclerBinding binding;

    /**
     * Created at field initialisation with a weak reference to this fragment, so messages handled
     * after the fragment is no longer added are dropped before any view is touched.
     */
    private PreviewHandler mhandler = new PreviewHandler(this);

    private EmptyLayout mEmptyLayout;

    public RecyclerView mRecyclerView;

    public NewsViewModel viewModel;

    private SmartRefreshLayout mRefreshLayout;

    private ClassicsHeader mClassicsHeader;

    /**
     * 适配器
     */
    private NewsFlashAdapter mAdapter = null;

    /**
     * Set only by the refresh gesture, so refreshComplete finishes only the animation that was
     * actually started.
     */
    private boolean isRefreshStart = false;

    /**
     * Set only by the load-more gesture; cleared again in refreshComplete together with finishing
     * the footer animation.
     */
    private boolean isLoadMoreStart = false;

    /**
     * Accumulates every item received so far and is only ever appended to in this class. A reload
     * with skip "0" is therefore merged into it rather than replacing it.
     */
    public ArrayList<NewsFlashEntity> tempList = new ArrayList<>();

    @Override
    public int getLayoutId() {

        return R.layout.fragment_newsflash_recycler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later onCreateView the cached root is reused. It must first be detached from its
        // old parent, because adding a view that already has a parent throws
        // IllegalStateException.
        if (mRoot != null) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }

        } else {
            // The root is detached right after inflation because the fragment manager adds the
            // returned view to the container itself; initWidget runs only on this first creation.
            binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, true);
            mRoot = binding.getRoot();
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
            // 初始化
            initWidget(mRoot);
        }
        return mRoot;
    }

    @Override
    protected void initWidget(View root) {

        mRefreshLayout = binding.refreshLayout;
        mEmptyLayout = binding.emptyLayout;
        mRecyclerView = binding.recyclerView;

        // The handler passed here is the one whose messages drive the UI below; initData must run
        // after this line because it reads the adapter from viewModel.
        viewModel = new NewsViewModel(mContext, binding, mhandler, mRecyclerView);
        binding.setViewModel(viewModel);
        initData();

    }

    public void initData() {
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext, WrapContentLinearLayoutManager.VERTICAL, false));
        // The adapter is created here, before getAdapter is read into mAdapter, which the
        // load-more listener relies on.
        mRecyclerView.setAdapter(viewModel.getOrCreateAdapter());
        /**
         * 获取适配器
         */
        mAdapter = viewModel.getAdapter();
        mRecyclerView.setHasFixedSize(true);
        mRefreshLayout.setEnableOverScrollBounce(false);
        mRefreshLayout.setEnableRefresh(true);

        mRefreshLayout.setEnableLoadMore(true);

        mClassicsHeader = new ClassicsHeader(mContext, UserNewsFlashHouseFragment.class.getSimpleName());

        mRefreshLayout.setRefreshHeader(mClassicsHeader);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh is refused with a toast when no user id is set, and in that case
                // isRefreshStart stays false.
                if (Constants.userId == null) {
                    EDRApplication.getInstance().toastUtils.showToast("账户为空");
                    return;
                }
                isRefreshStart = true;
                refreshData();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Paging is keyed on the last loaded item: its skip and date become the next
                // request's skip and etime, with option "history". For example, a last item whose
                // skip is "40" makes the request ask for the page after it. With an empty list
                // both values stay empty strings.
                String skip = "";
                String etime = "";
                if (mAdapter.getDataList() != null && mAdapter.getDataList().size() > 0) {
                    skip = mAdapter.getDataList().get(mAdapter.getDataList().size() - 1).getSkip();
                    etime = mAdapter.getDataList().get(mAdapter.getDataList().size() - 1).getDate();
                }

                isLoadMoreStart = true;
                viewModel.loadNewsFlash(getParamEntity(skip, etime, "history"));

            }
        });

        // The first load uses skip "0", an empty etime and a null option. Refresh is switched off
        // right afterwards, so the refresh listener stays inactive unless refresh is re-enabled.
        refreshData();
        mRefreshLayout.setEnableRefresh(false);

        // Registration happens only on the first view creation and is undone in onDestroy, which
        // matters because EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
    }


    private void refreshData() {
        if (viewModel != null) {

            viewModel.loadNewsFlash(getParamEntity("0", "", null));
        }

    }


    /**
     * Every request carries the global user id and token, collection type "ks" and the large page
     * size; only skip, etime and option vary between callers.
     */
    private MonitorNewsParamEntity getParamEntity(String skip, String etime, String option) {
        MonitorNewsParamEntity paramEntity = new MonitorNewsParamEntity();
        paramEntity.setUser(Constants.userId);
        paramEntity.setToken(Constants.userToken);
        paramEntity.setCollection_type("ks");
        paramEntity.setPagesize(Constants.pageSizeLarge);
        paramEntity.setSkip(skip);
        paramEntity.setEtime(etime);
        paramEntity.setOption(option);
        return paramEntity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
    }

    /**
     * Called at the start of every handled message, so a pending gesture stops animating whatever
     * the outcome code is.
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

    @Subscribe
    public void onEventMainThread(NetWorkChangedEvent changedEvent) {
        // Retries only when this page is visible to the user and the empty layout is showing
        // instead of content. The reload uses skip "0" with option "history".
        if (this.getUserVisibleHint() && !mEmptyLayout.isShowContent() && viewModel != null) {
            this.viewModel.loadNewsFlash(getParamEntity("0", "", "history"));

        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // mEmptyLayout is checked for null because it is assigned only in initWidget, and
        // visibility changes can be reported before that.
        if (isVisible && mEmptyLayout != null && !mEmptyLayout.isShowContent() && viewModel != null) {
            this.viewModel.loadNewsFlash(getParamEntity("0", "", "history"));

        }
    }

    /**
     * The weak reference is used only to check that the fragment is still added; everything else
     * reads the enclosing fragment's fields directly.
     */
    public class PreviewHandler extends Handler {
        private WeakReference<Fragment> ref;

        PreviewHandler(Fragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Fragment fragment = ref.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            refreshComplete();
            Result result = null;
            Bundle data = null;
            // When present, msg.obj is a Bundle holding a serialised Result under "result", plus
            // "id" and "type" for removals; a null obj leaves both result and data null.
            if (msg.obj == null) {
                result = null;
            } else {
                data = (Bundle) msg.obj;

                result = (Result) data.getSerializable("result");
            }
            // Content is shown by default, and a case below switches to an empty view only when
            // there is nothing to display.
            EmptyLayoutManager.getInstance().showContent(mEmptyLayout);
            switch (msg.what) {

                // The no-network view appears only if nothing has been loaded yet; otherwise the
                // existing list stays visible.
                case 0:
                    if (tempList == null || tempList.size() == 0) {
                        EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_NET);
                    }
                    break;
                case -1:
                    // An incoming item is appended only if no item in tempList has both the same
                    // id and the same type. For example, if tempList holds (5,a) and the page
                    // brings (5,a),(6,a),(5,b), then (6,a) and (5,b) are appended. The full
                    // tempList then goes to updateNews.
                    ArrayList<NewsFlashEntity> newsFlashList = (ArrayList<NewsFlashEntity>) result.getData();
                    if (newsFlashList != null && newsFlashList.size() > 0) {
                        for (int i = 0; i < newsFlashList.size(); i++) {
                            boolean ishad = false;
                            for (int j = 0; j < tempList.size(); j++) {
                                if (newsFlashList.get(i).getId().equals(tempList.get(j).getId())
                                        && newsFlashList.get(i).getType().equals(tempList.get(j).getType())) {
                                    ishad = true;
                                    break;
                                }
                            }
                            if (!ishad) {
                                tempList.add(newsFlashList.get(i));
                            }
                        }
                    }
                    viewModel.updateNews(tempList);

                    break;

                // For a removal, the change is broadcast with statusOff so other subscribers can
                // update, and the matching id/type entry is taken out of the adapter.
                case -3://取消我的收藏,

                    if (data != null) {
                        String type = data.getString("type");
                        String id = data.getString("id");

                        EventBus.getDefault().post(new NewsFlashHouseChangedEvent(this.getClass().getName(), id, type, Constants.statusOff));

                        viewModel.getAdapter().remove(id, type);
                        if (viewModel.getAdapter() != null) {
                            viewModel.getAdapter().notifyDataSetChanged();
                            ArrayList<NewsFlashEntity> dataList = viewModel.getAdapter().getDataList();
                            // Removing the last item switches to the no-collection view and turns
                            // off load-more.
                            if (dataList == null || dataList.isEmpty()) {
                                mRefreshLayout.setEnableLoadMore(false);
                                EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_COLLECTION);
                            } else {
                                EmptyLayoutManager.getInstance().showContent(mEmptyLayout);
                            }
                        }

                        // Toasts here and in the -5 and -8 branches appear only while isResume is
                        // true.
                        if (isResume && result != null && result.getInfo() != null) {
                            EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                        }
                    }
                    break;
                // When the server returns nothing, an empty list shows the no-collection view with
                // load-more off; otherwise the footer is put into its no-more-data state.
                case -4:
                    if (tempList == null || tempList.size() == 0) {
                        mRefreshLayout.setEnableLoadMore(false);
                        EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_COLLECTION);
                    } else {
                        mRefreshLayout.setNoMoreData(false);
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    break;
                case -5:
                    if (isResume && result != null && result.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    break;
                // The server's info message is shown by the forced logout; without one, nothing
                // happens.
                case -6:
                    if (result != null && result.getInfo() != null) {
                        EdrDataManger.getInstance().forceLogout(mContext, result.getInfo());
                    }
                    break;
                case -8://网络超时
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    }
                    break;
                default:


                    break;

            }

        }
    }


}
