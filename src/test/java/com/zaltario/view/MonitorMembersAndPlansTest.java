/*
 * Robolectric tests that start the app as a returning user against a local BackendServer and drive
 * the monitor tab into a group's members, push-plan, filter-setting and cloud-sync screens. They
 * then check the server's stored data or the phone's SQLite cache. setUp points the app at a fresh
 * server before any screen opens, and tearDown stops it and drops the database so no test sees
 * another's state. The helpers chain: feedOfFirstGroup feeds pushPlans, which feeds editFirstPlan.
 * cachedSelection reads the phone's kept plan settings, and firstGroupOfAllGroups queries the
 * server directly over HTTP.
 */
package com.zaltario.view;

import static com.zaltario.view.MonitorGroupScreensTest.open;
import static com.zaltario.view.MonitorTabTest.awaitGroups;
import static com.zaltario.view.MonitorTabTest.fragment;
import static com.zaltario.view.MonitorTabTest.groupRow;
import static com.zaltario.view.MonitorTabTest.monitorTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import backend.BackendServer;

import com.common.utils.SharedPrefsUtil;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.FilterItemEntity;
import com.elmeto.model.FilterRootEntity;
import com.elmeto.model.FilterSettingEntity;
import com.example.uilibrary.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaltario.view.activity.AttentionContentSettingActivity;
import com.zaltario.view.activity.GroupDetailActivity;
import com.zaltario.view.activity.LocalGroupItemsCheckingActivity;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.PlanSelectingActivity;
import com.zaltario.view.activity.PlanSettingActivity;
import com.zaltario.view.fragment.MonitorViews.MonitorMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A group's members, push plans and filter settings from its feed; a terminal group from the monitor tab. */
@RunWith(RobolectricTestRunner.class)
public class MonitorMembersAndPlansTest {

