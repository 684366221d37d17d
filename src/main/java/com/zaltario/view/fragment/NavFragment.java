/*
 * Drives the bottom navigation bar: five NavigationButtons, each bound to a fragment class and a
 * string tag, switch which fragment is shown in a container owned by the host activity. setup()
 * must run after initWidget. It stores the context, fragment manager and container id that every
 * later switch needs, clears stale fragments and selects the home tab. Switches come from button
 * clicks, select(), setShowFragment() and a TabSwitchEvent. Each switch goes through doSelect and
 * doTabChanged, which detach the old fragment and add or reattach the new one. A NotificationEvent
 * and a broadcast receiver turn the "me" button's new-item badge on or off through the shared
 * Constants.isFirstRun flag.
 */
package com.zaltario.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.example.uilibrary.R;
import com.example.uilibrary.databinding.FragmentNavBinding;
import com.zaltario.interfaces.eventbus.NotificationEvent;
import com.zaltario.interfaces.eventbus.TabSwitchEvent;
import com.zaltario.utils.Constants;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.fragment.HomeViews.HomeFragment;
import com.zaltario.view.fragment.MarketViews.MarketHomeFragment;
import com.zaltario.view.fragment.MonitorViews.MonitorHomePageFragment;
import com.zaltario.view.fragment.NewsFlashViews.NewsFlashFragment;
import com.zaltario.view.fragment.UsersViews.UserInfoFragment;
import com.zaltario.widget.NavigationButton;
import com.zaltario.widget.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 导航按钮
 */
public class NavFragment extends BaseFragment implements View.OnClickListener, BaseTitleFragment.InitTitleInterface {
    /**
     * 主页
     */
    public static final String HOME_PAGE_MAIN = "500";
    /**
     * 新闻资讯
     */
    public static final String NEWSFLASH_PAGE_MAIN = "100";
    /**
     * 监测
     */
    public static final String MONITOR_PAGE_MAIN = "200";
    /**
     * 行情
     */
    public static final String MARKET_PAGE_MAIN = "300";
    /**
     * 我的
     */
    public static final String ME_PAGE_MAIN = "400";

    /**
     * Set only in setup() and used only to instantiate tab fragments.
     */
    private Context mContext;

    private NavigationButton mNavHome;
    private NavigationButton mNavNewsFlash;
    private NavigationButton mNavMonitor;
    private NavigationButton mNavMarket;
    private NavigationButton mNavMe;
    /**
     * Null until the first doSelect; doSelect uses it to skip reselection and to find the fragment
     * to detach.
     */
    private NavigationButton mCurrentNavButton;
    private FragmentManager mFragmentManager;

    /**
     * Id of the activity's view group that receives every tab fragment; it comes from setup().
     */
    private int mContainerId;
    private FragmentNavBinding binding;

    /**
     * Updated on every tab change; initTitle reads it to build the title bar for whichever tab is
     * shown.
     */
    public BaseTitleFragment mCurrentFragment;

