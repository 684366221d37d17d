/*
 * Robolectric tests for the rules behind the library screens: law filters, query parameters of
 * credit links, an empty law keyword and an announcement search with no hits. setUp starts the
 * stub backend through LibraryJobsTest, saves its base and websocket URLs under the app's
 * "domminName" and "wsDomainName" settings, and only then starts the app. Each test opens a screen
 * by deep link, drives its filter popups or search box, and checks the item count and text of the
 * resulting list. tearDown stops the server and calls LibraryJobsTest.forgetAds, so every test
 * begins on a fresh backend.
 */
package com.zaltario.view;

import static com.zaltario.view.LibraryJobsTest.link;
import static com.zaltario.view.LibraryJobsTest.open;
import static com.zaltario.view.LibraryJobsTest.row;
import static com.zaltario.view.LibraryJobsTest.rows;
import static com.zaltario.view.LibraryJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import backend.BackendServer;

import com.common.utils.SharedPrefsUtil;
import com.example.uilibrary.R;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.SearchLawsActivity;
import com.zaltario.view.activity.announcement.AnnounceSearchActivity;
import com.zaltario.view.activity.announcement.AnnouncementActivity;
import com.zaltario.view.activity.home.ReputationDataNewActivity;
import com.zaltario.view.activity.laws.LawHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the library screens rest on: filters, link parameters, an empty keyword, no hits. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    /**
     * The stub backend for the current test; its URLs are written into the settings before the app
     * starts.
     */
    private BackendServer server;
    private NewMainActivity main;

    @Before
    public void setUp() throws Exception {
        // Order matters here: the server must exist before its URLs can be saved, and both
        // settings are saved before startApp so they are already in place when the app comes up.
        server = LibraryJobsTest.startServer();
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.saveString(app, "domminName", server.baseUrl());
        SharedPrefsUtil.saveString(app, "wsDomainName", server.wsUrl());
        main = LibraryJobsTest.startApp(app);
    }

    @After
    public void tearDown() {
        // Both cleanups are static calls, so they run even if setUp failed before assigning server
        // or main.
        BackendServer.stop();
        LibraryJobsTest.forgetAds();
    }

    @Test
    public void theIssuingUnitFilterOfLawHomeKeepsThatUnitsLaws() throws Exception {
        // Picks "证监会" in the issuing-unit popup and confirms; the list must then hold exactly two
        // laws, including one named law and excluding another.
        link(main, "fcnews://lawsAndRegulations");
        LawHomeActivity home = open(LawHomeActivity.class);
        RecyclerView filters = rows(home.getWindow().getDecorView(), R.id.recycle_filter, 3);
        LaidOut.tap(row(filters, 1)); // 发布单位
        // The popup is taken as the application's latest popup window, so it must be read right
        // after the filter tap that opened it.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView units = rows(pop.getContentView(), R.id.recycle_second, 3);
        LaidOut.tap(LibraryJobsTest.rowWith(units, "证监会"));
        LaidOut.tap(pop.getContentView().findViewById(R.id.tv_confirm));
        AppStart.settle(1500);
        RecyclerView laws = rows(home.getWindow().getDecorView(), R.id.recycle_content, 1);
        // The count alone could pass with the wrong pair of laws, so the presence and absence
        // checks below pin down which two remain.
        assertEquals(2, laws.getAdapter().getItemCount());
        // All row texts are joined once and passed as the assertion message, so a failure prints
        // what the list actually showed.
        String shown = texts(laws);
        assertTrue(shown, shown.contains("公司债券发行与交易管理办法"));
        assertFalse(shown.contains("中华人民共和国证券法"));
    }

    @Test
    public void thePublishingPeriodFilterKeepsTheLawsOfThoseYears() throws Exception {
        link(main, "fcnews://lawsAndRegulations");
        LawHomeActivity home = open(LawHomeActivity.class);
        RecyclerView filters = rows(home.getWindow().getDecorView(), R.id.recycle_filter, 3);
        // The period list only appears after the second group row in recycle_first is chosen, so
        // the group is tapped before "2015-2019" is picked.
        LaidOut.tap(row(filters, 2)); // 筛选
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView groups = rows(pop.getContentView(), R.id.recycle_first, 2);
        LaidOut.tap(row(groups, 1)); // 发布日期
        RecyclerView periods = rows(pop.getContentView(), R.id.recycle_second, 3);
        LaidOut.tap(LibraryJobsTest.rowWith(periods, "2015-2019"));
        LaidOut.tap(pop.getContentView().findViewById(R.id.tv_confirm));
        AppStart.settle(1500);
        RecyclerView laws = rows(home.getWindow().getDecorView(), R.id.recycle_content, 1);
        // Four laws remain, and the law kept by the issuing-unit test above must not be among
        // them.
        assertEquals(4, laws.getAdapter().getItemCount());
        assertFalse(texts(laws).contains("公司债券发行与交易管理办法"));
    }

    @Test
    public void aCreditLinksPunishTypeInstitutionAndAreaEachFilterTheirOwnField() throws Exception {
        // Each link opens a new ReputationDataNewActivity, and each parameter narrows a different
        // field: punishType=P2 gives 1 record, institution=G2 gives 2, and area=A2 with
        // punishType=P3 gives 1, which shows that the two conditions are combined.
        link(main, "fcnews://enterpriseCreditSearchDetail?punishType=P2");
        assertEquals(1, count(open(ReputationDataNewActivity.class)));
        link(main, "fcnews://enterpriseCreditSearchDetail?institution=G2");
        assertEquals(2, count(open(ReputationDataNewActivity.class)));
        link(main, "fcnews://enterpriseCreditSearchDetail?area=A2&punishType=P3");
        assertEquals(1, count(open(ReputationDataNewActivity.class)));
    }

    @Test
    public void aTopRecommendationChipShowsItsRecords() throws Exception {
        link(main, "fcnews://enterpriseCreditSearchDetail");
        ReputationDataNewActivity records = open(ReputationDataNewActivity.class);
        // Without parameters the list holds 4 records; tapping the chip at index 1 must narrow it
        // to 2 on the same activity.
        assertEquals(4, count(records));
        RecyclerView chips = rows(records.getWindow().getDecorView(), R.id.recycle_condotion_top, 2);
        LaidOut.tap(row(chips, 1)); // 证监会处罚
        AppStart.settle(1500);
        assertEquals(2, count(records));
    }

    /**
     * Reads the adapter's item count, not the number of laid-out rows, so records scrolled off
     * screen still count.
     */
    private static int count(ReputationDataNewActivity records) throws InterruptedException {
        return rows(records.getWindow().getDecorView(), R.id.recycle_content, 1).getAdapter().getItemCount();
    }

    @Test
    public void anEmptyLawKeywordSendsNoSearch() throws Exception {
        SearchLawsActivity search = LibraryJobsTest.lawSearch(main);
        EditText input = search.findViewById(R.id.inputEtView);
        // The box is emptied and the search action fired on it; the history layout must stay
        // visible, and the result list may have no adapter at all or an empty one, since either
        // means no search ran.
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.settle(1000);
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_history_search).getVisibility());
        RecyclerView found = search.findViewById(R.id.search_result_list);
        assertTrue(found.getAdapter() == null || found.getAdapter().getItemCount() == 0);
    }

    @Test
    public void anAnnouncementKeywordWithNoHitsShowsTheEmptyTip() throws Exception {
        // The https link opens AnnouncementActivity; its search header then starts
        // AnnounceSearchActivity.
        link(main, "https://portal.example/appService/noticeSearch");
        LaidOut.tap(open(AnnouncementActivity.class).findViewById(R.id.ll_home_search));
        AnnounceSearchActivity search = open(AnnounceSearchActivity.class);
        EditText input = search.findViewById(R.id.edit_search);
        // The input is focused before the text is set and an ENTER key-up is dispatched to it; a
        // keyword with no hits must make layout_accident visible.
        LibraryJobsTest.focus(search, input);
        input.setText("没有这个词");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppStart.settle(1500);
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_accident).getVisibility());
    }
}
