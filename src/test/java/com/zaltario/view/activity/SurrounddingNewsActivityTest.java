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
import com.zaltario.view.CompanyPagesStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J34: the company's surrounding news page: the company's relations and surrounding list from the server. */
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

    /** The texts of the news rows of every list in the view. */
    static String allRows(View v) {
        if (v instanceof ExpandableListView) return children((ExpandableListView) v);
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(allRows(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Every text shown in the view, lists' rows included. */
    static String allTexts(View v) {
        StringBuilder b = new StringBuilder();
        texts(v, b);
        return b.toString() + allRows(v) + recyclerRows(v);
    }

    /** The texts of every row of the recycler views in the view, each row bound as the list binds it. */
    static String recyclerRows(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof android.support.v7.widget.RecyclerView) {
            android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) v;
            android.support.v7.widget.RecyclerView.Adapter a = rv.getAdapter();
            for (int i = 0; a != null && i < a.getItemCount(); i++) {
                android.support.v7.widget.RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
                a.bindViewHolder(h, i);
                texts(h.itemView, b);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(recyclerRows(((ViewGroup) v).getChildAt(i)));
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
    public void thePeripheralNewsEntryLoadsTheCompanysRelationsAndSurroundingList() throws Exception {
        CompanyDetailActivity company = openCompany(app, server, "C0001", "华东制造");
        ((View) view(company, "layout_peripheral_info")).performClick();
        assertTrue(SharedPrefsUtil.getBoolean2(company, "examine_peripheral", false));
        Intent next = CompanyPagesStart.waitForStart(company, 3000);
        assertEquals(SurrounddingNewsActivity.class.getName(), next.getComponent().getClassName());

        final SurrounddingNewsActivity page = Robolectric.buildActivity(SurrounddingNewsActivity.class, next).setup().get();
        // the company's relation tree and its surrounding list come from the server: the three
        // relation types of C0001 (subsidiary, legal representative, holder)
        assertTrue(waitFor(() -> com.zaltario.utils.Constants.atlasTreeNodes.size() == 3));
        assertTrue(waitFor(() -> com.zaltario.utils.Constants.SURROUND_RESULT_LIST.size() == 3));
        assertEquals("subsidiary", com.zaltario.utils.Constants.atlasTreeNodes.get(0).getRelativedType());
        // the tab shown first (周边企业) lists the relations' news: the subsidiary's (华东租赁)
        assertTrue(waitFor(() -> {
            for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f.getUserVisibleHint() && f.getView() != null && allTexts(f.getView()).contains("华东制造租赁涉诉，涉案金额3000万元")) return true;
            }
            return false;
        }));
    }
}
