/*
 * Tests, run under Robolectric against a backend server started fresh for each test, check that
 * company C0001's F9 entry points start CommenForCompanyActivity with the right section and page
 * extras, and that the opened page behaves as its web content expects. Each test opens the company
 * page through the helpers shared from CompanyDetailActivityTest and waits for the grid's data.
 * The test then captures the intent that a tap starts and builds the next activity from it itself.
 * Because the web view here does not run page script, html fetches the page body from the server,
 * and the test finds the URL and interface calls in it and replays them by hand.
 */
package com.zaltario.view.activity;

import static com.zaltario.view.activity.CompanyDetailActivityTest.openCompany;
import static com.zaltario.view.activity.CompanyDetailActivityTest.dragUp;
import static com.zaltario.view.activity.CompanyDetailActivityTest.tapTile;
import static com.zaltario.view.activity.CompanyDetailActivityTest.view;
import static com.zaltario.view.activity.CompanyDetailActivityTest.waitFor;
import static com.zaltario.view.activity.SpecialIndicatorActivityTest.findWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import backend.BackendServer;

import com.zaltario.adapter.GridCompanyRootAdapter;

import com.elmeto.model.CompanyChildEntity;
import com.elmeto.model.CompanyRootEntity;
import com.zaltario.view.CompanyPagesStart;
import com.zaltario.view.LaidOut;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An F9 tile of the company page, or a page row of its "more" list, opens that F9 section's pages from the server. */
@RunWith(RobolectricTestRunner.class)
public class CommenForCompanyActivityTest {

