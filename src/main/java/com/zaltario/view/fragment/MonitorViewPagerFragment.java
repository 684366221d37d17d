/*
 * Hosts a tabbed ViewPager whose pages come from the abstract getPagers(), plus a set of header,
 * filter and placeholder widgets that it finds in its layout and exposes to subclasses. initWidget
 * first calls the init() hook, then binds the widgets and, when pages exist, wires an adapter to
 * the pager and the TabLayout. The inner adapter keeps each page fragment in the child
 * FragmentManager under a tag built from the container id and the page's "subid" argument. It
 * attaches and detaches those fragments instead of removing them. All adds, attaches and detaches
 * in one pager update share a single transaction, which is committed in finishUpdate.
 */
package com.zaltario.view.fragment;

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

import com.example.uilibrary.R;
import com.zaltario.widget.SlideSwitch;
import com.zaltario.widget.horizontaltablayout.TabLayout;

public abstract class MonitorViewPagerFragment extends BaseTitleFragment {

    protected View root;

    protected LinearLayout layout_st;
    protected RelativeLayout search_layout;
    protected TabLayout mTabNav;
    protected ViewPager mBaseViewPager;
    protected MonitorOptionalAdapter adapter;
    protected TextView btn_group_add;
    protected ImageView setting;
    protected LinearLayout layout_content;
    protected LinearLayout layout_blanktip;
    protected RelativeLayout layout_special;
    protected SlideSwitch btn_special_switch;
    protected TextView specialNameTv;
    protected ImageView ico_help;

    protected RelativeLayout layout_multi_filter;
    protected View v_line;
    protected LinearLayout layout_newstype;
    protected TextView ct_newstype;
    protected Button icon_newstype;
    protected LinearLayout layout_filter;
    protected TextView ct_filter;
    protected Button icon_filter;



    /**
     * Describes one page: the tab title, the fragment class to instantiate, and its arguments. The
     * args bundle must be non-null because the adapter builds the page's fragment tag from its
     * "subid" entry.
     */
    public static class PagerInfo {
        public String title;
        public Class<?> clx;
        public Bundle args;

        public PagerInfo(String _title, Class<?> _clx, Bundle _args) {
            title = _title;
            clx = _clx;
            args = _args;
        }
    }

    /**
     * Returning null or an empty array leaves the pager without an adapter. initWidget may call
     * this up to three times, so each call should return the same pages.
     */
    protected abstract PagerInfo[] getPagers();

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_monitor_viewpager;
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        root = view;
        // Runs before the findViewById calls below, so on the first pass every widget field is
        // still null inside an override of init().
        init();

        mTabNav = (TabLayout) view.findViewById(R.id.tab_nav);
        mBaseViewPager = (ViewPager) view.findViewById(R.id.base_viewPager);
        btn_group_add = (TextView) view.findViewById(R.id.btn_group_add);
        setting = (ImageView) view.findViewById(R.id.setting);
        layout_st = (LinearLayout) view.findViewById(R.id.layout_st);
        search_layout = (RelativeLayout)view.findViewById(R.id.search_layout);
        layout_content = (LinearLayout)view.findViewById(R.id.layout_content);
        layout_blanktip = (LinearLayout) view.findViewById(R.id.layout_blanktip);
        layout_special = (RelativeLayout) view.findViewById(R.id.layout_special);
        btn_special_switch = (SlideSwitch) view.findViewById(R.id.btn_special_swith);
        specialNameTv = (TextView) view.findViewById(R.id.specialName);
        ico_help = (ImageView) view.findViewById(R.id.ico_help);

        layout_multi_filter = (RelativeLayout) view.findViewById(R.id.layout_multi_filter);
        v_line = (View) view.findViewById(R.id.v_line);
        layout_newstype = (LinearLayout) view.findViewById(R.id.layout_newstype);
        ct_newstype = (TextView) view.findViewById(R.id.btn_newsType);
        icon_newstype = (Button) view.findViewById(R.id.ico_newsType);
        layout_filter = (LinearLayout)view.findViewById(R.id.layout_filter);
        ct_filter = (TextView)view.findViewById(R.id.btn_filter);
        icon_filter = (Button) view.findViewById(R.id.ico_filter);

