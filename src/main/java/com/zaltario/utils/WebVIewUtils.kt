/*
 * Applies one fixed set of WebSettings to a given WebView; instance returns the object itself, for
 * callers that reach it that way.
 */
package com.zaltario.utils

import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * Common settings of the reputation and liability web pages. Called as WebVIewUtils.initWebView(..)
 * and as WebVIewUtils.instance.initWebView(..).
 */
object WebVIewUtils {

    val instance: WebVIewUtils
        get() = this

    fun initWebView(webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.blockNetworkImage = false
        settings.domStorageEnabled = true
        // Wide viewport with overview mode fits the page's layout width to the screen.
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(false)
        settings.defaultTextEncodingName = "utf-8"
        settings.javaScriptCanOpenWindowsAutomatically = true
        // mixedContentMode exists from Android 5.0, so older versions keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
    }
}
