/*
 * Abstract base for web-page screens that exposes a bridge object, JSInterface, to page script.
 * Each bridge call that touches the screen is forwarded to a protected hook through runOnUiThread.
 * This is needed because WebView invokes JavascriptInterface methods on its own background thread.
 * The hooks here do nothing, so a call has no effect unless a subclass overrides the matching
 * hook.
 */
package com.zaltario.view.activity.photo;

import android.webkit.JavascriptInterface;

import com.zaltario.utils.Constants;
import com.zaltario.utils.EDRInitService;
import com.zaltario.view.activity.BaseActivity;

public abstract class BaseWebViewActivity extends BaseActivity {


    @Override
    protected int getLayoutView() {
        // Returns 0, meaning no layout resource is supplied at this level.
        return 0;
    }

    @Override
    protected void onCreateBinding() {

    }

    /**
     * Hooks below are empty; the bridge calls them, but only subclass overrides give them
     * behaviour.
     */
    protected void skipToTab(final String type) {

    }

    protected void isShowingSideslip(final String url,final boolean showSideslip) {

    }

    /**
     * Reports the version from Constants; the bridge's appVersion returns this value.
     */
    protected String getAppVerion() {
        return Constants.appVersion;
    }


    protected void anchorShow(final int number) {

    }

    protected void setPagerTitle(final String title) {

    }

    protected void covertView(final boolean isPro) {

    }

    public class JSInterface {

        @JavascriptInterface
        public void onAnchorShow(final int number) {
            // Hops from the WebView bridge thread to the main thread before running the hook that
            // changes views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    anchorShow(number);
                }
            });
        }

        @JavascriptInterface
        public void changeView(final boolean isPro) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    covertView(isPro);
                }
            });

        }

        @JavascriptInterface
        public void setTitle(final String title) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setPagerTitle(title);
                }
            });
        }

        @JavascriptInterface
        public String appVersion() {
            // Returns directly on the bridge thread, since it touches no views.
            return getAppVerion();
        }

        @JavascriptInterface
        public void checkAppVersion() {
            // Runs on the bridge thread without switching to the main thread; the argument 1 is
            // passed through unchanged.
            EDRInitService.getInstance().checkVersion(1);
        }

        @JavascriptInterface
        public void skipTab( final  String type) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    skipToTab(type);
                }
            });
        }

        @JavascriptInterface
        public void isShowSideslip( final String url,final boolean showSideslip) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isShowingSideslip(url,showSideslip);
                }
            });

        }

        @JavascriptInterface
        public String supportShareTools() {
            /**
             * 微信好友：wechat
             * 微信朋友圈：wechatgroup
             * QQ: qq
             * 复制链接: copylink
             * 浏览器打开: browser
             * 收藏: collect
             */

            String param = "[{\"name\":\"微信\",\"type\":\"wechat\"},{\"name\":\"朋友圈\",\"type\":\"wechatgroup\"},{\"name\":\"QQ\",\"type\":\"qq\"},{\"name\":\"复制链接\",\"type\":\"copylink\"},{\"name\":\"浏览器打开\",\"type\":\"browser\"},{\"name\":\"收藏\",\"type\":\"collect\"}]";

            // A fixed JSON array; each entry has a display name and a type key that the page uses
            // to identify the share action.
            return param;
        }


    }

}
