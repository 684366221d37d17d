/*
 * Builds the home screen: it hides the base title bar, routes the listed views' clicks to onClick,
 * fades in a top search bar once the page scrolls past a threshold, and gives each content section
 * a RecyclerView whose adapter reads a list field of this class. homePresent is assigned only in
 * set, so set must run before onViewCreated uses it. onViewCreated builds a HomePresent and, when
 * a user id exists, requests flash news and the front-page configuration. The replies arrive
 * through the HomeContract.mView callbacks: news fills a ViewFlipper, and the configuration is
 * kept in list_configh and split by entry name into the section lists. A tap on a section header
 * looks up that header's title in list_configh to find the link to open.
 */
package com.zaltario.view.fragment.HomeViews

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.alibaba.android.arouter.launcher.ARouter
import com.common.utils.ScreenUtils
import com.elmeto.model.HomeConfigBean
import com.elmeto.model.HomeNewsBean
import com.elmeto.model.HomedataBean
import com.example.uilibrary.R
import com.zaltario.adapter.HomeBondAdapter
import com.zaltario.adapter.HomeEnterpriseAdapter
import com.zaltario.adapter.HomeFinanceInstitutionPagerAdapter
import com.zaltario.adapter.HomeFinancingAdapter
import com.zaltario.adapter.HomeNativeAdapter
import com.zaltario.adapter.HomeOpinionAdapter
import com.zaltario.adapter.HomeRecommendAdapter
import com.zaltario.adapter.HomeSearchSpecAdatper
import com.zaltario.adapter.HomeSincerityAdapter
import com.zaltario.interfaces.eventbus.HomeDataChangedEvent
import com.zaltario.manager.ViewManager
import com.zaltario.mvp.Present.HomePresent
import com.zaltario.mvp.contract.HomeContract
import com.zaltario.utils.ComplexUtils
import com.zaltario.utils.Constants
import com.zaltario.utils.GlideImageLoader
import com.zaltario.utils.SpaceItemDecoration
import com.zaltario.utils.StringUtils
import com.zaltario.utils.UriUtils
import com.zaltario.view.activity.ChatActivity
import com.zaltario.view.activity.NewMainActivity
import com.zaltario.view.activity.RelationDiagramActivity
import com.zaltario.view.activity.SearchActivity
import com.zaltario.view.activity.SearchNewsActivity
import com.zaltario.view.activity.WebViewActivity
import com.zaltario.view.fragment.BaseTitleFragment
import com.zaltario.widget.ListenScrollView
import com.zaltario.widget.horizontaltablayout.TabLayout
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import org.greenrobot.eventbus.EventBus

/**
 * 首页主页面
 */
class HomeFragment :BaseTitleFragment(), View.OnClickListener,HomeContract.mView {
    /**
     * Assigned only in set(); onViewCreated and onDestroyView read it, so either one throws an
     * uninitialized-property error if set() has not run first.
     */
    private lateinit var homePresent: HomeContract.Presenter
    /**
     * Latch for the top search bar fade: it stays false while the page is past the threshold, so
     * the fade runs once per downward crossing and not on every scroll event.
     */
    private var IsCanShowAnimal:Boolean = true

    /**
     * 系列适配器
     */
    private lateinit var homeNativeAdapter: HomeNativeAdapter
    /**
     * Like the other adapters built in initWidget, it holds the same list object as its field, so
     * data changes are made in place and followed by notifyDataSetChanged.
     */
    private lateinit var homeSearchSpecAdatper: HomeSearchSpecAdatper
    private lateinit var homeOpinionAdapter: HomeOpinionAdapter
    private lateinit var homeEnterpriseAdapter: HomeEnterpriseAdapter
    private lateinit var homeSincerityAdapter: HomeSincerityAdapter
    private lateinit var homeFinancingAdapter: HomeFinancingAdapter
    private lateinit var homeRecommendAdapter: HomeRecommendAdapter
    private lateinit var homeBondAdapter: HomeBondAdapter
    /**
     * Unlike the other adapters, it is created in getFrontPageConfigSuccess each time a
     * "financialIndustry" entry arrives, so it stays uninitialized until the config has loaded
     * once.
     */
    private lateinit var homeFinanceInstitutionPagerAdapter: HomeFinanceInstitutionPagerAdapter


    /**
     * The whole front-page configuration as last received. It is cleared and refilled on each
     * successful load, and onClick reads it to turn a section header's title into a link.
     */
    private var list_configh: ArrayList<HomeConfigBean> = arrayListOf()

