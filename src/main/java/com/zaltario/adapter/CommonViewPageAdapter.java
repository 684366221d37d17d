/*
 * Serves a fixed list of existing Fragments as ViewPager pages, with one page per fragment. Each
 * page's title comes from the title list at the same position.
 */
package com.zaltario.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager适配器：一组已创建的 Fragment，每页的标题取 titleList 中同一位置的字符串
 * （供 TabLayout.setupWithViewPager 使用）。
 */
public class CommonViewPageAdapter extends FragmentPagerAdapter {

    private List<String> mTitleList;
    private List<Fragment> mFragmentList;

    public CommonViewPageAdapter(FragmentManager fm, List<String> titleList, List<Fragment> fragmentList) {
        super(fm);
        mTitleList = titleList;
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // Not reached with a null list, since getCount then reports zero pages.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    /** A page without a title in titleList has none. */
    @Override
    public CharSequence getPageTitle(int position) {
        // With 3 fragments and 2 titles, position 2 gets a null title instead of an index error.
        if (mTitleList == null || position >= mTitleList.size()) {
            return null;
        }
        return mTitleList.get(position);
    }
}
