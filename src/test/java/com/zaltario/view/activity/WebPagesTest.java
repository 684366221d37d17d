/*
 * Drives the app's link routers (WebUrlManager and UriUtils) from a logged-in launcher, builds
 * whichever activity the router started, and checks the URL its WebView loaded against the server.
 * Several tests also fetch that URL to check the page content. Every test relies on setUp taking
 * the server from ReturningUserStart and on tearDown finishing it. Several tests go on to feed
 * WebView client callbacks, download listeners, activity results or camera preview frames back
 * into the screens, to check what follows a tap in the page.
 */
package com.zaltario.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.elmeto.model.TitleParamEntity;
import com.example.uilibrary.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zaltario.manager.WebUrlManager;
import com.zaltario.utils.Constants;
import com.zaltario.utils.UriUtils;
import com.zaltario.view.Dialog.TipsDialog;
import com.zaltario.view.LaidOut;
import com.zaltario.view.LaunchActivity;
import com.zaltario.view.ReturningUserStart;
import com.zaltario.view.activity.home.LiabilityActivity;
import com.zaltario.view.activity.home.WebSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Article, generic, media and diagram pages, opened by the app's link routers. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * The Robolectric application of the current test. It is the context used for routing, intent
     * queues and stored preferences.
     */
    private Application app;
    /**
     * Holds the server for this test. baseUrl() is the prefix every loaded URL is compared
     * against, data() exposes what the server stored, and failNext makes requests fail.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ReturningUserStart.server(app);
    }

    @After
    public void tearDown() throws Exception {
        ReturningUserStart.finish(app);
    }

    /**
     * Waits up to 5000 ms for ReturningUserStart.next to report an intent for the given class, and
     * fails naming the class if none came. It then builds the activity with that intent through
     * setup(), so the intent's extras are seen in onCreate.
     */
    private <T extends android.app.Activity> T open(Class<T> type) throws Exception {
        Intent intent = ReturningUserStart.next(app, type, 5000);
        assertNotNull(type.getSimpleName() + " was not opened", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns the last URL passed to loadUrl on the WebView with that id, as recorded by its
     * shadow. It is null when the page never loaded anything.
     */
    private static String loaded(android.app.Activity a, int webView) {
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    /**
     * Fetches the whole response and decodes it as UTF-8, so the Chinese page text can be matched
     * with contains.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void anArticleShowsItsInfringedOriginalAndItsRelatedInstitutions() throws Exception {
        LaunchActivity start = ReturningUserStart.launch(app, "13800000001");
        // Routes an article URL built on Constants.currentBaseUrl. The assertion below expects it
        // to load under server.baseUrl(), so the two must agree after launch.
        WebUrlManager.handleUrl(start, Constants.currentBaseUrl + "newsDetail.html?type=news&id=N1002&itemArr=C0002", new TitleParamEntity());
        WebViewNewsActivity article = open(WebViewNewsActivity.class);
        // Compares only the prefix, because the app may append further query parameters after the
        // ones routed.
        assertTrue(loaded(article, R.id.custom_webview).startsWith(server.baseUrl() + "newsDetail.html?type=news&id=N1002&itemArr=C0002"));

        // Polls for up to 5 s, running the looper 100 ms per round, because the original-link
        // WebView becomes visible only after asynchronous work.
        long end = System.currentTimeMillis() + 5000;
        while (article.findViewById(R.id.original_link_webview).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            ReturningUserStart.settle(100);
        }
        // The original of article N1002 is served at original/<id>.html under the server's base
        // URL.
        assertEquals(server.baseUrl() + "original/N1002.html", loaded(article, R.id.original_link_webview));
        assertEquals(View.VISIBLE, article.findViewById(R.id.original_link_bottom).getVisibility());

        // Lets the looper run 200 ms before the tap, so pending work on the article page is done
        // first.
        ReturningUserStart.settle(200);
        LaidOut.tap(article.findViewById(R.id.btn_relate));
        WebViewForItemsActivity related = open(WebViewForItemsActivity.class);
        String relatedUrl = loaded(related, R.id.custom_webview);
        assertTrue(relatedUrl.startsWith(server.baseUrl() + "graph/relatedOrg.html?type=news&id=N1002"));
        // The related-institutions page the server returns must name the company whose code,
        // C0002, the article carried in itemArr.
        assertTrue(get(relatedUrl).contains("南方能源集团有限公司"));

        WebView page = related.findViewById(R.id.custom_webview);
        // Calls the related page's WebViewClient directly, as if the page had navigated to an
        // addBlock link. The app is expected to intercept it and start the group-choosing activity
        // with the company code as an extra.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fcnews://addBlock?type=company&code=C0002&name=南方能源集团有限公司");
        Intent add = ReturningUserStart.next(app, GroupSelectingActivityDialog.class, 2000);
        assertEquals("C0002", add.getStringExtra("code"));

        // A group created in the group-choosing dialog is on the server and in the dialog's list.
        GroupSelectingActivityDialog groups = Robolectric.buildActivity(GroupSelectingActivityDialog.class, add).setup().get();
        // Tapping the add-group row opens a name dialog, which is then fetched as the most recent
        // dialog shown.
        groups.findViewById(R.id.add_group_layout).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) name.findViewById(R.id.content)).setText("新分组");
        name.findViewById(R.id.confirm).performClick();
        // Gives the create request 1500 ms to reach the server and the list to refresh.
        ReturningUserStart.settle(1500);
        // The server keeps groups per user, keyed by the user's phone number.
        assertTrue(server.data().groups.get("13800000001").toString().contains("新分组"));
        android.support.v7.widget.RecyclerView list = groups.findViewById(R.id.group_selecting_recyclerView);
        com.zaltario.viewmodel.GroupSelectingViewModel.GroupSelectingAdapter shown = (com.zaltario.viewmodel.GroupSelectingViewModel.GroupSelectingAdapter) list.getAdapter();
        // The new group is expected as the last adapter item.
        assertEquals("新分组", shown.getItem(shown.getItemCount() - 1).getGroupName());
    }

    @Test
    public void aJoinTheServerCannotAnswerLeavesNoGroupChosen() throws Exception {
        LaunchActivity start = ReturningUserStart.launch(app, "13800000001");
        // Routes the addBlock link straight from the launcher, with no article in between.
        WebUrlManager.handleUrl(start, "fcnews://addBlock?type=company&code=C0002&name=南方能源集团有限公司", new TitleParamEntity());
        GroupSelectingActivityDialog groups = open(GroupSelectingActivityDialog.class);
        ReturningUserStart.settle(1500);
        android.support.v7.widget.RecyclerView list = groups.findViewById(R.id.group_selecting_recyclerView);
        com.zaltario.viewmodel.GroupSelectingViewModel.GroupSelectingAdapter shown = (com.zaltario.viewmodel.GroupSelectingViewModel.GroupSelectingAdapter) list.getAdapter();
        // Skips groups already selected and stops at the first free one. For example, with items 0
        // and 1 selected and item 2 not, free ends at 2.
        int free = 0;
        while (free < shown.getItemCount() && shown.getItem(free).isSelected()) free++;
        assertTrue("a group without the company", free < shown.getItemCount());
        list.findViewHolderForAdapterPosition(free).itemView.performClick();
        // Clears the shared static selection state, so the checks below pass only if the failed
        // request leaves it untouched.
        Constants.selectedGroup = null;
        Constants.groupChanged = false;

        server.failNext(4); // the request and its three retries
        groups.findViewById(R.id.btn_confirm).performClick();
        // 12 s leaves room for every failing attempt and its retry delays to run out.
        ReturningUserStart.settle(12000);
        assertNull(Constants.selectedGroup);
        assertFalse(Constants.groupChanged);
        // After the failure the dialog stays open, so the user can try again.
        assertFalse(groups.isFinishing());
    }

    @Test
    public void aMonitorLinkWithoutItsNewsOpensTheArticlePageEmpty() throws Exception {
        ReturningUserStart.launch(app, "13800000001");
        // a monitor link handed to the app without the news type and id
        com.common.utils.SharedPrefsUtil.saveString(app, "shareUrl", "com.lornevan.edr://app/monitor");
        // The main screen is built first; the article page is expected to be started from it
        // because of the stored link.
        open(NewMainActivity.class);
        WebViewNewsActivity article = open(WebViewNewsActivity.class);
        assertFalse(article.isFinishing());
        // Null means the page called loadUrl on nothing, since the link carried no news type or
        // id.
        assertNull(loaded(article, R.id.custom_webview));
    }

    @Test
    public void aWebViewPageLinkOpensTheServersPageWithTheSession() throws Exception {
        LaunchActivity start = ReturningUserStart.launch(app, "13800000001");
        UriUtils.Companion.handleUrl(start, "fcnews://webviewPage?link=help/help.html", new TitleParamEntity());
        WebViewActivity web = open(WebViewActivity.class);
        String url = loaded(web, R.id.custom_webview);
        // The app appends version, user and token to the relative link. The token varies, so only
        // the part up to "token=" is compared.
        assertTrue(url, url.startsWith(server.baseUrl() + "help/help.html?version=" + Constants.appVersion + "&user=13800000001&token="));
        assertTrue(get(url).contains("使用帮助"));
    }

    /** The download listener of the help page, opened through a webviewPage link. */
    private DownloadListener helpPageDownloads() throws Exception {
        // Shared by the two download tests. It returns the listener so each test can call
        // onDownloadStart the way the WebView would.
        LaunchActivity start = ReturningUserStart.launch(app, "13800000001");
        UriUtils.Companion.handleUrl(start, "fcnews://webviewPage?link=help/help.html", new TitleParamEntity());
        return shadowOf((WebView) open(WebViewActivity.class).findViewById(R.id.custom_webview)).getDownloadListener();
    }

    @Test
    public void aFileAPageOffersIsSavedAndOpenedInAViewer() throws Exception {
        // Marks external storage as mounted, since the file is saved there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Passes an empty user agent and content disposition, and a content length of 0; only the
        // URL and the MIME type vary.
        helpPageDownloads().onDownloadStart(server.baseUrl() + "images/report.pdf", "", "", "application/pdf", 0);
        ReturningUserStart.settle(1500);
        Intent view;
        // Drains the application's started intents, skipping earlier ones such as the page's own,
        // until an ACTION_VIEW intent is found or the queue is empty (then null).
        while ((view = shadowOf(app).getNextStartedActivity()) != null && !Intent.ACTION_VIEW.equals(view.getAction())) { }
        assertNotNull(view);
        assertEquals("application/pdf", view.getType());
        // The file is saved at the root of external storage under the URL's file name.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "report.pdf").exists());
    }

    @Test
    public void aFileAPageOffersFromAServerThatDoesNotAnswerShowsTheConnectionError() throws Exception {
        // Nothing is expected to listen on port 1 of localhost, so the connection fails.
        helpPageDownloads().onDownloadStart("http://127.0.0.1:1/files/report.pdf", "", "", "application/pdf", 0);
        ReturningUserStart.settle(1500);
        // The app's toast uses a custom layout, so the text is read from its toast_message view.
        assertEquals("连接错误！请稍后再试！",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
    }

    @Test
    public void aMediaLinkOpensTheLiabilityPageOnTheServersList() throws Exception {
        LaunchActivity start = ReturningUserStart.launch(app, "13800000001");
        // A websPage link carries the title, subtitle, search visibility, search placeholder and a
        // JSON list of pages. One entry here gives a single page in R.id.webview rather than tabs.
        UriUtils.Companion.handleUrl(start, "fcnews://websPage?title=主流媒体&subTitle=各媒体报道&hideSearch=0&placeholder=搜索媒体报道"
                + "&data=[{\"name\":\"全部\",\"url\":\"/media/mainstream.html\"}]", new TitleParamEntity());
        LiabilityActivity media = open(LiabilityActivity.class);
        assertEquals("主流媒体", ((TextView) media.findViewById(R.id.subject_title)).getText().toString());
        String url = loaded(media, R.id.webview);
        // baseUrl ends in a slash and the entry's url starts with one, yet the expected URL is
        // baseUrl + "media/mainstream.html?version=", with no double slash.
        assertTrue(url, url.startsWith(server.baseUrl() + "media/mainstream.html?version="));
        assertTrue(get(url).contains("华东制造发布年度业绩预告"));

        // its search opens the search screen with the page's placeholder; the words typed there search the page
        ReturningUserStart.settle(300);
        // Empties the application's queue of started intents left from opening the page.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        LaidOut.tap(media.findViewById(R.id.ll_search));
        Intent asked = shadowOf(media).getNextStartedActivity();
        assertEquals(WebSearchActivity.class.getName(), asked.getComponent().getClassName());
        WebSearchActivity search = Robolectric.buildActivity(WebSearchActivity.class, asked).setup().get();
        EditText field = search.findViewById(R.id.edit_search);
        assertEquals("搜索媒体报道", field.getHint().toString());
        field.setText("华东制造");
        // A full Enter press, down then up, submits the search; the search screen is expected to
        // finish with a result.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(search.isFinishing());
        // Hands the search's result to the media page as onActivityResult, which Robolectric does
        // not deliver on its own.
        shadowOf(media).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("华东制造", ((TextView) media.findViewById(R.id.tv_search_back)).getText().toString());
        // The typed words reach the page through its search JavaScript function.
        assertEquals("javascript:search('华东制造')", shadowOf((WebView) media.findViewById(R.id.webview)).getLastEvaluatedJavascript());
    }

    @Test
    public void aMediaLinkWithTwoPagesShowsThemAsTabs() throws Exception {
        LaunchActivity start = ReturningUserStart.launch(app, "13800000001");
        // Two entries make the page show tabs, each with its own WebView.
        UriUtils.Companion.handleUrl(start, "fcnews://websPage?title=主流媒体&data=[{\"name\":\"证券日报\",\"url\":\"media/mainstream.html?source=证券日报\"},"
                + "{\"name\":\"法治日报\",\"url\":\"media/mainstream.html?source=法治日报\"}]", new TitleParamEntity());
        LiabilityActivity media = open(LiabilityActivity.class);
        ReturningUserStart.settle(500);
        android.support.design.widget.TabLayout tabs = media.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("法治日报", String.valueOf(tabs.getTabAt(1).getText()));
        // With tabs the pages use R.id.web_view; findViewById returns the first match, which is
        // the first tab's page.
        View first = media.findViewById(R.id.web_view);
        assertNotNull(first);
        String url = shadowOf((WebView) first).getLastLoadedUrl();
        // The tab's URL already has a query, so user is joined with "&" after source.
        assertTrue(url, url.startsWith(server.baseUrl() + "media/mainstream.html?source=证券日报&user=13800000001&"));
    }

    @Test
    public void aMediaTabWhosePathHoldsUserStillGetsTheUserAndToken() throws Exception {
        LaunchActivity start = ReturningUserStart.launch(app, "13800000001");
        // The first tab's path contains a user segment; the checks below require user and token to
        // be appended anyway.
        UriUtils.Companion.handleUrl(start, "fcnews://websPage?title=主流媒体&data=[{\"name\":\"用户榜\",\"url\":\"media/user/x.html?source=A\"},"
                + "{\"name\":\"法治日报\",\"url\":\"media/mainstream.html?source=法治日报\"}]", new TitleParamEntity());
        LiabilityActivity media = open(LiabilityActivity.class);
        ReturningUserStart.settle(500);
        String url = loaded(media, R.id.web_view);
        assertTrue(url, url.startsWith(server.baseUrl() + "media/user/x.html?source=A&"));
        assertTrue(url, url.contains("&user=13800000001"));
        // Constants.userToken holds the token from this test's login.
        assertTrue(url, url.contains("&token=" + Constants.userToken));
    }

    @Test
    public void aRelationshipLinkOpensTheDiagramForAVip() throws Exception {
        LaunchActivity start = ReturningUserStart.launch(app, "13800000001");
        WebUrlManager.handleUrl(start, "fcnews://relationshipMap?from=C0002&fromType=company&to=C0001&toType=company&addition=", new TitleParamEntity());
        WebViewForDiagramActivity diagram = open(WebViewForDiagramActivity.class);
        String url = loaded(diagram, R.id.diagram_webview);
        // The diagram URL lowercases the link's fromType and toType parameters to fromtype and
        // totype.
        assertTrue(url, url.startsWith(server.baseUrl() + "graph/relation.html?from=C0002&to=C0001&fromtype=company&totype=company"));
        assertTrue(get(url).contains("参股股东"));
    }

    @Test
    public void aFreeUserIsOfferedTheRightsPageInsteadOfTheDiagram() throws Exception {
        // A second account, expected to be offered the rights page in place of the diagram.
        LaunchActivity start = ReturningUserStart.launch(app, "13800000002");
        WebUrlManager.handleUrl(start, "fcnews://relationshipMap?from=C0002&fromType=company&to=C0001&toType=company", new TitleParamEntity());
        ReturningUserStart.settle(1500);
        TipsDialog tips = null;
        // Keeps the last TipsDialog among the dialogs shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TipsDialog) tips = (TipsDialog) d;
        }
        assertNotNull(tips);
        LaidOut.tap(tips.findViewById(R.id.confirm));
        HtmlWebViewActivity rights = open(HtmlWebViewActivity.class);
        assertEquals("账户权限说明", ((TextView) rights.findViewById(R.id.show_title_bar).findViewById(R.id.tv_title)).getText().toString());
        String url = loaded(rights, R.id.custom_webview);
        assertTrue(url, url.startsWith(server.baseUrl() + "help/rightsAndInterests.html?user=13800000002&token="));
        // The diagram must not be opened; this waits 300 ms for it.
        assertNull(ReturningUserStart.next(app, WebViewForDiagramActivity.class, 300));

        // Its 扫码 link opens the scan screen; a preview frame with no code gives nothing back, one
        // holding a QR code puts the code into the page's card-password field
        assertTrue(get(url).contains("<a href=\"fcnews://qrcodeScan\">扫码</a>"));
        WebView page = rights.findViewById(R.id.custom_webview);
        // The qrcodeScan link is expected to start the scanner for a result, with request code 3.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fcnews://qrcodeScan");
        ShadowActivity.IntentForResult asked = shadowOf(rights).getNextStartedActivityForResult();
        assertEquals(3, asked.requestCode);
        // Camera permission is granted before the scanner is built, so it can open the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        QrCodeScanActivity scan = Robolectric.buildActivity(QrCodeScanActivity.class, asked.intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) scan.findViewById(R.id.scan_preview)).getFakeSurfaceHolder();
        // The fake surface does not call its callbacks itself. Calling surfaceCreated on each one
        // is what opens the camera read below through reflection.
        for (SurfaceHolder.Callback c : surface.getCallbacks()) c.surfaceCreated(surface);
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Sizes a YUV 4:2:0 frame: width × height luminance bytes plus half as many chroma bytes.
        // For example, 640×480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A uniform grey frame holds no code, so the scanner keeps running.
        Arrays.fill(frame, (byte) 200);
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(scan.isFinishing());
        // A square side of height/2 fits the code inside the frame in both directions.
        BitMatrix code = new QRCodeWriter().encode("CARD-8E3F-2024", BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
        for (int y = 0; y < code.getHeight(); y++) {
            // Writes the code into the top-left of the luminance plane, where row y starts at y ×
            // width. Dark modules become 0 and light ones 200.
            for (int x = 0; x < code.getWidth(); x++) frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 200;
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Once a code decodes, the scanner finishes with it as its result.
        assertTrue(scan.isFinishing());
        shadowOf(rights).receiveResult(asked.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // The result reaches the page as a javascript: URL passed to loadUrl, with the decoded
        // text quoted.
        assertEquals("javascript:setCardPassword(\"CARD-8E3F-2024\")", shadowOf(page).getLastLoadedUrl());
    }
}
