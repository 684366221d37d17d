/*
 * Supplies a ViewPager with fragments and takes each page title from the name of the WebItemBean
 * at the same index in list_title. The page count comes from fragmentLists alone, so the two lists
 * are matched up by index.
 */
package com.zaltario.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

import com.elmeto.model.WebBean

class PageAdapter_liability(fm: FragmentManager, private val fragmentLists: List<Fragment>,private val list_title: List<WebBean.WebItemBean>) : FragmentPagerAdapter(fm) {

    override fun getPageTitle(position: Int): CharSequence {
        return list_title[position].name
    }

    override fun getItem(position: Int): Fragment {
        return fragmentLists[position]
    }

    override fun getCount(): Int {
        return fragmentLists.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }
}
