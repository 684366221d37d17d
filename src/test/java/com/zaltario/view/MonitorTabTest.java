package com.zaltario.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;

import com.common.utils.SharedPrefsUtil;
import com.elmeto.model.OptionalGroupEntity;
import com.example.uilibrary.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaltario.view.Dialog.MgBuildedDialog;
import com.zaltario.view.activity.GroupDetailActivity;
import com.zaltario.view.activity.MonitorGroupEditorActivity;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.StartLoadingAdActivity;
import com.zaltario.view.fragment.MonitorViews.MonitorHomePageFragment;
import com.zaltario.view.fragment.MonitorViews.MonitorMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The monitor tab of a returning user: the groups with their latest alerts, a new group. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTabTest {

    BackendServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.saveString(app, "domminName", server.baseUrl());
        SharedPrefsUtil.saveString(app, "wsDomainName", server.wsUrl());
    }

    @After
    public void tearDown() throws Exception {
        BackendServer.stop();
        leaveNoDatabase();
    }

    /**
     * The app keeps its database open in static singletons, which outlive a test's files: closed
     * and dropped, the next test (of any class) opens its own, without this one's ads and groups.
     */
    static void leaveNoDatabase() throws Exception {
        AppStart.forgetDatabase();
    }

    /** Starts the app as the returning user and opens the monitor tab ("200"). */
    static NewMainActivity monitorTab(Application app, String account) throws Exception {
        return monitorTab(app, account, null);
    }

    /** The same, opened through a link the app was handed (e.g. a shared group's /block/share). */
    static NewMainActivity monitorTab(Application app, String account, String link) throws Exception {
        // a new process: no share link left pending by an earlier start
        NewMainActivity.isFromShare = false;
        NewMainActivity.shareParam = null;
        AppStart.storeReturningUser(app, account, "123456");
        Intent start = new Intent(app, LaunchActivity.class);
        if (link != null) start.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(link));
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, start).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            AppStart.settle(100);
            next = shadowOf(launch).getNextStartedActivity();
        }
        if (next.getComponent().getClassName().equals(StartLoadingAdActivity.class.getName())) {
            // a live splash ad first: skipped, it hands on to the main screen
            Activity ad = Robolectric.buildActivity(StartLoadingAdActivity.class, next).setup().get();
            ad.findViewById(R.id.layout_skip).performClick();
            next = null;
            for (int i = 0; i < 150 && next == null; i++) {
                AppStart.settle(100);
                next = shadowOf(ad).getNextStartedActivity();
            }
        }
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
        AppStart.settle(1000);
        main.changeTab("200");
        AppStart.settle(3000);
        return main;
    }

    static <T extends Fragment> T fragment(NewMainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) return type.cast(c);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits until the list holds the groups the server sent (each section also has a footer row). */
    static void awaitGroups(MonitorMainFragment monitor) throws InterruptedException {
        for (int i = 0; i < 100 && monitor.listView.getExpandableListAdapter().getChildrenCount(0) < 2; i++) {
            AppStart.settle(100);
        }
    }

    /** The row of my group with this name, as laid out on the monitor tab's list. */
    static View groupRow(MonitorMainFragment monitor, String name) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            for (View row : LaidOut.rows(monitor.listView)) {
                TextView shown = LaidOut.text(row, name);
                if (shown != null && shown.getId() == R.id.groupName) return row;
            }
            monitor.listView.scrollListBy(monitor.listView.getHeight() / 2); // the user scrolls on
            AppStart.settle(100);
        }
        throw new AssertionError("no row of " + name + " shown");
    }

    /** The last dialog of this kind shown. */
    static <T extends Dialog> T latest(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) found = type.cast(d);
        }
        if (found == null) throw new AssertionError("no " + type.getSimpleName() + " shown");
        return found;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theMonitorTabListsMyGroupsWithTheirLatestAlertAndARowOpensItsFeed() throws Exception {
        NewMainActivity main = monitorTab(app, "13800000001");
        MonitorMainFragment monitor = fragment(main, MonitorMainFragment.class);
        awaitGroups(monitor);

        View row = groupRow(monitor, "重点关注");
        assertTrue(LaidOut.shown(row.findViewById(R.id.news_content)));
        assertEquals("[3条]华东制造租赁涉诉，涉案金额3000万元", text(row, R.id.news_content));
        LaidOut.tap(row);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("G1", ((OptionalGroupEntity) detail.getSerializableExtra("bean")).getGroupId());

        for (int i = 0; i < 100 && monitor.listView.getExpandableListAdapter().getChildrenCount(1) < 2; i++) {
            AppStart.settle(100);
        }
        assertNotNull(groupRow(monitor, "终端-债券发行人"));
    }

    @Test
    public void theMorePopupCreatesAGroupOnTheServerAndOpensItsEditor() throws Exception {
        NewMainActivity main = monitorTab(app, "13800000002");
        MonitorHomePageFragment home = fragment(main, MonitorHomePageFragment.class);
        LaidOut.tap(home.mTitleBar.findViewById(R.id.right_bar_layout));
        AppStart.settle(200);   // the popup is laid out
        PopupWindow more = shadowOf(app).getLatestPopupWindow();
        LaidOut.tap(more.getContentView().findViewById(R.id.btn_newbuild_group));

        Dialog dialog = latest(MgBuildedDialog.class);
        AppStart.settle(200);
        EditText name = dialog.findViewById(R.id.content);
        assertTrue(LaidOut.shown(name));
        // a pasted name past the budget (8 Chinese characters) is cut to it in one step
        final int[] changes = {0};
        name.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(android.text.Editable s) { changes[0]++; }
        });
        name.setText("一二三四五六七八九十一二三四五六");
        assertEquals("一二三四五六七八", name.getText().toString());
        assertTrue("changes: " + changes[0], changes[0] <= 3);
        name.setText("债券发行人");
        LaidOut.tap(dialog.findViewById(R.id.confirm));
        Intent editor = null;
        for (int i = 0; i < 50 && editor == null; i++) {
            AppStart.settle(100);
            editor = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(editor);
        assertEquals(MonitorGroupEditorActivity.class.getName(), editor.getComponent().getClassName());
        OptionalGroupEntity created = (OptionalGroupEntity) editor.getSerializableExtra("bean");
        assertEquals("债券发行人", created.getGroupName());
        boolean stored = false;
        for (JsonElement g : server.data().groups.get("13800000002")) {
            stored |= created.getGroupId().equals(((JsonObject) g).get("subid").getAsString());
        }
        assertTrue(stored);

        // Back on the monitor tab: the new group has no alert, also in a row reused from a group with one.
        MonitorMainFragment monitor = fragment(main, MonitorMainFragment.class);
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        for (int i = 0; i < 100 && monitor.listView.getExpandableListAdapter().getChildrenCount(0) < 3; i++) AppStart.settle(100);
        View row = monitor.listView.getExpandableListAdapter().getChildView(0, 0, false, null, monitor.listView);
        assertEquals("我的分组", text(row, R.id.groupName));
        assertTrue(text(row, R.id.news_content).contains("华东制造租赁涉诉"));
        row = monitor.listView.getExpandableListAdapter().getChildView(0, 1, false, row, monitor.listView);
        assertEquals("债券发行人", text(row, R.id.groupName));
        assertEquals("", text(row, R.id.news_content));

        // the same name again, from the list's "new group" row: the server's duplicate answer is
        // shown as it is, without the level's upgrade offer
        int rows = monitor.listView.getExpandableListAdapter().getChildrenCount(0);
        monitor.listView.getExpandableListAdapter().getChildView(0, rows - 1, true, null, monitor.listView)
                .findViewById(R.id.layout_addgroup).performClick();
        Dialog again = latest(MgBuildedDialog.class);
        ((EditText) again.findViewById(R.id.content)).setText("债券发行人");
        again.findViewById(R.id.confirm).performClick();
        AppStart.settle(1500);
        assertEquals(2, server.data().groups.get("13800000002").size());
        assertEquals("已存在同名的分组",
                ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(!(d instanceof com.zaltario.view.Dialog.TipsDialog) || !d.isShowing());
        }

        // and from the title's "more" popup (新建分组): the same answer is shown, once the first toast is gone
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        org.robolectric.shadows.ShadowToast.reset();
        LaidOut.tap(home.mTitleBar.findViewById(R.id.right_bar_layout));
        AppStart.settle(200);
        LaidOut.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_newbuild_group));
        Dialog fromMore = latest(MgBuildedDialog.class);
        ((EditText) fromMore.findViewById(R.id.content)).setText("债券发行人");
        fromMore.findViewById(R.id.confirm).performClick();
        AppStart.settle(1500);
        assertEquals(2, server.data().groups.get("13800000002").size());
        assertEquals("已存在同名的分组",
                ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
    }
}
