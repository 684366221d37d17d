package com.zaltario.view.fragment.UsersViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.example.uilibrary.R;
import com.zaltario.view.LaidOut;
import com.zaltario.view.MeStart;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.PushSettingActivity;
import com.zaltario.view.activity.UserHouseActivity;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J53, J57: the me tab shows the user's profile from the server, its level and terminal status, and opens its screens. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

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
        server.data().users.get("13800000001").nickname = "老王";
        NewMainActivity main = MeStart.main("13800000001");
        Fragment me = MeStart.meTab(main);
        assertTrue(me instanceof UserInfoFragment);
        View root = me.getView();
        String name = ((TextView) root.findViewById(R.id.user_name)).getText().toString();
        assertEquals("老王1", name);
        assertEquals("已绑定", ((TextView) root.findViewById(R.id.bindingstatus)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.fab_reward_activity).getVisibility());

        View push = LaidOut.scrolledTo(root.findViewById(R.id.my_push_manager_layout));
        assertNotNull(LaidOut.text(push, "推送管理"));
        LaidOut.tap(push);
        PushSettingActivity pushes = MeStart.next(main, PushSettingActivity.class);
        android.widget.ListView groups = pushes.findViewById(R.id.monitor_setting_recycler);
        // the user's own groups and the two of the bound PC terminal
        assertEquals(server.data().groups.get("13800000001").size() + 2, groups.getAdapter().getCount());
    }

    @Test
    public void j57TheFavouritesShowTheCollectedFlashesAndAlerts() throws Exception {
        server.data().collections.get("13800000001").add("F2002");
        NewMainActivity main = MeStart.main("13800000001");
        View favourites = LaidOut.scrolledTo(MeStart.meTab(main).getView().findViewById(R.id.my_favorite_layout));
        assertNotNull(LaidOut.text(favourites, "我的收藏"));
        LaidOut.tap(favourites);
        UserHouseActivity house = MeStart.next(main, UserHouseActivity.class);
        Fragment pager = house.getSupportFragmentManager().findFragmentByTag("user_house");
        UserNewsFlashHouseFragment flashes = null;
        UserMonitorHouseFragment alerts = null;
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f instanceof UserNewsFlashHouseFragment) flashes = (UserNewsFlashHouseFragment) f;
            if (f instanceof UserMonitorHouseFragment) alerts = (UserMonitorHouseFragment) f;
        }
        assertEquals(1, flashes.tempList.size());
        assertEquals("F2002", flashes.tempList.get(0).getId());
        ((android.support.v4.view.ViewPager) pager.getView().findViewById(R.id.base_viewPager)).setCurrentItem(1);
        MeStart.settle(1500);
        assertEquals(1, alerts.tempList.size());
        assertEquals("N1002", alerts.tempList.get(0).getId());
    }
}