    /**
     * 本地经济数据1
     */
    private var list_native: ArrayList<HomedataBean> = arrayListOf()


    /**
     * 金融机构 数据
     */
    private var list_finance_institution: ArrayList<HomedataBean> = arrayListOf()


    /**
     * 热点首页
     */
    private var list_popular_feelings: ArrayList<HomedataBean> = arrayListOf()


    /**
     * 本地经济运行数据
     */
    private var list_localEconomy:ArrayList<HomedataBean> = arrayListOf()


    /**
     * Filled from the "credit" configuration entry and shown by homeSincerityAdapter.
     */
    private var list_sincerity:ArrayList<HomedataBean> = arrayListOf()


    /**
     * 债券
     */
    private var list_bond:ArrayList<HomedataBean> = arrayListOf()


    /**
     * 搜索推荐
     */
    private var list_search:ArrayList<HomedataBean> = arrayListOf()


    /**
     * 企业信用评级
     */
    private var list_enterprise:ArrayList<HomedataBean> = arrayListOf()

    /**
     * 融资信息
     */
    private var list_financing:ArrayList<HomedataBean> = arrayListOf()


    /**
     * The base fragment inflates this layout, and initWidget then looks up every view id it uses
     * inside it.
     */
    override fun getContentLayoutId(): Int {
        return R.layout.layout_home
    }

