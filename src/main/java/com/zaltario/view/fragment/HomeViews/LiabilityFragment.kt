/*
 * Loads the page named by the "linkurl" argument into a WebView, first adding user, token and
 * version query parameters that are missing. Link clicks are percent-repaired and decoded, then
 * offered to WebUrlManager before the WebView loads them itself. The page calls setStick through
 * the "jsi" bridge. Two flags gate those calls so that up and down notifications to the listener
 * alternate, and an up notification only passes while the web view allows scrolling up.
 */
package com.zaltario.view.fragment.HomeViews

import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import com.elmeto.model.TitleParamEntity
import com.example.uilibrary.R
import com.zaltario.interfaces.OnscroListem
import com.zaltario.manager.WebUrlManager
import com.zaltario.utils.Constants
import com.zaltario.utils.LogUtils
import com.zaltario.utils.WebVIewUtils
import com.zaltario.view.fragment.BaseFragment

import kotlinx.android.synthetic.main.fragment_liability.*

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * 以网页形式展示的新闻页面
 */
class LiabilityFragment : BaseFragment() {

    /**
     * Late-initialised; it must be set before the page makes a setStick call that passes the flag
     * checks.
     */
    private lateinit var onscroListem: OnscroListem

    /**
     * Kept current by the web view's scroll-up callback; it gates both branches of setStick.
     */
    private var IsCanScrollUp = true


    /**
     * Toggles after each notification, so a second up is blocked until a down has passed, and the
     * reverse.
     */
    private var IsCanUp = true



    override fun getLayoutId(): Int {
        return R.layout.fragment_liability
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var url = arguments?.getString("linkurl")
        WebVIewUtils.instance.initWebView(web_view)
        // Cache and history are cleared before loading, so earlier content and back entries are
        // not reused.
        web_view.clearCache(true)
        web_view.clearHistory()
        web_view.addJavascriptInterface(JSInterface(), "jsi")
        // Each check matches the name only right after "?" or "&". For example "page" becomes
        // "page?user=U&token=T&version=V", while "page?a=1" gets "&user=U" and so on appended.
        if (!Regex("[?&]user=").containsMatchIn(url!!)) {
            if (url!!.contains("?")) {
                url += "&"
            } else {
                url += "?"
            }
            url += "user=" + Constants.userId
        }
        if (!Regex("[?&]token=").containsMatchIn(url!!)) {
            if (url!!.contains("?")) {
                url += "&"
            } else {
                url += "?"
            }
            url += "token=" + Constants.userToken
        }
        if (!Regex("[?&]version=").containsMatchIn(url!!)) {
            if (url!!.contains("?")) {
                url += "&"
            } else {
                url += "?"
            }
            url += "version=" + Constants.appVersion
        }

        web_view.loadUrl(url!!)
        // 参数中含有token，只记录地址部分
        Log.i("TEST", "url-=-===>" + url!!.substringBefore("?"))
        web_view.setWebViewClient(object : WebViewClient() {
            // Returning true means WebUrlManager took over the link and the WebView does not load
            // it.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                var url = url
                try {
                    // 将未转义的%替换为%25，避免解码出错
                    url = url.replace("%(?![0-9 a-fA-F]{2})".toRegex(), "%25")
                } catch (e1: UnsupportedEncodingException) {
                    e1.printStackTrace()
                    return super.shouldOverrideUrlLoading(view, url)
                }

                try {
                    // A lone "%" would make the decoder throw. After the replacement above,
                    // "50%off" becomes "50%25off" and decodes back to "50%off".
                    val decodedUrl = URLDecoder.decode(url, "utf-8")

                    // Decoded URLs containing "no_found" are never offered to WebUrlManager and
                    // fall through to default loading.
                    if (!decodedUrl!!.contains("no_found")) {
                        val param = TitleParamEntity()
                        if (WebUrlManager.handleUrl(mContext, decodedUrl, param)) {
                            return true
                        }
                    }
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }

                return super.shouldOverrideUrlLoading(view, url)
            }
        })
        web_view.setOnscrollUpListen {
            IsCanScrollUp = it
        }
    }

    fun setOnscroListem(onscroListem: OnscroListem) {
        this.onscroListem = onscroListem
    }

    protected inner class JSInterface {

        @JavascriptInterface
        fun setStick(IsUP: Boolean) {
            LogUtils.logTest("IsUP-=-=-=-==-=>" + IsUP)
            // An up call notifies (true, true) only when both flags are true, then clears IsCanUp.
            // A down call notifies (false, false) only when both flags are false, then sets
            // IsCanUp again.
            if (IsUP) {
                if (IsCanUp && IsCanScrollUp) {
                    onscroListem.setOnscroListem(IsUP, IsCanScrollUp)
                    IsCanUp = false
                }
            } else {
                if (!IsCanUp && !IsCanScrollUp) {
                    onscroListem.setOnscroListem(IsUP, IsCanScrollUp)
                    IsCanUp = true
                }
            }


        }

    }
}
