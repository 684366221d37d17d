package com.zaltario.net.httpdns;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base WebViewClient of the app's web pages: http and https links open in the same web view,
 * other schemes are left to the system.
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
