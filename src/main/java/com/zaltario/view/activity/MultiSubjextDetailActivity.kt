/*
 * Opens a subject detail screen with several channels, driven entirely by a percent-encoded "url"
 * intent extra. initView decodes that extra and reads title, subTitle and datas from its query
 * string. It parses datas as a JSON list of ChannelBean, then turns each channel into a ViewPager
 * page whose tab is titled with the channel name. Setup runs in a fixed order from
 * onCreateBinding: content view, views and pages, the app-bar title listener, then click
 * listeners.
 */
package com.zaltario.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.elmeto.model.ChannelBean
import com.elmeto.model.CommonFilterItemEntity
import com.elmeto.model.ItemEntity
import com.example.uilibrary.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaltario.adapter.BaseViewPagerAdapter
import com.zaltario.manager.PopupManager
import com.zaltario.utils.UriUtils
import com.zaltario.view.fragment.SubjectDetailViews.SubjectDetailSubFragment
import kotlinx.android.synthetic.main.activity_subject_detail.*
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 专题细览页面（多频道）
 */
@Route(path = "/yjt/multisubjectdetail")
class MultiSubjextDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Decoded form of the "url" extra; every query parameter is read from this string, not from
     * the raw extra.
     */
    private lateinit var url_decode: String
    /**
     * 频道列表
     */
    private var channelList: ArrayList<ChannelBean> = arrayListOf()

    //只用管layout
    override fun getLayoutView(): Int {
        return R.layout.activity_subject_detail
    }

    /**
     * The content view is set before init because init reaches views through synthetic properties.
     */
    override fun onCreateBinding() {
        setContentView(layoutView)
        init()
    }

    fun init() {
        this.initView()
        this.setTitleBarState()
        this.initListener()
    }

    fun initView() {
        layout_special.visibility=View.GONE
        rl_more.visibility=View.VISIBLE
        val url=intent.getStringExtra("url")
        try {
            url_decode = URLDecoder.decode(url, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        subject_title.text=UriUtils.getQueryParam(url_decode,"title")
        subject_mark.text=UriUtils.getQueryParam(url_decode,"subTitle")
        tv_title.text=UriUtils.getQueryParam(url_decode,"title")

        // A missing or empty datas value leaves channelList empty, so no pages are built.
        var data=UriUtils.getQueryParam(url_decode,"datas")

        if (!TextUtils.isEmpty(data)) {
            val gson = Gson()
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ChannelBean objects instead of maps.
            val type = object : TypeToken<ArrayList<ChannelBean>>() {}.type
            channelList=gson.fromJson<ArrayList<ChannelBean>>(data, type)
        }

        /**
         * 配置ViewPager
         */
        configureTabLayout(getPagers())
    }

    /**
     * Returns null when there are no channels; otherwise it builds one page per channel in list
     * order. For example, three channels give three tabs, and page i gets channelList[i]'s
     * groupType and channelId inside paramBean.
     */
    private fun getPagers(): Array<BaseViewPagerAdapter.PagerInfo>? {

        val channelNum = channelList.size

        if (null != channelList && channelNum != 0) {
            return Array(channelNum) {
                val bundle = Bundle()
                val newsTypeBean = CommonFilterItemEntity()
                val paramBean = ItemEntity()
                paramBean.type=channelList[it].groupType
                paramBean.code = channelList[it].channelId
                newsTypeBean.type = ""
                bundle.putSerializable("newsTypeBean",newsTypeBean)
                bundle.putSerializable("paramBean",paramBean)
                BaseViewPagerAdapter.PagerInfo(SubjectDetailSubFragment::class.java, bundle, channelList[it].channelName)
            }
        }

        return null

    }

    /**
     * Null or empty input does nothing, so the pager keeps no adapter and shows no pages.
     */
    private fun configureTabLayout(infos: Array<BaseViewPagerAdapter.PagerInfo>?) {
        if (infos != null && infos.size > 0) {
            val viewAdapter = BaseViewPagerAdapter(supportFragmentManager, infos, this)
            viewPager.adapter = viewAdapter
            // The adapter is attached before setupWithViewPager, so the tabs take their titles
            // from the adapter's pages.
            tabLayout!!.setupWithViewPager(viewPager)
            viewPager.setCurrentItem(0, true)
            viewPager.offscreenPageLimit = 1
        }
    }


    private fun setTitleBarState() {

        // verticalOffset is 0 when the app bar is fully expanded and turns negative as it
        // collapses. An offset of -80 still hides the toolbar title, while -81 shows it.
        appbar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset >= -80) {
                tv_title.visibility = View.GONE
            } else {
                tv_title.visibility = View.VISIBLE
            }
        }
    }



    fun initListener() {
        iv_icon_left.setOnClickListener(this)
        rl_more.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The view is force-unwrapped, so a null view throws here.
        when (v!!.id) {

            R.id.iv_icon_left -> this.finish()

            R.id.rl_more -> {//专题_更多点击

                this.backgroundAlpha(0.4f)
                PopupManager.getInstance(this).showMorePopup(iv_icon_more)
            }
        }
    }
}
