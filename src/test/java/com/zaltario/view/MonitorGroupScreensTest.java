/*
 * Robolectric tests for the group screens reached from the monitor tab: the manager, editor,
 * company search, alert feed, sharing, push plans, and the group cap and removed-group cases. Each
 * test starts a stub backend, saves its URLs in the app's settings, logs a user in through
 * MonitorTabTest helpers and drives the screens. When the app starts an activity, open builds it
 * from the captured Intent and hands it back. Most checks read the server's stored groups
 * (server.data()) as the source of truth, and some tests change that data mid-test to simulate
 * changes made elsewhere. tearDown stops the server and clears the database through
 * MonitorTabTest.leaveNoDatabase.
 */
package com.zaltario.view;

import static com.zaltario.view.MonitorTabTest.awaitGroups;
import static com.zaltario.view.MonitorTabTest.fragment;
import static com.zaltario.view.MonitorTabTest.groupRow;
import static com.zaltario.view.MonitorTabTest.latest;
import static com.zaltario.view.MonitorTabTest.monitorTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;

import com.common.utils.SharedPrefsUtil;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.example.uilibrary.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaltario.adapter.MonitorNewsAdapter;
import com.zaltario.view.Dialog.MgBuildedDialog;
import com.zaltario.view.Dialog.MgShareDialog;
import com.zaltario.view.Dialog.TipsDialog;
import com.zaltario.view.activity.GroupDetailActivity;
import com.zaltario.view.activity.MonitorGroupEditorActivity;
import com.zaltario.view.activity.MonitorGroupsMangerActivity;
import com.zaltario.view.activity.MonitorSearchActivity;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.PlanSelectingActivity;
import com.zaltario.view.fragment.GroupDetailViews.GroupDetailSubFragment;
import com.zaltario.view.fragment.MonitorViews.MonitorHomePageFragment;
import com.zaltario.view.fragment.MonitorViews.MonitorMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The group screens reached from the monitor tab (manager, editor, search, feed, sharing, push plan), and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MonitorGroupScreensTest {

    /**
     * Started anew for each test; groupNames and serverGroup read its data directly, and tests
     * change it to stand for changes made on another device.
     */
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
        // The server is stopped first, then the database is cleared so the next test class starts
        // without stored users.
        MonitorTabTest.leaveNoDatabase();
    }

    /** The activity an Intent the app started names, built from that Intent. */
    static Activity open(Activity from) throws InterruptedException {
        // Polls up to 50 rounds, calling AppStart.settle(100) before each look, for the next
        // activity started from the given one; fails with that activity's simple name if none
        // appears, otherwise builds and sets up the target and settles for 2000 before returning
        // it.
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            AppStart.settle(100);
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        Activity a = Robolectric.buildActivity(classOf(next), next).setup().get();
        AppStart.settle(2000);
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent i) {
        try {
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The monitor tab's row of my group of this name, tapped: its alert feed. */
    GroupDetailActivity groupFeed(String account, String group) throws Exception {
        // Waits for the groups to load before looking up the row; the feed is then opened from
        // main, because the tab's fragment starts it through the main activity.
        NewMainActivity main = monitorTab(app, account);
        MonitorMainFragment monitor = fragment(main, MonitorMainFragment.class);
        awaitGroups(monitor);
        LaidOut.tap(groupRow(monitor, group));
        return (GroupDetailActivity) open(main);
    }

    /** A finger drawn from the row's right edge to its middle. */
    static void swipeLeft(View row) {
        // All four events share down time t and are spaced 20 ms apart; x runs from 10 px inside
        // the right edge, 40 px further left, to the middle and lifts there, at half the row's
        // height. For a 400 px wide row that gives 390, 350, 200, 200.
        long t = android.os.SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f, from = row.getWidth() - 10, to = row.getWidth() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {from, from - 40, to, to};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, actions[i], xs[i], y, 0);
            row.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * Compares on-screen visible rectangles; Rect.intersects uses strict comparisons, so views
     * that only share an edge (one ending at x=100 and the next starting at 100) do not count as
     * overlapping.
     */
    static boolean overlap(View a, View b) {
        android.graphics.Rect ra = new android.graphics.Rect(), rb = new android.graphics.Rect();
        a.getGlobalVisibleRect(ra);
        b.getGlobalVisibleRect(rb);
        return android.graphics.Rect.intersects(ra, rb);
    }

    /**
     * Depth-first search of the view tree that stops at the first TextView whose text contains the
     * given string; a partial match is enough.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Names of the account's groups as the server stores them, in stored order, taken from each
     * entry's "subname".
     */
    List<String> groupNames(String account) {
        List<String> names = new ArrayList<>();
        for (JsonElement g : server.data().groups.get(account)) names.add(((JsonObject) g).get("subname").getAsString());
        return names;
    }

    /**
     * Looks a group up by "subid"; returns null when the server no longer has it, which the delete
     * checks rely on.
     */
    JsonObject serverGroup(String account, String subid) {
        for (JsonElement g : server.data().groups.get(account)) {
            if (((JsonObject) g).get("subid").getAsString().equals(subid)) return (JsonObject) g;
        }
        return null;
    }

    @Test
    public void theGroupManagerDeletesAGroupBySwipeMenuAndSavesTheOrder() throws Exception {
        // The manager is reached through the title bar's right button, whose popup holds the
        // manage entry; the manager activity is started from main.
        NewMainActivity main = monitorTab(app, "13800000001");
        MonitorHomePageFragment home = fragment(main, MonitorHomePageFragment.class);
        LaidOut.tap(home.mTitleBar.findViewById(R.id.right_bar_layout));
        AppStart.settle(200);   // the popup is laid out
        PopupWindow more = shadowOf(app).getLatestPopupWindow();
        LaidOut.tap(more.getContentView().findViewById(R.id.btn_manager_group));
        MonitorGroupsMangerActivity manager = (MonitorGroupsMangerActivity) open(main);

        RecyclerView local = manager.findViewById(R.id.local_recycler);
        List<View> rows = LaidOut.rows(local);
        // The account starts with two groups, and the first row must be "重点关注" before it is
        // swiped.
        assertEquals(2, rows.size());
        ViewGroup firstRow = (ViewGroup) rows.get(0);
        assertNotNull(LaidOut.text(firstRow, "重点关注"));
        swipeLeft(firstRow);   // uncovers its swipe menu
        // Child 1 of the row is only reachable after the swipe above has uncovered the menu.
        LaidOut.tap(firstRow.getChildAt(1));   // the menu's delete
        LaidOut.tap(manager.findViewById(R.id.right_bar_layout));   // done
        AppStart.settle(2000);

        // After "done" the server keeps only "城投", and the manager has finished itself.
        assertEquals(java.util.Collections.singletonList("城投"), groupNames("13800000001"));
        assertTrue(manager.isFinishing());

        // Back on the monitor tab (the main screen resumes): the deleted group is gone from its list too.
        MonitorMainFragment monitor = fragment(main, MonitorMainFragment.class);
        // The main activity is paused and then resumed through the instrumentation, the way it
        // would be on returning from the manager, before its list is read again.
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        AppStart.settle(1500);
        assertEquals(2, monitor.listView.getExpandableListAdapter().getChildrenCount(0)); // 城投 and the footer row
        assertEquals("城投", MonitorTabTest.text(monitor.listView.getExpandableListAdapter().getChildView(0, 0, false, null, monitor.listView), R.id.groupName));
    }

    @Test
    public void theEditorRenamesTheGroupAndDeletesIt() throws Exception {
        // The editor is reached from the group's feed through its more icon.
        GroupDetailActivity feed = groupFeed("13800000001", "城投");
        LaidOut.tap(feed.findViewById(R.id.iv_icon_more));
        MonitorGroupEditorActivity editor = (MonitorGroupEditorActivity) open(feed);

        EditText name = editor.findViewById(R.id.groupName);
        assertTrue(LaidOut.shown(name));
        assertNotNull(LaidOut.text(editor.getWindow().getDecorView(), "组合名称"));
        // each field and control of the editor has its own place: a tap on one reaches no other
        View[] fields = {name, editor.findViewById(R.id.layout_tupian), editor.findViewById(R.id.remarkers),
                editor.findViewById(R.id.group_push_swith), editor.findViewById(R.id.selecting_push_plan)};
        // Because j starts at i + 1, each pair is checked once: the 5 fields give 10 pairs.
        for (int i = 0; i < fields.length; i++) {
            assertTrue(LaidOut.shown(fields[i]));
            for (int j = i + 1; j < fields.length; j++) assertFalse(overlap(fields[i], fields[j]));
        }
        assertEquals("城投", name.getText().toString());
        // The new name is saved by calling saveDataOnloseCursor directly instead of through a
        // focus change; the server's G2 must then carry it.
        name.setCursorVisible(true);
        name.setText("城投平台");
        editor.saveDataOnloseCursor();
        AppStart.settle(1500);
        assertEquals("城投平台", serverGroup("13800000001", "G2").get("subname").getAsString());

        // The cover from the album: the picker answers with the picture's content Uri, the clip screen's square reaches the server.
        LaidOut.tap(editor.findViewById(R.id.layout_tupian));
        AppStart.settle(200);
        LaidOut.tap(((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(1)); // 从相册选择
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 60x60 PNG is encoded with ImageIO and registered as the content of the album Uri. The
        // supplier creates a new stream on every call, so each read of the Uri starts from the
        // first byte.
        android.net.Uri album = android.net.Uri.parse("content://media/external/images/media/21");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(album, () -> new java.io.ByteArrayInputStream(png.toByteArray()));
        // The picker is answered with RESULT_OK and the album Uri, which makes the editor start
        // the clip screen for a result.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(album));
        Intent toClip = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The clip screen is built visible so it is laid out; up to 20 rounds idle the main looper
        // and settle until clip_photo has a drawable, and only then is confirm pressed.
        Activity clip = Robolectric.buildActivity(com.zaltario.view.clip.ClipPictureActivity.class, toClip).setup().visible().get();
        for (int i = 0; i < 20 && ((android.widget.ImageView) clip.findViewById(R.id.clip_photo)).getDrawable() == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            AppStart.settle(100);
        }
        clip.findViewById(R.id.clip_confirm).performClick();
        // The clip screen's result code and Intent are handed to the editor by hand, under the
        // toClip Intent so they match the editor's request.
        shadowOf(editor).receiveResult(toClip, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        AppStart.settle(1500);
        assertTrue(serverGroup("13800000001", "G2").get("subimage").getAsString().startsWith("images/group_G2"));

        // The bottom layout asks for confirmation in a TipsDialog; once it is confirmed, the
        // server must no longer hold G2.
        LaidOut.tap(editor.findViewById(R.id.layout_bottom));
        Dialog confirm = latest(TipsDialog.class);
        confirm.findViewById(R.id.confirm).performClick();
        AppStart.settle(1500);
        assertEquals(null, serverGroup("13800000001", "G2"));
    }

    @Test
    public void aGroupsFeedShowsTheAlertsOfItsMembers() throws Exception {
        GroupDetailActivity feed = groupFeed("13800000001", "重点关注");
        // Polls up to 50 rounds for the GroupDetailSubFragment whose user-visible hint is set,
        // which is the tab currently shown.
        GroupDetailSubFragment tab = null;
        for (int i = 0; i < 50 && tab == null; i++) {
            AppStart.settle(100);
            for (Fragment f : feed.getSupportFragmentManager().getFragments()) {
                if (f instanceof GroupDetailSubFragment && f.getUserVisibleHint()) tab = (GroupDetailSubFragment) f;
            }
        }
        assertNotNull(tab);
        RecyclerView list = tab.getView().findViewById(R.id.detail_recyclerView);
        MonitorNewsAdapter adapter = (MonitorNewsAdapter) list.getAdapter();
        // The adapter may fill after the fragment appears, so this waits up to 50 rounds for its
        // list to become non-empty.
        for (int i = 0; i < 50 && adapter.getDataList().isEmpty(); i++) AppStart.settle(100);
        List<String> titles = new ArrayList<>();
        for (MonitorNewsEntity n : adapter.getDataList()) titles.add(n.getTitle());
        // Three alerts, the newest given first, and none from a company outside the group.
        assertEquals(3, titles.size());
        assertEquals("华东制造租赁涉诉，涉案金额3000万元", titles.get(0));
        assertFalse(titles.contains("北辰城投成功发行中期票据"));
        // the alerts show as rows of the feed, and a row opens its article
        AppStart.settle(500);
        List<View> rows = LaidOut.rows(list);
        // The rows are laid-out views; at least two must exist, and the first must hold the first
        // alert's title.
        assertTrue(rows.size() >= 2);
        assertNotNull(LaidOut.text(rows.get(0), "华东制造租赁涉诉，涉案金额3000万元"));
        View tabs = feed.findViewById(R.id.tabLayout);
        assertTrue(LaidOut.shown(tabs));
        assertFalse(overlap(tabs, rows.get(0)));   // the list lies below its filter tabs
        LaidOut.tap(rows.get(0));
        assertEquals(com.zaltario.view.activity.WebViewNewsActivity.class.getName(),
                shadowOf(feed).getNextStartedActivity().getComponent().getClassName());

        // the tabs are the categories of the settings: 主体 keeps the members' own news, 风险 the negative and neutral
        assertEquals(java.util.Arrays.asList("华东制造租赁涉诉，涉案金额3000万元", "南方能源子公司被列入失信被执行人名单"), tabTitles(feed, 2));
        assertEquals(java.util.Arrays.asList("南方能源子公司被列入失信被执行人名单", "华东制造发布年度业绩预告，净利润同比增长"), tabTitles(feed, 1));

        // a group whose company has no news: its feed says there is none (暂无相关资讯)
        server.data().news.remove(2);   // 北辰城投's only news
        GroupDetailActivity none = groupFeed("13800000001", "城投");
        View empty = null;
        for (int i = 0; i < 50 && empty == null; i++) {
            AppStart.settle(100);
            for (Fragment f : none.getSupportFragmentManager().getFragments()) {
                // Only the visible tab with a created view is searched for the empty text.
                if (f instanceof GroupDetailSubFragment && f.getUserVisibleHint() && f.getView() != null) empty = LaidOut.text(f.getView(), "暂无相关资讯");
            }
        }
        assertNotNull(empty);
    }

    /** The rows of the feed's n-th tab, once it is shown. */
    static List<String> tabTitles(GroupDetailActivity feed, int n) throws InterruptedException {
        ((android.support.v4.view.ViewPager) feed.findViewById(R.id.viewPager)).setCurrentItem(n);
        GroupDetailSubFragment tab = null;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 50 && titles.isEmpty(); i++) {
            AppStart.settle(100);
            for (Fragment f : feed.getSupportFragmentManager().getFragments()) {
                if (f instanceof GroupDetailSubFragment && f.getUserVisibleHint()) tab = (GroupDetailSubFragment) f;
            }
            if (tab == null || tab.getView() == null) continue;
            MonitorNewsAdapter adapter = (MonitorNewsAdapter) ((RecyclerView) tab.getView().findViewById(R.id.detail_recyclerView)).getAdapter();
            for (MonitorNewsEntity e : adapter.getDataList()) titles.add(e.getTitle());
        }
        return titles;
    }

    @Test
    public void aSharedGroupsLinkIsCopiedAndAnotherUserJoinsItFromTheLink() throws Exception {
        GroupDetailActivity feed = groupFeed("13800000001", "重点关注");
        LaidOut.tap(feed.findViewById(R.id.layout_share));
        AppStart.settle(200);
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        GridView targets = share.getContentView().findViewById(R.id.share_gridview);
        // The third target (index 2) copies the link; performItemClick gets 2 both as the position
        // and as the id.
        View copy = LaidOut.rows(targets).get(2);   // copy the link
        targets.performItemClick(copy, 2, 2);
        AppStart.settle(1500);
        // The link is read back from the clipboard and must carry a "code" query parameter; the
        // link itself is the failure message.
        String link = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        String code = android.net.Uri.parse(link).getQueryParameter("code");
        assertNotNull(link, code);

        // the share page hands the app its /block/share link; the other user opens it
        String page;
        // The "\\A" delimiter makes the Scanner return the whole response as a single token.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(link).openStream(), "UTF-8")) {
            page = in.useDelimiter("\\A").next();
        }
        // Captures the first href whose path contains /block/share with a query string; monitorTab
        // opens that link for the second user.
        java.util.regex.Matcher intoApp = java.util.regex.Pattern.compile("href=\"([^\"]*/block/share\\?[^\"]*)\"").matcher(page);
        assertTrue(page, intoApp.find());
        NewMainActivity main = monitorTab(app, "13800000002", intoApp.group(1));
        // The join dialog must name the shared group; confirming it starts the editor from main.
        Dialog join = latest(MgShareDialog.class);
        assertTrue(shows(join.getWindow().getDecorView(), "重点关注"));
        LaidOut.tap(join.findViewById(R.id.confirm));
        MonitorGroupEditorActivity editor = (MonitorGroupEditorActivity) open(main);

        assertTrue(groupNames("13800000002").contains("重点关注"));
        // The joined group's id comes from the editor's "bean" extra; the server's copy for the
        // second user must hold both items.
        OptionalGroupEntity joined = (OptionalGroupEntity) editor.getIntent().getSerializableExtra("bean");
        assertEquals(2, serverGroupItems("13800000002", joined.getGroupId()));
    }

    @Test
    public void theGroupsSearchFindsCompaniesByKeywordAndAddsOneToTheGroup() throws Exception {
        GroupDetailActivity feed = groupFeed("13800000001", "重点关注");   // which holds 华东制造 already
        LaidOut.tap(feed.findViewById(R.id.iv_icon_more));
        MonitorGroupEditorActivity editor = (MonitorGroupEditorActivity) open(feed);
        LaidOut.tap(editor.findViewById(R.id.add_institution));
        MonitorSearchActivity search = (MonitorSearchActivity) open(editor);

        ((EditText) search.findViewById(com.lornevan.edr.R.id.inputEtView)).setText("华东");
        // "timer" is a private field, so it is read through reflection to reach its shadow.
        java.lang.reflect.Field typing = MonitorSearchActivity.class.getDeclaredField("timer");
        typing.setAccessible(true);   // Robolectric's timers don't run out by themselves: the typing pause ends
        ((org.robolectric.shadows.ShadowCountDownTimer) org.robolectric.shadow.api.Shadow.extract(typing.get(search))).invokeFinish();
        RecyclerView list = search.findViewById(R.id.monitor_search_recyclerView);
        View inGroup = null, leasing = null;
        // Polls until the leasing company's row appears; the row for the company already in the
        // group is read in the same rounds.
        for (int i = 0; i < 50 && leasing == null; i++) {
            AppStart.settle(100);
            inGroup = LaidOut.rowWith(list, "华东制造股份");
            leasing = LaidOut.rowWith(list, "华东制造租赁");
        }
        assertNotNull(leasing);
        // The company already in the group shows its attention mark, and the leasing company's
        // mark is GONE until its add button is tapped.
        assertTrue(LaidOut.shown(inGroup.findViewById(R.id.attention)));
        assertEquals(View.GONE, leasing.findViewById(R.id.attention).getVisibility());
        LaidOut.tap(leasing.findViewById(R.id.no_attention));
        AppStart.settle(1500);

        // Adding one company brings G1 from two items to three, including C0004, and the row's
        // attention mark becomes visible.
        assertEquals(3, serverGroupItems("13800000001", "G1"));
        assertTrue(serverGroup("13800000001", "G1").getAsJsonArray("items").toString().contains("C0004"));
        assertEquals(View.VISIBLE, leasing.findViewById(R.id.attention).getVisibility());
    }

    int serverGroupItems(String account, String subid) {
        return serverGroup(account, subid).getAsJsonArray("items").size();
    }

    @Test
    public void aGroupGetsThePushPlanChosenForIt() throws Exception {
        GroupDetailActivity feed = groupFeed("13800000001", "城投");
        LaidOut.tap(feed.findViewById(R.id.layout_push));
        PlanSelectingActivity plans = (PlanSelectingActivity) open(feed);

        RecyclerView list = plans.findViewById(R.id.push_plan_list);
        // The plan's row is found by its "负面预警" text; tapping its layout_item must store plan id
        // PL1 on G2.
        View planRow = LaidOut.rowWith(list, "负面预警");
        assertNotNull(planRow);
        LaidOut.tap(planRow.findViewById(R.id.layout_item));
        AppStart.settle(1500);
        assertEquals("PL1", serverGroup("13800000001", "G2").get("planid").getAsString());
    }

    // ---- rules and error paths ----

    @Test
    public void aNewGroupNeedsANameAndStaysWithinTheLevelsGroupCap() throws Exception {
        // Confirming with no name keeps the dialog open and leaves one group. "二组" is then added
        // through the dialog, and "三组" and "四组" through newBuildGroup. After each success the
        // started activity is taken off the queue, so the final null check sees only what the
        // fourth attempt started. The server keeps three groups, and a TipsDialog mentions "3个分组".
        NewMainActivity main = monitorTab(app, "13800000002");   // free level: three groups at most
        MonitorHomePageFragment home = fragment(main, MonitorHomePageFragment.class);

        LaidOut.tap(home.mTitleBar.findViewById(R.id.right_bar_layout));
        AppStart.settle(200);   // the popup is laid out
        AppStart.settle(200);
        LaidOut.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_newbuild_group));
        Dialog dialog = latest(MgBuildedDialog.class);
        dialog.findViewById(R.id.confirm).performClick();   // no name typed
        AppStart.settle(500);
        assertTrue(dialog.isShowing());
        assertEquals(1, groupNames("13800000002").size());

        ((EditText) dialog.findViewById(R.id.content)).setText("二组");
        dialog.findViewById(R.id.confirm).performClick();
        AppStart.settle(1500);
        shadowOf(main).getNextStartedActivity();
        home.newBuildGroup("三组");
        AppStart.settle(1500);
        shadowOf(main).getNextStartedActivity();
        home.newBuildGroup("四组");
        AppStart.settle(1500);
        assertEquals(3, groupNames("13800000002").size());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertTrue(shows(latest(TipsDialog.class).getWindow().getDecorView(), "3个分组"));
    }

    @Test
    public void aGroupRemovedMeanwhileShowsTheRemovedTipInItsFeed() throws Exception {
        NewMainActivity main = monitorTab(app, "13800000001");
        MonitorMainFragment monitor = fragment(main, MonitorMainFragment.class);
        awaitGroups(monitor);
        // The first stored group is removed only after the tab has loaded, so its row is still
        // shown and can be tapped; opening the feed must then show the removed-group tip from the
        // app's string resource.
        server.data().groups.get("13800000001").remove(0);   // removed on another device
        LaidOut.tap(groupRow(monitor, "重点关注"));
        open(main);
        Dialog tip = latest(TipsDialog.class);
        assertTrue(shows(tip.getWindow().getDecorView(), app.getString(R.string.system_combination_remove_tip)));
    }
}
