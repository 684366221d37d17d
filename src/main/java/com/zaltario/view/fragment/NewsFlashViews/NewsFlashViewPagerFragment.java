/*
 * Builds a tabbed ViewPager from PagerInfo entries that a subclass supplies, and shows a
 * no-network banner based on connectivity. initWidget finds the views, sets the banner from the
 * current network state, runs the init hook, then builds the adapter from getPagers and links the
 * tab layout to the pager. It registers with EventBus so that NetWorkChangedEvent keeps the banner
 * current, and unregisters in onDestroy.
 */
package com.zaltario.view.fragment.NewsFlashViews;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.NetworkUtils;
import com.example.uilibrary.R;
import com.zaltario.interfaces.eventbus.NetWorkChangedEvent;
import com.zaltario.view.fragment.BaseTitleFragment;
import com.zaltario.widget.horizontaltablayout.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class NewsFlashViewPagerFragment extends BaseTitleFragment {

    protected ViewPager mBaseViewPager;
    protected TabLayout mTabNav;
    public LinearLayout no_net_layout;
    protected TextView setting;
    public View bottom_line;
    protected BaseViewPagerAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_newsflash_viewpager;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mTabNav = (TabLayout) view.findViewById(R.id.tab_nav);
        mBaseViewPager = (ViewPager) view.findViewById(R.id.base_viewPager);
        no_net_layout=(LinearLayout) view.findViewById(R.id.no_net_layout);
        ll_top.setVisibility(View.VISIBLE);

        // Sets the banner from connectivity at creation time; later changes arrive through
        // onEventMainThread.
        if(!NetworkUtils.isNetworkConnected(mContext)){
            no_net_layout.setVisibility(View.VISIBLE);
        }else{
            no_net_layout.setVisibility(View.GONE);
        }
        bottom_line=view.findViewById(R.id.bottom_line);
        setting=(TextView)view.findViewById(R.id.setting);
        // Runs the subclass hook first so data that getPagers depends on is ready.
        init();
        // getPagers is called up to three times here, and the adapter keeps the array from the
        // last call.
        if (getPagers() != null && getPagers().length > 0) {
            adapter = new BaseViewPagerAdapter(getChildFragmentManager(), getPagers());
            mBaseViewPager.setAdapter(adapter);
            mTabNav.setupWithViewPager(mBaseViewPager);
            mBaseViewPager.setCurrentItem(0,true);
            // Keeps one page on each side of the current page alive.
            mBaseViewPager.setOffscreenPageLimit(1);
        }
        // Registers only after no_net_layout is found, since the event handler uses it.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        mTabNav = (TabLayout) view.findViewById(R.id.tab_nav);
    }

    protected abstract PagerInfo[] getPagers();

    public class BaseViewPagerAdapter extends FragmentPagerAdapter {


        private PagerInfo[] mInfoList;
        private Fragment mCurFragment;

        public BaseViewPagerAdapter(FragmentManager fm, PagerInfo[] args) {
            super(fm);
            mInfoList = args;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the page the pager has made primary.
            if (object instanceof Fragment) {
                mCurFragment = (Fragment) object;
            }
        }


        @Override
        public Fragment getItem(int position) {
            PagerInfo info = mInfoList[position];
            // Creates the page by class name and attaches the PagerInfo bundle as its arguments.
            return Fragment.instantiate(getContext(), info.clx.getName(), info.args);
        }

        @Override
        public int getCount() {
            if (mInfoList == null)
                return 0;
            return mInfoList.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (mInfoList == null) {
                return null;
            }
            return mInfoList[position].title;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged,
            // so pages are rebuilt.
            return POSITION_NONE;
        }
    }

    /**
     * Holds a tab's title, fragment class and arguments; the adapter reads the private fields
     * because both are nested in the same outer class.
     */
    public static class PagerInfo {
        private String title;
        private Class<?> clx;
        private Bundle args;

        public PagerInfo(String _title, Class<?> _class, Bundle _args) {
            this.title = _title;
            this.clx = _class;
            this.args = _args;
        }
    }


    /**
     * No-op hook that initWidget calls before reading getPagers.
     */
    protected void init() {

    }

    @Subscribe
    public void onEventMainThread(NetWorkChangedEvent event) {
        if(event.isConnected()){
            no_net_layout.setVisibility(View.GONE);
        }else{
            no_net_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initWidget.
        EventBus.getDefault().unregister(this);
    }
}
