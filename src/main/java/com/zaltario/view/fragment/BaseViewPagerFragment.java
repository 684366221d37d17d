/*
 * Hosts a tab strip above a swipeable pager of child fragments, and gives subclasses the shared
 * widgets of that layout. initWidget binds every view from fragment_base_viewpager, calls the init
 * hook, and then asks the subclass for its page list through getPagers. Only a non-empty list gets
 * an adapter, so subclasses must have their data ready by the end of init. Each PagerInfo names a
 * fragment class, its argument bundle, a title and an icon flag, which the inner adapter turns
 * into pages and tab views. A static tab listener keeps a custom tab's text selection state and
 * the pager position in step.
 */
package com.zaltario.view.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.example.uilibrary.R;
import com.zaltario.view.activity.MonitorGroupsMangerActivity;
import com.zaltario.widget.MarketViewPager;
import com.zaltario.widget.NTextView;
import com.zaltario.widget.SlideSwitch;
import com.zaltario.widget.horizontaltablayout.TabLayout;

import java.util.ArrayList;

public abstract class BaseViewPagerFragment extends BaseTitleFragment {

    protected TabLayout mTabLayout;
    protected MarketViewPager mBaseViewPager;
    /**
     * Null until initWidget finds at least one page, and stays null when getPagers returns null or
     * an empty list.
     */
    protected BaseViewPagerAdapter adapter;
    protected TextView blanktip;
    protected RelativeLayout layout_st;

    protected ImageView setting;
    protected ImageView status_btn;

    protected View bar_heigh;

    protected RelativeLayout search_layout;
    protected RelativeLayout layout_special;
    protected SlideSwitch btn_special_switch;
    protected TextView specialNameTv;
    protected ImageView ico_help;
    protected RelativeLayout layout_multi_filter;
    protected LinearLayout layout_newstype;
    protected TextView ct_newstype;
    protected Button icon_newstype;
    protected LinearLayout layout_filter;
    protected TextView ct_filter;
    protected Button icon_filter;
    protected LinearLayout layout_ratio;
    protected TextView ct_ratio;
    protected Button icon_ratio;
    protected View v_line;