    /**
     * Started anew in each setUp and stopped in tearDown, so a test's server data starts from the
     * server's initial data.
     */
    BackendServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // These preferences direct the app's HTTP and websocket calls to the local server; they
        // must be stored before monitorTab launches the app.
        SharedPrefsUtil.saveString(app, "domminName", server.baseUrl());
        SharedPrefsUtil.saveString(app, "wsDomainName", server.wsUrl());
    }

    @After
    public void tearDown() throws Exception {
        BackendServer.stop();
        // Without this, a later test could find this test's cached groups and plan settings, such
        // as PL1's edited selection read by cachedSelection.
        MonitorTabTest.leaveNoDatabase();
    }

    /**
     * Launches the monitor tab, waits for the server's groups, taps the row named 重点关注 and returns
     * the GroupDetailActivity that open builds from the started intent; every test but the
     * terminal one begins here.
     */
    GroupDetailActivity feedOfFirstGroup() throws Exception {
        NewMainActivity main = monitorTab(app, "13800000001");
        MonitorMainFragment monitor = fragment(main, MonitorMainFragment.class);
        awaitGroups(monitor);
        LaidOut.tap(groupRow(monitor, "重点关注"));
        return (GroupDetailActivity) open(main);
    }

    /**
     * Called again after each action, so the assertion sees the server's items at that moment
     * rather than earlier.
     */
    JsonObject firstGroup() {
        return server.data().groups.get("13800000001").get(0).getAsJsonObject();
    }

    @Test
    public void theMembersScreenRemovesTheSelectedMembersFromTheGroup() throws Exception {
        GroupDetailActivity feed = feedOfFirstGroup();
        LaidOut.tap(feed.findViewById(R.id.layout_additems));
        LocalGroupItemsCheckingActivity members = (LocalGroupItemsCheckingActivity) open(feed);
        // The server holds two members before the delete, so the final count of 0 shows that both
        // were removed.
        assertEquals(2, firstGroup().getAsJsonArray("items").size());
        assertNotNull(LaidOut.rowWith((ViewGroup) members.findViewById(R.id.monitor_editor_optional_recyclerView), "华东制造股份有限公司"));
        // scrolled to its end, the list holds the two members and no row past them
        RecyclerView list = members.findViewById(R.id.monitor_editor_optional_recyclerView);
        // Scrolls by the outer adapter's last position, while the count checked below is the
        // wrapped inner adapter's, which must equal the server's two items.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppStart.settle(300);
        assertEquals(2, ((com.zaltario.adapter.LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount());

        // Settling after the management toggle lets the select-all and delete buttons respond
        // before they are tapped.
        LaidOut.tap(members.findViewById(R.id.right_bar_layout));   // 管理
        AppStart.settle(200);
        LaidOut.tap(members.findViewById(R.id.btn_allSelect));
        LaidOut.tap(members.findViewById(R.id.btn_delete));
        // Gives the delete request time to reach the server before its items are read.
        AppStart.settle(1500);
        assertEquals(0, firstGroup().getAsJsonArray("items").size());
    }

    @Test
    public void aNewPushPlanIsCreatedFromThePlanList() throws Exception {
        PlanSelectingActivity plans = pushPlans();
        RecyclerView list = plans.findViewById(R.id.push_plan_list);
        List<View> rows = LaidOut.rows(list);
        // The new-plan button sits in the list's last row, hence rows.size() - 1.
        LaidOut.tap(rows.get(rows.size() - 1).findViewById(R.id.new_plan));
        PlanSettingActivity setting = (PlanSettingActivity) open(plans);

        EditText name = setting.findViewById(R.id.et_planname);
        assertTrue(LaidOut.shown(name));
        name.setText("只看负面");
        LaidOut.tap(setting.findViewById(R.id.tv_right));
        AppStart.settle(1500);
        boolean created = false;
        // ORs over every plan of the user, so the check passes if any plan carries the typed name.
        for (JsonElement p : server.data().pushPlans.get("13800000001")) {
            created |= "只看负面".equals(p.getAsJsonObject().get("planname").getAsString());
        }
        assertTrue(created);

        // An edited plan saved as another ("另存为"): the new plan on the server has the edit.
        LaidOut.tap(LaidOut.rows(list).get(0).findViewById(R.id.edit_selected_plan)); // 负面预警
        PlanSettingActivity edited = (PlanSettingActivity) open(plans);
        // Advancing the main looper clock by 100 ms covers that delay; settle then gives the
        // load's request time to finish.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // its settings load 50 ms after it shows
        AppStart.settle(1500);
        LaidOut.tap(edited.getWindow().getDecorView().findViewById(R.id.btn_push)); // 市场 · 负面: off
        AppStart.settle(1500);
        LaidOut.tap(edited.findViewById(R.id.tv_right));
        // Saving an edited plan shows a name dialog; latest returns the most recently shown
        // MgBuildedDialog, which is that dialog.
        android.app.Dialog saveAs = MonitorTabTest.latest(com.zaltario.view.Dialog.MgBuildedDialog.class);
        ((EditText) saveAs.findViewById(R.id.content)).setText("负面预警二");
        AppStart.settle(200);
        LaidOut.tap(saveAs.findViewById(R.id.confirm));
        AppStart.settle(1500);
        String planid = null;
        // planid stays null unless a plan named 负面预警二 exists, and the query below then finds no
        // such plan's settings.
        for (JsonElement p : server.data().pushPlans.get("13800000001")) {
            if ("负面预警二".equals(p.getAsJsonObject().get("planname").getAsString())) planid = p.getAsJsonObject().get("planid").getAsString();
        }
        // Asks the server directly, so the check sees what it stored for the new plan rather than
        // what the app shows.
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.baseUrl()
                + "2_0/getUserMonitorSetting.action?root_type=all&set=push&user=13800000001&token="
                + server.data().users.get("13800000001").token + "&planid=" + planid).build()).execute();
        String settings = r.body().string();
        // The negative newstype item must be stored unselected ("0"), the toggle made before
        // saving; the whole answer is the failure message.
        assertTrue(settings, settings.contains("{\"code\":\"negative\",\"type\":\"newstype\",\"name\":\"负面\",\"selected\":\"0\"}"));
    }

    /** The first group's push plans; its first row is the plan 负面预警 (PL1). */
    PlanSelectingActivity pushPlans() throws Exception {
        GroupDetailActivity feed = feedOfFirstGroup();
        LaidOut.tap(feed.findViewById(R.id.layout_push));
        return (PlanSelectingActivity) open(feed);
    }

    /** The first plan's settings screen opened from the list, with its controller so it can be left. */
    org.robolectric.android.controller.ActivityController<PlanSettingActivity> editFirstPlan(PlanSelectingActivity plans) throws Exception {
        // Builds the screen with its own controller instead of open, so the caller can step its
        // lifecycle; it polls up to 50 × 100 ms for the started intent.
        LaidOut.tap(LaidOut.rows((RecyclerView) plans.findViewById(R.id.push_plan_list)).get(0).findViewById(R.id.edit_selected_plan));
        android.content.Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            AppStart.settle(100);
            next = org.robolectric.Shadows.shadowOf(plans).getNextStartedActivity();
        }
        org.robolectric.android.controller.ActivityController<PlanSettingActivity> setting =
                org.robolectric.Robolectric.buildActivity(PlanSettingActivity.class, next).setup();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // its settings load 50 ms after it shows
        AppStart.settle(1500);
        return setting;
    }

    /** The selection of an item of a plan, as the phone keeps it for the plan's next opening. */
    String cachedSelection(String planid, String setType, String code) {
        // Reads the kept push settings of this user and plan; the manager is closed again after
        // each read.
        List<FilterRootEntity> roots = SqliteDataManager.getInstance(app).getFilterSetting("13800000001", "push", planid);
        SqliteDataManager.getInstance(app).close();
        // A null result counts as no roots, and roots without a list are skipped; the first item
        // matching both set type and code wins, and null means nothing matched.
        for (FilterRootEntity root : roots == null ? new ArrayList<FilterRootEntity>() : roots) {
            if (root.getRoot_list() == null) continue;
            for (FilterSettingEntity set : root.getRoot_list()) {
                if (!setType.equals(set.getSet_type())) continue;
                for (FilterItemEntity item : set.getSet_item()) {
                    if (code.equals(item.getCode())) return item.getSelected();
                }
            }
        }
        return null;
    }

    @Test
    public void aPlanEditedAndLeftOpensNextTimeWithTheEdit() throws Exception {
        org.robolectric.android.controller.ActivityController<PlanSettingActivity> setting = editFirstPlan(pushPlans());
        // Before the edit, PL1's negative item is kept as "1", so a later "0" shows that the edit
        // was written.
        assertEquals("1", cachedSelection("PL1", "newstype", "negative"));
        LaidOut.tap(setting.get().getWindow().getDecorView().findViewById(R.id.btn_push)); // 市场 · 负面: off
        AppStart.settle(1500);
        LaidOut.tap(setting.get().findViewById(R.id.iv_icon_left));
        assertTrue(setting.get().isFinishing());
        // Steps pause, stop and destroy by hand so that any saving done on those calls runs.
        setting.pause().stop().destroy();
        String negative = null;
        // Polls up to 50 × 100 ms, since the kept selection may be written after the screen is
        // destroyed.
        for (int i = 0; i < 50 && !"0".equals(negative); i++) {
            AppStart.settle(100);
            negative = cachedSelection("PL1", "newstype", "negative");
        }
        assertEquals("0", negative);
    }

    @Test
    public void aPlanWhoseKeptSettingsHoldACategoryWithoutItemsOpensWithTheServersSettings() throws Exception {
        PlanSelectingActivity plans = pushPlans();
        // Plants kept settings whose only category, bond, has no sets.
        FilterRootEntity bond = new FilterRootEntity();
        bond.setRoot_type("bond");
        bond.setRoot_name("债券");
        ArrayList<FilterRootEntity> kept = new ArrayList<>();
        kept.add(bond);
        SqliteDataManager.getInstance(app).saveFilterSetting("13800000001", "push", "PL1", kept);
        SqliteDataManager.getInstance(app).close();
        // Three tabs show that the screen built its tabs from the server's categories rather than
        // from the planted one without items.
        PlanSettingActivity setting = editFirstPlan(plans).get();
        // a tab for each set of the plan's three categories (市场, 主体, 风险)
        assertEquals(3, ((com.zaltario.widget.verticaltablayout.VerticalTabLayout) setting.findViewById(R.id.tablayout)).getTabCount());
    }

    @Test
    public void aPlanRenamedOnItsSettingsScreenStaysOnThePhoneUnderItsNewName() throws Exception {
        PlanSelectingActivity plans = pushPlans();
        RecyclerView list = plans.findViewById(R.id.push_plan_list);
        LaidOut.tap(LaidOut.rows(list).get(0).findViewById(R.id.edit_selected_plan)); // 负面预警
        PlanSettingActivity setting = (PlanSettingActivity) open(plans);
        ((EditText) setting.findViewById(R.id.et_planname)).setText("负面预警改");
        // Leaves with the back key only, without tapping save, so the new name must be kept by
        // leaving.
        setting.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        AppStart.settle(1500);
        assertTrue(setting.isFinishing());
        // the plan list reads the phone's plans when it shows again
        StringBuilder names = new StringBuilder();
        // The trailing comma anchors the name's end, so a longer name that begins with the same
        // characters would not match.
        for (com.elmeto.model.PushPlanEntity p : com.elmeto.datamanager.SqliteDataManager.getInstance(app).getPushPlans("13800000001")) {
            names.append(p.getPlanname()).append(',');
        }
        assertTrue(names.toString(), names.toString().contains("负面预警改,"));
    }

    @Test
    public void aContentCategoryTappedInTheFilterSettingsIsStoredOnTheServer() throws Exception {
        GroupDetailActivity feed = feedOfFirstGroup();
        // A snapshot of the server's filter settings; any stored change makes the later string
        // differ.
        String before = server.data().filterSettings.toString();
        LaidOut.tap(feed.findViewById(R.id.tv_icon_shaixuan));   // 筛选, while the header is open
        AttentionContentSettingActivity settings = (AttentionContentSettingActivity) open(feed);
        ListView sets = settings.findViewById(R.id.listview_grid);
        // The first set's cells are found by searching that row for its GridView.
        GridView cells = (GridView) firstOf(LaidOut.rows(sets).get(0), GridView.class);
        // 负面 is chosen: its tick is drawn at the cell's width in the canvas its text scrolls, so shown only unscrolled
        com.zaltario.widget.ImageTextButton chosen = LaidOut.rows(cells).get(0).findViewById(R.id.itemview);
        // The first cell is selected before the tap, so the tap changes its state and a request
        // follows.
        assertTrue(chosen.getClickStatus());
        assertEquals(0, chosen.getScrollX());
        LaidOut.tap(LaidOut.rows(cells).get(0));
        AppStart.settle(1500);
        assertNotEquals(before, server.data().filterSettings.toString());
    }

    @Test
    public void aTerminalGroupIsFollowedFromTheSyncScreen() throws Exception {
        NewMainActivity main = monitorTab(app, "13800000001");
        com.zaltario.view.fragment.MonitorViews.MonitorHomePageFragment home =
                fragment(main, com.zaltario.view.fragment.MonitorViews.MonitorHomePageFragment.class);
        LaidOut.tap(home.mTitleBar.findViewById(R.id.right_bar_layout));
        AppStart.settle(200);   // the popup is laid out
        // The cloud-sync button lives in the popup opened by the title's right button, reached
        // through the latest popup window.
        LaidOut.tap(org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_synch_cloud));
        android.app.Activity sync = open(main);

        ListView others = sync.findViewById(R.id.cloud_listview);
        // Waits up to 5 s for any row, then longer so the server's answer can replace the rows the
        // phone held.
        for (int i = 0; i < 50 && others.getAdapter().getCount() == 0; i++) AppStart.settle(100);
        AppStart.settle(1500);   // the server's answer replaces what the phone held
        // the terminal's groups only, the one not followed among the others
        assertEquals(1, others.getAdapter().getCount());
        View row = null;
        // Polls for the terminal group's row by its text, up to 50 × 100 ms.
        for (int i = 0; i < 50 && row == null; i++) {
            AppStart.settle(100);
            row = LaidOut.rowWith(others, "终端-能源");
        }
        assertNotNull(row);
        // Tapping the status icon follows the group; the server then reports its grouptype as
        // synchro.
        LaidOut.tap(row.findViewById(R.id.layout_statusicon));
        AppStart.settle(1500);
        JsonObject pc = firstGroupOfAllGroups("终端-能源");
        assertEquals("synchro", pc.get("grouptype").getAsString());
    }

    /** The user's group by name, as getAllGroupInfo answers (own and terminal groups). */
    JsonObject firstGroupOfAllGroups(String name) throws Exception {
        // Fetches getAllGroupInfo with the user's token and matches subname in the data array; no
        // match throws, failing the test with the name.
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.baseUrl() + "getAllGroupInfo.action?user=13800000001&token="
                        + server.data().users.get("13800000001").token).build()).execute();
        for (JsonElement g : com.google.gson.JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonArray("data")) {
            if (name.equals(g.getAsJsonObject().get("subname").getAsString())) return g.getAsJsonObject();
        }
        throw new AssertionError("no group " + name);
    }

    /**
     * A depth-first search that returns v itself if it is of the type, otherwise the first match
     * among its children in child order, or null; for a row holding a TextView and then a
     * GridView, it returns the GridView.
     */
    static View firstOf(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = firstOf(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }
}