    /**
     * Every lookup below ends in !!, so a layout without one of these ids throws here. All the
     * registered clicks go to onClick, which tells them apart by view id.
     */
    override fun initWidget(mView: View?) {
        super.initWidget(mView)
        mTitleBar.visibility = View.GONE
        mView?.findViewById<ImageView>(R.id.iv_flash_new)!!.setOnClickListener(this)//新闻快讯
        mView?.findViewById<LinearLayout>(R.id.ll_layout_feedback)!!.setOnClickListener(this)//意见反馈
        mView?.findViewById<LinearLayout>(R.id.ll_home_search)!!.setOnClickListener(this)//搜索1
        mView?.findViewById<LinearLayout>(R.id.ll_home_top)!!.setOnClickListener(this)//搜索2
        mView?.findViewById<TextView>(R.id.tp_news_search)!!.setOnClickListener(this)
        mView?.findViewById<LinearLayout>(R.id.ll_home_checkrelation)!!.setOnClickListener(this)
        mView?.findViewById<LinearLayout>(R.id.ll_search_reput)!!.setOnClickListener(this)
        mView?.findViewById<LinearLayout>(R.id.ll_home_all)!!.setOnClickListener(this)
        mView?.findViewById<RelativeLayout>(R.id.rl_home_popular_feelings)!!.setOnClickListener(this)
        mView?.findViewById<RelativeLayout>(R.id.rl_home_sincerity)!!.setOnClickListener(this)
        mView?.findViewById<RelativeLayout>(R.id.rl_home_local_cityinvestment_and_bond)!!.setOnClickListener(this)
        mView?.findViewById<RelativeLayout>(R.id.rl_home_bond)!!.setOnClickListener(this)
        mView?.findViewById<RelativeLayout>(R.id.rl_home_financial_institution)!!.setOnClickListener(this)
        mView?.findViewById<TextView>(R.id.tp_news_search)!!.setOnClickListener(this)//新闻搜索
        mView?.findViewById<LinearLayout>(R.id.ll_home_checkrelation)!!.setOnClickListener(this)//查关系
        mView?.findViewById<LinearLayout>(R.id.ll_home_all)!!.setOnClickListener(this)//受益所有人
        // Scroll threshold for the top bar, 180 dp converted to pixels by ComplexUtils.dpToPx.
        val height: Int = ComplexUtils.dpToPx(mContext, 180F)
        mView!!.findViewById<ListenScrollView>(R.id.scrollView_home).setOnScrollListener(object :ListenScrollView.OnScrollListener{
            override fun onScroll(scrollY: Int) {
                // Strictly greater: with a threshold of h, scrollY h+1 shows the bar and scrollY h
                // hides it.
                if (scrollY>height){
                    // Further scrolling past the threshold leaves the latch false, so the bar does
                    // not start the fade again.
                    if (IsCanShowAnimal){
                        mView.findViewById<LinearLayout>(R.id.ll_home_top).visibility =View.VISIBLE
                        val animation = AlphaAnimation(0.0F, 1.0F)
                        mView.findViewById<LinearLayout>(R.id.ll_home_top).startAnimation(animation)
                        animation.setFillAfter(false)
                        animation.duration = 600
                        // Cleared here and set again only in the else branch, so the next fade
                        // waits until the page is scrolled back to the threshold or above it.
                        IsCanShowAnimal = false
                    }

                }else{
                    // Scrolling back re-arms the latch and hides the bar at once, with no
                    // fade-out.
                    IsCanShowAnimal = true
                    mView.findViewById<LinearLayout>(R.id.ll_home_top).visibility =View.GONE
                }
            }
        })
        /**
         * 本地经济数据
         */
        homeNativeAdapter = HomeNativeAdapter(list_native) { position ->
            val urlLink = list_native!![position].linkurl
            // TextUtils.isEmpty is true for both null and "", so items without a link do nothing
            // when tapped. The other section click handlers use the same guard.
            if (!TextUtils.isEmpty(urlLink)) {
                UriUtils.handleUrl(mContext, urlLink)
            }
        }
        val rlNative: RecyclerView = mView.findViewById(R.id.recycle_native)
        rlNative.setHasFixedSize(true)
        rlNative.isNestedScrollingEnabled = true
        // A GridLayoutManager with one span and HORIZONTAL orientation lays the items out as a
        // single row that scrolls sideways.
        rlNative.layoutManager = GridLayoutManager(mContext, 1, RecyclerView.HORIZONTAL, false)
        rlNative.adapter = homeNativeAdapter

        /**
         * 搜索推荐
         */
        homeSearchSpecAdatper = HomeSearchSpecAdatper(list_search) { position ->
            val urlLink = list_search!![position].linkurl
            if (!TextUtils.isEmpty(urlLink)) {
                UriUtils.handleUrl(mContext, urlLink)
            }
        }
        val rlSearches: RecyclerView = mView.findViewById(R.id.recycle_searches)
        rlSearches.setHasFixedSize(true)
        rlSearches.isNestedScrollingEnabled = true
        // Same single sideways row as the native section, built over list_search.
        rlSearches.layoutManager = GridLayoutManager(mContext, 1, RecyclerView.HORIZONTAL, false)
        rlSearches.adapter = homeSearchSpecAdatper

        /**
         * 热点首页
         */
        homeOpinionAdapter = HomeOpinionAdapter(list_popular_feelings) { position ->
            val urlLink = list_popular_feelings!![position].linkurl
            if (!TextUtils.isEmpty(urlLink)) {
                UriUtils.handleUrl(mContext, urlLink)
            }
        }
        val rlPopularFeelings: RecyclerView = mView.findViewById(R.id.recycle_popular_feelings)
        rlPopularFeelings.setHasFixedSize(true)
        // Nested scrolling is off here, unlike the two single-row lists above.
        rlPopularFeelings.isNestedScrollingEnabled = false
        // Two spans in HORIZONTAL orientation give two rows that fill column by column: positions
        // 0 and 1 make the first column, and 2 and 3 the second.
        rlPopularFeelings.layoutManager = GridLayoutManager(mContext, 2, RecyclerView.HORIZONTAL, false)
        val top = ScreenUtils.dp2px(mContext, 20F);
        val right = ScreenUtils.dp2px(mContext, 16F);
        val bottom = ScreenUtils.dp2px(mContext, 11F)
        // The spacing values are 20, 16 and 11 dp converted to pixels and passed to
        // SpaceItemDecoration together with a 0.
        rlPopularFeelings.addItemDecoration(SpaceItemDecoration(top, right, 0, bottom))
        rlPopularFeelings.adapter = homeOpinionAdapter

        /**
         * 企业信用评级
         */
        homeEnterpriseAdapter = HomeEnterpriseAdapter(list_enterprise) { position ->
            val urlLink = list_enterprise!![position].linkurl
            if (!TextUtils.isEmpty(urlLink)) {
                UriUtils.handleUrl(mContext, urlLink)
            }
        }
        val rlEnterprise: RecyclerView = mView.findViewById(R.id.recycle_enterprise)
        rlEnterprise.setHasFixedSize(true)
        rlEnterprise.isNestedScrollingEnabled = false
        // A vertical grid of three columns, so seven items fill rows of 3, 3 and 1.
        rlEnterprise.layoutManager = GridLayoutManager(mContext, 3)
        val bottomEn = ScreenUtils.dp2px(mContext, 21F)
        // Uses the two-argument SpaceItemDecoration form with 0 and the 21 dp pixel value.
        rlEnterprise.addItemDecoration(SpaceItemDecoration(0, bottomEn))
        rlEnterprise.adapter = homeEnterpriseAdapter

        /**
         * 社会诚信保障
         */

        homeSincerityAdapter = HomeSincerityAdapter(list_sincerity) { position ->
            val urlLink = list_sincerity!![position].linkurl
            if (!TextUtils.isEmpty(urlLink)) {
                UriUtils.handleUrl(mContext, urlLink)
            }
        }
        val rlSincerity: RecyclerView = mView.findViewById(R.id.recycle_sincerity)
        rlSincerity.setHasFixedSize(true)
        rlSincerity.isNestedScrollingEnabled = false
        rlSincerity.layoutManager = GridLayoutManager(mContext, 3)
        val bottomSi = ScreenUtils.dp2px(mContext, 21F)
        rlSincerity.addItemDecoration(SpaceItemDecoration(0, bottomSi))
        rlSincerity.adapter = homeSincerityAdapter

        /**
         * 融资信息
         */

        homeFinancingAdapter = HomeFinancingAdapter(list_financing) { position ->
            val urlLink = list_financing!![position].linkurl
            if (!TextUtils.isEmpty(urlLink)) {
                // Uses context!! rather than mContext, so a tap delivered after the fragment has
                // left its activity throws.
                UriUtils.handleUrl(context!!, urlLink)
            }
        }
        val rlFinancing: RecyclerView = mView.findViewById(R.id.recycle_financing)
        rlFinancing.setHasFixedSize(true)
        rlFinancing.isNestedScrollingEnabled = false
        // Two columns, so five items fill rows of 2, 2 and 1.
        rlFinancing.layoutManager = GridLayoutManager(mContext, 2)
        val bottomFinancing = ScreenUtils.dp2px(mContext, 18F)
        rlFinancing.addItemDecoration(SpaceItemDecoration(bottomFinancing, 0, 0, bottomFinancing))
        rlFinancing.adapter = homeFinancingAdapter

        /**
         * 本地经济运行
         */
        homeRecommendAdapter = HomeRecommendAdapter(list_localEconomy) { position ->
            val urlLink = list_localEconomy!![position].linkurl
            if (!TextUtils.isEmpty(urlLink)) {
                // Same context!! rule as the financing section.
                UriUtils.handleUrl(context!!, urlLink)
            }
        }
        val rl: RecyclerView = mView.findViewById(R.id.recycle_zt)
        rl.setHasFixedSize(true)
        rl.isNestedScrollingEnabled = false
        // This layout manager gets NewMainActivity.mContext, not the fragment's mContext.
        rl.layoutManager = GridLayoutManager(NewMainActivity.mContext, 2)
        val bottomZt = ScreenUtils.dp2px(mContext, 18F)
        rl.addItemDecoration(SpaceItemDecoration(bottomZt, 0, 0, bottomZt))
        rl.adapter = homeRecommendAdapter

        /**
         * 债券
         */
        homeBondAdapter = HomeBondAdapter(list_bond) { position ->
            val urlLink = list_bond!![position].linkurl
            if (!TextUtils.isEmpty(urlLink)) {
                UriUtils.handleUrl(mContext, urlLink)
            }
        }
        val rlBond: RecyclerView = mView.findViewById(R.id.recycle_bond)
        rlBond.setHasFixedSize(true)
        rlBond.isNestedScrollingEnabled = false
        rlBond.layoutManager = GridLayoutManager(mContext, 2)
        // The cast always succeeds because a GridLayoutManager was set on the line above.
        val gridLayoutManager = rlBond.layoutManager as GridLayoutManager
        // the first item spans the full row
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Position 0 takes both spans and every other item takes one. With five items the
                // rows are [0], [1,2] and [3,4].
                return if (position == 0) 2 else 1
            }
        }

        val bottomBond = ScreenUtils.dp2px(mContext, 13F)
        // Only the fourth SpaceItemDecoration value, 13 dp in pixels, is non-zero.
        rlBond.addItemDecoration(SpaceItemDecoration(0, 0, 0, bottomBond))
        rlBond.adapter = homeBondAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and needs activity!!. While onCreate runs the fragment is
        // attached, so activity is available.
        setStatues()
        super.onCreate(savedInstanceState)


    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The instance is not kept here; homePresent is filled only when set() is called.
        HomePresent(this)
        // Without a user id neither request is sent, so every section keeps its empty list and the
        // layout's default texts.
        if (Constants.userId!=null) {
            val user = Constants.userId
            val token = Constants.userToken
            val version = Constants.appVersion
            // These arguments go to the presenter unchanged; it decides how they shape the news
            // request.
            homePresent.loadFlashNews(user,token, "all", 3,
                "", "", "new", "-3,-2,-1", version)
            // The configuration request carries only the token and user id, under the keys "token"
            // and "user".
            val config: MutableMap<String, String> = HashMap()
            config.put("token", Constants.userToken)
            config.put("user", Constants.userId)
            homePresent.loadFrontPageConfig(config)

        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_home_search -> {
                val intentSearch = Intent()
                intentSearch.setClass(activity, SearchActivity::class.java)
                // The ArrayList goes through putExtra's Serializable overload, so its HomedataBean
                // elements must serialize for the intent to be delivered. Before the config loads
                // the list is empty.
                intentSearch.putExtra("homesearchlist",list_search)
                startActivity(intentSearch)
            }
            R.id.ll_home_top -> {//搜索的
                // Opens the same search screen as ll_home_search, but with no recommendation list.
                val intentSearch = Intent()
                intentSearch.setClass(activity, SearchActivity::class.java)
                startActivity(intentSearch)
            }
            R.id.iv_flash_new -> {//跳转快讯
                // The tab switch happens only when ViewManager has a main activity registered;
                // otherwise the tap does nothing.
                if (ViewManager.getInstance().getMainActivity() != null) {
                    ViewManager.getInstance().getMainActivity()!!.changeTab("100")
                }
            }
            R.id.tp_news_search -> {
                val intent_search_news = Intent()
                intent_search_news.setClass(activity, SearchNewsActivity::class.java)
                startActivity(intent_search_news)
            }
            R.id.ll_home_checkrelation -> {
                val intentRelation = Intent()
                intentRelation.setClass(activity, RelationDiagramActivity::class.java)
                startActivity(intentRelation)
            }
            R.id.ll_search_reput -> {
                // Opens a screen by its ARouter path with no extras.
                ARouter.getInstance()
                    .build("/yjt/home/reput")
                    .navigation()
            }
            R.id.ll_home_all -> {//受益所有人
                // Passes a fixed title and Constants.msgTypeFourth as the page type to the routed
                // screen.
                ARouter.getInstance()
                    .build("/yjt/enterprise_diagram")
                    .withString("titleName","受益所有人")
                    .withString("pagerType", Constants.msgTypeFourth)
                    .navigation()
            }
            R.id.ll_layout_feedback -> {
                val intentFeedBack = Intent()
                // Unlike the other intents here, this one is built with mContext instead of
                // activity.
                intentFeedBack.setClass(mContext, ChatActivity::class.java)
                startActivity(intentFeedBack)
            }
            R.id.rl_home_popular_feelings -> {
                // The header text comes from the "topic" entry's title in
                // getFrontPageConfigSuccess, so this compare finds that same entry. Every entry
                // whose title matches is opened, and if none matches, for example before the
                // config loads, the tap does nothing.
                val type: String = view!!.findViewById<TextView>(R.id.tv_home_popular_feelings).text.toString()
                for (i in 0 until list_configh!!.size){
                    if (list_configh!!.get(i).title == type){
                        val link: String = list_configh!!.get(i).linkurl
                        UriUtils.handleUrl(mContext, link)
                    }
                }
            }
            R.id.rl_home_sincerity -> {
                // The header text is set from the "credit" entry's title, and the lookup works as
                // for the popular-feelings header.
                val type: String = view!!.findViewById<TextView>(R.id.tv_home_sincerity).text.toString()
                for (i in 0 until list_configh!!.size){
                    if (list_configh!!.get(i).title == type){
                        val link: String = list_configh!!.get(i).linkurl
                        UriUtils.handleUrl(mContext, link)
                    }
                }
            }
            R.id.rl_home_local_cityinvestment_and_bond -> {
                // The header text is set from the "localEconomy" entry's title, and the lookup
                // works as above.
                val type: String = view!!.findViewById<TextView>(R.id.tv_home_local_cityinvestment_and_bond).text.toString()
                for (i in 0 until list_configh!!.size){
                    if (list_configh!!.get(i).title == type){
                        val link: String = list_configh!!.get(i).linkurl
                        UriUtils.handleUrl(mContext, link)
                    }
                }
            }
            R.id.rl_home_bond -> {
                // The header text is set from the "bond" entry's title, and the lookup works as
                // above.
                val type: String = view!!.findViewById<TextView>(R.id.tv_home_bond).text.toString()
                for (i in 0 until list_configh!!.size){
                    if (list_configh!!.get(i).title == type){
                        val link: String = list_configh!!.get(i).linkurl
                        UriUtils.handleUrl(mContext, link)
                    }
                }
            }
            R.id.rl_home_financial_institution ->{
                // The header text is set from the "financialIndustry" entry's title, and the
                // lookup works as above.
                val type: String = view!!.findViewById<TextView>(R.id.tv_home_financial_institution).text.toString()
                for (i in 0 until list_configh!!.size){
                    if (list_configh!!.get(i).title == type){
                        val link: String = list_configh!!.get(i).linkurl
                        UriUtils.handleUrl(mContext, link)
                    }
                }
            }
        }
    }



    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches only after super has run; homePresent must already be set here, or the lateinit
        // access throws.
        homePresent.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun set(presenter: HomeContract.Presenter) {
        // This is the only place homePresent is assigned.
        homePresent = presenter!!
    }

    /**
     * 首页快讯
     */
    override fun getFlashNewsSuccess(list: List<HomeNewsBean>) {
        // view!! throws if news arrives after onDestroyView, when the fragment has no view.
        val flipper: ViewFlipper? = view!!.findViewById<ViewFlipper>(R.id.flipper)
        // Old items are removed first, so each callback replaces the flipper's content instead of
        // adding to it.
        flipper?.removeAllViews()
        // For an empty list the range 0..-1 has no values, so the flipper is left empty.
        for (i in 0..list.size-1){
            // Inflating with a null parent means the layout_* attributes on the item's root are
            // not applied.
            val reviewOnKS: View = LayoutInflater.from(mContext).inflate(R.layout.view_home_scroll_news, null)
            reviewOnKS.findViewById<TextView>(R.id.tv_home_news_first).text = list.get(i).title
            val date = list.get(i).date
            val day = list.get(i).date
            // Takes characters 8–9 and 10–11 of the date and joins them with a colon, so a date
            // whose characters 8–11 are "0930" gives "09:30". A date shorter than 12 characters
            // throws here.
            val hour: String = date.subSequence(8,10).toString()+":"+day.subSequence(10,12)
                .toString()
            // Replaces the plain title set a few lines above with the time prefix, two spaces and
            // the title.
            reviewOnKS.findViewById<TextView>(R.id.tv_home_news_first).text = hour + "  " + list.get(i).title
            reviewOnKS.findViewById<TextView>(R.id.tv_home_news_first).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // The listener captures i, so each item opens the detail page for its own news
                    // id on the current base URL.
                    val url: String = Constants.currentBaseUrl+"KSNewsDetail.html" + "?type=ks&id=" + list.get(i).id
                    val intent: Intent = Intent()
                    intent.putExtra("url", url)
                    intent.setClass(mContext, WebViewActivity::class.java)
                    mContext.startActivity(intent)
                }
            })
            // Looks the flipper up again instead of using the local; both are null-safe, so a
            // missing flipper only skips the add.
            view!!.findViewById<ViewFlipper>(R.id.flipper)?.addView(reviewOnKS)

        }
    }

    override fun getFlashNewsFailed(code: String) {
        // The failure code itself is shown as the toast text.
        ComplexUtils.showToast(activity,code)
    }

    /**
     * 上方数据 页面配置，cicon，data
     */
    override fun getFrontPageConfigSuccess(data: List<HomeConfigBean>) {
        // The list is cleared before the empty check, so an empty reply wipes the stored config
        // but leaves every section list and adapter as it was.
        list_configh!!.clear()
        if (!data.isEmpty()) {
            list_configh!!.addAll(data)
            for (i in 0 until list_configh!!.size){
                // The name checks below are separate ifs, but each tests a different literal
                // against the same field, so at most one block runs per entry.
                if (list_configh!!.get(i).name == "ads"){//轮播图本地数据
                    val imgList: MutableList<String> = mutableListOf()
                    for (j in 0 until list_configh!!.get(i).data.size){
                        val nativeUrl = Constants.currentBaseUrl
                        // Each image URL is the string from StringUtils.trimPathTail followed by
                        // the picture path.
                        val img = StringUtils.trimPathTail(nativeUrl,list_configh!!.get(i).data.get(j).picture)
                        imgList.add(img+list_configh!!.get(i).data.get(j).picture)
                    }
                    // The banner is set up again, loader, images and start, for every "ads" entry
                    // that is handled.
                    view!!.findViewById<Banner>(R.id.banner).setImageLoader(GlideImageLoader())
                    view!!.findViewById<Banner>(R.id.banner).setImages(imgList)
                    view!!.findViewById<Banner>(R.id.banner).start()
                    view!!.findViewById<Banner>(R.id.banner).setOnBannerListener(object : OnBannerListener {
                        override fun OnBannerClick(position: Int) {
                            // The listener captures index i and reads list_configh at click time,
                            // so after a reload it reads whatever entry then sits at that index.
                            val urlLink = list_configh!!.get(i).data.get(position).linkurl
                            UriUtils.handleUrl(context!!, urlLink)
                        }
                    })
                }
                if (list_configh!!.get(i).name == "search"){
                    // The cast throws ClassCastException if the entry's data is not an ArrayList.
                    // The event goes out before list_search is updated.
                    EventBus.getDefault().post(HomeDataChangedEvent(list_configh!!.get(i).data as ArrayList<HomedataBean>))
                    list_search.clear()
                    list_search.addAll(list_configh!!.get(i).data)
                    // The adapter was built over this same list object, so refilling in place and
                    // notifying updates it. Giving the field a new list would leave the adapter
                    // showing the old one.
                    homeSearchSpecAdatper.notifyDataSetChanged()

                }
                if (list_configh!!.get(i).name == "main"){
                    list_native.clear()
                    list_native.addAll(list_configh!!.get(i).data)
                    homeNativeAdapter.notifyDataSetChanged()

                }
                if (list_configh!!.get(i).name == "company"){
                    list_enterprise.clear()
                    list_enterprise.addAll(list_configh!!.get(i).data)
                    homeEnterpriseAdapter.notifyDataSetChanged()
                    view!!.findViewById<TextView>(R.id.tv_home_enterprise).text = list_configh!!.get(i).title
                    // Only the "1" value shows the tips label. Here the tips text is written only
                    // when it is non-null; in the other sections it is written unconditionally.
                    if (list_configh!!.get(i).display.visible == "1"){
                        view!!.findViewById<TextView>(R.id.iv_home_enterprise).visibility =View.VISIBLE
                        if (list_configh!!.get(i).display.tips != null){
                            view!!.findViewById<TextView>(R.id.iv_home_enterprise).text = list_configh!!.get(i).display.tips
                        }
                    }else{
                        view!!.findViewById<TextView>(R.id.iv_home_enterprise).visibility =View.GONE
                    }

                }
                if (list_configh!!.get(i).name == "credit"){
                    list_sincerity.clear()
                    list_sincerity.addAll(list_configh!!.get(i).data)
                    homeSincerityAdapter.notifyDataSetChanged()
                    view!!.findViewById<TextView>(R.id.tv_home_sincerity).text = list_configh!!.get(i).title
                    if (list_configh!!.get(i).display.visible == "1"){
                        view!!.findViewById<TextView>(R.id.iv_home_sincerity).visibility =View.VISIBLE
                        view!!.findViewById<TextView>(R.id.iv_home_sincerity).text = list_configh!!.get(i).display.tips
                    }else{
                        view!!.findViewById<TextView>(R.id.iv_home_sincerity).visibility =View.GONE
                    }
                }
                if (list_configh!!.get(i).name == "financialIndustry"){
                    list_finance_institution.clear()
                    list_finance_institution.addAll(list_configh!!.get(i).data)
                    // A new pager adapter on childFragmentManager replaces any earlier one each
                    // time this entry is handled.
                    homeFinanceInstitutionPagerAdapter =
                        HomeFinanceInstitutionPagerAdapter(childFragmentManager,activity, list_configh!!.get(i).data as ArrayList<HomedataBean>)
                    view!!.findViewById<ViewPager>(R.id.viewpager_home_financial_institution).isNestedScrollingEnabled = false
                    view!!.findViewById<ViewPager>(R.id.viewpager_home_financial_institution).adapter = homeFinanceInstitutionPagerAdapter
                    view!!.findViewById<TextView>(R.id.tv_home_financial_institution).text = list_configh!!.get(i).title
                    if (list_configh!!.get(i).display.visible == "1"){
                        view!!.findViewById<TextView>(R.id.iv_home_financial_institution).visibility =View.VISIBLE
                        view!!.findViewById<TextView>(R.id.iv_home_financial_institution).text = list_configh!!.get(i).display.tips
                    }else{
                        view!!.findViewById<TextView>(R.id.iv_home_financial_institution).visibility =View.GONE
                    }
                    // Called after the ViewPager has its adapter, so the tab layout is linked to a
                    // pager that already has content.
                    view!!.findViewById<TabLayout>(R.id.tablayout_home_financial_institution).setupWithViewPager(view!!.findViewById(
                        R.id.viewpager_home_financial_institution
                    ))
                }
                if (list_configh!!.get(i).name == "topic"){
                    list_popular_feelings.clear()
                    list_popular_feelings.addAll(list_configh!!.get(i).data)
                    homeOpinionAdapter.notifyDataSetChanged()
                    view!!.findViewById<TextView>(R.id.tv_home_popular_feelings).text = list_configh!!.get(i).title
                    if (list_configh!!.get(i).display.visible == "1"){
                        view!!.findViewById<TextView>(R.id.iv_home_popular_feelings).visibility =View.VISIBLE
                        view!!.findViewById<TextView>(R.id.iv_home_popular_feelings).text = list_configh!!.get(i).display.tips
                    }else{
                        view!!.findViewById<TextView>(R.id.iv_home_popular_feelings).visibility =View.GONE
                    }
                }
                if (list_configh!!.get(i).name == "financing"){
                    list_financing.clear()
                    list_financing.addAll(list_configh!!.get(i).data)
                    homeFinancingAdapter.notifyDataSetChanged()
                    view!!.findViewById<TextView>(R.id.tv_home_financing).text = list_configh!!.get(i).title
                    if (list_configh!!.get(i).display.visible == "1"){
                        view!!.findViewById<TextView>(R.id.iv_home_financing).visibility =View.VISIBLE
                        view!!.findViewById<TextView>(R.id.iv_home_financing).text = list_configh!!.get(i).display.tips
                    }else{
                        view!!.findViewById<TextView>(R.id.iv_home_financing).visibility =View.GONE
                    }
                }
                if (list_configh!!.get(i).name == "localEconomy"){
                    list_localEconomy.clear()
                    list_localEconomy.addAll(list_configh!!.get(i).data)
                    homeRecommendAdapter.notifyDataSetChanged()
                    view!!.findViewById<TextView>(R.id.tv_home_local_cityinvestment_and_bond).text = list_configh!!.get(i).title
                    if (list_configh!!.get(i).display.visible == "1"){
                        view!!.findViewById<TextView>(R.id.iv_home_local_cityinvestment_and_bond).visibility =View.VISIBLE
                        view!!.findViewById<TextView>(R.id.iv_home_local_cityinvestment_and_bond).text =
                            list_configh!!.get(i).display.tips
                    }else{
                        view!!.findViewById<TextView>(R.id.iv_home_local_cityinvestment_and_bond).visibility =View.GONE
                    }
                }
                if (list_configh!!.get(i).name == "bond"){
                    list_bond.clear()
                    list_bond.addAll(list_configh!!.get(i).data)
                    homeBondAdapter.notifyDataSetChanged()
                    view!!.findViewById<TextView>(R.id.tv_home_bond).text = list_configh!!.get(i).title
                    if (list_configh!!.get(i).display.visible == "1"){
                        view!!.findViewById<TextView>(R.id.iv_home_bond).visibility =View.VISIBLE
                        view!!.findViewById<TextView>(R.id.iv_home_bond).text = list_configh!!.get(i).display.tips
                    }else{
                        view!!.findViewById<TextView>(R.id.iv_home_bond).visibility =View.GONE
                    }
                }
            }
        }
    }

    override fun getFrontPageConfigFailed(code: String) {
        // As for news, the failure code is shown directly as the toast text.
        ComplexUtils.showToast(activity,code)
    }

    /**
     * 修改状态栏的颜色
     */
    fun setStatues() {
        // activity!! throws if this runs while the fragment has no activity.
        val window: Window = activity!!.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the content draw under the status bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // Android applies statusBarColor only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, and
        // the translucent-status flag it replaces is cleared above.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }
}
