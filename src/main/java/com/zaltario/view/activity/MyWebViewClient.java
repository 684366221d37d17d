package com.zaltario.view.activity;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.elmeto.model.TitleParamEntity;
import com.zaltario.manager.WebUrlManager;
import com.zaltario.net.httpdns.HttpDnsWebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * WebViewClient of the terminal pages (TerminalActivity, TerminalBindingActivity): share links
 * and the app's own links (WebUrlManager) open their screens, titled with the page title given
 * here; any other http(s) link stays in the web view. A page with a bad certificate is not loaded.
 */
public class MyWebViewClient extends HttpDnsWebViewClient {

    private final TitleParamEntity titleParamEntity = new TitleParamEntity();

    public MyWebViewClient(String webTitle) {
        titleParamEntity.setWebTitle(webTitle);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        //证书校验失败时不加载页面
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null) {
            String decode = null;
            try {
                decode = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                decode = url;
            }
            if (WebUrlManager.handleShareUrl(view.getContext(), url, null, null, null, view)) {
                return true;
            }
            if (WebUrlManager.handleUrl(view.getContext(), decode, titleParamEntity)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
