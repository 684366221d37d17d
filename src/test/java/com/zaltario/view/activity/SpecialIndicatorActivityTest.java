/*
 * Follows a special-indicator link from a company's finance page to the indicator page. The
 * company page's tile grid is awaited, and its finance tile is clicked. The finance web page's
 * HTML is fetched and searched for a newsSlider link, which is handed to the web view's client as
 * a tap. The started intent is built into SpecialIndicatorActivity, whose web view must load the
 * profit table's roe page for that company and user. A fresh backend is started and stopped around
 * each test.
 */
package com.zaltario.view.activity;

import static com.zaltario.view.activity.CompanyDetailActivityTest.text;
import static com.zaltario.view.activity.CompanyDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import backend.BackendServer;

import com.zaltario.manager.WebUrlManager;
import com.zaltario.view.CompanyPagesStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An indicator link of a finance page opens the indicator comparison pages of the server. */
@RunWith(RobolectricTestRunner.class)
public class SpecialIndicatorActivityTest {

    /**
     * Reassigned in every setUp; baseUrl() on this instance is what the final URL check is built
     * from.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, so the expected URL is built from
        // server.baseUrl() rather than a fixed address.
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        BackendServer.stop();
        CompanyPagesStart.endProcess();
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when there is
     * none. Searching from the decor view keeps the test free of the web view's id and nesting.
     */
    static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void anIndicatorLinkOpensTheComparisonPageOfItsTable() throws Exception {
        // the company page's finance tile, its first page, and the page's first special indicator
        final CompanyDetailActivity company = CompanyDetailActivityTest.openCompany(app, server, "C0001", "华东制造");
        final android.widget.GridView grid = CompanyDetailActivityTest.view(company, "company_root_info");
        // Waits for at least eight tiles, so the position-2 click below lands on a loaded tile and
        // not an empty grid.
        assertTrue(waitFor(() -> ((com.zaltario.adapter.GridCompanyRootAdapter) grid.getAdapter()).getDataList() != null
                && ((com.zaltario.adapter.GridCompanyRootAdapter) grid.getAdapter()).getDataList().size() >= 8));
        // The handler is given position and id 2 with no row view, so only the position can choose
        // the tile.
        company.onItemClick(grid, null, 2, 2); // the "financeData" tile
        final CommenForCompanyActivity finance = Robolectric.buildActivity(CommenForCompanyActivity.class,
                CompanyPagesStart.waitForStart(company, 3000)).setup().get();
        // Polls until the finance page has both created its web view and loaded a URL, since
        // either can still be missing just after setup.
        assertTrue(waitFor(() -> {
            WebView web = findWebView(finance.getWindow().getDecorView());
            return web != null && shadowOf(web).getLastLoadedUrl() != null;
        }));
        WebView f9 = findWebView(finance.getWindow().getDecorView());
        String html = CommenForCompanyActivityTest.html(shadowOf(f9).getLastLoadedUrl());
        // The capture group takes the href value up to its closing quote; find() returns the first
        // such link in the page.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"(fcnews://newsSlider[^\"]*)\"").matcher(html);
        assertTrue(html, link.find());
        // The link must name the profit table and the roe child type, because the final URL check
        // expects exactly that page.
        assertTrue(link.group(1), link.group(1).contains("table=profit") && link.group(1).contains("child_type=roe"));
        // Robolectric's WebView renders no HTML, so the tap is produced by calling the page's own
        // WebViewClient with the link, as the phone's WebView would.
        shadowOf(f9).getWebViewClient().shouldOverrideUrlLoading(f9, link.group(1));
        Intent next = CompanyPagesStart.waitForStart(finance, 3000);
        assertEquals(SpecialIndicatorActivity.class.getName(), next.getComponent().getClassName());

        final SpecialIndicatorActivity page = Robolectric.buildActivity(SpecialIndicatorActivity.class, next).setup().get();
        assertEquals("华东制造股份有限公司", text(page, "tv_title"));
        // the column heads of table "profit" come from the server; the first one's page is loaded
        assertTrue(waitFor(() -> {
            WebView web = findWebView(page.getWindow().getDecorView());
            String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
            return url != null && url.startsWith(server.baseUrl() + "f9/indicator/profit/roe.html?user=13800000001")
                    && url.contains("code=C0001");
        }));
    }
}
