/*
 * Tests the me tab under Robolectric, with a server obtained from MeStart before each test and
 * MeStart.cleanUp called after it. The first test sets the user's nickname on the server and opens
 * the main screen for account 13800000001. It checks the profile texts, then follows the activity
 * button to the invitation web page and the push-management entry to its list of groups. The
 * second test adds a collected flash on the server, then follows the favourites entry into both
 * tabs of the collection screen. It checks the flash's row and article link, and the alert's row.
 */
package com.zaltario.view.fragment.UsersViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.example.uilibrary.R;
import com.zaltario.view.LaidOut;
import com.zaltario.view.MeStart;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.PushSettingActivity;
import com.zaltario.view.activity.UserHouseActivity;
import com.zaltario.view.activity.WebViewActivity;
import com.zaltario.view.activity.WebViewNewsActivity;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The me tab shows the user's profile from the server, its level and terminal status, and opens its screens. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

    /**
     * Kept for the whole test, so its data can be changed before the screen opens and compared
     * afterwards.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = MeStart.server();
    }

    @After
    public void tearDown() {
        MeStart.cleanUp();
    }

    @Test
    public void theMeTabShowsTheProfileFromTheServer() throws Exception {
        // Changed before main() so that the profile the screen loads already carries the new
        // nickname.
        server.data().users.get("13800000001").nickname = "老王";
        NewMainActivity main = MeStart.main("13800000001");
        Fragment me = MeStart.meTab(main);
        assertTrue(me instanceof UserInfoFragment);
        View root = me.getView();
        String name = ((TextView) root.findViewById(R.id.user_name)).getText().toString();
        // The name view shows the nickname followed directly by the VIP label.
        assertEquals("老王VIP会员", name);
        assertEquals("已绑定", ((TextView) root.findViewById(R.id.bindingstatus)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.fab_reward_activity).getVisibility());

        // the activity button opens the server's invitation page
        LaidOut.tap(LaidOut.scrolledTo(root.findViewById(R.id.fab_reward_picture)));
        WebViewActivity activity = MeStart.next(main, WebViewActivity.class);
        String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) activity.findViewById(R.id.custom_webview)).getLastLoadedUrl();
        // Only the start of the URL is fixed; the value of the version parameter is not checked.
        assertTrue(url, url.startsWith(server.baseUrl() + "share/shareQrCode.html?version="));
        // The page is fetched from the local server; the \\A delimiter reads the whole stream as
        // one string.
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            // INV0001 is the invitation code the page must show for this user.
            assertTrue(page.useDelimiter("\\A").next().contains("我的邀请码：INV0001"));
        }

        View push = LaidOut.scrolledTo(root.findViewById(R.id.my_push_manager_layout));
        assertNotNull(LaidOut.text(push, "推送管理"));
        LaidOut.tap(push);
        PushSettingActivity pushes = MeStart.next(main, PushSettingActivity.class);
        android.widget.ListView groups = pushes.findViewById(R.id.monitor_setting_recycler);
        // the user's own groups and the two of the bound PC terminal
        assertEquals(server.data().groups.get("13800000001").size() + 2, groups.getAdapter().getCount());
    }

    @Test
    public void theFavouritesShowTheCollectedFlashesAndAlerts() throws Exception {
        // Added before main() so that the favourites screen loads it.
        server.data().collections.get("13800000001").add("F2002");
        NewMainActivity main = MeStart.main("13800000001");
        View favourites = LaidOut.scrolledTo(MeStart.meTab(main).getView().findViewById(R.id.my_favorite_layout));
        assertNotNull(LaidOut.text(favourites, "我的收藏"));
        LaidOut.tap(favourites);
        UserHouseActivity house = MeStart.next(main, UserHouseActivity.class);
        // user_house is the tag of the pager fragment, whose child fragments are the pages of the
        // two tabs.
        Fragment pager = house.getSupportFragmentManager().findFragmentByTag("user_house");
        UserNewsFlashHouseFragment flashes = null;
        UserMonitorHouseFragment alerts = null;
        // The pages are told apart by their class, not by their order in the child fragment
        // manager.
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f instanceof UserNewsFlashHouseFragment) flashes = (UserNewsFlashHouseFragment) f;
            if (f instanceof UserMonitorHouseFragment) alerts = (UserMonitorHouseFragment) f;
        }
        // One collected flash, the F2002 added above.
        assertEquals(1, flashes.tempList.size());
        assertEquals("F2002", flashes.tempList.get(0).getId());
        // the collected flash as the page's list shows it
        java.util.List<View> rows = LaidOut.rows(flashes.mRecyclerView);
        assertEquals(1, rows.size());
        assertTrue(LaidOut.text(rows.get(0), "20南能02盘中下跌") != null);
        // with its time; opened, its 查看原文 opens the flash's article
        assertNotNull(LaidOut.text(rows.get(0), "2024-03-05 11:02"));
        LaidOut.tap(rows.get(0).findViewById(R.id.news_st));
        // Lets the opened row draw its link before the link is tapped.
        LaidOut.framesDrawn(house);
        LaidOut.tap(LaidOut.text(rows.get(0), "查看原文"));
        Intent article = shadowOf(house).getNextStartedActivity();
        assertEquals(WebViewNewsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("F2002", article.getStringExtra("id"));

        // the second tab, tapped: the collected alert's row
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) pager.getView().findViewById(R.id.tab_nav)).getChildAt(0);
        LaidOut.tap(tabs.getChildAt(1));
        // The alerts page loads after its tab is selected, so the test waits before reading its
        // list.
        MeStart.settle(1500);
        assertEquals(1, alerts.tempList.size());
        assertEquals("N1002", alerts.tempList.get(0).getId());
        // A drawn frame and a short settle let the recycler lay out its row before the rows are
        // collected.
        LaidOut.framesDrawn(house);
        MeStart.settle(100);
        rows = LaidOut.rows(alerts.mRecyclerView);
        assertEquals(1, rows.size());
        assertTrue(LaidOut.text(rows.get(0), "南方能源子公司被列入失信被执行人名单") != null);
    }
}
