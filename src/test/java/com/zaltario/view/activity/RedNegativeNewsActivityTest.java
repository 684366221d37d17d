/*
 * Runs the negative-news page end to end under Robolectric. A returning user opens an article from
 * the backend and taps its first items-news link. The intent that tap starts is checked for its
 * target class and then built into the page under test. The company picker's list is reached by
 * reflection on the activity's private popup field, and its rows are clicked through that
 * ListView. Each test starts a fresh backend, then stops it and calls endProcess, so no server or
 * app state carries from one test to the next.
 */
package com.zaltario.view.activity;

import static com.zaltario.view.activity.CompanyDetailActivityTest.text;
import static com.zaltario.view.activity.CompanyDetailActivityTest.waitFor;
import static com.zaltario.view.activity.SubjectDetailActivityTest.shownNews;
import static com.zaltario.view.activity.SubjectDetailActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ListPopupWindow;
import android.view.View;
import android.widget.ListView;

import backend.BackendServer;

import com.zaltario.manager.WebUrlManager;
import com.zaltario.view.CompanyPagesStart;
import com.zaltario.view.LaidOut;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The red negative mark of a news page opens the negative news of the companies it names. */
@RunWith(RobolectricTestRunner.class)
public class RedNegativeNewsActivityTest {

    /**
     * Reassigned in every setUp, because each test gets its own backend instance.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, so URLs must come from this instance and
        // never from a fixed address.
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Both resets run after every test, whether it passes or fails, so a test that stops
        // partway still leaves a new server for the next one.
        BackendServer.stop();
        CompanyPagesStart.endProcess();
    }

    @Test
    public void theNegativeLinkListsOnlyNegativeNewsOfThePickedCompany() throws Exception {
        Activity main = CompanyPagesStart.returningUser(app, server, "13800000001");
        // the red mark of a negative article naming 华东制造租赁 and 华东制造
        Activity article = SubjectDetailActivityTest.tapArticleLink(main, server, "N1004", "fcnews://itemsNews");
        // Waits up to 3000 ms for the article to start its next screen; the class name is checked
        // before the intent is trusted to build the page.
        Intent next = CompanyPagesStart.waitForStart(article, 3000);
        assertEquals(RedNegativeNewsActivity.class.getName(), next.getComponent().getClassName());

        // setup() drives create, start, resume and visible, so the page has already asked for its
        // company list and news by the time the polls begin.
        final RedNegativeNewsActivity page = Robolectric.buildActivity(RedNegativeNewsActivity.class, next).setup().get();
        // the list holds "all" first, then the two companies: the first named is picked
        assertEquals("华东制造租赁有限公司", text(page, "red_point_company_name"));
        // The first wait only proves the adapter holds the title; the second waits until a row
        // with that title is laid out on screen.
        assertTrue(waitFor(() -> titles(page, "news_detail_list").contains("华东制造租赁涉诉")));
        assertTrue(waitFor(() -> shownNews(page, "news_detail_list", "华东制造租赁涉诉") != null));

        // picking the second company from the list the arrow opens: its negative news only, not its positive forecast
        LaidOut.tap(page.findViewById(com.example.uilibrary.R.id.red_point_company_more));
        // Gives the popup time to show, so that its ListView exists and has rows before it is
        // read.
        CompanyPagesStart.settle(300);
        // The popup's list sits in its own window rather than under the activity's content view,
        // so a plain findViewById cannot reach it.
        java.lang.reflect.Field popup = RedNegativeNewsActivity.class.getDeclaredField("mListPopupWindow");
        popup.setAccessible(true);
        ListView picker = ((ListPopupWindow) popup.get(page)).getListView();
        View company = LaidOut.rowWith(picker, "华东制造股份有限公司");
        assertTrue("no shown row 华东制造股份有限公司", company != null);
        // performItemClick takes the row's view, position and id together, so position and id are
        // read back from the picker rather than hard-coded.
        int position = picker.getPositionForView(company);
        picker.performItemClick(company, position, picker.getItemIdAtPosition(position));
        assertEquals("华东制造股份有限公司", text(page, "red_point_company_name"));
        assertTrue(waitFor(() -> titles(page, "news_detail_list").contains("华东制造租赁涉诉")));
        assertTrue(waitFor(() -> shownNews(page, "news_detail_list", "华东制造租赁涉诉") != null));
        // Checked once without polling, right after the list was seen showing the expected row for
        // the new pick.
        assertFalse(titles(page, "news_detail_list").contains("业绩预告"));
        assertFalse(titles(page, "news_detail_list").contains("南方能源"));
    }

    @Test
    public void aCompanyRowReusedFromTheTopRowLosesItsRoundedTop() throws Exception {
        Activity main = CompanyPagesStart.returningUser(app, server, "13800000001");
        Activity article = SubjectDetailActivityTest.tapArticleLink(main, server, "N1004", "fcnews://itemsNews");
        Intent next = CompanyPagesStart.waitForStart(article, 3000);
        final RedNegativeNewsActivity page = Robolectric.buildActivity(RedNegativeNewsActivity.class, next).setup().get();
        LaidOut.tap(page.findViewById(com.example.uilibrary.R.id.red_point_company_more));
        CompanyPagesStart.settle(300);
        java.lang.reflect.Field popup = RedNegativeNewsActivity.class.getDeclaredField("mListPopupWindow");
        popup.setAccessible(true);
        ListView picker = ((ListPopupWindow) popup.get(page)).getListView();
        // Three rows are the "all" entry plus the two companies the article names, with "all"
        // first.
        assertEquals(3, picker.getAdapter().getCount());

        // a scrolled list hands the top row's view over to a middle row: it is shown plain white
        View row = picker.getAdapter().getView(1, picker.getChildAt(0), picker);
        Drawable background = row.findViewById(com.example.uilibrary.R.id.layout_company).getBackground();
        // The message prints the actual drawable on failure; any drawable that is not a plain
        // ColorDrawable fails the instanceof test before its colour is read.
        assertTrue(String.valueOf(background), background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == Color.WHITE);
    }
}
