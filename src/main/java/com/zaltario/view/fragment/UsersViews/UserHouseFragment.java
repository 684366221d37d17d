/*
 * Builds a two-tab pager: init fills the titles, getPagers pairs each with a child fragment class,
 * and onResume adjusts the header. getPagers indexes titles, so init must run first.
 */
package com.zaltario.view.fragment.UsersViews;

import android.support.design.widget.TabLayout;

import com.zaltario.view.fragment.BaseViewPagerFragment;

import java.util.ArrayList;

public class UserHouseFragment extends BaseViewPagerFragment {

    public String[] titles = null;

    @Override
    protected void init() {
        titles = new String[]{"快讯", "自选"};

    }

    @Override
    public void onResume() {
        super.onResume();
        hideTitle();
        // Fixed mode shows both tabs at once instead of scrolling.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    protected ArrayList<PagerInfo> getPagers() {
        ArrayList<PagerInfo> pagerInfos = new ArrayList<PagerInfo>();
        // The list order sets the tab order.
        pagerInfos.add(new PagerInfo(titles[0], UserNewsFlashHouseFragment.class, null, "0"));
        pagerInfos.add(new PagerInfo(titles[1], UserMonitorHouseFragment.class, null, "0"));
        return pagerInfos;
    }


}
