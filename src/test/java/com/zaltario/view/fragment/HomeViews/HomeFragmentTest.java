/*
 * Starts the server and logs in through MainTabs, then checks that the home fragment fills its
 * sections from the server's config, companies and headlines. It also checks that the search
 * shortcut, the institutions' header and a company tile start the expected screens. setUp and
 * tearDown bracket each test with MainTabs.startServer and stopServer, which reset the app's
 * database singletons.
 */
package com.zaltario.view.fragment.HomeViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import backend.BackendServer;

import com.elmeto.greenDao.com.datalayer.daoHelper.HomeConfigEntityDaoHelper;
import com.elmeto.model.ItemEntity;
import com.example.uilibrary.R;
import com.zaltario.view.LaidOut;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.SearchNewsActivity;
import com.zaltario.view.activity.CompanyDetailActivity;
import com.zaltario.view.fragment.MainTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The home tab builds its sections from the server's front-page config and headlines. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() throws Exception {
        MainTabs.startServer();
    }

    @After
    public void tearDown() throws Exception {
        MainTabs.stopServer();
    }

    @Test
    public void theHomeTabShowsTheServersSectionsAndOpensItsShortcuts() throws Exception {
        NewMainActivity main = MainTabs.openMain();
        // The home fragment is found under fragment tag "500".
        final View home = main.getSupportFragmentManager().findFragmentByTag("500").getView();
        // Waits up to 10 s for the companies section title from the config to appear, which shows
        // that the config has been applied.
        assertTrue(MainTabs.await(() -> "热门企业".equals(((TextView) home.findViewById(R.id.tv_home_enterprise)).getText().toString()), 10000));

        // There is one tile per company the server holds.
        assertEquals(BackendServer.get().data().companies.size(), ((RecyclerView) home.findViewById(R.id.recycle_enterprise)).getAdapter().getItemCount());
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager_home_financial_institution)).getAdapter().getCount());
        // The headline flipper is expected to fill with 3 children.
        assertTrue(MainTabs.await(() -> ((ViewFlipper) home.findViewById(R.id.flipper)).getChildCount() == 3, 5000));
        // The front-page config is also stored locally, as 10 rows.
        assertEquals(10, HomeConfigEntityDaoHelper.queryAll().size());

        // Scrolls the search entry into view before tapping it, as a user would.
        LaidOut.tap(LaidOut.scrolledTo(home.findViewById(R.id.tp_news_search)));
        assertEquals(SearchNewsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the institutions' header opens the server's page of their companies, with the session
        LaidOut.tap(LaidOut.scrolledTo(home.findViewById(R.id.rl_home_financial_institution)));
        android.content.Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(com.zaltario.view.activity.WebViewActivity.class.getName(), web.getComponent().getClassName());
        com.zaltario.view.activity.WebViewActivity page = org.robolectric.Robolectric.buildActivity(
                com.zaltario.view.activity.WebViewActivity.class, web).setup().get();
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.custom_webview)).getLastLoadedUrl();
        // The page URL lists the institutions' company codes joined by commas, followed by the
        // app's version and session parameters.
        assertTrue(url, url.startsWith(BackendServer.get().baseUrl() + "home/companies.html?codes=C0002,C0004&version="));
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // page.
            String html = in.useDelimiter("\\A").next();
            assertTrue(html, html.contains("南方能源集团有限公司") && html.contains("华东制造租赁有限公司") && !html.contains("北辰"));
        }

        // the companies' section: scrolled to, its tiles show the server's companies and a tile opens that company's page
        final RecyclerView companies = (RecyclerView) home.findViewById(R.id.recycle_enterprise);
        ((ScrollView) home.findViewById(R.id.scrollView_home)).scrollTo(0, companies.getTop());
        MainTabs.settle(300);
        List<View> tiles = LaidOut.rows(companies);
        assertTrue(tiles.size() >= 3);
        // The tile at index 1 is the one expected to show the company with code C0002, which the
        // detail page then receives.
        assertTrue(LaidOut.text(tiles.get(1), "南方能源") != null);
        LaidOut.tap(tiles.get(1));
        Intent company = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CompanyDetailActivity.class.getName(), company.getComponent().getClassName());
        // The detail screen gets the company as a serialized ItemEntity extra under "bean".
        assertEquals("C0002", ((ItemEntity) company.getSerializableExtra("bean")).getCode());
    }
}
