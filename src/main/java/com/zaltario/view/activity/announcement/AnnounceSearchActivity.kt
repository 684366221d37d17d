/*
 * Shows two AnnouncementSearchFragment pages in a ViewPager linked to a tab layout. All of the
 * setup is done in onCreate, and onCreateBinding is left empty. The back button closes the screen.
 */
package com.zaltario.view.activity.announcement

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.example.uilibrary.R
import com.zaltario.adapter.PageAdapter_announcement
import com.zaltario.utils.TablayoutUtils
import com.zaltario.view.activity.BaseActivity
import com.zaltario.view.fragment.Announcement.AnnouncementSearchFragment
import kotlinx.android.synthetic.main.activity_announcement_search.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/yjt/announce_search")
class AnnounceSearchActivity: BaseActivity(),View.OnClickListener {
    /**
     * The order of this list is the order of the pages and tabs.
     */
    private val list_fragment=ArrayList<Fragment>()
    override fun getLayoutView(): Int {
        return R.layout.activity_announcement_search
    }

    override fun onCreateBinding() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutView)
        rl_back.setOnClickListener(this)
        val fragment1= AnnouncementSearchFragment()
        val fragment2= AnnouncementSearchFragment()
        // Only the first fragment gets an arguments Bundle, which is empty; the second fragment's
        // arguments are left unset.
        fragment1.arguments=Bundle()
        list_fragment.add(fragment1)
        list_fragment.add(fragment2)
        var adapter=PageAdapter_announcement(supportFragmentManager,list_fragment)
        viewpager_announce.adapter=adapter
        tab_layout.setupWithViewPager(viewpager_announce)
        // Tab widths are adjusted after setupWithViewPager, once the tabs have been created.
        TablayoutUtils.adjustTabWidths(tab_layout)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.rl_back->finish()
        }
    }
}
