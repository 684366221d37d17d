/*
 * Shows the current user's system messages in a list with pull-to-refresh and load-more, backed by
 * a local SQLite cache. On resume, the cached messages for Constants.userId go into the adapter
 * and view model, and then a network load starts through SystemNoticeViewModel.loadNotices. The
 * view model is built with myHander, which forwards its messages to handleMessage. handleMessage
 * ends the refresh gesture, merges new messages at the front, saves the leading part back to
 * SQLite and picks the content, empty or no-network view. EventBus notification and network events
 * start further loads, and the title bar's right button clears every message.
 */
package com.zaltario.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import application.EDRApplication;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.Result;
import com.elmeto.model.SystemMessage;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivitySystemnoticeBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltario.interfaces.eventbus.NetWorkChangedEvent;
import com.zaltario.interfaces.eventbus.NotificationEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.utils.Constants;
import com.zaltario.viewmodel.SystemNoticeViewModel;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.refreshlayout.ClassicsHeader;
import com.zaltario.widget.refreshlayout.EmptyLayout;
import com.zaltario.widget.refreshlayout.EmptyLayoutManager;
import com.zaltario.widget.refreshlayout.EmptyType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SystemNoticeActivity extends BaseActivity implements TitleBar.OnChildClickedListener, TitleBar.TitleCreator {
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    private TitleBar mTitleBar;

    private EmptyLayout mEmptyLayout;
    /**
     * Both adapter fields come from the view model. mRecyclerAdapter is the one attached to the
     * list. mDataAdapter is the one whose message list is read, filled and checked for emptiness
     * in onResume, OnChildClick and handleMessage.
     */
    private SystemNoticeViewModel.DataAdapter mDataAdapter = null;
    private SystemNoticeViewModel.DataAdapter mRecyclerAdapter = null;

    private ActivitySystemnoticeBinding binding;
    private SystemNoticeViewModel viewModel;
    private String etime = "";
    private String param = null;

    private static String skip;
    /**
     * The pull-down and load-more listeners set these flags so refreshComplete stops only the
     * animation that was started; loads begun from onResume or events leave both false.
     */
    private boolean isRefreshStart, isLoadMoreStart;
    private boolean isResume = false; //页面是否处于前台

    @Override
    protected int getLayoutView() {
        return R.layout.activity_systemnotice;
    }

    @Override
    protected void onCreateBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        init();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    public void init() {
        // myHander is set by a field initializer, so it is already non-null when init hands it to
        // the view model; whatever it receives is forwarded to handleMessage.
        viewModel = new SystemNoticeViewModel(context, binding, myHander);
        binding.setViewModel(viewModel);
        mTitleBar = binding.navTitleBar;
        mTitleBar.initTitle(this, this);
        mRefreshLayout = binding.refreshLayout;
        mEmptyLayout = binding.emptyLayout;
        mRecyclerView = binding.rvSystemMessage;
        WrapContentLinearLayoutManager layoutManager=new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerAdapter = viewModel.getOrCreateAdapter();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mDataAdapter = viewModel.getAdapter();

        mRefreshLayout.setEnableOverScrollBounce(false);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableRefresh(true);
        mClassicsHeader = new ClassicsHeader(this, SystemNoticeActivity.class.getSimpleName());
        mRefreshLayout.setRefreshHeader(mClassicsHeader);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                isRefreshStart = true;
                refresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more with no user set shows a toast and ends the load-more animation at
                // once without calling the view model; pull-down refresh has no such check.
                isLoadMoreStart = true;
                if (Constants.userId == null) {
                    EDRApplication.getInstance().toastUtils.showToast("账户为空");
                    refreshComplete();
                    return;
                }
                refresh();
            }
        });
        // Starts on the content view; handleMessage and OnChildClick swap in the empty view when
        // the adapter holds nothing.
        mEmptyLayout.showContent();
    }

    /**
     * 系统消息
     */
    private void refresh() {
        // viewModel is only assigned in init, so a call arriving before init does nothing.
        if (viewModel != null) {
            viewModel.loadNotices();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // Cached rows for the current user are put in first, so the list already holds them while
        // the network load below runs; a null or empty cache leaves the adapter unchanged.
        ArrayList<SystemMessage> list = SqliteDataManager.getInstance(context).getSystemMessages(Constants.userId);
        SqliteDataManager.getInstance(context).close();
        if (null != list && list.size() > 0) {
            mDataAdapter.addMessages(list);
            viewModel.setMessages(list);
        }
        // This undoes the setEnableRefresh(false) and setEnableLoadMore(false) calls that
        // handleMessage makes when a load finds no messages.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    public boolean OnChildClick(View view) {
        // Each clickable title child must carry an Integer tag holding its layout id, which the
        // switch matches against the TitleBar constants.
        int iden = (int) view.getTag();
        switch (iden) {
            case TitleBar.title_left_layout_id:
                finish();
                break;
            case TitleBar.title_right_layout_id:
                // Clearing removes the rows from SQLite, then from the view model, and only then
                // re-checks the adapter to choose between the empty view and the content.
                SqliteDataManager.getInstance(context).deleteSystemMessages(Constants.userId);
                SqliteDataManager.getInstance(context).close();
                viewModel.clearMessages();
                if (mDataAdapter.getAllMessages() == null || mDataAdapter.getAllMessages().size() == 0) {
                    EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_MESSAGE);
                } else {
                    mEmptyLayout.showContent();
                }
                break;
        }
        return false;
    }

    /**
     * 下拉、加载更多刷新完毕
     */
    public void refreshComplete() {

        // Only the gesture whose flag is set is finished, and its flag is cleared so a later
        // result does not finish it again.
        if (isRefreshStart) {
            isRefreshStart = false;
            mRefreshLayout.finishRefresh();
        }
        if (isLoadMoreStart) {
            isLoadMoreStart = false;
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Dispatches on msg.what. -1 carries new messages in the Result, -4 means nothing new, 0 is a
     * network error, -6 forces logout and -8 is a timeout. Any other code only ends the gesture
     * and shows the content.
     */
    private void handleMessage(Message msg) {
        Result result = (Result) msg.obj;
        refreshComplete();
        // The content view is shown up front, and each case below may replace it with the empty
        // view.
        mEmptyLayout.showContent();
        switch (msg.what) {
            case -1:
                if (result != null && null != result.getData()) {
                    ArrayList<SystemMessage> list = (ArrayList<SystemMessage>) result.getData();
                    // New messages go in front of those already held. For example, with 150 held
                    // and 80 received, the adapter list grows to 230 with the 80 first.
                    mDataAdapter.getAllMessages().addAll(0, list);
                    viewModel.setMessages(mDataAdapter.getAllMessages());
                    // Only the first Constants.listLimit entries are cached. With a limit of 200
                    // and 230 entries, subList(0, 200) is copied into a new list and the last 30
                    // are not saved. At or below the limit, the adapter's own list is passed.
                    ArrayList<SystemMessage> list1 = mDataAdapter.getAllMessages().size() > Constants.listLimit ? new ArrayList<>(mDataAdapter.getAllMessages().subList(0, Constants.listLimit))
                            : mDataAdapter.getAllMessages();//保存最前面的200条
                    SqliteDataManager.getInstance(context).saveSystemMessages(Constants.userId, list1);
                    SqliteDataManager.getInstance(context).close();

                }
                if (mDataAdapter.getAllMessages() == null || mDataAdapter.getAllMessages().size() == 0) {
                    EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_MESSAGE);
                } else {
                    mEmptyLayout.showContent();
                }
                break;
            // With nothing shown yet, both refresh and load-more are turned off and the empty view
            // appears. Otherwise the current content stays.
            case -4://没有新数据
                //异常页面提示
                if (mDataAdapter.getAllMessages() == null || mDataAdapter.getAllMessages().size() == 0) {
                    mRefreshLayout.setEnableRefresh(false);
                    mRefreshLayout.setEnableLoadMore(false);
                    EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_MESSAGE);
                } else {
                    mEmptyLayout.showContent();
                    // Clearing the no-more-data state and then calling
                    // finishLoadMoreWithNoMoreData ends the load-more animation with the footer in
                    // its no-more-data state, while the content stays visible.
                    mRefreshLayout.setNoMoreData(false);
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
                break;
            case 0:
                //异常页面提示
                if (mDataAdapter.getAllMessages() == null || mDataAdapter.getAllMessages().size() == 0) {
                    // A network error with nothing on screen turns off both gestures and shows the
                    // no-network view; onResume turns them back on. The toast appears only while
                    // the page is in the foreground.
                    mRefreshLayout.setEnableRefresh(false);
                    mRefreshLayout.setEnableLoadMore(false);
                    EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_NET);
                }
                if (isResume) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                }
                break;
            case -6:
                // This case passes the Result's info to forceLogout, so it expects a non-null
                // Result.
                EdrDataManger.getInstance().forceLogout(context, result.getInfo());
                break;
            case -8:
                //异常页面提示
                if (isResume) {
                    // As with the network error, the timeout toast is shown only while the page is
                    // in the foreground.
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                }
                break;

        }
    }


    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject titleObject) {
        // Fills the title bar. The back icon on the left reaches OnChildClick's left branch and
        // finishes the page. The clear text on the right runs the clear branch.
        titleObject.mStyle = 16404;
        titleObject.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        titleObject.mTitle_text = "系统信息";
        titleObject.mRight_text = "清空";
        titleObject.mListener = this;
    }

    @Override
    public void getTitle(TitleBar title) {
        // Keeps the title bar handed back, replacing the one init took from the binding.
        this.mTitleBar = title;
    }

    @Subscribe
    public void onEventMainThread(NotificationEvent event) {
        // A notification event starts a load unless no user is set, in which case it only shows a
        // toast.
        if (Constants.userId == null) {
            EDRApplication.getInstance().toastUtils.showToast("账户为空");
            return;
        }
        refresh();
    }

    @Override
    protected void onDestroy() {
        if (myHander != null) {
            // Pending handler messages are dropped first, so handleMessage does not run after the
            // activity is destroyed.
            myHander.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        // Unregistering before posting keeps this activity's own NotificationEvent subscriber from
        // receiving the NotificationEvent(false) it sends.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new NotificationEvent(false));
    }

    @Subscribe
    public void onEventMainThread(NetWorkChangedEvent event) {
        // A network change reloads only while the page is in the foreground and the empty or
        // no-network view is up instead of content.
        if (isResume && !mEmptyLayout.isShowContent()) {//内容没有显示出来才刷新
            refresh();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler myHander = new MyHander(this);

    /**
     * A static class holding only a weak reference, so queued messages do not keep the activity
     * reachable.
     */
    public static class MyHander extends Handler {
        private WeakReference<Activity> reference;

        public MyHander(Activity activity) {
            reference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity is gone or is not a SystemNoticeActivity, the message is dropped.
            if (null != reference.get() && reference.get() instanceof SystemNoticeActivity) {
                ((SystemNoticeActivity) reference.get()).handleMessage(msg);
            }
        }
    }
}
