/*
 * Base activity for screens made of swipeable fragment pages under a tab bar. A subclass supplies
 * the pages through getPagers(). onCreateBinding sets the shared layout, and init() binds the
 * title bar, offline banner and filter views, then wires a MonitorOptionalAdapter to the ViewPager
 * and TabLayout. The activity registers with EventBus in init(), unregisters in onDestroy, and
 * shows or hides the offline banner as NetWorkChangedEvent arrives. The adapter keeps fragments in
 * the FragmentManager under tags built from each page's "subid" argument, and attaches and
 * detaches them rather than removing them.
 */
package com.zaltario.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.NetworkUtils;
import com.example.uilibrary.R;
import com.zaltario.interfaces.eventbus.NetWorkChangedEvent;
import com.zaltario.view.activity.BaseActivity;
import com.zaltario.widget.SlideSwitch;
import com.zaltario.widget.horizontaltablayout.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * BaseViewPager的父类统一管理
 */
public abstract class BaseViewPagerActivity extends BaseActivity {
    public ImageView iv_back;
    public ImageView iv_right;
    public TextView tv_title;
    public TextView tv_title_sub;
    public LinearLayout layout_no_net;
    public LinearLayout titleBar;
    protected ImageView ico_help;              //标题栏的帮助图标
    protected TextView specialNameTv;          //云投稿的专题

    //扩展的筛选栏
    protected View v_line;                     //分割条
    protected RelativeLayout layout_multi_filter;
    protected LinearLayout layout_newstype;
    protected LinearLayout layout_filter;
    protected TextView ct_newstype;
    protected Button icon_newstype;
    protected TextView ct_filter;
    protected Button icon_filter;
    protected RelativeLayout layout_special;
    protected SlideSwitch btn_special_switch;

    /**
     * Describes one page: the tab title, the Fragment class to instantiate, and the arguments
     * passed to it. args must be non-null and hold a "subid" string, which the adapter puts into
     * the fragment tag.
     */
    public static class PagerInfo {
        public String title;
        public Class<?> clx;
        public Bundle args;

        public PagerInfo(String title, Class<?> clx, Bundle args) {
            super();
            this.title = title;
            this.clx = clx;
            this.args = args;
        }
    }

    /**
     * May return null or an empty array, in which case no adapter is installed. init() calls it up
     * to three times, so it should return the same pages each time.
     */
    protected abstract PagerInfo[] getPagers();

    protected TabLayout mTabNav;
    protected ViewPager mBaseViewPager;

