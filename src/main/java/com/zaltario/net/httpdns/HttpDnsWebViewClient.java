package com.zaltario.net.httpdns;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The base of the app's web view clients: links to web pages (http and https) open in the same
 * web view; other links are left to the subclass or the system.
 */
public class HttpDnsWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            view.loadUrl(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
