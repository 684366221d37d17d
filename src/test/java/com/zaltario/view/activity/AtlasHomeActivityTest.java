/*
 * Robolectric tests for the related-party atlas of a company and the beneficial owners web page,
 * run against a BackendServer started before each test and stopped, together with
 * CompanyPagesStart.endProcess, after it. The atlas tests open company C0001 through helpers
 * shared with the company detail tests and wait for the tile grid to load. They tap the 关联企业 tile,
 * then build each next screen from the intent the previous one recorded, because Robolectric only
 * records activity starts. Loading is asynchronous, so every check of loaded data goes through
 * waitFor, and rows are tapped only once they are laid out.
 */
package com.zaltario.view.activity;

import static com.zaltario.view.activity.CompanyDetailActivityTest.openCompany;
import static com.zaltario.view.activity.CompanyDetailActivityTest.tapTile;
import static com.zaltario.view.activity.CompanyDetailActivityTest.text;
import static com.zaltario.view.activity.CompanyDetailActivityTest.view;
import static com.zaltario.view.activity.CompanyDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import backend.BackendServer;

import com.example.uilibrary.R;
import com.zaltario.adapter.GridCompanyRootAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;
import com.zaltario.view.CompanyPagesStart;
import com.zaltario.view.LaidOut;
import com.zaltario.widget.MonitorListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The related-party atlas of a company and the beneficial owners page. */
@RunWith(RobolectricTestRunner.class)
public class AtlasHomeActivityTest {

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
    public void theRelatedCompaniesTileOpensTheAtlasAndARelationItsParties() throws Exception {
        final CompanyDetailActivity company = openCompany(app, server, "C0001", "华东制造");
        final GridView grid = view(company, "company_root_info");
        // Waits for at least eight tiles so the 关联企业 tile exists before it is tapped.
        assertTrue(waitFor(() -> ((GridCompanyRootAdapter) grid.getAdapter()).getDataList() != null && ((GridCompanyRootAdapter) grid.getAdapter()).getDataList().size() >= 8));
        tapTile(grid, "关联企业"); // the "relationCompany" tile
        Intent next = CompanyPagesStart.waitForStart(company, 3000);
        assertEquals(AtlasHomeActivity.class.getName(), next.getComponent().getClassName());

        final AtlasHomeActivity atlas = Robolectric.buildActivity(AtlasHomeActivity.class, next).setup().get();
        final MonitorListView list = view(atlas, "listview");
        // the synthetic graph row, then one shown row per relation type of C0001 at the server
        assertTrue(waitFor(() -> rowNames(list.getAdapter()).contains("控股子公司")));
        assertTrue(rowNames(list.getAdapter()).contains("参股股东"));
        // Adapter data is not enough to tap a row, so the test also waits until the row is laid
        // out.
        assertTrue(waitFor(() -> LaidOut.rowWith(list, "参股股东") != null));
        LaidOut.tap(LaidOut.rowWith(list, "控股子公司"));
        Intent child = CompanyPagesStart.waitForStart(atlas, 3000);
        assertEquals(AtlasChildActivity.class.getName(), child.getComponent().getClassName());
        // The party screen's parameter names the parent company C0001 and the relation type
        // subsidiary.
        AtlasTreeNode param = (AtlasTreeNode) child.getSerializableExtra("param");
        assertEquals("C0001", param.getParentCode());
        assertEquals("subsidiary", param.getRelativedType());

        // the relation's parties, from the server: C0001's subsidiary, shown in the tree
        final AtlasChildActivity parties = Robolectric.buildActivity(AtlasChildActivity.class, child).setup().get();
        assertTrue(waitFor(() -> LaidOut.text(parties.getWindow().getDecorView(), "华东制造租赁有限公司") != null));

        // 全选, then 已选择: the picked parties are listed on their own screen
        LaidOut.tap((View) view(parties, "cb_all_rank"));
        CompanyPagesStart.settle(300);
        LaidOut.tap((View) view(parties, "btn_selectNum"));
        Intent picked = shadowOf(parties).getNextStartedActivityForResult().intent;
        assertEquals(AttentionsCheckingActivity.class.getName(), picked.getComponent().getClassName());
        final AttentionsCheckingActivity checking = Robolectric.buildActivity(AttentionsCheckingActivity.class, picked).setup().get();
        assertTrue(waitFor(() -> LaidOut.text(checking.getWindow().getDecorView(), "华东制造租赁有限公司") != null));

        // the key parties' row opens every related party under the heading 关键企业
        LaidOut.tap(LaidOut.rowWith(list, "关键企业"));
        final AtlasChildActivity keyParties = Robolectric.buildActivity(AtlasChildActivity.class, CompanyPagesStart.waitForStart(atlas, 3000)).setup().get();
        assertTrue(waitFor(() -> LaidOut.text(keyParties.getWindow().getDecorView(), "华东制造租赁有限公司") != null));
        TextView heading = view(keyParties, "frist_level_typename");
        // On this screen the heading row must be visible and read 关键企业.
        assertTrue(LaidOut.shown(heading));
        assertEquals("关键企业", heading.getText().toString());
    }