    @Override
    protected int getContentLayoutId()
    {
        return R.layout.fragment_base_viewpager;
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        mTabLayout = this.view.findViewById(R.id.tab_nav);
        mBaseViewPager = this.view.findViewById(R.id.base_viewPager);
        blanktip = this.view.findViewById(R.id.blanktip);
        layout_st=this.view.findViewById(R.id.layout_st);
        setting=this.view.findViewById(R.id.setting);
        status_btn=this.view.findViewById(R.id.status_btn);

        bar_heigh=this.view.findViewById(R.id.bar_heigh);
        search_layout=this.view.findViewById(R.id.search_layout);
        layout_special=this.view.findViewById(R.id.layout_special);
        btn_special_switch=this.view.findViewById(R.id.btn_special_swith);
        specialNameTv=this.view.findViewById(R.id.specialName);
        ico_help=this.view.findViewById(R.id.ico_help);
        layout_multi_filter=this.view.findViewById(R.id.layout_multi_filter);
        v_line=this.view.findViewById(R.id.v_line);
        layout_newstype=this.view.findViewById(R.id.layout_newstype);
        ct_newstype=this.view.findViewById(R.id.btn_newsType);
        icon_newstype=this.view.findViewById(R.id.ico_newsType);
        layout_filter=this.view.findViewById(R.id.layout_filter);
        ct_filter=this.view.findViewById(R.id.btn_filter);
        icon_filter=this.view.findViewById(R.id.ico_filter);
        layout_ratio=this.view.findViewById(R.id.layout_ratio);
        ct_ratio=this.view.findViewById(R.id.btn_ratio);
        icon_ratio=this.view.findViewById(R.id.ico_ratio);
        init();
        // Tapping the empty-state tip opens the monitor group management screen.
        blanktip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, MonitorGroupsMangerActivity.class);
                BaseViewPagerFragment.this.startActivity(intent);
            }
        });

        // getPagers is called twice here, once for the test and once to build the adapter, so both
        // calls must describe the same pages.
        if (getPagers()!=null && getPagers().size()>0){
            adapter = new BaseViewPagerAdapter(getChildFragmentManager(), getPagers());
            mBaseViewPager.setAdapter(adapter);
            mTabLayout.setupWithViewPager(mBaseViewPager);
            // Starts on the first page; subclasses that want another page call setCurrentItem
            // later, once the adapter exists.
            mBaseViewPager.setCurrentItem(0, true);
            // Keeps one page on each side of the current one alive.
            mBaseViewPager.setOffscreenPageLimit(1);
        }

    }

    /**
     * Hook that runs after the views are bound and before getPagers is first called; it is empty
     * by default.
     */
    protected void init(){

    }


    @Override
    public void onResume() {
        super.onResume();
        // Looks up the tab strip again from the current root view on each resume.
        mTabLayout = view.findViewById(R.id.tab_nav);
    }

    /**
     * Returns the pages in display order; null or an empty list leaves the pager without an
     * adapter.
     */
    protected abstract ArrayList<BaseViewPagerFragment.PagerInfo> getPagers();

    /**
     * Builds page fragments from the PagerInfo list. The list is held by reference and read at the
     * moment each page or title is needed.
     */
    public class BaseViewPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<BaseViewPagerFragment.PagerInfo> mInfoList;

        private Fragment mCurFragment;

        public BaseViewPagerAdapter(FragmentManager fm, ArrayList<BaseViewPagerFragment.PagerInfo> data) {
            super(fm);
            mInfoList = data;
        }

        /**
         * Returns the argument bundle of a page, or null for an index outside the list; with three
         * pages, index 3 or -1 gives null.
         */
        public Bundle getParam(int index) {
            if (index >= 0 && index < mInfoList.size()) {
                return mInfoList.get(index).args;
            }

            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            if (object instanceof Fragment) {
                // Remembers the fragment the pager currently shows.
                mCurFragment = (Fragment) object;

            }
        }

        @Override
        public Fragment getItem(int position) {

            PagerInfo info = mInfoList.get(position);
            return Fragment.instantiate(
                    getContext(),
                    info.clx.getName(),
                    info.args);

        }

        @Override
        public int getCount() {
            return mInfoList == null ? 0 : mInfoList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mInfoList == null ? null : mInfoList.get(position).title;
        }

        private String getIconState(int position) {
            return mInfoList == null ? null : mInfoList.get(position).root_icon;
        }

        /**
         * Reports every page as changed, so notifyDataSetChanged drops and re-adds all pages
         * instead of keeping them in place.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Builds a custom tab showing the page title. When the page's icon flag equals "1", a hot
         * marker is drawn to the right of the text; a null flag gets no icon. The drawable needs
         * bounds before setCompoundDrawables, so they are taken from its minimum size.
         */
        public View getTabView(int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.custom_tab_text, null);
            NTextView textView = (NTextView) view.findViewById(R.id.tab_text);
            textView.setText(getPageTitle(position));

            if ("1".equals(getIconState(position))) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.hot);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, null, drawable, null);
            }
            return view;
        }
    }

    /**
     * Describes one page: its tab title, the fragment class to instantiate, that fragment's
     * arguments, and the icon flag read by getTabView.
     */
    public static class PagerInfo {
        private String title;

        private Class<?> clx;

        private Bundle args;
        private String root_icon;

        public PagerInfo(String title, Class<?> clx, Bundle args,String root_icon) {
            this.title = title;
            this.clx = clx;
            this.args = args;
            this.root_icon=root_icon;
        }

    }

    /**
     * Links an XTabLayout to a ViewPager. Selecting a tab marks its text view as selected and
     * moves the pager, and unselecting clears the mark. Tabs without a custom view only move the
     * pager.
     */
    public static class ViewPagerOnTabSelectedListener implements XTabLayout.OnTabSelectedListener {
        private final ViewPager mViewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        @Override
        public void onTabSelected(XTabLayout.Tab tab) {
            if (tab.getCustomView() != null) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                if (textView != null) {
                    BaseViewPagerFragment.setSelected(textView, true);
                }
            }
            mViewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(XTabLayout.Tab tab) {
            if (tab.getCustomView() == null) {
                return;
            }
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            if (textView != null) {
                setSelected(textView, false);
            }
        }

        @Override
        public void onTabReselected(XTabLayout.Tab tab) {
        }
    }

    /**
     * Null-safe setter for the selected state, which drives any state-list styling of the tab
     * text.
     */
    private static void setSelected(TextView textView, boolean isSelected) {
        if (textView != null) {
            textView.setSelected(isSelected);
        }
    }
}
