/*
 * Drives the app's share flows end to end under Robolectric. Before every test a returning user is
 * signed in against a backend, and after it the session is finished. Each test opens a page, then
 * either feeds a share link straight into the page's WebViewClient or opens a share panel and taps
 * one of its grid cells. It then checks the intent sent to WXEntryActivity for its scene, title
 * and page URL, or reads the clipboard. Two cases expect that no intent is sent at all.
 */
package com.zaltario.view.popwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import backend.BackendServer;

import com.elmeto.model.TitleParamEntity;
import com.example.uilibrary.R;
import com.lornevan.edr.wxapi.WXEntryActivity;
import com.zaltario.manager.WebUrlManager;
import com.zaltario.utils.Constants;
import com.zaltario.view.LaidOut;
import com.zaltario.view.LaunchActivity;
import com.zaltario.view.ReturningUserStart;
import com.zaltario.view.activity.AppShareWebViewActivity;
import com.zaltario.view.activity.WebViewNewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** News, campaign and app shares reach WeChat (its stand-in) and the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Used by setUp and tearDown; the server started on it is finished after every test so the
     * next test starts clean.
     */
    private Application app;
    private LaunchActivity start;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server must be running before launch, which signs in with this number; the same
        // number later appears as the user in the invite page URL.
        ReturningUserStart.server(app);
        start = ReturningUserStart.launch(app, "13800000001");
    }

    @After
    public void tearDown() throws Exception {
        ReturningUserStart.finish(app);
    }

    /** A news link of a page opens the article; its share links go to WeChat and the clipboard. */
    private WebViewNewsActivity openArticle(String id) throws Exception {
        // Goes through the app's URL router rather than starting the activity, so the intent
        // checked is the one the router builds; next waits up to 3000 ms for it.
        WebUrlManager.handleUrl(start, Constants.currentBaseUrl + "newsDetail.html?type=news&id=" + id, new TitleParamEntity());
        Intent open = ReturningUserStart.next(app, WebViewNewsActivity.class, 3000);
        // Robolectric only records the started intent, so the activity is built from it by hand
        // and driven through setup.
        return Robolectric.buildActivity(WebViewNewsActivity.class, open).setup().get();
    }

    /** Taps the panel's item as a user does: its cell must be shown in the grid with its name. */
    private static void tapItem(GridView grid, int position) {
        // Finding the cell among the laid-out rows and asserting that its name label is shown
        // makes the tap fail when the panel did not render the item, not only when the adapter
        // lacks it. Items are maps with a name key.
        android.view.View cell = LaidOut.rows(grid).get(position);
        assertNotNull(LaidOut.text(cell, String.valueOf(((java.util.Map<?, ?>) grid.getItemAtPosition(position)).get("name"))));
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
    }

    private static void click(WebView page, String link) {
        // Calls the page's WebViewClient as the WebView would on navigation, so custom fcnews
        // links reach the app's handling without any page content.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
    }

    @Test
    public void anArticleIsSharedToWeChatAndItsLinkCopied() throws Exception {
        WebViewNewsActivity article = openArticle("N1001");
        WebView page = article.findViewById(R.id.custom_webview);

        click(page, "fcnews://share/wechat");
        Intent wechat = ReturningUserStart.next(app, WXEntryActivity.class, 5000);
        assertNotNull(wechat);
        // Scene 0 goes with the plain wechat link; the Moments panel item and the wechatgroup link
        // expect 1.
        assertEquals(0, wechat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("华东制造发布年度业绩预告，净利润同比增长", wechat.getStringExtra("_wxobject_title"));
        // The article URL with the user's invite code and sharetype=1 appended; the clipboard is
        // later expected to hold the same string, so both share paths must build it alike.
        String shared = Constants.currentBaseUrl + "newsDetail.html?type=news&id=N1001&code=INV0001&sharetype=1";
        assertEquals(shared, wechat.getStringExtra("_wxwebpageobject_webpageUrl"));

        click(page, "fcnews://share/copylink");
        // Waits 1500 ms so the copy has time to reach the clipboard before it is read.
        ReturningUserStart.settle(1500);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shared, String.valueOf(clipboard.getText()));
    }

    @Test
    public void aCampaignPageIsSharedToMomentsFromThePanel() throws Exception {
        WebViewNewsActivity article = openArticle("N1003");
        click((WebView) article.findViewById(R.id.custom_webview),
                "fcnews://shareActivity?url=http://127.0.0.1/pages/activity.html&image=&channelCode=CH1&title=春季活动&content=邀请有礼");
        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        assertTrue(panel instanceof ActivitySharePopupWindows);
        GridView grid = panel.getContentView().findViewById(R.id.share_gridview);
        // The campaign panel offers three items, and position 1 is expected to send scene 1.
        assertEquals(3, grid.getAdapter().getCount());
        // Settles briefly so the popup's grid is laid out before tapItem looks for its cells.
        ReturningUserStart.settle(200);
        tapItem(grid, 1);

        Intent wechat = ReturningUserStart.next(app, WXEntryActivity.class, 5000);
        assertNotNull(wechat);
        assertEquals(1, wechat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // Example: the url from the link gains channelCode=CH1, then code=INV0001 and sharetype=1,
        // joined with ? because the url had no query.
        assertEquals("http://127.0.0.1/pages/activity.html?channelCode=CH1&code=INV0001&sharetype=1",
                wechat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("春季活动", wechat.getStringExtra("_wxobject_title"));
    }

    @Test
    public void theInvitePageSharesTheUsersInvitation() throws Exception {
        // as the Me tab's "share" row opens it
        Intent open = new Intent(start, AppShareWebViewActivity.class);
        // The URL is built from the base URL, the QR page path, then the signed-in user's id and
        // token.
        open.putExtra("url", Constants.currentBaseUrl + Constants.shareQrCodePage + "user=" + Constants.userId + "&token=" + Constants.userToken);
        AppShareWebViewActivity page = Robolectric.buildActivity(AppShareWebViewActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.custom_webview);
        // The page loads its url extra on creation; finding the user's id in it confirms the extra
        // was read.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("share/shareQrCode.html?user=13800000001"));

        click(web, "fcnews://shareapp/wechatgroup");
        Intent wechat = ReturningUserStart.next(app, WXEntryActivity.class, 5000);
        assertNotNull(wechat);
        assertEquals(1, wechat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // The invite share carries the invitation page with the user's code, not the QR page on
        // screen.
        assertEquals(Constants.currentBaseUrl + "share/invitation.html?code=INV0001", wechat.getStringExtra("_wxwebpageobject_webpageUrl"));
    }

    @Test
    public void aShareOfAMissingArticleOrWithAStaleSessionSendsNothing() throws Exception {
        // The backend has no article N9999, so the share link finds nothing to send and next
        // returns null after 2000 ms.
        WebViewNewsActivity article = openArticle("N9999");
        click((WebView) article.findViewById(R.id.custom_webview), "fcnews://share/wechat");
        assertNull(ReturningUserStart.next(app, WXEntryActivity.class, 2000));

        // the news panel of the title bar: a session replaced elsewhere gets no share code
        WebViewNewsActivity other = openArticle("N1001");
        // Replacing the token after the article has loaded makes the next request carry a session
        // the server does not accept, so no share code comes back and nothing is sent.
        Constants.userToken = "replaced";
        LaidOut.tap(((com.zaltario.widget.TitleBar) other.findViewById(R.id.nav_title_bar)).right_bar_layout);
        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        assertTrue(panel instanceof NewsSharePopupWindows);
        GridView grid = panel.getContentView().findViewById(R.id.share_gridview);
        // The title-bar news panel has six items; position 0 is tapped.
        assertEquals(6, grid.getAdapter().getCount());
        ReturningUserStart.settle(200);
        tapItem(grid, 0);
        assertNull(ReturningUserStart.next(app, WXEntryActivity.class, 2000));
    }
}