    /**
     * Recreated in setUp for every test; every expected URL is built from its baseUrl(), so no
     * host or port is fixed in the assertions.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        BackendServer.stop();
        // The server is stopped before endProcess is called, so nothing one test leaves behind
        // carries into the next.
        CompanyPagesStart.endProcess();
    }

    @Test
    public void theCompanyOverviewTileOpensItsFirstPage() throws Exception {
        final CompanyDetailActivity company = openCompany(app, server, "C0001", "华东制造");
        final GridView grid = view(company, "company_root_info");
        // Tapping before the adapter holds at least eight roots would find no tile, and tapTile
        // then fails with "no shown tile".
        assertTrue(waitFor(() -> ((GridCompanyRootAdapter) grid.getAdapter()).getDataList() != null && ((GridCompanyRootAdapter) grid.getAdapter()).getDataList().size() >= 8));
        tapTile(grid, "企业概况"); // the "companyView" tile
        // The intent is only captured; the activity for it is built at the next buildActivity,
        // after its extras are checked.
        Intent next = CompanyPagesStart.waitForStart(company, 3000);
        assertEquals(CommenForCompanyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("companyView", ((CompanyRootEntity) next.getSerializableExtra("company_root_entity")).getRoot_type());
        assertEquals("basicInfo", next.getStringExtra("currentType"));

        final CommenForCompanyActivity page = Robolectric.buildActivity(CommenForCompanyActivity.class, next).setup().get();
        assertTrue(waitFor(() -> {
            WebView web = findWebView(page.getWindow().getDecorView());
            String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
            // For this section and page the expected prefix is baseUrl +
            // "f9/company/companyView/basicInfo.html?code=C0001", which is the root type, then the
            // currentType, then the company code.
            return url != null && url.startsWith(server.baseUrl() + "f9/company/companyView/basicInfo.html?code=C0001");
        }));

        // the page names its side page as it loads (lornevanAPP/OpenLeftDraw?link=...), which the
        // page's client takes; its 目录 calls the page interface (jsi.isShowSideslip) that opens
        // the side drawer with the section's pages
        WebView f9 = findWebView(page.getWindow().getDecorView());
        // Fetched again over HTTP so the script text the web view would run can be searched.
        String f9Html = html(shadowOf(f9).getLastLoadedUrl());
        // Group 1 drops the leading slash, so a page line such as location.href = '/a/b?link=x'
        // gives "a/b?link=x". That value is then appended to baseUrl.
        java.util.regex.Matcher named = java.util.regex.Pattern.compile("location\\.href = '/([^']*)'").matcher(f9Html);
        assertTrue(f9Html, named.find());
        // A true return means the page's client handles the side-page URL itself rather than
        // letting the web view load it.
        assertTrue(shadowOf(f9).getWebViewClient().shouldOverrideUrlLoading(f9, server.baseUrl() + named.group(1)));
        java.util.regex.Matcher call = java.util.regex.Pattern.compile("jsi\\.isShowSideslip\\('([^']*)', true\\)").matcher(f9Html);
        assertTrue(call.find());
        Object jsi = shadowOf(f9).getJavascriptInterface("jsi");
        // Reflection is used because the interface object is typed only as Object here. getMethod
        // throws if no public isShowSideslip(String, boolean) exists.
        jsi.getClass().getMethod("isShowSideslip", String.class, boolean.class).invoke(jsi, call.group(1), true);
        CompanyPagesStart.settle(300);
        WebView side = view(page, "sideslip_webview");
        String sideUrl = shadowOf(side).getLastLoadedUrl();
        // The drawer's URL must carry child_type=basicInfo, which is the page shown when it
        // opened.
        assertTrue(sideUrl, sideUrl.startsWith(server.baseUrl() + "f9/company/sideslip.html?") && sideUrl.contains("child_type=basicInfo"));
        // its pages switch the page's tab through the drawer's page interface
        String menu = html(sideUrl);
        assertTrue(menu, menu.contains("股东信息") && menu.contains("jsi.skipTab('shareholder')"));
        assertTrue(shadowOf(side).getJavascriptInterface("jsi") != null);

        // the "more" tile, shown once the page is scrolled up a little past the quote row, lists every
        // section's pages; a page's row opens that page of its section
        dragUp(company, 100);
        tapTile(grid, "更多");
        next = CompanyPagesStart.waitForStart(company, 3000);
        assertEquals(CompanyDetailMoreActivity.class.getName(), next.getComponent().getClassName());
        CompanyDetailMoreActivity more = Robolectric.buildActivity(CompanyDetailMoreActivity.class, next).setup().get();
        RecyclerView rows = view(more, "more_detail_recyclerview");
        View shareholder = LaidOut.rowWith(rows, "股东信息");
        assertTrue("no shown row 股东信息", shareholder != null);
        LaidOut.tap(shareholder);
        // This start comes from the more activity, not from the company page, so that activity's
        // started intents are the ones read.
        next = CompanyPagesStart.waitForStart(more, 3000);
        assertEquals(CommenForCompanyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("companyView", ((CompanyRootEntity) next.getSerializableExtra("company_root_entity")).getRoot_type());
        // The section stays companyView; only the page changes to shareholder.
        assertEquals("shareholder", next.getStringExtra("currentType"));
    }

    @Test
    public void tappingTheShownTabInTheTabsPopupKeepsItsPage() throws Exception {
        final CompanyDetailActivity company = openCompany(app, server, "C0001", "华东制造");
        final GridView grid = view(company, "company_root_info");
        assertTrue(waitFor(() -> ((GridCompanyRootAdapter) grid.getAdapter()).getDataList() != null && ((GridCompanyRootAdapter) grid.getAdapter()).getDataList().size() >= 8));
        // The loop keeps the last companyView root. If none exists, overview stays null and the
        // next statement throws.
        CompanyRootEntity overview = null;
        for (CompanyRootEntity root : ((GridCompanyRootAdapter) grid.getAdapter()).getDataList()) {
            if ("companyView".equals(root.getRoot_type())) overview = root;
        }
        // a section of three pages, opened as its tile does: the page offers the tabs popup
        java.util.ArrayList<CompanyChildEntity> pages = new java.util.ArrayList<>(overview.getRoot_list());
        // The added page reuses the first page's icon. Since the pager must count 3, the server's
        // companyView root holds two pages.
        pages.add(new CompanyChildEntity("changeRecord", "变更记录", pages.get(0).getChild_icon()));
        CompanyRootEntity section = new CompanyRootEntity(overview.getRoot_type(), overview.getRoot_name(), overview.getRoot_icon(), overview.getRoot_url(), pages);
        // These are the extras a tile launch sets, built directly so that the section has the
        // extra page.
        Intent next = new Intent(company, CommenForCompanyActivity.class).putExtra("company_root_entity", section)
                .putExtra("currentType", "basicInfo").putExtra("frompager", "html");
        CommenForCompanyActivity page = Robolectric.buildActivity(CommenForCompanyActivity.class, next).setup().get();
        CompanyPagesStart.settle(300);
        ViewPager pager = view(page, "base_viewPager");
        assertEquals(3, pager.getAdapter().getCount());

        // 股东信息 picked from the popup, then picked again while it is the marked tab: its page stays
        for (int i = 0; i < 2; i++) {
            LaidOut.tap(view(page, "layout_st"));
            CompanyPagesStart.settle(300);
            // The tabs list is read from the latest popup window of the application, since the
            // popup is not in the activity's own view tree.
            RecyclerView tabs = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.example.uilibrary.R.id.recycle_tabs);
            View shareholder = LaidOut.rowWith(tabs, "股东信息");
            assertTrue("no shown tab 股东信息", shareholder != null);
            LaidOut.tap(shareholder);
            CompanyPagesStart.settle(300);
            assertEquals(1, pager.getCurrentItem());
        }
    }

    /** A page of the server, as the web view gets it. */
    static String html(String url) throws Exception {
        // toASCIIString percent-encodes non-ASCII characters before the URL is opened. The "\\A"
        // delimiter makes next() return the whole body, and it throws on an empty body.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(new java.net.URI(url).toASCIIString()).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
