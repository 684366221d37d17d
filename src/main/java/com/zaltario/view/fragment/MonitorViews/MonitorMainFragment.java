/*
 * Shows the user's monitoring groups in a pinned-header expandable list inside a pull-to-refresh
 * layout, with a floating promotional badge on top. Loading and saving are delegated to
 * MonitorViewModel, which reports each result back through the weakly referenced PreviewHandler as
 * a Message code that handleMessage turns into storage, redisplay, navigation or toasts. A
 * one-minute CountDownTimer is restarted after every handled message, scroll stop and refresh, and
 * drives periodic auto-refresh while the fragment is resumed. EventBus subscriptions, registered
 * in initData and unregistered in onDestroy, reload groups or the badge when network, binding,
 * attention or group state changes elsewhere. Badge visibility comes from the ad's time window and
 * a close flag in shared preferences that is cleared once a stored next-time has passed.
 */
package com.zaltario.view.fragment.MonitorViews;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import application.EDRApplication;

import com.common.utils.NetworkUtils;
import com.common.utils.SharedPrefsUtil;
import com.common.utils.TimeUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.OperationAdEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.Result;
import com.elmeto.model.ShareCheckResult;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.FragmentMainMonitorListviewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltario.interfaces.FabListViewScrollListener;
import com.zaltario.interfaces.OnScrollStopListener;
import com.zaltario.interfaces.eventbus.ActivityAdRequestEvent;
import com.zaltario.interfaces.eventbus.AttentionChangedEvent;
import com.zaltario.interfaces.eventbus.GroupsChangedEvent;
import com.zaltario.interfaces.eventbus.NetWorkChangedEvent;
import com.zaltario.interfaces.eventbus.TerminalBindStatusChangedEvent;
import com.zaltario.manager.DialogManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.utils.Utils;
import com.zaltario.view.activity.MonitorGroupEditorActivity;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.SearchActivity;
import com.zaltario.view.activity.WebViewActivity;
import com.zaltario.view.fragment.BaseFragment;
import com.zaltario.view.fragment.NewsFlashViews.PinnedHeaderExpandableListView;
import com.zaltario.viewmodel.MonitorViewModel;
import com.zaltario.widget.refreshlayout.ClassicsHeader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MonitorMainFragment extends BaseFragment implements View.OnClickListener, FabListViewScrollListener.ShowHideListener, MonitorHomePageFragment.OnRefreshInterface {

    private final String TAG = this.getClass().getSimpleName();
    public RelativeLayout search_layout;
    /**
     * Created with the fragment; the handler holds only a weak reference, so a message still
     * queued from the view model does not keep the fragment reachable.
     */
    private PreviewHandler mHandler = new PreviewHandler(this);
    private EditText edit_search;

    public PinnedHeaderExpandableListView listView = null;
    private SmartRefreshLayout refreshLayout;
    private TimeCount timeCount;
    public LinearLayout no_net_layout;
    private MonitorHeaderExpandableAdapter mAdapter = null;

    private int expandFlag = -1;

    private ImageView fab_reward_picture, fab_reward_close;
    private LinearLayout fab_reward_activity;

    /**
     * Set by showActivityAd from the last matching float ad and read when the badge picture is
     * clicked; stays empty until an ad matches.
     */
    private String linkUrl = "";

    public FragmentMainMonitorListviewBinding binding;
    public MonitorViewModel viewModel;
    private ClassicsHeader classicsHeader;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_monitor_listview;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-registered on every view creation so that MonitorHomePageFragment's refresh callback
        // lands in onRefreshView, which calls showView.
        MonitorHomePageFragment.setOnRefreshInterface(this);
        // When the fragment's view is recreated, the cached root is reused; it must be detached
        // from its old parent first because an Android view can have only one parent.
        if (mRoot != null) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        } else {
            // Inflating with attachToRoot true adds the view to container, so it is removed again
            // below before being returned; initWidget runs only on this first inflation, so
            // widgets, the view model and the EventBus registration are set up once per fragment
            // instance.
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
        listView = binding.mainMonitorListview;
        refreshLayout = binding.refreshLayout;
        no_net_layout = binding.noNetLayout;
        // Sets the initial no-network banner from current connectivity; later changes come through
        // NetWorkChangedEvent.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            no_net_layout.setVisibility(View.VISIBLE);
        } else {
            no_net_layout.setVisibility(View.GONE);
        }
        search_layout = binding.searchLayout;
        edit_search = binding.editSearch;
        edit_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, SearchActivity.class);
                startActivity(intent);
            }
        });

        fab_reward_activity = binding.fabRewardActivity;

        fab_reward_picture = binding.fabRewardPicture;
        fab_reward_picture.setOnClickListener(this);

        fab_reward_close = binding.fabRewardClose;
        fab_reward_close.setOnClickListener(this);

        // The view model gets the binding and mHandler, and every asynchronous result it produces
        // comes back through handleMessage.
        viewModel = new MonitorViewModel(mContext, binding, mHandler);
        binding.setViewModel(viewModel);
        initData();

    }

    public void initData() {
        // One-minute countdown with 100 ms ticks; onTick is empty, so only onFinish has an effect.
        timeCount = new TimeCount(DateUtils.MINUTE_IN_MILLIS, 100);

        listView.setHeaderView(LayoutInflater.from(mContext).inflate(R.layout.fragment_optional_listview_group, listView, false));
        // The adapter is also kept in mAdapter; setUserVisibleHint treats a non-null mAdapter as
        // proof that initData has already run.
        mAdapter = viewModel.getOrCreateAdapter(listView);
        listView.setAdapter(mAdapter);

        // The list's own pull-refresh and load-more are turned off because refreshing is handled
        // by the outer SmartRefreshLayout.
        listView.setPullRefreshEnabled(false);
        listView.setLoadMoreEnabled(false);

        // Each scroll stop restarts the full minute, so auto-refresh is pushed back while the user
        // keeps scrolling.
        listView.setOnScrollStopListener(new OnScrollStopListener() {
            @Override
            public void onStop() {
                startCount();
            }
        });

        // The scroll listener calls onHide and onShow on this fragment to slide the badge in and
        // out.
        listView.setOnScrollListener(new FabListViewScrollListener(this));

        refreshLayout.setEnableLoadMore(false);
        classicsHeader = new ClassicsHeader(mContext, MonitorMainFragment.class.getSimpleName());
        refreshLayout.setRefreshHeader(classicsHeader);
        // A pull gesture only starts fetchGroups; the animation ends when the result arrives and
        // handleMessage calls refreshComplete.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                viewModel.fetchGroups();
            }
        });

        // Registered once per instance because initData runs only from the first inflation; a
        // second register on the same subscriber would make EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Share parameters are read from static fields on NewMainActivity; while its share flag is
        // set, each resume asks the view model to check the share code.
        if (NewMainActivity.isFromShare) {
            viewModel.checkShareCode(NewMainActivity.shareParam.getShare_user(), NewMainActivity.shareParam.getShare_subid(), NewMainActivity.shareParam.getCode());
        }
        // Each resume redraws cached groups and triggers a fetch, reloads user info and
        // re-evaluates the badge.
        showView();
        viewModel.loadUserInfo(Constants.userId,Constants.userToken);
        showActivityAd();
    }

    public void startCount() {
        // Cancelling before starting leaves only one pending countdown no matter how often this is
        // called.
        timeCount.cancel();
        timeCount.start();
    }

    public void showView() {
        // Cached groups are shown at once. With a non-empty cache only fetchGroups runs; with an
        // empty cache the group list itself is fetched, using fetchAllGroups when the current user
        // has a non-empty fin_user and fetchSubGroups otherwise, e.g. a null user or a fin_user of
        // "" leads to fetchSubGroups.
        ArrayList<OptionalGroupEntity> groupCache = viewModel.loadGroups();
        viewModel.showGroups(groupCache);
        viewModel.getAdapter().notifyDataSetChanged();
        if (groupCache.size() > 0) {
            viewModel.fetchGroups();
        } else {
            String finUser = null;
            if (Constants.currentUser != null && Constants.currentUser.getFin_info() != null) {
                finUser = Constants.currentUser.getFin_info().getFin_user();
            }
            if (finUser != null && !finUser.equals("")) {
                viewModel.fetchAllGroups();
            } else {
                viewModel.fetchSubGroups();
            }
        }
    }

    /**
     * Static, so it keeps no implicit reference to the fragment; messages that arrive after the
     * fragment is collected are dropped.
     */
    public static class PreviewHandler extends Handler {
        private WeakReference<Fragment> ref;

        PreviewHandler(Fragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ref.get() instanceof MonitorMainFragment) {
                ((MonitorMainFragment) ref.get()).handleMessage(msg);
            }
        }
    }

    //处理 MonitorViewModel 通过 mHandler 发回的结果
    private void handleMessage(Message msg) {
        // Every message, even code 1 which does nothing else, ends the refresh animation and
        // restarts the countdown.
        refreshComplete();
        // msg.obj is always cast to Result; each case below reads its data or info in its own way.
        Result result = (Result) msg.obj;
        switch (msg.what) {
            // Codes -8 and -11 show their toast only when the fragment is resumed and
            // NewMainActivity's current index equals "100"; otherwise they are silent.
            case -8:
                if (isResume && NewMainActivity.mCurrentIndex.equals("100")) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                }
                break;
            case -11:
                if (isResume && "100".equals(NewMainActivity.mCurrentIndex)) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                }
                break;

            // Opens the group editor with the entity carried in the result data.
            case -10://跳转到组合编辑
                Intent intent_edit = new Intent();
                intent_edit.putExtra("bean", (OptionalGroupEntity) result.getData());
                intent_edit.setClass(mContext, MonitorGroupEditorActivity.class);
                mContext.startActivity(intent_edit);
                break;
            // Codes -9 and -3 do the same: a non-empty list is stored in EdrDataManger and in
            // SQLite with the flag false, the display is reloaded from the store, and fetchGroups
            // runs; a null or empty list only redisplays what is stored.
            case -9:
                ArrayList<OptionalGroupEntity> listFromServer1 = (ArrayList<OptionalGroupEntity>) result.getData();
                if (listFromServer1 != null && listFromServer1.size() > 0) {
                    EdrDataManger.getInstance().saveOptionalGroups(listFromServer1);
                    SqliteDataManager.getInstance(mContext).saveTitles(Constants.userId, listFromServer1, false);
                    SqliteDataManager.getInstance(mContext).close();
                    viewModel.showGroups(viewModel.loadGroups());
                    viewModel.fetchGroups();
                } else {
                    viewModel.showGroups(viewModel.loadGroups());
                }
                break;
            // Forces a logout on the current activity using the server's info text.
            case -6://改变登陆状态
                EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), result.getInfo());
                break;
            case -5:
                if (result != null && result.getInfo() != null) {
                    EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                }
                break;
            case -4:
                // Passing null to showGroups clears the displayed groups.
                viewModel.showGroups(null);
                break;
            case -3:
                ArrayList<OptionalGroupEntity> listFromServer = (ArrayList<OptionalGroupEntity>) result.getData();
                if (listFromServer != null && listFromServer.size() > 0) {
                    EdrDataManger.getInstance().saveOptionalGroups(listFromServer);
                    SqliteDataManager.getInstance(mContext).saveTitles(Constants.userId, listFromServer, false);
                    SqliteDataManager.getInstance(mContext).close();
                    viewModel.showGroups(viewModel.loadGroups());
                    viewModel.fetchGroups();
                } else {
                    viewModel.showGroups(viewModel.loadGroups());
                }
                break;
            // Code -2 puts a non-empty list into Constants.optionalGroups, saves titles with the
            // flag true, then redisplays and fetches; an empty or null list changes nothing.
            case -2:
                ArrayList<OptionalGroupEntity> listFromServer2 = (ArrayList<OptionalGroupEntity>) result.getData();
                if (listFromServer2 != null && listFromServer2.size() > 0) {
                    Constants.optionalGroups = listFromServer2;
                    if (Constants.optionalGroups != null && Constants.optionalGroups.size() > 0) {
                        SqliteDataManager.getInstance(mContext).saveTitles(Constants.userId, Constants.optionalGroups, true);
                    }
                    SqliteDataManager.getInstance(mContext).close();
                    viewModel.showGroups(viewModel.loadGroups());
                    viewModel.fetchGroups();
                }
                break;
            case -1:
                // Code -1 merges the received list into the stored groups through saveGroups; an
                // empty or null list does nothing.
                ArrayList<OptionalGroupEntity> lists = (ArrayList<OptionalGroupEntity>) result.getData();
                if (lists != null && lists.size() > 0) {
                    viewModel.saveGroups(viewModel.loadGroups(), lists);
                }
                break;
            case 1:
                break;
            case 8://通过分享进入，分享监控组合：回调
                // Builds the confirmation text from the sharer's nickname and the group name; when
                // the data is null both parts are null and concatenate as the text "null".
                if (result.getInfo() != null) {
                    String info = result.getInfo();
                    ShareCheckResult bean = (ShareCheckResult) result.getData();
                    String nickname = null;
                    String subname = null;
                    if (bean != null) {
                        nickname = bean.getNickname();
                        subname = bean.getSubname();
                    }
                    String content = "添加“" + nickname + "”分享的监控组合— “" + subname + "”";
                    viewModel.showShareDialog(info, content);
                }
                break;
            case 9://检测分享码回调
                // Code 9 opens the group editor with the entity returned by the share-code check.
                OptionalGroupEntity bean = (OptionalGroupEntity) result.getData();
                if (result != null && bean != null) {
                    Intent intent = new Intent();
                    intent.putExtra("bean", bean);
                    intent.setClass(mContext, MonitorGroupEditorActivity.class);
                    startActivity(intent);
                }
                break;
            // Code 202 shows an upgrade tip only when the result carries info text.
            case 202:
                if (result != null && result.getInfo() != null) {
                    DialogManager.getInstance().showUpgradeTips(result.getInfo());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the no-network banner and, when resumed, starts autoRefresh, which goes through the
     * refresh listener to fetchGroups.
     */
    @Subscribe
    public void onEventMainThread(NetWorkChangedEvent netWorkChangedEvent) {

        if (netWorkChangedEvent.isConnected()) {
            no_net_layout.setVisibility(View.GONE);
        } else {
            no_net_layout.setVisibility(View.VISIBLE);
        }

        if (refreshLayout != null && isResume) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Uses the same fin_user choice as showView's empty-cache branch to refetch all groups or only
     * subgroups.
     */
    @Subscribe
    public void onEventMainThread(TerminalBindStatusChangedEvent terminalBindStatusChangedEvent) {
        String finUser = null;
        if (Constants.currentUser != null && Constants.currentUser.getFin_info() != null) {
            finUser = Constants.currentUser.getFin_info().getFin_user();
        }
        if (finUser != null && !finUser.equals("")) {
            viewModel.fetchAllGroups();
        } else {
            viewModel.fetchSubGroups();
        }
    }

    @Subscribe
    public void onEventMainThread(AttentionChangedEvent attentionChangedEvent) {
        // For any monitor type other than market, subject, f9 and relation, the user's group news
        // are deleted in SQLite and the group titles are reloaded from SQLite into EdrDataManger.
        if (!attentionChangedEvent.getMonitorType().equals("market") && !attentionChangedEvent.getMonitorType().equals("subject") &&
                !attentionChangedEvent.getMonitorType().equals("f9") && !attentionChangedEvent.getMonitorType().equals("relation")) {
            SqliteDataManager.getInstance(mContext).deleteGroupNews(Constants.userId);
            SqliteDataManager.getInstance(mContext).close();
            EdrDataManger.getInstance().saveOptionalGroups(SqliteDataManager.getInstance(mContext).getTitlesByUser(Constants.userId));
            SqliteDataManager.getInstance(mContext).close();
        }
    }

    @Subscribe
    public void onEventMainThread(GroupsChangedEvent groupsChangedEvent) {
        showView();
    }

    @Subscribe
    public void onEventMainThread(ActivityAdRequestEvent activityAdRequestEvent) {
        showActivityAd();
    }

    /**
     * Called from handleMessage for every result, so the spinner stops and the countdown is
     * restarted whether the request succeeded or failed.
     */
    public void refreshComplete() {
        startCount();
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(false);
    }

    public void refresh() {
        // autoRefresh runs only when the refresh layout is visible, but the countdown restarts
        // either way so the periodic cycle continues.
        if (refreshLayout.getVisibility() == View.VISIBLE) {
            refreshLayout.autoRefresh();
        }
        startCount();
    }

    @Override
    public void onDestroy() {
        // Undoes the EventBus registration, stops the timer and drops queued handler messages so
        // that nothing touches the fragment after destruction.
        EventBus.getDefault().unregister(this);
        if (timeCount != null) {
            timeCount.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mAdapter != null) {
            // Refreshes on becoming visible only if at least a minute has passed since the
            // header's last update, e.g. 30 s ago gives no refresh and 70 s ago gives one.
            if (System.currentTimeMillis() - classicsHeader.getLastUpdateTime() >= DateUtils.MINUTE_IN_MILLIS) {
                refresh();
            }
        }
    }

    /**
     * Inner, not static, so onFinish can call the fragment's isResumed, refresh and startCount.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            //页面可见才触发刷新
            if (isResumed()) {
                refresh();
            } else {
                startCount();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    @Override
    public void onRefreshView() {
        showView();
    }

    private void showActivityAd() {
        // The contains check uses a probe entity with only its type set; the loop then handles
        // every entry of the float type, so with several matches the last one decides the image,
        // link and visibility.
        if (Constants.operationAds != null && Constants.operationAds.size() > 0) {
            OperationAdEntity entityNew = new OperationAdEntity();
            entityNew.setType(Constants.floatKey);
            if (Constants.operationAds.contains(entityNew)) {
                for (int i = 0; i < Constants.operationAds.size(); i++) {
                    OperationAdEntity entity = Constants.operationAds.get(i);
                    if (entity != null && entity.getType().equals(Constants.floatKey)) {
                        String imgUrl = StringUtils.trimPathTail(Constants.currentBaseUrl, entity.getPicture()) + entity.getPicture();
                        Utils.loadImage(mContext, fab_reward_picture, imgUrl);
                        linkUrl = entity.getLinkurl();

                        String beginTimeStr = "";
                        String endTimeStr = "";
                        if (!TextUtils.isEmpty(entity.getBeginTime())) {
                            // Begin and end strings in yyyyMMddHHmmss form are turned into
                            // timestamp strings; a missing begin time gives 0, so there is no
                            // lower bound, and a missing end time gives 0, which keeps the badge
                            // hidden.
                            beginTimeStr = TimeUtils.parseToTimestamp(entity.getBeginTime(), "yyyyMMddHHmmss");
                        }
                        if (!TextUtils.isEmpty(entity.getEndTime())) {
                            endTimeStr = TimeUtils.parseToTimestamp(entity.getEndTime(), "yyyyMMddHHmmss");
                        }
                        long beginTime =!TextUtils.isEmpty(beginTimeStr) ? Long.valueOf(beginTimeStr) : 0;
                        long endTime = !TextUtils.isEmpty(endTimeStr) ? Long.valueOf(endTimeStr) : 0;
                        long currentTime = System.currentTimeMillis() / 1000;
                        // Once the current time in seconds passes the stored next-time, the close
                        // flag is reset so a dismissed badge can return; with no stored value the
                        // default 0 resets it every time.
                        if (currentTime > SharedPrefsUtil.getLong2(mContext, "floatActivityCloseNextTime", 0L)) {
                            SharedPrefsUtil.saveBoolean(mContext, "floatActivityClose", false);
                        }
                        boolean isClosed = SharedPrefsUtil.getBoolean2(mContext, "floatActivityClose", false);
                        // Visible only inside the inclusive window and when not closed, e.g. begin
                        // 100, end 200 and now 150 shows it, while now 201 hides it.
                        if (currentTime >= beginTime && currentTime <= endTime && !isClosed) {
                            fab_reward_activity.setVisibility(View.VISIBLE);
                        } else {
                            fab_reward_activity.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                fab_reward_activity.setVisibility(View.GONE);
            }
        } else {
            fab_reward_activity.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the web view on the current ad link and asks it to send the user token.
        if (id == R.id.fab_reward_picture) {
            Intent intent = new Intent();
            intent.putExtra("url", linkUrl);
            intent.putExtra("version", Constants.appVersion);
            intent.putExtra("needUserToken", true);
            intent.setClass(mContext, WebViewActivity.class);
            startActivity(intent);
        } else if (id == R.id.fab_reward_close) {
            // Acts only while the badge is visible: hides it and saves the close flag plus a
            // next-time built from tomorrow's date, both read back by showActivityAd.
            if (fab_reward_activity.getVisibility() == View.VISIBLE) {
                fab_reward_activity.setVisibility(View.GONE);
                long closeTime = Long.valueOf(TimeUtils.parseToTimestamp(TimeUtils.formatTomorrow("yyyyMMdd"), "yyyyMMddHHmmss"));
                SharedPrefsUtil.saveBoolean(mContext, "floatActivityClose", true);
                SharedPrefsUtil.saveLong(mContext, "floatActivityCloseNextTime", closeTime);
            }
        }
    }

    @Override
    public void onHide() {
        // Slides the badge right by its width plus its right margin so that it fully leaves the
        // screen edge; this needs FrameLayout layout params or the cast fails.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fab_reward_activity.getLayoutParams();
        fab_reward_activity.animate().translationX(fab_reward_activity.getWidth() + lp.rightMargin).setInterpolator(
                new AccelerateInterpolator(3));
    }

    @Override
    public void onShow() {
        // Returns the badge to its laid-out position with a decelerating slide.
        fab_reward_activity.animate().translationX(0).setInterpolator(
                new DecelerateInterpolator(3));
    }
}
