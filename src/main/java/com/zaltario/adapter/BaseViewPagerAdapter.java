/*
 * Builds ViewPager pages from an array of PagerInfo entries, each holding a fragment class, its
 * arguments and a tab title. getItem creates the fragment by class name. getPageTitle and
 * getTabView supply the tab text. setPrimaryItem records the fragment currently shown.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.uilibrary.R;
import com.zaltario.widget.NTextView;

/**
 * ViewPager适配器
 */
public class BaseViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Its length is the page count, and a null array means no pages.
     */
    private PagerInfo[] mInfoList;
    /**
     * Updated whenever the pager sets a new primary item.
     */
    private Fragment mCurFragment;
    private Context mContext;

    public BaseViewPagerAdapter(FragmentManager fm,PagerInfo[] infoList,Context context) {
        super(fm);
        mInfoList = infoList;
        mContext=context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof Fragment) {
            mCurFragment = (Fragment) object;
        }
    }

    @Override
    public Fragment getItem(int position) {
        PagerInfo info = mInfoList[position];
        // Fragment.instantiate needs clx to be a Fragment subclass with a public no-argument
        // constructor. args is passed on as the fragment's arguments.
        return Fragment.instantiate(mContext, info.clx.getName(), info.args);
    }

    /**
     * With a null array the count is 0, so getItem is never asked for a page.
     */
    @Override
    public int getCount() {
        if (mInfoList == null)
            return 0;

        return mInfoList.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mInfoList == null)
            return null;

        return mInfoList[position].tabname;
    }

    /**
     * The view is inflated with no parent. Its tab_text view shows the same title as getPageTitle.
     */
    public View getTabView(int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.custom_tab_text, null);
        NTextView textView = (NTextView) v.findViewById(R.id.tab_text);
        textView.setText(getPageTitle(i));
        return v;
    }


    /**
     * Reports every page as POSITION_NONE, so notifyDataSetChanged makes the ViewPager remove and
     * re-add each page instead of keeping it where it is.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * clx, args and tabname are private, but the outer adapter can read them because this class is
     * nested.
     */
    public static class PagerInfo {

        public PagerInfo(Class<?> clx, Bundle args, String tabname) {
            super();
            this.tabname = tabname;
            this.clx = clx;
            this.args = args;
        }

        private String tabname;
        private Class<?> clx;
        private Bundle args;
    }
}