    protected MonitorOptionalAdapter adapter;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_base_viewpager;
    }

    @Override
    protected void onCreateBinding() {
        setContentView(getLayoutView());

        init();
    }

    protected void init() {
        // Registered before the views are looked up. onDestroy undoes it, so init() should run
        // only once per instance.
        EventBus.getDefault().register(this);

        mTabNav = (TabLayout) findViewById(R.id.tab_nav);
        mBaseViewPager = (ViewPager) findViewById(R.id.base_viewPager);
        titleBar = (LinearLayout) findViewById(R.id.show_tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title_sub = (TextView) findViewById(R.id.tv_title_sub);
        layout_no_net = (LinearLayout) findViewById(R.id.no_net_layout);

        // Sets the banner from the current connection state; later changes arrive through
        // onEventMainThread.
        if (NetworkUtils.isNetworkConnected(this)) {
            layout_no_net.setVisibility(View.GONE);
        } else {
            layout_no_net.setVisibility(View.VISIBLE);
        }

        layout_special = (RelativeLayout) findViewById(R.id.layout_special);
        btn_special_switch = (SlideSwitch) findViewById(R.id.btn_special_swith);
        specialNameTv = (TextView) findViewById(R.id.specialName);
        ico_help = (ImageView) findViewById(R.id.ico_help);

        layout_multi_filter = (RelativeLayout) findViewById(R.id.layout_multi_filter);
        v_line = (View) findViewById(R.id.v_line);
        layout_newstype = (LinearLayout) findViewById(R.id.layout_newstype);
        ct_newstype = (TextView) findViewById(R.id.btn_newsType);
        icon_newstype = (Button) findViewById(R.id.ico_newsType);
        layout_filter = (LinearLayout) findViewById(R.id.layout_filter);
        ct_filter = (TextView) findViewById(R.id.btn_filter);
        icon_filter = (Button) findViewById(R.id.ico_filter);

        if (getPagers() != null && getPagers().length > 0) {
            adapter = new MonitorOptionalAdapter(getSupportFragmentManager(), getPagers());
            mBaseViewPager.setAdapter(adapter);
            mTabNav.setupWithViewPager(mBaseViewPager);

            // Offscreen limit 1 keeps the page on each side of the current one alive; pages
            // further away are detached through destroyItem.
            mBaseViewPager.setCurrentItem(0, true);
            mBaseViewPager.setOffscreenPageLimit(1);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(NetWorkChangedEvent event) {
        // The null check covers an event delivered before init() has found the banner view.
        if (layout_no_net != null) {
            if (event.isConnected()) {
                layout_no_net.setVisibility(View.GONE);
            } else {
                layout_no_net.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces FragmentStatePagerAdapter's own save-and-remove handling: fragments are detached
     * instead of removed, found again by tag, and no state is saved for restore. All edits between
     * startUpdate and finishUpdate go into one FragmentTransaction.
     */
    public class MonitorOptionalAdapter extends FragmentStatePagerAdapter {
        private static final String TAG = "MonitorOptionalAdapter";
        private static final boolean DEBUG = false;

        private final FragmentManager mFragmentManager;
        private FragmentTransaction mCurTransaction = null;
        private Fragment mCurrentPrimaryItem = null;

        private Fragment mCurFragment;
        private PagerInfo[] mInfoList;

        public MonitorOptionalAdapter(FragmentManager fm, PagerInfo[] infoList) {
            super(fm);
            mFragmentManager = fm;
            this.mInfoList = infoList;
        }

        /**
         * 当第一次调用instantiateItem或destroyItem时，调用该方法。
         */
        @Override
        public void startUpdate(ViewGroup container) {
            // The container id is both the parent for added fragments and part of each tag, so a
            // ViewPager without an id cannot be used.
            if (container.getId() == View.NO_ID) {
                throw new IllegalStateException("ViewPager with adapter " + this
                        + " requires a view id");
            }
        }

        /**
         * 根据位置创建对应的Fragment。
         */
        @Override
        public Fragment getItem(int position) {
            PagerInfo info = mInfoList[position];
            // Called only when no fragment with this page's tag exists yet; the application
            // context is passed for instantiation.
            return Fragment.instantiate(getApplicationContext(), info.clx.getName(), info.args);
        }

        /**
         * 每次调用instantiateItem创建Fragment时，调用该方法。
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            // Do we already have this fragment?
            final int itemId = getItemId(position);
            String name = makeFragmentName(container.getId(), mInfoList[itemId]);

            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            // A fragment found by tag was detached earlier; it is reattached, keeping its instance
            // and arguments.
            if (fragment != null) {
                mCurTransaction.attach(fragment);
            } else {
                fragment = getItem(position);
                mCurTransaction.add(container.getId(), fragment,
                        makeFragmentName(container.getId(), mInfoList[itemId]));
            }
            // Every page except the current primary starts with its menu and user-visible hint
            // off; setPrimaryItem turns them on for the selected page.
            if (fragment != mCurrentPrimaryItem) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }

            return fragment;
        }

        /**
         * 移除页面时将对应的Fragment detach。
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            // Detaching keeps the fragment in the FragmentManager, so instantiateItem can reattach
            // it later.
            mCurTransaction.detach((Fragment) object);
        }

        /**
         * 当Item可见的时候，将要执行的生命周期方法。
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Acts only when the primary page changes: hints on the old page go off before the new
            // page's go on.
            if (fragment != mCurrentPrimaryItem) {
                if (mCurrentPrimaryItem != null) {
                    mCurrentPrimaryItem.setMenuVisibility(false);
                    mCurrentPrimaryItem.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                mCurrentPrimaryItem = fragment;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                if (mCurTransaction != null) {
                    // Commits the batch synchronously without a state-loss check, then clears it
                    // so the next update starts a new transaction. A NullPointerException from the
                    // commit is printed and swallowed, which leaves mCurTransaction set for the
                    // next finishUpdate.
                    mCurTransaction.commitNowAllowingStateLoss();
                    mCurTransaction = null;
                }
            } catch (NullPointerException e) {
                System.out
                        .println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }

        @Override
        public int getCount() {
            if (mInfoList == null) {
                return 0;
            }
            return mInfoList.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (mInfoList == null)
                return null;
            return mInfoList[position].title;
        }

        /**
         * Returning null means the adapter saves nothing, and restoreState ignores whatever it is
         * given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * 返回POSITION_NONE，使刷新时重建view
         */
        @Override
        public int getItemPosition(Object object) {
            // Reporting every object as POSITION_NONE makes notifyDataSetChanged destroy and
            // re-instantiate all live pages. Because pages are detached and reattached by tag, the
            // same fragment instances get new views.
            super.getItemPosition(object);
            return POSITION_NONE;
        }

        /**
         * ViewPager会在这个方法中检查View 与instantiateItem 中返回的key是否相同。
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by the fragment's root view, which is the view the FragmentManager
            // placed in the container.
            return ((Fragment) object).getView() == view;
        }

        private String makeFragmentName(int viewId, PagerInfo info) {
            // Example: container id 42 and subid "7" give "android:switcher:42:7". A missing subid
            // puts "null" into the tag.
            return "android:switcher:" + viewId + ":" + info.args.getString("subid");
        }

        public int getItemId(int position) {
            return position;
        }
    }

}
