/*
 * Reads a link passed in the intent, takes display options from its query parameters, and shows
 * either a tabbed pager of fragments or a single WebView, depending on how many entries a
 * bracketed JSON list inside the link holds. A collapsible header (ll_top) moves between a full
 * and a reduced height through two ValueAnimators. Their listeners resize the header and swap the
 * title and search bars. Fragment scroll callbacks start the animators, and so do page scripts,
 * through the "jsi" JavaScript interface. Searches go to a routed screen with request code 100,
 * and the result is pushed back into the page through its search() function.
 */
package com.zaltario.view.activity.home

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmeto.model.TitleParamEntity
import com.elmeto.model.WebBean
import com.example.uilibrary.R
import com.google.gson.Gson
import com.zaltario.adapter.PageAdapter_liability
import com.zaltario.interfaces.OnscroListem
import com.zaltario.interfaces.OnscrollUpListen
import com.zaltario.manager.WebUrlManager
import com.zaltario.net.httpdns.HttpDnsWebViewClient
import com.zaltario.utils.ComplexUtils
import com.zaltario.utils.Constants
import com.zaltario.utils.DialogUtils
import com.zaltario.utils.LogUtils
import com.zaltario.utils.StringUtils
import com.zaltario.utils.TablayoutUtils
import com.zaltario.utils.UriUtils
import com.zaltario.utils.WebVIewUtils
import com.zaltario.view.activity.photo.BaseWebViewActivity
import com.zaltario.view.fragment.HomeViews.LiabiActiveFragment
import com.zaltario.view.fragment.HomeViews.LiabilityFragment
import com.zaltario.widget.WebScrollView
import com.zaltario.widget.viewpager.NoScrollViewPager

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/yjt/home/liability")
class LiabilityActivity : BaseWebViewActivity(), View.OnClickListener {
    private var currentPagerType = ""
    /**
     * Raw link from the "url" extra; helpLink is read from this still-encoded form, while the
     * other parameters are read from the decoded copy.
     */
    private var url = ""
    private var title = ""
    private var sub_mark = ""
    private var hideTopView = ""
    /**
     * The search bar is shown only when this is exactly "0"; an empty or any other value hides it,
     * both at setup and in the animation end listeners.
     */
    var hideSearch = ""
    private var searchResultLink = ""
    private var placeholder = ""
    private var helpLink = ""
    /**
     * The plain pair collapses the header and the "Up" pair expands it; all six are assigned in
     * initListener and initAnimator, so using them before onCreate reaches those calls throws.
     */
    private lateinit var mStartingAnimator: ValueAnimator
    private lateinit var mUpdateListener: ValueAnimator.AnimatorUpdateListener
    private lateinit var mAnimatorListener: Animator.AnimatorListener
    private lateinit var mStartingAnimatorUp: ValueAnimator
    private lateinit var mUpdateListenerUp: ValueAnimator.AnimatorUpdateListener
    private lateinit var mAnimatorListenerUp: Animator.AnimatorListener
    /**
     * Stays null when the link has no bracketed list, in which case neither the pager nor the
     * WebView gets any content.
     */
    private var webBean: WebBean? = null
    /**
     * Filled in the same order as webBean's data, so the adapter's fragments and tab data line up
     * by index.
     */
    private val list_fragment: ArrayList<Fragment> = ArrayList<Fragment>()
    /**
     * True while the header is expanded; setStick flips it so that repeated calls with the same
     * value don't restart an animation.
     */
    private var IsCanUp = true
    /**
     * Updated only by the WebView's scroll-up listener in single-page mode; setStick needs it to
     * agree before it animates.
     */
    private var IsCanScrollUp = true
    /**
     * Header content height in dp plus padding; the full header is this plus 80 dp, and both
     * animators use it as their end value.
     */
    var Height_layout: Int = 0

    override fun getLayoutView(): Int {
        return R.layout.activity_liability
    }

