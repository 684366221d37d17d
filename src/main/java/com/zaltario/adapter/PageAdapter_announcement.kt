/*
 * Supplies a ViewPager with fragments from the given list and labels each page from a fixed array
 * of two titles. The page count follows fragmentLists, while getPageTitle reads titles by the same
 * index.
 */
package com.zaltario.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

class PageAdapter_announcement(fm: FragmentManager, private val fragmentLists: List<Fragment>) : FragmentPagerAdapter(fm) {
    private val titles: Array<String> = arrayOf("沪深公告", "新三板")

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    override fun getItem(position: Int): Fragment {
        return fragmentLists[position]
    }

    override fun getCount(): Int {
        return fragmentLists.size
    }

    /**
     * Only delegates to FragmentPagerAdapter's own destroyItem.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }
}
