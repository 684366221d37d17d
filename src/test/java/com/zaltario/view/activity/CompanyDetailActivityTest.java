package com.zaltario.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import backend.BackendServer;

import com.zaltario.adapter.GridCompanyRootAdapter;

import com.elmeto.model.MonitorNewsEntity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaltario.adapter.CompanyAggregateDebtAdapter;
import com.zaltario.adapter.MonitorNewsAdapter;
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

import java.util.concurrent.Callable;

/** A company's page, opened from an in-app company link, with its server data and live quote. */
@RunWith(RobolectricTestRunner.class)
public class CompanyDetailActivityTest {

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

    static <T> T view(Activity a, String id) {
        return (T) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    static boolean waitFor(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 100; i++) {
            CompanyPagesStart.settle(100);
            if (cond.call()) return true;
        }
        return false;
    }

    /** Taps the F9 tile of that name as a user does: it must be shown among the grid's laid-out tiles. */
    static void tapTile(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (LaidOut.text(tile, name) != null) {
                assertTrue("not shown, so a user can't tap it: " + name, LaidOut.shown(tile));
                grid.performItemClick(tile, grid.getFirstVisiblePosition() + i, grid.getItemIdAtPosition(grid.getFirstVisiblePosition() + i));
                return;
            }
        }
        throw new AssertionError("no shown tile " + name);
    }

    /** Drags the screen up by dy px, slowly as a reading user does (no fling): the page's header scrolls away. */
    static void dragUp(Activity a, float dy) throws Exception {
        View root = a.getWindow().getDecorView();
        float x = root.getWidth() / 2f, y = root.getHeight() * 0.6f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, x, y - dy * i / 20, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10500, MotionEvent.ACTION_UP, x, y - dy, 0));
        CompanyPagesStart.settle(300);
    }

    /** Opens a company's page as a company link in a web page does, from the main screen. */
    static CompanyDetailActivity openCompany(Application app, BackendServer server, String code, String name) throws Exception {
        Activity main = CompanyPagesStart.returningUser(app, server, "13800000001");
        WebUrlManager.handleUrl(main, "fcnews://item?type=company&id=" + code + "&name=" + name, null);
        Intent next = CompanyPagesStart.waitForStart(main, 3000);
        assertEquals(CompanyDetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CompanyDetailActivity.class, next).setup().get();
    }

    @Test
    public void aCompanyLinkOpensItsProfileWithBasicInfoRatingF9NewsAndLiveQuote() throws Exception {
        final CompanyDetailActivity page = openCompany(app, server, "C0001", "华东制造");
        assertTrue(waitFor(() -> text(page, "companyName").equals("华东制造股份有限公司")));
        assertTrue(waitFor(() -> text(page, "bond_rate_info").equals("AA+/稳定/某评级机构")));
        // the listed company's quote row, under the rating, above the F9 menu
        assertTrue(waitFor(() -> LaidOut.shown(view(page, "company_stock_layout"))));
        // the F9 menu: the server's eight roots and "more", all nine tiles shown once the page is scrolled up a little
        dragUp(page, 100);
        final GridView grid = view(page, "company_root_info");
        assertTrue(waitFor(() -> ((GridCompanyRootAdapter) grid.getAdapter()).getDataList() != null
                && ((GridCompanyRootAdapter) grid.getAdapter()).getDataList().size() >= 8));
        assertTrue(waitFor(() -> LaidOut.rows(grid).size() == 9));
        assertTrue(LaidOut.text(LaidOut.rows(grid).get(0), "企业概况") != null);
        assertTrue(LaidOut.text(LaidOut.rows(grid).get(8), "更多") != null);
        // the debt: the company's bonds, one row shown once the page is scrolled up a little
        dragUp(page, 150);
        assertTrue(waitFor(() -> {
            RecyclerView debts = view(page, "aggregate_debt_list");
            java.util.ArrayList<com.elmeto.model.CompanyEntity> list = ((CompanyAggregateDebtAdapter) debts.getAdapter()).getAggregateDebtList();
            return list != null && list.size() == 1 && LaidOut.rows(debts).size() == 1
                    && LaidOut.text(LaidOut.rows(debts).get(0), "21华东01") != null;
        }));
        // the first news tab lists the company's news, newest first: shown once the header is scrolled away
        for (int i = 0; i < 4; i++) dragUp(page, 200);
        assertTrue(waitFor(() -> {
            RecyclerView list = view(page, "detail_recyclerView");
            MonitorNewsAdapter adapter = list == null ? null : (MonitorNewsAdapter) list.getAdapter();
            return adapter != null && adapter.getDataList() != null && !adapter.getDataList().isEmpty()
                    && !LaidOut.rows(list).isEmpty()
                    && LaidOut.text(LaidOut.rows(list).get(0), adapter.getDataList().get(0).getTitle()) != null
                    && adapter.getDataList().get(0).getTitle().contains("华东制造");
        }));
        // the quote: first over HTTP, then as the quote service streams it
        assertTrue(waitFor(() -> text(page, "stock_price_chg_pct").equals("12.35 (2.07%)")));
        for (JsonElement e : server.data().stocks) {
            JsonObject st = e.getAsJsonObject();
            if (st.get("code").getAsString().equals("600101")) {
                st.addProperty("price", "12.5");
                st.addProperty("chg_pct", "3.25");
            }
        }
        assertTrue(waitFor(() -> text(page, "stock_price_chg_pct").equals("12.5 (3.25%)")));
    }
}
