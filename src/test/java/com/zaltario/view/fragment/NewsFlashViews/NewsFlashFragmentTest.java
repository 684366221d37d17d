package com.zaltario.view.fragment.NewsFlashViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import backend.BackendServer;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.NewsFlashEntity;
import com.example.uilibrary.R;
import com.zaltario.utils.Constants;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.clip.PreviewActivity;
import com.zaltario.view.fragment.MainTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** J14: the news-flash tab lists the server's flashes by market, caches them and opens a row's picture. */
@RunWith(RobolectricTestRunner.class)
public class NewsFlashFragmentTest {

    @Before
    public void setUp() throws Exception {
        MainTabs.startServer();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void theAllPageListsTheFlashesCachesThemAndOpensARowsPicture() throws Exception {
        NewMainActivity main = MainTabs.openMain();
        NewsFlashFragment flash = NewsFlashTabs.open(main);
        final NewsItemFragment all = NewsFlashTabs.page(flash, "all");
        assertTrue(MainTabs.await(() -> all.tempList.size() == 5, 10000));
        assertEquals("F2002", all.tempList.get(0).getId());

        assertTrue(MainTabs.await(() -> {
            ArrayList<NewsFlashEntity> cached = SqliteDataManager.getInstance(main).queryNewsFlashCache("newsflash", "all", Constants.userId);
            SqliteDataManager.getInstance(main).close();
            return cached != null && cached.size() == 5;
        }, 5000));

        // the row with a picture: its child view, as the list builds it
        int[] at = find(all, "F2005");
        View row = all.viewModel.getAdapter().getChildView(at[0], at[1], false, null, all.listView);
        row.findViewById(R.id.image_layout).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("url").endsWith("images/flash_F2005.png"));
    }

    /** J15: a row's collect icon collects the flash on the server and on the phone, and a second tap un-collects it. */
    @Test
    public void aRowsCollectIconCollectsAndUncollectsTheFlash() throws Exception {
        final BackendServer server = BackendServer.get();
        final NewMainActivity main = MainTabs.openMain();
        final NewsItemFragment all = NewsFlashTabs.page(NewsFlashTabs.open(main), "all");
        assertTrue(MainTabs.await(() -> all.tempList.size() == 5, 10000));

        int[] at = find(all, "F2003");
        all.viewModel.getAdapter().getChildView(at[0], at[1], false, null, all.listView).findViewById(R.id.iv_house_layout).performClick();
        assertTrue(MainTabs.await(() -> server.data().collections.get("13800000001").contains("F2003"), 5000));
        assertTrue(MainTabs.await(() -> collectedOnPhone(main, "F2003"), 5000));

        at = find(all, "F2003");
        all.viewModel.getAdapter().getChildView(at[0], at[1], false, null, all.listView).findViewById(R.id.iv_house_layout).performClick();
        assertTrue(MainTabs.await(() -> !server.data().collections.get("13800000001").contains("F2003"), 5000));
        assertTrue(MainTabs.await(() -> !collectedOnPhone(main, "F2003"), 5000));
    }

    static boolean collectedOnPhone(NewMainActivity main, String id) {
        boolean collected = SqliteDataManager.getInstance(main).isNewsCollected(id, "ks", Constants.userId);
        SqliteDataManager.getInstance(main).close();
        return collected;
    }

    /** The group and child position of a flash in the page's list. */
    static int[] find(NewsItemFragment page, String id) {
        for (int g = 0; g < page.viewModel.getAdapter().getGroupCount(); g++) {
            for (int c = 0; c < page.viewModel.getAdapter().getChildrenCount(g); c++) {
                if (id.equals(((NewsFlashEntity) page.viewModel.getAdapter().getChild(g, c)).getId())) return new int[]{g, c};
            }
        }
        throw new AssertionError(id + " is not listed");
    }
}
