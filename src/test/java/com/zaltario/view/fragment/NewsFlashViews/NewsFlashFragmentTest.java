/*
 * Tests the news-flash tab under Robolectric, against a backend started before and stopped after
 * every test. The "all" page is opened through NewsFlashTabs and awaited until it holds its six
 * flashes; rows are then found and tapped. The first test follows the loaded list into the SQLite
 * cache, the picture preview, the article web page and a company tag; the article page's HTML is
 * fetched from the URL the web view loaded. The second test toggles a row's collect icon and
 * checks that the server's collections and the phone's database both change. collectedOnPhone
 * reads the local flag, and NewsFlashRulesTest uses it too.
 */
package com.zaltario.view.fragment.NewsFlashViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import backend.BackendServer;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.NewsFlashEntity;
import com.example.uilibrary.R;
import com.zaltario.utils.Constants;
import com.zaltario.view.LaidOut;
import com.zaltario.view.activity.CompanyDetailActivity;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.WebViewNewsActivity;
import com.zaltario.view.clip.PreviewActivity;
import com.zaltario.view.fragment.MainTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The news-flash tab lists the server's flashes by market, caches them and opens a row's picture. */
@RunWith(RobolectricTestRunner.class)
public class NewsFlashFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Each test runs against a server started just for it.
        MainTabs.startServer();
    }

    @After
    public void tearDown() throws Exception {
        MainTabs.stopServer();
    }

    @Test
    public void theAllPageListsTheFlashesCachesThemAndOpensARowsPicture() throws Exception {
        NewMainActivity main = MainTabs.openMain();
        NewsFlashFragment flash = NewsFlashTabs.open(main);
        final NewsItemFragment all = NewsFlashTabs.page(flash, "all");
        // tempList holds the page's loaded flashes; six is the full set, and F2002 heads the list.
        assertTrue(MainTabs.await(() -> all.tempList.size() == 6, 10000));
        assertEquals("F2002", all.tempList.get(0).getId());

        // The cache is written after the load, so the database is polled rather than read once.
        assertTrue(MainTabs.await(() -> {
            // The cache is looked up by tab ("newsflash"), market ("all") and the current user.
            ArrayList<NewsFlashEntity> cached = SqliteDataManager.getInstance(main).queryNewsFlashCache("newsflash", "all", Constants.userId);
            SqliteDataManager.getInstance(main).close();
            return cached != null && cached.size() == 6;
        }, 5000));

        // the row with a picture, as the page's list shows it
        View row = NewsFlashTabs.row(all, "F2005");
        LaidOut.tap(row.findViewById(R.id.image_layout));
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Only the end of the URL is checked: the flash's own image path.
        assertTrue(preview.getStringExtra("url").endsWith("images/flash_F2005.png"));

        // opened, its original link opens the article; its company tag opens the company
        LaidOut.tap(row.findViewById(R.id.news_st));
        // Lets the opened row lay out its link before the link is tapped.
        MainTabs.settle(300);
        LaidOut.tap(row.findViewById(R.id.newslink));
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewNewsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("F2005", article.getStringExtra("id"));
        // the article page of the flash (type ks), with the company it names
        WebViewNewsActivity page = org.robolectric.Robolectric.buildActivity(WebViewNewsActivity.class, article).setup().get();
        // The shadow web view keeps the last URL it loaded, which must name the detail page with
        // type ks and the flash id.
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.custom_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("newsDetail.html?type=ks&id=F2005"));
        // The page is fetched from the local server; the \\A delimiter makes next() return the
        // whole stream as one string.
        try (java.util.Scanner html = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            String shown = html.useDelimiter("\\A").next();
            assertTrue(shown, shown.contains("南方能源获银行授信50亿元") && shown.contains("南方能源集团有限公司"));
        }
        // The related-companies layout holds a container whose first child is the first company
        // tag.
        View tags = ((ViewGroup) row.findViewById(R.id.layout_relatedins)).getChildAt(0);
        LaidOut.tap(((ViewGroup) tags).getChildAt(0).findViewById(R.id.tv_name));
        Intent company = shadowOf(main).getNextStartedActivity();
        assertEquals(CompanyDetailActivity.class.getName(), company.getComponent().getClassName());
        // The company intent carries an ItemEntity as the serializable extra "bean"; its code must
        // be C0002.
        assertEquals("C0002", ((ItemEntity) company.getSerializableExtra("bean")).getCode());
    }

    /** The collect icon of a row that names a company collects the flash on the server and on the phone, and a second tap un-collects it. */
    @Test
    public void aRowsCollectIconCollectsAndUncollectsTheFlash() throws Exception {
        // data() is read again after each tap, so the server's collections are checked as they
        // stand at that moment.
        final BackendServer server = BackendServer.get();
        final NewMainActivity main = MainTabs.openMain();
        final NewsItemFragment all = NewsFlashTabs.page(NewsFlashTabs.open(main), "all");
        assertTrue(MainTabs.await(() -> all.tempList.size() == 6, 10000));

        LaidOut.tap(NewsFlashTabs.row(all, "F2005").findViewById(R.id.iv_house_layout));
        // The collect reaches the server and the local database asynchronously, so each side is
        // awaited on its own. The collections are kept per account, here 13800000001.
        assertTrue(MainTabs.await(() -> server.data().collections.get("13800000001").contains("F2005"), 5000));
        assertTrue(MainTabs.await(() -> collectedOnPhone(main, "F2005"), 5000));

        // The same icon tapped a second time must undo the collect on both sides.
        LaidOut.tap(NewsFlashTabs.row(all, "F2005").findViewById(R.id.iv_house_layout));
        assertTrue(MainTabs.await(() -> !server.data().collections.get("13800000001").contains("F2005"), 5000));
        assertTrue(MainTabs.await(() -> !collectedOnPhone(main, "F2005"), 5000));
    }

    /**
     * Reads the collected flag of a flash of type ks for the current user from the local database,
     * closing the database after the read.
     */
    static boolean collectedOnPhone(NewMainActivity main, String id) {
        boolean collected = SqliteDataManager.getInstance(main).isNewsCollected(id, "ks", Constants.userId);
        SqliteDataManager.getInstance(main).close();
        return collected;
    }
}