    public NotificationReceiver mNotificationReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nav;
    }

    @Override
    protected void onCteateViewBinding(View rootView) {
        super.onCteateViewBinding(rootView);
        binding = DataBindingUtil.bind(rootView);
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        mNavHome = binding.homeButton;
        mNavNewsFlash = binding.newsflashButton;
        mNavMonitor = binding.monitorButton;
        mNavMarket = binding.marketButton;
        mNavMe = binding.meButton;

        mNavHome.setOnClickListener(this);
        mNavNewsFlash.setOnClickListener(this);
        mNavMonitor.setOnClickListener(this);
        mNavMarket.setOnClickListener(this);
        mNavMe.setOnClickListener(this);

        // Each tag becomes the fragment's tag in doTabChanged and is passed to the activity's
        // setCurrentIndex; select() maps the same strings back to buttons.
        mNavHome.init(R.drawable.tab_icon_home, R.string.main_tab_name_home, HomeFragment.class, HOME_PAGE_MAIN);
        mNavNewsFlash.init(R.drawable.tab_icon_newsflash, R.string.main_tab_name_newsflash, NewsFlashFragment.class,
                NEWSFLASH_PAGE_MAIN);
        mNavMonitor.init(R.drawable.tab_icon_monitor, R.string.main_tab_name_monitor, MonitorHomePageFragment.class,
                MONITOR_PAGE_MAIN);
        mNavMarket.init(R.drawable.tab_icon_explore, R.string.main_tab_name_market, MarketHomeFragment.class, MARKET_PAGE_MAIN);
        mNavMe.init(R.drawable.tab_icon_me, R.string.main_tab_name_me, UserInfoFragment.class, ME_PAGE_MAIN);

        //注册事件
        EventBus.getDefault().register(this);
        // Both this receiver and the EventBus registration above are undone in onDestroy.
        registerBoradcastReceiver();
    }

    @Override
    public void onClick(View v) {
        // Only NavigationButtons reach doSelect; clicks on any other view are ignored.
        if (v instanceof NavigationButton) {
            doSelect((NavigationButton) v);
        }
    }

    /**
     * 初始化 底部
     *
     * @param context          上下文
     * @param fragmentManager  fragmentManager
     * @param contentId        R.id.xxx 承载内容viewagroep的id
     */
    public void setup(Context context, FragmentManager fragmentManager, int contentId) {
        mContext = context;
        mFragmentManager = fragmentManager;
        mContainerId = contentId;

        // Stale fragments are removed synchronously before the home tab is added, so the first tab
        // does not share the container with leftovers.
        clearOldFragment();
        doSelect(mNavHome);
    }

    public void select(String tag) {
        // Unknown tags are ignored, while a null tag throws because equals is called on it.
        if (tag.equals(NEWSFLASH_PAGE_MAIN)) {
            doSelect(mNavNewsFlash);
        } else if (tag.equals(MONITOR_PAGE_MAIN)) {
            doSelect(mNavMonitor);
        } else if (tag.equals(MARKET_PAGE_MAIN)) {
            doSelect(mNavMarket);
        } else if (tag.equals(ME_PAGE_MAIN)) {
            doSelect(mNavMe);
        } else if (tag.equals(HOME_PAGE_MAIN)) {
            doSelect(mNavHome);
        }
    }

    /**
     * 事件监听
     *
     * @param event TabSwitchEvent
     */
    @Subscribe
    public void onEventMainThread(TabSwitchEvent event) {
        // Only tab index 1 is handled, and it selects the monitor tab. A plain @Subscribe uses
        // EventBus's default posting mode, so this runs on the thread that posted the event.
        if (event.getTabIndex() == 1) {
            if (mNavMonitor != null) {
                doSelect(mNavMonitor);
            }
        }
    }

    /**
     * 通知事件接受处理
     *
     * @param event NotificationEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationEvent event) {
        //设置通知栏消息角标
        if (Constants.isFirstRun) {
            // The badge mirrors the shared flag, which the broadcast receiver below sets to true.
            mNavMe.showNewIcon(true);
        } else {
            mNavMe.showNewIcon(false);
        }

    }

    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("notification_action");
        mNotificationReceiver = new NotificationReceiver();
        // Registered on the context current at that moment; unregisterBroadCastReceiver calls
        // getContext() again to undo it.
        getContext().registerReceiver(mNotificationReceiver, filter);
    }

    public void unregisterBroadCastReceiver() {
        if (mNotificationReceiver != null) {
            getContext().unregisterReceiver(mNotificationReceiver);
        }
    }

    /**
     * 清除掉所有的Fragment
     * 解决重叠问题
     */
    private void clearOldFragment() {
        // Removes every fragment in the manager except this one, so only fragments that
        // doTabChanged adds from now on remain.
        FragmentTransaction ft = mFragmentManager.beginTransaction();

        List<Fragment> fragments = mFragmentManager.getFragments();
        if (ft == null || fragments == null || fragments.size() == 0) {
            return;
        }

        boolean isDoExectutePendingTransactions = false;
        for (Fragment fragment : fragments) {
            if (fragment != this) {
                ft.remove(fragment);
                isDoExectutePendingTransactions = true;
            }
        }

        if (isDoExectutePendingTransactions) {
            // commitNow applies the removals immediately, and it runs only when at least one
            // fragment was actually queued for removal.
            ft.commitNow();
        }
    }

    /**
     * app push 跳转
     *
     * @param contentid
     */
    public void setShowFragment(String contentid) {
        // Unlike select(), a null id is accepted and ignored, as are unknown ids.
        if (contentid == null) return;
        if (contentid.equals(Constants.monitorPagerKey)) {
            doSelect(mNavMonitor);
        } else if (contentid.equals(Constants.mePagerKey)) {
            doSelect(mNavMe);
        } else if (contentid.equals(Constants.newsflashPagerKey)) {
            doSelect(mNavNewsFlash);
        } else if (contentid.equals(Constants.homePagerKey)) {
            doSelect(mNavHome);
        } else if (contentid.equals(Constants.marketPagerKey)) {
            doSelect(mNavMarket);
        }
    }

    /**
     * 执行选择
     */
    private void doSelect(NavigationButton newNavButton) {
        NavigationButton oldNavButton = null;
        if (mCurrentNavButton != null) {
            oldNavButton = mCurrentNavButton;
            // Tapping the tab that is already selected does nothing: no transaction, no refresh
            // and no title callback.
            if (oldNavButton == newNavButton) {
                return;
            }
            oldNavButton.setSelected(false);
        }
        newNavButton.setSelected(true);
        // Runs while mCurrentNavButton still points to the old button, and the field is updated
        // only afterwards.
        doTabChanged(oldNavButton, newNavButton);
        mCurrentNavButton = newNavButton;
    }

    private void doTabChanged(NavigationButton oldNavButton,
                              NavigationButton newNavButton) {

        FragmentTransaction ft = mFragmentManager.beginTransaction();

        if (oldNavButton != null) {
            if (oldNavButton.getFragment() != null) {
                // Detaching keeps the old fragment instance cached on its button, so switching
                // back reattaches it instead of building it again.
                ft.detach(oldNavButton.getFragment());
            }
        }

        if (newNavButton != null) {
            if (newNavButton.getFragment() == null) {
                // Created without arguments and cached on the button, so only the first visit to a
                // tab instantiates its fragment.
                Fragment newFragment = Fragment.instantiate(mContext, newNavButton.getClx().getName(), null);
                // Every fragment class given to a button must extend BaseTitleFragment, or this
                // cast throws.
                mCurrentFragment = (BaseTitleFragment) newFragment;
                ft.add(mContainerId, newFragment, newNavButton.getTag());
                newNavButton.setFragment(newFragment);

            } else {
                mCurrentFragment = (BaseTitleFragment) newNavButton.getFragment();
                ft.attach(newNavButton.getFragment());
            }
            NewMainActivity activity = (NewMainActivity) getActivity();
            if (activity != null) {
                // Tells the host activity which tab tag is now shown.
                activity.setCurrentIndex(newNavButton.getTag());
            }
        }
        // The transaction is only queued here, and allowing state loss avoids an exception when
        // the switch happens after the activity has saved its state.
        ft.commitAllowingStateLoss();
        // These calls run right after the commit is queued, before the transaction itself has
        // executed.
        mCurrentFragment.refreshView();
        mCurrentFragment.setTitleInterface(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterBroadCastReceiver();
    }

    @Override
    public void initTitle() {
        // The title is built only when the current tab has a title bar, the fragment is still
        // attached to an activity, and the tab fragment implements TitleBar.TitleCreator.
        if (mCurrentFragment.mTitleBar != null && getActivity() != null && mCurrentFragment instanceof TitleBar.TitleCreator) {
            mCurrentFragment.mTitleBar.initTitle(getActivity(), (TitleBar.TitleCreator) mCurrentFragment);
        }
    }


    //通知栏接受事件
    class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sets the shared flag so the badge also stays on when a later NotificationEvent reads
            // it.
            Constants.isFirstRun = true;
            mNavMe.showNewIcon(Constants.isFirstRun);
        }
    }
}
