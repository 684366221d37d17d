package com.zaltario.view.activity;

import static com.zaltario.view.activity.CompanyDetailActivityTest.openCompany;
import static com.zaltario.view.activity.CompanyDetailActivityTest.view;
import static com.zaltario.view.activity.CompanyDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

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

/** The company's surrounding news page: the company's relations and surrounding list from the server. */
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

    @Test
    public void thePeripheralNewsEntryLoadsTheCompanysRelationsAndSurroundingList() throws Exception {
        CompanyDetailActivity company = openCompany(app, server, "C0001", "华东制造");
        ((View) view(company, "layout_peripheral_info")).performClick();
        assertTrue(SharedPrefsUtil.getBoolean2(company, "examine_peripheral", false));
        Intent next = CompanyPagesStart.waitForStart(company, 3000);
        assertEquals(SurrounddingNewsActivity.class.getName(), next.getComponent().getClassName());

        final SurrounddingNewsActivity page = Robolectric.buildActivity(SurrounddingNewsActivity.class, next).setup().get();
        // the company's relation tree and its surrounding list come from the server: the three
        // relation types of C0001 (subsidiary, legal representative, holder) and its key parties ("all")
        assertTrue(waitFor(() -> com.zaltario.utils.Constants.atlasTreeNodes.size() == 4));
        assertTrue(waitFor(() -> com.zaltario.utils.Constants.SURROUND_RESULT_LIST.size() == 4));
        assertEquals("subsidiary", com.zaltario.utils.Constants.atlasTreeNodes.get(0).getRelativedType());
        // the tab shown first (周边企业) shows the relations' news among its rows: the subsidiary's (华东租赁)
        assertTrue(waitFor(() -> {
            for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f.getUserVisibleHint() && f.getView() != null && com.zaltario.view.LaidOut.text(f.getView(), "华东制造租赁涉诉，涉案金额3000万元") != null) return true;
            }
            return false;
        }));
        // the 关键企业 tab shows the news of the key parties under their node: the holder's (南方能源)
        com.zaltario.view.LaidOut.tap((View) com.zaltario.view.LaidOut.text(page.findViewById(com.example.uilibrary.R.id.tab_nav), "关键企业").getParent());
        com.zaltario.view.LaidOut.framesDrawn(page);
        assertTrue(waitFor(() -> {
            for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.zaltario.view.fragment.CompanyDetailViews.SurrounddingKeyFragment && f.getUserVisibleHint() && f.getView() != null
                        && com.zaltario.view.LaidOut.text(f.getView(), "南方能源子公司被列入失信被执行人名单") != null) return true;
            }
            return false;
        }));
    }

    @Test
    public void withoutANetworkThePageDoesNotKeepItsLoadingDialog() throws Exception {
        CompanyDetailActivity company = openCompany(app, server, "C0001", "华东制造");
        ((View) view(company, "layout_peripheral_info")).performClick();
        Intent next = CompanyPagesStart.waitForStart(company, 3000);
        // the company's relation tree is not known yet, so the page asks for it behind its loading dialog
        assertTrue(company.getTreeNodes().isEmpty());
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SurrounddingNewsActivity page = Robolectric.buildActivity(SurrounddingNewsActivity.class, next).setup().get();
        CompanyPagesStart.settle(500);
        assertFalse(page.loading.isShowing());
    }

    @Test
    public void aSessionReplacedOnAnotherPhoneSendsTheUserToTheLoginWhenThePageAsksForTheCompanysLists() throws Exception {
        CompanyDetailActivity company = openCompany(app, server, "C0001", "华东制造");
        // a first opening without a network keeps only the news filters
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        org.robolectric.Shadows.shadowOf(network).setActiveNetworkInfo(null);
        ((View) view(company, "layout_peripheral_info")).performClick();
        SurrounddingNewsActivity offline = Robolectric.buildActivity(SurrounddingNewsActivity.class, CompanyPagesStart.waitForStart(company, 3000)).setup().get();
        assertTrue(waitFor(() -> com.zaltario.utils.Constants.FILTER_ROOT_LIST.size() > 0));
        offline.finish();
        org.robolectric.Shadows.shadowOf(network).setActiveNetworkInfo(online);
        // the user logs in on another phone; the page now asks the server for the relation tree and the surrounding list
        server.data().issueToken(server.data().users.get("13800000001"));
        ((View) view(company, "layout_peripheral_info")).performClick();
        Robolectric.buildActivity(SurrounddingNewsActivity.class, CompanyPagesStart.waitForStart(company, 3000)).setup();
        Intent login = CompanyPagesStart.waitForStart(company, 3000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("您的账号已在其他设备登录，请重新登录", login.getStringExtra("info"));
    }
}
