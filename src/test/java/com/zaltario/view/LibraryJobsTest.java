/*
 * Drives the laws, research report, announcement and credit record screens as a user would,
 * starting each test from a returning user's main screen backed by a stub server. Links go through
 * UriUtils.handleUrl. Each newly started screen is found by next, which drains the started intents
 * of the application and of every activity in OPENED. The screen is then built with Robolectric
 * and added to OPENED, so its own starts are seen later. rows and row wait for lists to fill and
 * require their rows to be shown on screen. tearDown stops the server and clears stored
 * advertisements.
 */
package com.zaltario.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.common.utils.SharedPrefsUtil;
import com.elmeto.model.TitleParamEntity;
import com.example.uilibrary.R;
import com.zaltario.utils.UriUtils;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.SearchLawsActivity;
import com.zaltario.view.activity.WebViewNewsActivity;
import com.zaltario.view.activity.announcement.AnnounceSearchActivity;
import com.zaltario.view.activity.announcement.AnnounceSeniorSearchActivity;
import com.zaltario.view.activity.announcement.AnnouncementActivity;
import com.zaltario.view.activity.home.ReputSearchActivity;
import com.zaltario.view.activity.home.ReputationDataNewActivity;
import com.zaltario.view.activity.home.ReputationDetailActivity;
import com.zaltario.view.activity.laws.LawHomeActivity;
import com.zaltario.view.activity.laws.LawTypeActivity;
import com.zaltario.view.activity.report.ReportFilterActivity;
import com.zaltario.view.activity.report.ReportSearchActivity;
import com.zaltario.view.activity.report.RepotHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Laws, research reports, announcements and reputation records, reached from the main
 * screen of a returning user through the app's links (UriUtils) and ARouter paths, against the
 * in-process stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    private BackendServer server;
    private Application app;
    /**
     * The main screen reached in setUp; each test opens its first link from it.
     */
    NewMainActivity main;

    @Before
    public void setUp() throws Exception {
        // Reuses the port of the first server of the run, so the address stored in preferences
        // matches the one app singletons already hold.
        server = LibraryJobsTest.startServer();
        app = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.saveString(app, "domminName", server.baseUrl());
        SharedPrefsUtil.saveString(app, "wsDomainName", server.wsUrl());
        main = startApp(app);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        forgetAds();
    }

    /** The app's database outlives a test here: the advertisements stored by this start go, so the next start is a plain one. */
    static void forgetAds() {
        com.elmeto.datamanager.SqliteDataManager db = com.elmeto.datamanager.SqliteDataManager.getInstance(RuntimeEnvironment.getApplication());
        // An empty list saved for the stored phone number replaces that user's advertisements, so
        // the next startApp does not pass through the ad screen.
        db.saveAdMessages("13800000001", new ArrayList<>());
        db.close();
    }

    /**
     * Zero until the first server starts; being static, it then keeps that server's port for every
     * later test of the run.
     */
    private static int port;

    /** The stub server, on the same port for every test of the run (singletons of the app keep the address). */
    static BackendServer startServer() throws java.io.IOException {
        BackendServer s = BackendServer.start(port);
        // Takes the port the server actually bound, which matters on the first call when port is
        // still zero.
        port = s.port();
        return s;
    }

    /** A returning user's cold start up to the main screen. */
    static NewMainActivity startApp(Application app) throws Exception {
        AppStart.storeReturningUser(app, "13800000001", "123456");
        // Screens left from an earlier test are dropped, so next polls only this start's
        // activities.
        OPENED.clear();
        OPENED.add(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        // Accepts whichever of the main screen or the ad screen the launch starts; any other start
        // is passed by.
        Intent toMain = next(NewMainActivity.class, com.zaltario.view.activity.StartLoadingAdActivity.class);
        if (toMain != null && !NewMainActivity.class.getName().equals(toMain.getComponent().getClassName())) {
            // an advertisement stored by an earlier start is shown first
            Activity ad = Robolectric.buildActivity(com.zaltario.view.activity.StartLoadingAdActivity.class, toMain).setup().get();
            OPENED.add(ad);
            ad.findViewById(R.id.layout_skip).performClick(); // the user skips it
            toMain = next(NewMainActivity.class);
        }
        assertNotNull("the start reaches the main screen", toMain);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, toMain).setup().get();
        OPENED.add(main);
        // Gives the main screen's first requests time to come back before a test uses it.
        AppStart.settle(500);
        return main;
    }

    /** The next started activity of this class (others started meanwhile are passed by). */
    @SafeVarargs
    static Intent next(Class<? extends Activity>... types) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // an activity's starts are kept by that activity, the others by the application
            List<Intent> started = new ArrayList<>();
            // Each getNextStartedActivity call removes the intent it returns, so these loops drain
            // the queues; an intent passed by here is gone for later calls too.
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) started.add(i);
            for (Activity a : OPENED) {
                for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) started.add(i);
            }
            for (Intent i : started) {
                for (Class<? extends Activity> type : types) {
                    // An intent without a component never matches and is only printed.
                    if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return i;
                }
                System.out.println("passed by: " + i);
            }
            // Nothing matched yet: the looper and server replies run for 100 ms before the next
            // poll, and after 15 seconds null is returned.
            AppStart.settle(100);
        }
        return null;
    }

    /** Opens the next started activity of this class and lets its first requests come in. */
    static <T extends Activity> T open(Class<T> type) throws InterruptedException {
        return controller(type).get();
    }

    /**
     * Every activity built by these helpers; next polls each one, and startApp clears the list at
     * each start.
     */
    static final List<Activity> OPENED = new ArrayList<>();

    static <T extends Activity> ActivityController<T> controller(Class<T> type) throws InterruptedException {
        Intent intent = next(type);
        // Fails the test with the class name when no such activity started within next's 15
        // seconds.
        assertNotNull(type.getSimpleName() + " is started", intent);
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(c.get());
        // 800 ms for the new screen's first requests to come back before the test reads it.
        AppStart.settle(800);
        return c;
    }

    /**
     * Waits until the list holds at least min rows and the screen has laid them out; several of
     * them (two, or min when fewer) must show on the screen as a user sees it.
     */
    static RecyclerView rows(View root, int id, int min) throws InterruptedException {
        RecyclerView list = root.findViewById(id);
        long end = System.currentTimeMillis() + 10000;
        // A null adapter counts as not filled; after ten seconds the loop stops and the assertion
        // below decides.
        while ((list.getAdapter() == null || list.getAdapter().getItemCount() < min) && System.currentTimeMillis() < end) {
            AppStart.settle(100);
        }
        AppStart.settle(200);
        // For min 6 at least 2 shown rows are needed, for min 1 just one; a full adapter whose
        // rows are hidden or outside the window still fails.
        assertTrue("the list shows its rows on the screen", LaidOut.rows(list).size() >= Math.min(min, 2));
        return list;
    }

    /** The row at this position as the screen shows it (a row further down: the list is scrolled to it, as a swipe does). */
    static View row(RecyclerView list, int position) throws InterruptedException {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A holder may exist yet be off screen; in either case the list is scrolled to the
        // position and looked up again after 200 ms.
        if (holder == null || !LaidOut.shown(holder.itemView)) {
            list.scrollToPosition(position);
            AppStart.settle(200);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("row " + position + " is laid out", holder);
        assertTrue("row " + position + " is shown", LaidOut.shown(holder.itemView));
        return holder.itemView;
    }

    /** The shown row of the list that holds these words. */
    static View rowWith(RecyclerView list, String words) {
        View row = LaidOut.rowWith(list, words);
        if (row != null) return row;
        // The message carries all visible text of the list, so a failure shows what it held
        // instead.
        throw new AssertionError("no shown row holds " + words + ": " + texts(list));
    }

    /** All text shown under a view. */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // Only the view's own visibility is checked, not its parents' or its size, unlike
        // LaidOut.shown; each text ends with a bar, so two texts A and B give "A|B|".
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Puts the cursor in a search box, as a tap does: the box must be shown. */
    static void focus(Activity screen, EditText input) {
        LaidOut.tap(input);
        input.requestFocus();
        assertTrue("the search box takes the cursor", input.isFocused());
        // Records the box as the activity's current focus, so code asking the activity for its
        // focused view gets this box.
        shadowOf(screen).setCurrentFocus(input);
    }

    static void link(Activity from, String url) {
        // An empty TitleParamEntity goes with the url; whatever screen UriUtils starts for it is
        // then found through next.
        UriUtils.Companion.handleUrl(from, url, new TitleParamEntity());
    }

    /** The law search, opened from the laws link's home as a user does, with the cursor in its box. */
    static SearchLawsActivity lawSearch(Activity from) throws InterruptedException {
        link(from, "fcnews://lawsAndRegulations");
        LaidOut.tap(open(LawHomeActivity.class).findViewById(R.id.ll_home_search));
        SearchLawsActivity search = open(SearchLawsActivity.class);
        focus(search, (EditText) search.findViewById(R.id.inputEtView));
        return search;
    }

    @Test
    public void lawsLinkOpensLawHomeItsTopicAndALaw() throws Exception {
        link(main, "fcnews://lawsAndRegulations");
        LawHomeActivity home = open(LawHomeActivity.class);
        // Waits for at least six rows; the next line checks there are exactly six.
        RecyclerView laws = rows(home.getWindow().getDecorView(), R.id.recycle_content, 6);
        assertEquals(6, laws.getAdapter().getItemCount());
        assertTrue(texts(laws).contains("公司债券发行与交易管理办法"));

        RecyclerView topics = rows(home.getWindow().getDecorView(), R.id.recycle_top_lay, 3);
        LaidOut.tap(row(topics, 0)); // 金融监管
        LawTypeActivity type = open(LawTypeActivity.class);
        assertEquals("金融监管", ((TextView) type.findViewById(R.id.iv_title)).getText().toString());
        RecyclerView topicLaws = rows(type.getWindow().getDecorView(), R.id.recycle_content, 3);
        assertEquals(3, topicLaws.getAdapter().getItemCount());
        assertFalse(texts(topicLaws).contains("中华人民共和国证券法"));

        LaidOut.tap(row(topicLaws, 0));
        Intent page = next(WebViewNewsActivity.class);
        assertNotNull(page);
        // The first topic row must open the web page whose url carries id L2; the url doubles as
        // the assertion message.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("law.html?id=L2"));
    }

    @Test
    public void lawSearchFindsTheKeywordsLaws() throws Exception {
        SearchLawsActivity search = lawSearch(main);
        EditText input = search.findViewById(R.id.inputEtView);
        input.setText("债券");
        // Runs the box's editor action with the search action id, as the keyboard's search key
        // would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = rows(search.getWindow().getDecorView(), R.id.search_result_list, 1);
        String shown = texts(found);
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(shown, shown.contains("公司债券发行与交易管理办法"));

        // a keyword without hits: the empty result's tips, no toast
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        input.setText("无此法规");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With no rows to wait for, a fixed 1.5 s lets the empty reply arrive before the count,
        // the tips and the toast count are checked.
        AppStart.settle(1500);
        assertEquals(0, found.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_tips0).getVisibility());
        // Equal to the count taken before the search, so the empty result added no toast.
        assertEquals(toasts, org.robolectric.shadows.ShadowToast.shownToastCount());
    }

    @Test
    public void aLawSearchTheServerCannotAnswerEndsTheWaitWithTheNetworkTip() throws Exception {
        SearchLawsActivity search = lawSearch(main);
        EditText input = search.findViewById(R.id.inputEtView);
        input.setText("债券");
        server.failNext(4); // the request and its three retries
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Up to 20 s for the first request and its retries to fail and the loading dialog to
        // close.
        long end = System.currentTimeMillis() + 20000;
        while (search.dialog.isShowing() && System.currentTimeMillis() < end) AppStart.settle(200);
        assertFalse(search.dialog.isShowing());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_nonet).getVisibility());
    }

    @Test
    public void reportLinkShowsReportsAndTheInstitutionFilterNarrowsThem() throws Exception {
        link(main, "fcnews://researchReport");
        RepotHomeActivity home = open(RepotHomeActivity.class);
        RecyclerView reports = rows(home.getWindow().getDecorView(), R.id.recycle_content, 5);
        assertEquals(5, reports.getAdapter().getItemCount());

        RecyclerView filters = rows(home.getWindow().getDecorView(), R.id.recycle_filter, 2);
        LaidOut.tap(row(filters, 0)); // 机构, an alphabetical module
        Intent toFilter = next(ReportFilterActivity.class);
        assertNotNull(toFilter);
        // Built directly instead of through controller, and added to OPENED so the filter's own
        // starts stay visible to next.
        ActivityController<ReportFilterActivity> filter = Robolectric.buildActivity(ReportFilterActivity.class, toFilter).setup();
        OPENED.add(filter.get());
        RecyclerView orgs = rows(filter.get().getWindow().getDecorView(), R.id.recycle_ment, 3);
        LaidOut.tap(rowWith(orgs, "国泰君安"));
        LaidOut.tap(filter.get().findViewById(R.id.tv_confirm));
        // The result the filter set when confirmed; its itcode names the chosen institution.
        Intent result = shadowOf(filter.get()).getResultIntent();
        assertEquals("ORG2", result.getStringExtra("itcode"));

        // the result comes back to the list under the request code it opened the filter with
        java.lang.reflect.Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        // onActivityResult is protected, so reflection makes it callable; this hands the list the
        // filter's result as the system would after the filter finishes.
        onResult.setAccessible(true);
        // Passes 0x00A, which is 10, as the request code and 10 as the result code.
        onResult.invoke(home, 0x00A, 10, result);
        AppStart.settle(1500);
        // Waits for just one row because the filtered list is shorter; the exact count of two is
        // checked next.
        reports = rows(home.getWindow().getDecorView(), R.id.recycle_content, 1);
        assertEquals(2, reports.getAdapter().getItemCount());
        assertTrue(texts(reports).contains("城投平台转型观察"));
    }

    @Test
    public void reportSearchShowsTheKeywordsReports() throws Exception {
        link(main, "fcnews://researchReport");
        RepotHomeActivity home = open(RepotHomeActivity.class);
        LaidOut.tap(home.findViewById(R.id.ll_home_search));
        ReportSearchActivity search = open(ReportSearchActivity.class);
        EditText input = search.findViewById(R.id.edit_search);
        focus(search, input);
        input.setText("城投");
        // An Enter key-up event sends this screen's search.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        RecyclerView found = rows(search.getWindow().getDecorView(), R.id.search_result_list, 2);
        String shown = texts(found);
        assertEquals(2, found.getAdapter().getItemCount());
        assertTrue(shown, shown.contains("城投平台转型观察"));
    }

    @Test
    public void announcementsLinkShowsTheAnnouncements() throws Exception {
        link(main, "https://portal.example/appService/noticeSearch");
        AnnouncementActivity notices = open(AnnouncementActivity.class);
        RecyclerView list = rows(notices.getWindow().getDecorView(), R.id.recycle_content, 5);
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("远帆银行2024年第一季度报告"));
    }

    @Test
    public void announcementSearchFindsTheKeywordAndSeniorSearchTakesDates() throws Exception {
        link(main, "https://portal.example/appService/noticeSearch");
        AnnouncementActivity notices = open(AnnouncementActivity.class);
        LaidOut.tap(notices.findViewById(R.id.ll_home_search));
        AnnounceSearchActivity search = open(AnnounceSearchActivity.class);
        EditText input = search.findViewById(R.id.edit_search);
        focus(search, input);
        // Enter on a blank box searches nothing and leaves no loading dialog over the screen
        input.setText("  ");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppStart.settle(300);
        // Every dialog shown so far is checked: any loading dialog among them must be closed after
        // the blank search.
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertTrue(!(shown instanceof LoadingDialog) || !shown.isShowing());
        }
        input.setText("华光");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        RecyclerView found = rows(search.getWindow().getDecorView(), R.id.search_result_list, 2);
        assertEquals(2, found.getAdapter().getItemCount());
        assertTrue(texts(found).contains("华光置业有限公司2023年年度报告"));

        LaidOut.tap(search.findViewById(R.id.tv_senior)); // 高级搜索 beside the search box
        AnnounceSeniorSearchActivity senior = open(AnnounceSeniorSearchActivity.class);
        View start = senior.findViewById(R.id.rl_time_start);
        // Scrolls the form so the start-date row is in the window; LaidOut.tap asserts it is shown
        // before clicking.
        senior.findViewById(R.id.scroll_view).scrollTo(0, start.getBottom()); // the form swiped up to its dates
        AppStart.settle(200);
        LaidOut.tap(start);
        // The date picker is the latest dialog, the one the tap on the start row opened.
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        List<TextView> buttons = new ArrayList<>();
        // Collects the picker's buttons in tree order; the last one found is clicked as the
        // confirm button.
        for (View v : all(picker.getWindow().getDecorView())) if (v instanceof android.widget.Button) buttons.add((TextView) v);
        buttons.get(buttons.size() - 1).performClick(); // 确定
        // The picker is confirmed unchanged, so the start field must read today's date as eight
        // digits, year then month then day.
        String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        assertEquals(day, ((TextView) senior.findViewById(R.id.tv_time_start)).getText().toString());
    }

    /**
     * A depth-first list of the view and all its descendants, each parent before its children.
     */
    static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void creditLinkFiltersRecordsAndTheSearchNarrowsToACompany() throws Exception {
        // The link's punishType query preselects the type 罚款 as the list's starting condition.
        link(main, "fcnews://enterpriseCreditSearchDetail?punishType=罚款");
        // A controller rather than the activity, because newIntent is sent to it later in this
        // test.
        ActivityController<ReputationDataNewActivity> records = controller(ReputationDataNewActivity.class);
        RecyclerView list = rows(records.get().getWindow().getDecorView(), R.id.recycle_content, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("华光置业有限公司信息披露违规被罚款"));
        assertTrue(texts(list), texts(list).contains("2024.03.01"));
        // the condition chips read the conditions' names
        RecyclerView chips = rows(records.get().getWindow().getDecorView(), R.id.recycle_title, 4);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < chips.getAdapter().getItemCount(); i++) {
            // Each chip is bound into a fresh holder instead of read from the screen, so chips
            // outside the visible area are read too.
            RecyclerView.ViewHolder chip = chips.getAdapter().createViewHolder(chips, chips.getAdapter().getItemViewType(i));
            chips.getAdapter().bindViewHolder(chip, i);
            names.append(((TextView) chip.itemView.findViewById(R.id.tv_reput_title)).getText()).append('|');
        }
        assertEquals("违规主体|处罚类型|处罚机构|更多|", names.toString());

        // The second condition chip (处罚类型): its popup lists the types by name and adds the second type to the link's,
        // and the list reloads with both.
        row(rows(records.get().getWindow().getDecorView(), R.id.recycle_title, 4), 1).performClick();
        // The popup opened by the chip click is the latest popup window recorded by the
        // application's shadow.
        android.widget.PopupWindow types = shadowOf(app).getLatestPopupWindow();
        assertEquals("罚款|警告|没收违法所得|", texts(rows(types.getContentView(), R.id.recycle_type, 3)));
        // Selects 警告, the second type, in addition to the 罚款 preselected by the link.
        row(rows(types.getContentView(), R.id.recycle_type, 3), 1).performClick();
        LaidOut.tap(types.getContentView().findViewById(R.id.tv_confirm_));
        AppStart.settle(1500);
        list = rows(records.get().getWindow().getDecorView(), R.id.recycle_content, 3);
        assertEquals(3, list.getAdapter().getItemCount());
        String shown = "";
        // Reads the three rows one at a time through row, which scrolls each into view when it is
        // not shown.
        for (int i = 0; i < 3; i++) shown += texts(row(list, i));
        assertTrue(shown, shown.contains("东岳城投集团违规担保受到警告"));
        // The third (处罚机构): its popup lists the regulators by name; 证监会 keeps its two records.
        row(rows(records.get().getWindow().getDecorView(), R.id.recycle_title, 4), 2).performClick();
        android.widget.PopupWindow units = shadowOf(app).getLatestPopupWindow();
        assertEquals("监管机构|", texts(rows(units.getContentView(), R.id.recycle_first, 1)));
        LaidOut.tap(rowWith(rows(units.getContentView(), R.id.recycle_second, 2), "证监会"));
        LaidOut.tap(units.getContentView().findViewById(R.id.tv_confirm));
        AppStart.settle(1500);
        list = rows(records.get().getWindow().getDecorView(), R.id.recycle_content, 2);
        assertEquals(2, list.getAdapter().getItemCount());

        LaidOut.tap(records.get().findViewById(R.id.ll_home_search));
        ReputSearchActivity search = open(ReputSearchActivity.class);
        EditText input = search.findViewById(R.id.edit_search);
        focus(search, input);
        input.setText("远帆");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The search screen does not list results itself; it starts the list screen again with the
        // keyword in ITName.
        Intent back = next(ReputationDataNewActivity.class);
        assertEquals("远帆", back.getStringExtra("ITName"));
        records.newIntent(back); // the list screen is on the stack already
        AppStart.settle(1500);
        list = rows(records.get().getWindow().getDecorView(), R.id.recycle_content, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("远帆银行违规放贷被没收违法所得"));
    }

    @Test
    public void aRecordOpensItsDetail() throws Exception {
        link(main, "fcnews://enterpriseCreditSearchDetail");
        ReputationDataNewActivity records = open(ReputationDataNewActivity.class);
        RecyclerView list = rows(records.getWindow().getDecorView(), R.id.recycle_content, 4);
        LaidOut.tap(row(list, 0)); // the newest: CR1
        ReputationDetailActivity detail = open(ReputationDetailActivity.class);
        assertEquals("华光置业有限公司", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        android.webkit.WebView web = detail.findViewById(R.id.web_view);
        // The url the detail's WebView last loaded; the page is not rendered here, so it is
        // fetched and read below.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("creditDetail.html") && url.contains("id=CR1"));
        // toASCIIString percent-encodes the url's non-ASCII characters so java.net.URL can open
        // the stream.
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(new java.net.URI(url).toASCIIString()).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next returns the whole page
            // as one string.
            String html = page.useDelimiter("\\A").next();
            assertTrue(html, html.contains("华光置业有限公司信息披露违规被罚款") && html.contains("处罚机构：证监会"));
        }
    }
}
