/*
 * Shows one FinanceInstitutionFragment page per HomedataBean in the supplied list, titling each
 * tab with the bean's title. getCount returns zero for a null list, so the pager never asks
 * getItem or getPageTitle for a page when there is no list. getItem builds a page's fragment from
 * the bean at the same index, and getPageTitle reads that bean's title, so page order and tab
 * order follow the list order.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elmeto.model.HomedataBean;
import com.zaltario.view.fragment.HomeViews.FinanceInstitutionFragment;

import java.util.ArrayList;

/**
 * @description: 金融机构pager
 */
public class HomeFinanceInstitutionPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private ArrayList<HomedataBean> mInfoList;

    public HomeFinanceInstitutionPagerAdapter(FragmentManager fm, Context context, ArrayList<HomedataBean> infoList) {
        super(fm);
        this.mContext = context;
        this.mInfoList = infoList;
    }


    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for this position is already held
        // by the FragmentManager, so each page's fragment is normally built once from its bean.
        return FinanceInstitutionFragment.newInstance(mInfoList.get(position));
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return mInfoList == null ? 0 : mInfoList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty list falls back to the base PagerAdapter title instead of indexing into
        // the list.
        if (mInfoList == null || mInfoList.isEmpty()) {
            return super.getPageTitle(position);
        }
        HomedataBean homedataBean = mInfoList.get(position);
        return homedataBean.getTitle();
    }
}