        // getChildFragmentManager is used so the page fragments are nested in this fragment and
        // not in the activity's manager.
        if (getPagers() != null && getPagers().length > 0) {
            adapter = new MonitorOptionalAdapter(getChildFragmentManager(), getPagers());
            mBaseViewPager.setAdapter(adapter);
            mTabNav.setupWithViewPager(mBaseViewPager);
            mBaseViewPager.setCurrentItem(0, true);
            // Keeps one page on each side of the current one instantiated, so neighbouring pages
            // are only detached once they are two or more steps away.
            mBaseViewPager.setOffscreenPageLimit(1);
        }
    }

    protected void init() {
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 监测组页面管理类
     */
    public class MonitorOptionalAdapter extends FragmentStatePagerAdapter {
        private static final boolean DEBUG = false;
        private static final String TAG = "MonitorOptionalAdapter";
        private FragmentManager mFragmentManager;
        /**
         * Created lazily by instantiateItem or destroyItem, so one ViewPager update batches its
         * changes into one transaction; finishUpdate commits it and resets it to null.
         */
        private FragmentTransaction mCurTransaction = null;
        /**
         * The page whose menu and user-visible hint are switched on; all other pages are kept
         * hidden.
         */
        private Fragment mCurrentPrimaryItem = null;
        private Fragment mCurFragment;
        private PagerInfo[] mInfoList;

        public Fragment getCurrentPrimaryItem() {
            return mCurrentPrimaryItem;
        }

        public MonitorOptionalAdapter(FragmentManager fm, PagerInfo[] pagerInfos) {
            super(fm);
            this.mFragmentManager = fm;
            this.mInfoList = pagerInfos;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            if (container.getId() == View.NO_ID) {
                throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
            }
        }

        @Override
        public Fragment getItem(int position) {
            PagerInfo info = mInfoList[position];
            // Creates the fragment by class name with the page's args as its arguments, using the
            // enclosing fragment's context.
            return Fragment.instantiate(getContext(), info.clx.getName(), info.args);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            // Equals the position, so the same PagerInfo both names the tag and supplies the
            // fragment.
            final int itemId = getItemId(position);

            // Do we already have this fragment?
            String name = makeFragmentName(container.getId(), mInfoList[itemId]);
            // A page that was detached earlier is still held by the manager under this tag, so it
            // is reattached with its instance intact instead of being created again.
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                mCurTransaction.attach(fragment);
            } else {
                fragment = getItem(position);
                mCurTransaction.add(container.getId(), fragment,
                        makeFragmentName(container.getId(), mInfoList[itemId]));
            }
            // A fragment that is not the primary page starts hidden; setPrimaryItem later turns on
            // the one actually shown.
            if (fragment != mCurrentPrimaryItem) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            // Detach destroys the page's view but keeps the fragment in the manager, which is what
            // lets instantiateItem find it again by tag.
            mCurTransaction.detach((Fragment) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Handing over visibility only when the primary page changes avoids toggling the same
            // fragment again on every scroll callback.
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

        /**
         * No adapter state is saved or restored; pages survive only as fragments kept in the
         * manager by tag.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                if (mCurTransaction != null) {
                    // The commit runs synchronously, so the fragments' views are in the container
                    // before ViewPager pairs its children with pages through isViewFromObject.
                    mCurTransaction.commitNowAllowingStateLoss();
                    mCurTransaction = null;
                }
            } catch (NullPointerException e) {
                System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }

        @Override
        public int getCount() {
            // A null page array counts as zero pages, and getPageTitle returns null in the same
            // case.
            if (mInfoList == null)
                return 0;
            return mInfoList.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (mInfoList == null)
                return null;
            return mInfoList[position].title;
        }

        @Override
        public int getItemPosition(Object object) {
            super.getItemPosition(object);
            // Reporting every page as gone makes notifyDataSetChanged detach all current pages and
            // instantiate them again. Because their tags are unchanged, each one is reattached
            // from the manager.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page's view is its fragment's root view; a detached fragment has no view, so it
            // matches nothing.
            return ((Fragment) object).getView() == view;
        }

        private String makeFragmentName(int viewId, PagerInfo info) {
            // For example, container id 42 and subid "a" give "android:switcher:42:a". Two pages
            // with the same subid get one tag, so the second position would reattach the first
            // page's fragment.
            return "android:switcher:" + viewId + ":" + info.args.getString("subid");
        }

        /**
         * Return a unique identifier for the item at the given position.
         * <p>
         * <p>The default implementation returns the given position.
         * Subclasses should override this method if the positions of items can change.</p>
         *
         * @param position Position within this adapter
         * @return Unique identifier for the item at position
         */
        public int getItemId(int position) {
            return position;
        }
    }

}
