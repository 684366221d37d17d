/*
 * Shows the announcement home screen, reached through the ARouter path on the class, as a
 * swipeable pager of two announcement lists with matching tabs. onCreate builds two
 * AnnouncementHomeFragment pages that differ only by their "type" argument, hands them to
 * PageAdapter_announcement and links the pager to the tab bar. The back area, search box and
 * senior-search label all route clicks to onClick, which closes the screen or opens a search
 * route.
 */
package com.zaltario.view.activity.announcement

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.example.uilibrary.R
import com.zaltario.adapter.PageAdapter_announcement
import com.zaltario.utils.TablayoutUtils
import com.zaltario.view.activity.BaseActivity
import com.zaltario.view.fragment.Announcement.AnnouncementHomeFragment
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 公告
 */
@Route(path = "/yjt/announce_home")
class AnnouncementActivity : BaseActivity(), View.OnClickListener {

    // Fragment 集合
    private val list_fragment = java.util.ArrayList<Fragment>()

    override fun onCreateBinding() {

    }

    override fun getLayoutView() = R.layout.activity_announcement_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutView)
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_home_search).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_senior).setOnClickListener(this)

        // List order sets page order, so "notice_stock" is page 0 and "notice_new3plate" is page
        // 1.
        val homeFragment1 = AnnouncementHomeFragment()
        val bundle1 = Bundle()
        bundle1.putString("type", "notice_stock")
        homeFragment1.arguments = bundle1 // 传递数据
        list_fragment.add(homeFragment1)
        val homeFragment2 = AnnouncementHomeFragment()
        val bundle2 = Bundle()
        bundle2.putString("type", "notice_new3plate")
        homeFragment2.arguments = bundle2 // 传递数据
        list_fragment.add(homeFragment2)
        val pageAdapter = PageAdapter_announcement(supportFragmentManager, list_fragment)
        findViewById<ViewPager>(R.id.viewpager_announce).adapter = pageAdapter
        // Tabs are built from the adapter's pages, so this must come after the adapter is set.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.viewpager_announce))
        // Runs last because the tabs only exist once the pager is linked.
        TablayoutUtils.adjustTabWidths(findViewById<TabLayout>(R.id.tab_layout))
    }


    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        val id = v?.id
        if (id == R.id.rl_back) {
            finish()
        } else if (id == R.id.tv_senior) {
            ARouter.getInstance().build("/yjt/announce_senior_search").navigation()
        } else if (id == R.id.ll_home_search) {
            ARouter.getInstance().build("/yjt/announce_search").navigation()
        }
    }


}
