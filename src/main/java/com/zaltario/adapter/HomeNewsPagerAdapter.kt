/*
 * Supplies the pages of the home page news ViewPager. Each page is an image loaded from a
 * HomedataBean, and a tap forwards that item's linkurl to UriUtils.handleUrl. Every page view
 * serves as its own key: instantiateItem adds it and returns it, isViewFromObject compares by
 * identity, and destroyItem removes it.
 */
package com.zaltario.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.elmeto.model.HomedataBean
import com.example.uilibrary.R
import com.zaltario.utils.Constants
import com.zaltario.utils.StringUtils
import com.zaltario.utils.UriUtils

/**
 * 首页-新闻区的viewpager的adapter
 */
class HomeNewsPagerAdapter(internal var context: Context?, val list: List<HomedataBean>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated with no parent because it is added to the container by hand below.
        val view = LayoutInflater.from(context).inflate(R.layout.vp_home_news, null)
        Glide.with(context)
                .load(StringUtils.trimPathTail(Constants.currentBaseUrl, list[position].picture) + list[position].picture)
                .asBitmap().centerCrop().into(view.findViewById<View>(R.id.iv_home_vp) as ImageView)
        view.findViewById<View>(R.id.iv_home_vp).setOnClickListener {
            val linkurl = list[position].linkurl
            // context!! throws NullPointerException if the adapter was built with a null context.
            UriUtils.handleUrl(context!!,linkurl)
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return list.size
    }

    /**
     * The key returned by instantiateItem is the view itself, so reference equality identifies a
     * page.
     */
    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view === o
    }
}