    /**
     * Lays the content out behind the status bar and makes the bar transparent, so the header's
     * background shows beneath it.
     */
    fun setStatues() {
        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * setStatusBar runs before super.onCreate and the layout is set before any findViewById below,
     * because every view lookup here needs the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBar(false)
        super.onCreate(savedInstanceState)
        setStatues()
        setContentView(layoutView)
        // The intent must carry a "url" extra; every option, title and page below is derived from
        // it.
        url = intent.getStringExtra("url")
        LogUtils.logTest(url)

        helpLink = UriUtils.getQueryParam(url, "helpLink")

        // If decoding fails, decodedUrl stays empty, so every parameter below comes out empty and
        // no list is found; UTF-8 is a charset every JVM supports, so the catch is not expected to
        // run.
        var decodedUrl = ""
        try {
            decodedUrl = URLDecoder.decode(url, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        LogUtils.logTest(decodedUrl)
        title = UriUtils.getQueryParam(decodedUrl, "title")
        sub_mark = UriUtils.getQueryParam(decodedUrl, "subTitle")
        hideTopView = UriUtils.getQueryParam(decodedUrl, "hideTopView")
        hideSearch = UriUtils.getQueryParam(decodedUrl, "hideSearch")
        searchResultLink = UriUtils.getQueryParam(decodedUrl, "searchResultLink")
        placeholder = UriUtils.getQueryParam(decodedUrl, "placeholder")
        val selectedIndex = UriUtils.getQueryParam(decodedUrl, "selectedIndex")
        // The title and subtitle are written into each header variant (expanded, collapsed and
        // search-back), because which variant is visible depends on hideTopView and on the
        // animation state.
        findViewById<TextView>(R.id.subject_title).text = title
        findViewById<TextView>(R.id.tv_title_back).text = title
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.subject_mark).text = sub_mark
        findViewById<TextView>(R.id.tv_title_1).text = title
        findViewById<TextView>(R.id.tv_title_2).text = sub_mark
        findViewById<TextView>(R.id.tv_title_sub).text = sub_mark
        findViewById<RelativeLayout>(R.id.rl_icon_left).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.ll_search).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_search_top).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_search_back).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_right_help_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_right_help).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_close_top).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_close_search).setOnClickListener(this)

        // When there is no help link, the back-bar icon turns INVISIBLE and keeps its space, while
        // the header icon turns GONE and gives its space up.
        if (TextUtils.isEmpty(helpLink)) {
            findViewById<ImageView>(R.id.iv_right_help_back).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_right_help).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_right_help_back).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_right_help).visibility = View.VISIBLE

        }

        // The placeholder seeds all three search labels; without one they are cleared to "".
        if (!TextUtils.isEmpty(placeholder)) {
            findViewById<TextView>(R.id.tv_title_top).text = placeholder
            findViewById<TextView>(R.id.tv_title_middle).text = placeholder
            findViewById<TextView>(R.id.tv_search_back).text = placeholder
        } else {
            findViewById<TextView>(R.id.tv_title_top).text = ""
            findViewById<TextView>(R.id.tv_title_middle).text = ""
            findViewById<TextView>(R.id.tv_search_back).text = ""
        }

        // hideTopView "1" selects the compact layout: the big header goes and the search-back bar
        // shows, with hideSearch "0" swapping the subtitle for a search frame. Height_layout then
        // stays 0, so the animators built later run from 1 to 0.
        if (!TextUtils.isEmpty(hideTopView) && hideTopView == "1") {
            findViewById<LinearLayout>(R.id.ll_top).visibility = View.GONE

            findViewById<LinearLayout>(R.id.ll_search_back).visibility = View.VISIBLE
            if (!TextUtils.isEmpty(hideSearch) && hideSearch == "0") {

                findViewById<TextView>(R.id.tv_title_back).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title_sub).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_search_back_kuang).visibility = View.VISIBLE


            } else {

                findViewById<TextView>(R.id.tv_title_back).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title_sub).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_search_back_kuang).visibility = View.GONE

            }
        } else {
            // Full-header mode: the header's content is measured so the collapse animation knows
            // how far to travel.
            findViewById<LinearLayout>(R.id.ll_top).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_search_back).visibility = View.GONE

            if (!TextUtils.isEmpty(hideSearch) && hideSearch == "0") {
                findViewById<LinearLayout>(R.id.ll_search).visibility = View.VISIBLE
                // An UNSPECIFIED measure gives the content's natural height before any layout
                // pass; it is converted to dp, and 10 is added. If pxToDp returns 100,
                // Height_layout is 110.
                findViewById<LinearLayout>(R.id.layout_content).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                Height_layout = ComplexUtils.pxToDp(this, findViewById<LinearLayout>(R.id.layout_content).measuredHeight) + 10


            } else {
                findViewById<LinearLayout>(R.id.ll_search).visibility = View.GONE

                findViewById<LinearLayout>(R.id.layout_content).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

                // A subtitle longer than 26 characters gets 20 of padding instead of 10.
                if (findViewById<TextView>(R.id.subject_mark).length() > 26) {
                    Height_layout = ComplexUtils.pxToDp(this, findViewById<LinearLayout>(R.id.layout_content).measuredHeight) + 20

                } else {
                    Height_layout = ComplexUtils.pxToDp(this, findViewById<LinearLayout>(R.id.layout_content).measuredHeight) + 10

                }


            }

            // Posted to the view's queue; it sets the header to Height_layout + 80 dp, so for
            // Height_layout 110 the header is dpToPx(190) tall.
            findViewById<LinearLayout>(R.id.ll_top).post {
                val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ComplexUtils.dpToPx(this, Height_layout + 80))

                findViewById<LinearLayout>(R.id.ll_top).layoutParams = layoutParams
            }
        }
        // The listeners must exist before initAnimator attaches them, and Height_layout must
        // already be final, because ValueAnimator.ofInt captures it as a fixed end value.
        initListener()
        initAnimator()

        // 取出链接中的 [...] 列表并包装成 JSON 解析
        val list = if (decodedUrl.indexOf("[") >= 0 && decodedUrl.indexOf("]") > decodedUrl.indexOf("[")) decodedUrl.subSequence(decodedUrl.indexOf("["), decodedUrl.indexOf("]") + 1) else ""

        // The list runs from the first "[" to the first "]" inclusive, so a nested "]" would cut
        // it short. Wrapped as {list:[...]}, it parses because Gson's fromJson reads leniently and
        // accepts the unquoted key. Malformed JSON throws JsonSyntaxException here.
        if (!TextUtils.isEmpty(list)) {
            val json = "{list:$list}"
            webBean = Gson().fromJson(json, WebBean::class.java)
        }

        if (webBean != null) {
            val datas = webBean!!.data

            // More than one entry builds tabs over a pager; otherwise the single-page branch reads
            // entry 0, so at least one entry is expected.
            if (webBean!!.data!!.size > 1) {
                (findViewById(R.id.vp_web) as NoScrollViewPager).visibility = View.VISIBLE
                (findViewById(R.id.webview) as WebScrollView).visibility = View.GONE

                //可以多次调用add()加入多个Fragment

                for (i in datas.indices) {
                    val bundle = Bundle()
                    val singleWeb = datas[i]
                    val linkurl = singleWeb.url

                    // News-list links go to a native fragment unchanged; all other links get user
                    // and token parameters and are resolved against the base URL.
                    if (linkurl.contains("fcnews://newsList")) {

                        LogUtils.logTest("LiabiActiveFragment-=linkurl-=-=-=-=>$linkurl")

                        val fragment1 = LiabiActiveFragment()
                        bundle.putString("linkurl", linkurl)
                        fragment1.arguments = bundle
                        list_fragment.add(fragment1)
                        // isScroll true starts the collapse and false starts the expand; these
                        // callbacks bypass the IsCanUp guard that setStick uses, and isRefesh is
                        // ignored.
                        fragment1.setOnscroListem(OnscroListem { isScroll, isRefesh ->
                            if (isScroll) {
                                mStartingAnimator.start()
                            } else
                                mStartingAnimatorUp.start()
                        })
                    } else {
                        var strurl = linkurl
                        // This is a substring test, so a link with "user" anywhere, for example in
                        // its path, gets no user parameter added.
                        if (!strurl.contains("user")) {
                            strurl = if (strurl.contains("?")) {
                                "$strurl&"
                            } else {
                                "$strurl?"
                            }
                            strurl += "user=" + Constants.userId
                        }
                        // The token is appended only when "token" does not already appear anywhere
                        // in the link.
                        if (!strurl.contains("token")) {
                            strurl = if (strurl.contains("?")) {
                                "$strurl&"
                            } else {
                                "$strurl?"
                            }

                            strurl += "&token=" + Constants.userToken
                        }

                        // The link is resolved against Constants.currentBaseUrl after
                        // StringUtils.stripLeadingSlash.
                        bundle.putString("linkurl", Constants.currentBaseUrl + StringUtils.stripLeadingSlash(strurl))
                        val fragment = LiabilityFragment()
                        fragment.arguments = bundle
                        list_fragment.add(fragment)
                        fragment.setOnscroListem(OnscroListem { isScroll, isRefesh ->
                            if (isScroll) {
                                mStartingAnimator.start()
                            } else
                                mStartingAnimatorUp.start()
                        })
                    }
                }
                // setupWithViewPager builds the tabs from this adapter, so adjustTabWidths must
                // run after it, once the tabs exist.
                val viewPager_Adapter = PageAdapter_liability(supportFragmentManager, list_fragment, webBean!!.data!!)
                (findViewById(R.id.vp_web) as NoScrollViewPager).adapter = viewPager_Adapter
                (findViewById(R.id.tab_layout) as TabLayout).setupWithViewPager((findViewById(R.id.vp_web) as NoScrollViewPager))
                TablayoutUtils.adjustTabWidths((findViewById(R.id.tab_layout) as TabLayout))
            } else {
                // Single page: version is always added, then user and token when "&user" or
                // "&token" are missing. For example, "/page/a" becomes base +
                // "page/a?version=V&user=U&token=T".
                var url = Constants.currentBaseUrl + StringUtils.stripLeadingSlash(datas!![0].url)

                url = if (url.contains("?")) {
                    "$url&"
                } else {
                    "$url?"
                }

                url += "version=" + Constants.appVersion

                if (!url.contains("&user")) {
                    url = url + "&user=" + Constants.userId
                }

                if (!url.contains("&token")) {
                    url = url + "&token=" + Constants.userToken
                }

                (findViewById(R.id.vp_web) as NoScrollViewPager).visibility = View.GONE
                (findViewById(R.id.webview) as WebScrollView).visibility = View.VISIBLE
                (findViewById(R.id.tab_layout) as TabLayout).visibility = View.GONE

                // Shared settings are applied first; then the "jsi" bridge is added, mixed content
                // is blocked on API 21 and later, and cache and history are cleared before
                // loading, so canGoBack starts false.
                WebVIewUtils.initWebView((findViewById(R.id.webview) as WebScrollView))

                (findViewById(R.id.webview) as WebScrollView).addJavascriptInterface(JSInterface(), "jsi")

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    (findViewById(R.id.webview) as WebScrollView).settings.mixedContentMode =
                            WebSettings.MIXED_CONTENT_NEVER_ALLOW

                }

                (findViewById(R.id.webview) as WebScrollView).requestFocus()
                (findViewById(R.id.webview) as WebScrollView).clearCache(true)
                (findViewById(R.id.webview) as WebScrollView).clearHistory()

                (findViewById(R.id.webview) as WebScrollView).webViewClient = MyWebViewClient()
                (findViewById(R.id.webview) as WebScrollView).loadUrl(url)

                (findViewById(R.id.webview) as WebScrollView).setOnscrollUpListen(object :
                        OnscrollUpListen {
                    // setStick reads this flag and animates only when it agrees with the sticky
                    // state.
                    override fun setOnscrollUpListen(canScrollUp: Boolean) {
                        IsCanScrollUp = canScrollUp
                    }
                })
            }
        }
    }

    /**
     * Both animators count from 1 to Height_layout over 400 ms; only their update listeners
     * differ, one subtracting the value from the full height and the other adding it to 80 dp.
     */
    private fun initAnimator() {
        mStartingAnimator = ValueAnimator.ofInt(1, Height_layout).setDuration(400)
        mStartingAnimator.addUpdateListener(mUpdateListener)
        mStartingAnimator.addListener(mAnimatorListener)

        mStartingAnimatorUp = ValueAnimator.ofInt(1, Height_layout).setDuration(400)
        mStartingAnimatorUp.addUpdateListener(mUpdateListenerUp)
        mStartingAnimatorUp.addListener(mAnimatorListenerUp)
    }

    /**
     * Left empty; this screen binds its views through findViewById in onCreate.
     */
    override fun onCreateBinding() {

    }

    /**
     * A null view gives a null id, which matches no branch.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.rl_icon_left || id == R.id.iv_back) {
            // Both back controls walk the WebView history first; in pager mode the hidden WebView
            // never loads a page, so they just finish.
            if ((findViewById(R.id.webview) as WebScrollView).canGoBack()) {
                (findViewById(R.id.webview) as WebScrollView).goBack()
            } else {
                finish()
            }
        } else if (id == R.id.ll_search || id == R.id.ll_search_top
                || id == R.id.tv_search_back) {
            // Request code 100 is the one onActivityResult matches to apply the chosen search
            // text.
            ARouter.getInstance().build("/yjt/websearch")
                    .withString("searchResultLink", searchResultLink)
                    .withString("placeholder", placeholder)
                    .navigation(this, 100)
        } else if (id == R.id.iv_close) {
            findViewById<TextView>(R.id.tv_title_top).text = ""
            findViewById<TextView>(R.id.tv_title_middle).text = ""
            findViewById<TextView>(R.id.tv_search_back).text = ""
            (findViewById(R.id.webview) as WebScrollView).evaluateJavascript("javascript:search('')") { }
        } else if (id == R.id.iv_right_help_back || id == R.id.iv_right_help) {
            // The help link is passed to UriUtils.handleUrl only when it is non-empty.
            if (!TextUtils.isEmpty(helpLink)) {
                UriUtils.handleUrl(this, helpLink)
            }
        } else if (id == R.id.iv_close_top) {
            findViewById<TextView>(R.id.tv_search_back).text = ""
            findViewById<TextView>(R.id.tv_title_top).text = ""
            findViewById<TextView>(R.id.tv_title_middle).text = ""
            (findViewById(R.id.webview) as WebScrollView).evaluateJavascript("javascript:search('')") { }
        } else if (id == R.id.iv_close_search) {
            findViewById<TextView>(R.id.tv_search_back).text = ""

            findViewById<TextView>(R.id.tv_title_top).text = ""
            findViewById<TextView>(R.id.tv_title_middle).text = ""
            (findViewById(R.id.webview) as WebScrollView).evaluateJavascript("javascript:search('')") { }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked; any result with a "search" extra updates the labels and the
        // page.
        if (requestCode == 100) {
            if (data?.getStringExtra("search") != null) {
                val seachString = data.getStringExtra("search")
                findViewById<TextView>(R.id.tv_title_top).text = seachString
                findViewById<TextView>(R.id.tv_title_middle).text = seachString
                findViewById<TextView>(R.id.tv_search_back).text = seachString
                // 转义后放入 JS 字符串字面量
                val escaped = seachString?.replace("\\", "\\\\")?.replace("'", "\\'")
                (findViewById(R.id.webview) as WebScrollView).evaluateJavascript("javascript:search('$escaped')") { }
            }
        }
    }

    inner class MyWebViewClient : HttpDnsWebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            if (url != null) {
                // Stays null if decoding throws, and is then passed as null to WebUrlManager.
                var url1: String? = null
                try {
                    url1 = URLDecoder.decode(url, "utf-8")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Passed empty to WebUrlManager; nothing here reads it back.
                val titleParam = TitleParamEntity()
                // The page sets the search label text; empty text falls back to the placeholder
                // from the launch link.
                if (url.contains("fcnews://setSearchBarText")) {
                    val text = UriUtils.getQueryParam(url, "text")
                    if (!TextUtils.isEmpty(text)) {
                        findViewById<TextView>(R.id.tv_title_top).text = text
                        findViewById<TextView>(R.id.tv_title_middle).text = text
                        findViewById<TextView>(R.id.tv_search_back).text = text
                    } else {
                        findViewById<TextView>(R.id.tv_title_top).text = placeholder
                        findViewById<TextView>(R.id.tv_title_middle).text = placeholder
                        findViewById<TextView>(R.id.tv_search_back).text = placeholder
                    }
                    return true
                } else if (url.contains("fcnews://alert")) {
                    val title = UriUtils.getQueryParam(url, "title")
                    val message = UriUtils.getQueryParam(url, "message")
                    val okName = UriUtils.getQueryParam(url, "okname")
                    val cancelName = UriUtils.getQueryParam(url, "cancelname")
                    val oklink = UriUtils.getQueryParam(url, "oklink")
                    val cancellink = UriUtils.getQueryParam(url, "cancellink")
                    DialogUtils.showHelpDialog(context, title, message, okName, cancelName, oklink, cancellink)
                    return true
                } else {
                    // Any other link goes to WebUrlManager with the decoded form; if it declines,
                    // the HttpDnsWebViewClient parent decides.
                    if (WebUrlManager.handleUrl(this@LiabilityActivity, url1, titleParam)) {
                        return true
                    }
                }
            }


            return super.shouldOverrideUrlLoading(view, url)

        }

        /**
         * Empty, so load errors produce no UI here.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {

        }

        /**
         * Cancelling the handler stops the load whenever there is a certificate error.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            handler.cancel()
        }

    }

    /**
     * Builds the four animation listeners that initAnimator later attaches; it must run first.
     */
    private fun initListener() {
        //执行变换
        mUpdateListener = ValueAnimator.AnimatorUpdateListener { animation ->
            val value = animation.animatedValue as Int
            // Collapse: for Height_layout 110, value 1 gives 189 dp and value 110 gives 80 dp, the
            // collapsed height.
            val heightChange = ComplexUtils.dpToPx(this, Height_layout + 80 - value)
            // Posted for each frame so the layout params are replaced from the view's own queue.
            findViewById<LinearLayout>(R.id.ll_top).post {
                val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        heightChange)
                findViewById<LinearLayout>(R.id.ll_top).layoutParams = layoutParams
            }
        }
        // 动画结束后切换标题与搜索栏的显示
        mAnimatorListener = object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            // Collapsed end state: the compact search bar replaces the title when search is
            // enabled, and the title shows otherwise.
            override fun onAnimationEnd(animation: Animator) {
                runOnUiThread {
                    if (!TextUtils.isEmpty(hideSearch) && hideSearch == "0") {
                        findViewById<TextView>(R.id.tv_title).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_search_top).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_search_top).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        }
        //执行变换
        mUpdateListenerUp = ValueAnimator.AnimatorUpdateListener { animation ->
            val value = animation.animatedValue as Int
            // Expand: the height goes from 81 dp at value 1 to Height_layout + 80 dp at the end,
            // the full height set in onCreate.
            val heightChange = ComplexUtils.dpToPx(this, value + 80)

            findViewById<LinearLayout>(R.id.ll_top).post {
                val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        heightChange)
                findViewById<LinearLayout>(R.id.ll_top).layoutParams = layoutParams
            }
        }
        // 动画结束后切换标题与搜索栏的显示
        mAnimatorListenerUp = object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            // Expanded end state: the compact title and search bar hide, and the large search bar
            // returns only if hideSearch is "0".
            override fun onAnimationEnd(animation: Animator) {
                runOnUiThread {
                    findViewById<TextView>(R.id.tv_title).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_search_top).visibility = View.GONE

                    if (!TextUtils.isEmpty(hideSearch) && hideSearch == "0") {
                        findViewById<LinearLayout>(R.id.ll_search).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_search).visibility = View.GONE
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        }

    }


    protected inner class JSInterface {
        @JavascriptInterface
        fun setStick(isSticky: Boolean) {
            // Ignored in compact mode. The header collapses only while expanded and while the page
            // can scroll up, and it expands only while collapsed and while the page cannot;
            // IsCanUp flips so that the next call with the same state does nothing.
            if (TextUtils.isEmpty(hideTopView) || hideTopView != "1") {
                if (isSticky) {
                    if (IsCanUp && IsCanScrollUp) {
                        mStartingAnimator.start()
                        IsCanUp = false
                    }
                } else {
                    if (!IsCanUp && !IsCanScrollUp) {
                        mStartingAnimatorUp.start()
                        IsCanUp = true
                    }
                }
            }
        }

        @JavascriptInterface
        fun appVersion(): String {
            // Returns the value of the inherited getAppVerion to the page.
            return getAppVerion()
        }
    }

    /**
     * For the back key, this history-or-finish logic runs and super is skipped, so no default back
     * handling starts from this key-down.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!(findViewById(R.id.webview) as WebScrollView).canGoBack()) {
                finish()
            } else {
                (findViewById(R.id.webview) as WebScrollView).goBack()
            }
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

}
