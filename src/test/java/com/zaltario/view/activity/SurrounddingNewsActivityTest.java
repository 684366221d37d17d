package com.zaltario.view.activity;

import static com.zaltario.view.activity.CompanyDetailActivityTest.openCompany;
import static com.zaltario.view.activity.CompanyDetailActivityTest.view;
import static com.zaltario.view.activity.CompanyDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import backend.BackendServer;

import com.common.utils.SharedPrefsUtil;
import com.zaltario.view.fragment.CompanyDetailViews.SurrounddingItemFragment;
import com.zaltario.view.CompanyPagesStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J34: the company's surrounding news: the news of its related parties, grouped by relation. */
@RunWith(RobolectricTestRunner.class)
public class SurrounddingNewsActivityTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        BackendServer.stop();
        CompanyPagesStart.endProcess();
    }

    /** The texts of the news rows of the surrounding-news pages. */
    static String fragmentRows(SurrounddingNewsActivity page) {
        StringBuilder b = new StringBuilder();
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof SurrounddingItemFragment && f.getView() != null) b.append(allRows(f.getView()));
        }
        return b.toString();
    }

    /** The texts of the news rows of every list in the view. */
    static String allRows(View v) {
        if (v instanceof ExpandableListView) return children((ExpandableListView) v);
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(allRows(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    static void texts(View v, StringBuilder b) {
        if (v instanceof android.widget.TextView) b.append(((android.widget.TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
        }
    }

    static String children(ExpandableListView list) {
        StringBuilder b = new StringBuilder();
        ExpandableListAdapter a = list == null ? null : list.getExpandableListAdapter();
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) texts(a.getChildView(g, c, false, null, list), b);
        }
        return b.toString();
    }

    @Test
    public void thePeripheralNewsEntryListsTheNewsOfRelatedParties() throws Exception {
        CompanyDetailActivity company = openCompany(app, server, "C0001", "华东制造");
        ((View) view(company, "layout_peripheral_info")).performClick();
        assertTrue(SharedPrefsUtil.getBoolean2(company, "examine_peripheral", false));
        Intent next = CompanyPagesStart.waitForStart(company, 3000);
        assertEquals(SurrounddingNewsActivity.class.getName(), next.getComponent().getClassName());

        final SurrounddingNewsActivity page = Robolectric.buildActivity(SurrounddingNewsActivity.class, next).setup().get();
        // C0002 holds part of C0001: its negative news is among C0001's surrounding news
        assertTrue(waitFor(() -> fragmentRows(page).contains("南方能源子公司被列入失信被执行人名单")));
    }
}