    @Test
    public void aPartyOpenedWithASessionReplacedOnAnotherPhoneClosesAgainAndSendsTheUserToTheLogin() throws Exception {
        final CompanyDetailActivity company = openCompany(app, server, "C0001", "华东制造");
        final GridView grid = view(company, "company_root_info");
        assertTrue(waitFor(() -> ((GridCompanyRootAdapter) grid.getAdapter()).getDataList() != null && ((GridCompanyRootAdapter) grid.getAdapter()).getDataList().size() >= 8));
        tapTile(grid, "关联企业");
        final AtlasHomeActivity atlas = Robolectric.buildActivity(AtlasHomeActivity.class, CompanyPagesStart.waitForStart(company, 3000)).setup().get();
        final MonitorListView list = view(atlas, "listview");
        assertTrue(waitFor(() -> LaidOut.rowWith(list, "控股子公司") != null));
        LaidOut.tap(LaidOut.rowWith(list, "控股子公司"));
        final AtlasChildActivity parties = Robolectric.buildActivity(AtlasChildActivity.class, CompanyPagesStart.waitForStart(atlas, 3000)).setup().get();
        assertTrue(waitFor(() -> LaidOut.text(parties.getWindow().getDecorView(), "华东制造租赁有限公司") != null));

        // the user logs in on another phone, then opens the subsidiary's row to see its own parties
        server.data().issueToken(server.data().users.get("13800000001"));
        View row = LaidOut.text(parties.getWindow().getDecorView(), "华东制造租赁有限公司");
        while (row.findViewById(R.id.iv_expand_status) == null) row = (View) row.getParent();
        final android.widget.CheckBox open = row.findViewById(R.id.iv_expand_status);
        LaidOut.tap(open);
        // Expanding the row fires a request that is answered as a replaced session, and the screen
        // starts the login screen.
        Intent login = CompanyPagesStart.waitForStart(parties, 3000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("您的账号已在其他设备登录，请重新登录", login.getStringExtra("info"));
        // The expand checkbox falls back to unchecked after the refused load.
        assertTrue(waitFor(() -> !open.isChecked()));
    }

    /**
     * Collects the relation names of the adapter's AtlasTreeNode items and skips items of other
     * types; a null adapter gives an empty list.
     */
    private static java.util.List<String> rowNames(ListAdapter adapter) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            if (o instanceof AtlasTreeNode) out.add(((AtlasTreeNode) o).getRelativedName());
        }
        return out;
    }

    @Test
    public void aBeneficialOwnerResultOpensTheOwnersPageOfTheServer() throws Exception {
        Activity main = CompanyPagesStart.returningUser(app, server, "13800000001");
        // as a beneficial-owner search result does
        ARouter.getInstance().build("/yjt/beneficiares_browse").withSerializable("name", "华东制造股份有限公司").navigation();
        Intent next = CompanyPagesStart.waitForStart(main, 3000);
        assertEquals(BeneficiaresBrowseActivity.class.getName(), next.getComponent().getClassName());

        BeneficiaresBrowseActivity page = Robolectric.buildActivity(BeneficiaresBrowseActivity.class, next).setup().get();
        // The page loads the server's beneficiary page with the name as a query parameter.
        String url = shadowOf((android.webkit.WebView) view(page, "webView")).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "graph/beneficiary.html?name="));
        String html;
        try (InputStream in = new URL(url).openStream()) {
            // With the \A delimiter, Scanner returns the whole body as one token.
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // its legal representative and its holding shareholder, from the server's relations
        assertTrue(html, html.contains("张伟") && html.contains("法定代表人"));
        assertTrue(html, html.contains("南方能源集团有限公司") && html.contains("12%"));
    }
}
