/*
 * Runs the searches reachable from the home tab end to end. A user's main screen is opened and a
 * search entry is clicked. Each started intent is checked for its class and then built into a live
 * activity. Keywords are typed into it, result rows are tapped, and the next intent's class and
 * extras are asserted. Saved search history is read back through SearchHistoryManager to show what
 * a finished search records and what a blank or refused one leaves out. The Config qualifiers fix
 * the screen at 400 by 1000 dp, so which rows are laid out does not depend on the default device.
 */
package com.zaltario.view.activity;

import static com.zaltario.view.SearchMapStart.findText;
import static com.zaltario.view.SearchMapStart.mainScreen;
import static com.zaltario.view.SearchMapStart.next;
import static com.zaltario.view.SearchMapStart.rowOf;
import static com.zaltario.view.SearchMapStart.settle;
import static com.zaltario.view.SearchMapStart.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.elmeto.datamanager.SearchHistoryManager;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.RelationHistoryEntity;
import com.elmeto.model.SearchEntity;
import com.elmeto.model.TitleParamEntity;
import com.example.uilibrary.R;
import com.zaltario.utils.Constants;
import com.zaltario.utils.UriUtils;
import com.zaltario.view.LaidOut;
import com.zaltario.view.SearchMapStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The searches reached from the home tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class SearchJobsTest {

    /**
     * Taken from SearchMapStart in every setUp; SearchMapStart.stop() in tearDown is its
     * counterpart.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = SearchMapStart.server();
        app = RuntimeEnvironment.getApplication();
        // Clearing the shared instance makes the next getInstance() call build a new manager
        // rather than reuse the one an earlier test left behind.
        SearchHistoryManager.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        SearchMapStart.stop();
    }

    /**
     * Fails with a message when next() gave null, meaning nothing was started. It checks the
     * class, runs the full lifecycle, then waits 500 ms for the screen's first loads.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(500);
        return activity;
    }

    /**
     * setText fires the field's text watchers just as typing does; the 800 ms settle gives the
     * search request time to answer before the caller looks at the list.
     */
    private static void type(Activity activity, int id, String text) throws Exception {
        ((EditText) activity.findViewById(id)).setText(text);
        settle(800);
    }

    /**
     * Gives null rather than an empty list when nothing is stored under the key; searchRules
     * relies on this.
     */
    @SuppressWarnings("unchecked")
    private List<RelationHistoryEntity> history(String key) {
        return SearchHistoryManager.getInstance().getHistory(app, key, RelationHistoryEntity.class);
    }

    @Test
    public void homeSearchFindsACompanyOpensItsProfileAndKeepsTheKeyword() throws Exception {
        NewMainActivity main = mainScreen("13800000001");
        main.findViewById(R.id.ll_home_search).performClick();
        SearchActivity search = open(SearchActivity.class, next(main, 3000));

        type(search, R.id.inputEtView, "华东");
        ViewGroup list = search.findViewById(R.id.monitor_search_recyclerView);
        assertTrue(waitForText(list, "华东制造租赁有限公司", 5000));
        View row = rowOf(list, "华东制造股份有限公司");
        // Matching the whole joined text checks the exact format of the row's second line, not
        // just that the parts appear somewhere.
        assertNotNull(findText(row, "张伟 | 50000万元"));
        // one feedback row closes the results
        assertEquals(1, SearchMapStart.texts(list, R.id.tv_feedback0).size());

        LaidOut.tap(row);
        // Only 2000 ms here because tapping a row starts the profile directly, with no search
        // round trip.
        Intent profile = next(search, 2000);
        assertEquals(CompanyDetailActivity.class.getName(), profile.getComponent().getClassName());
        // The company travels as a Serializable "bean" extra, and its code must match the
        // backend's code for the tapped company.
        assertEquals("C0001", ((SearchEntity) profile.getSerializableExtra("bean")).getCode());
        // The typed keyword, not the tapped company's name, is what gets saved at the head of the
        // history.
        assertEquals("华东", history(Constants.searchHistoryKey).get(0).getName());
    }

    @Test
    public void newsSearchFromAHotSearchShowsTheNewsOfThatCompany() throws Exception {
        NewMainActivity main = mainScreen("13800000001");
        main.findViewById(R.id.tp_news_search).performClick();
        SearchNewsActivity news = open(SearchNewsActivity.class, next(main, 3000));

        ViewGroup hot = news.findViewById(R.id.hot_search_flowlayout);
        assertTrue(waitForText(hot, "华东制造", 5000));
        LaidOut.tap(findText(hot, "华东制造"));
        settle(800);
        ViewGroup results = news.findViewById(R.id.search_result_list);
        assertTrue(waitForText(results, "华东制造发布年度业绩预告", 5000));
        // The count label comes from the search answer and should agree with the adapter count
        // checked below.
        assertEquals("共2条数据", ((TextView) news.findViewById(R.id.search_news_length)).getText().toString());
        // scrolled to its end, the list holds the two news and no row past them
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) results;
        // Scrolling to the last position gives any load started at the end of the list a 300 ms
        // chance to run. The inner adapter still holding two news shows nothing was added.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(300);
        assertEquals(2, ((com.zaltario.adapter.LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount());
    }

    @Test
    public void aSearchHitIsHighlightedAsWrittenEvenWithADollarSign() {
        // The em tags become a red font tag around the hit. The '$' inside must come out
        // literally, because Java's regex replacement syntax treats '$' as a group reference.
        assertEquals("净利润<font color=\"#F13435\">US$1亿</font>", com.zaltario.utils.StringUtils.highlightKeywords("净利润<em>US$1亿</em>"));
    }

    @Test
    public void relationOfTwoPickedCompaniesOpensTheirDiagram() throws Exception {
        NewMainActivity main = mainScreen("13800000001");
        main.findViewById(R.id.ll_home_checkrelation).performClick();
        RelationDiagramActivity relation = open(RelationDiagramActivity.class, next(main, 3000));

        pick(relation, R.id.tv_first_key, "华东制造", "华东制造股份有限公司");
        pick(relation, R.id.tv_second_key, "南方", "南方能源集团有限公司");
        // Only the second slot's label is checked, since each pick goes through the same result
        // path.
        assertEquals("南方能源集团有限公司", ((TextView) relation.findViewById(R.id.tv_second_key)).getText().toString());

        relation.findViewById(R.id.tv_search).performClick();
        Intent diagram = next(relation, 5000);
        assertEquals(WebViewForDiagramActivity.class.getName(), diagram.getComponent().getClassName());
        // PAGER_RELATION picks the relation view of the shared diagram page; "from" and "to" carry
        // the codes of the first and second pick, in that order.
        assertEquals(WebViewForDiagramActivity.PAGER_RELATION, diagram.getStringExtra("pagertype"));
        assertEquals("C0001", diagram.getStringExtra("from"));
        assertEquals("C0002", diagram.getStringExtra("to"));
        // A finished relation search stores both ends as one history entry, first pick as "from".
        RelationHistoryEntity kept = history(Constants.relationHistoryKey).get(0);
        assertEquals("C0001", kept.getFromObject().getCode());
        assertEquals("C0002", kept.getToObject().getCode());
    }

    /** Taps a slot, searches in the picker the app opens for it and picks the company. */
    private void pick(RelationDiagramActivity relation, int slot, String keyword, String company) throws Exception {
        relation.findViewById(slot).performClick();
        settle(300);
        // A null here means the slot did not start the picker for a result; the asserts that
        // follow would then have nothing to build.
        ShadowActivity.IntentForResult asked = shadowOf(relation).getNextStartedActivityForResult();
        assertNotNull(asked);
        SearchActivity picker = open(SearchActivity.class, asked.intent);
        type(picker, R.id.inputEtView, keyword);
        ViewGroup list = picker.findViewById(R.id.monitor_search_recyclerView);
        assertTrue(waitForText(list, company, 5000));
        LaidOut.tap(rowOf(list, company).findViewById(R.id.btn_unselect_company));
        // Selecting a row finishes the picker at once, so its result is already set when read off
        // its shadow.
        assertTrue(picker.isFinishing());
        // Passing the original request intent lets Robolectric match the result to the right
        // request code.
        shadowOf(relation).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle(300);
    }

    @Test
    public void enterpriseAtlasSearchOpensTheCompanysDiagram() throws Exception {
        NewMainActivity main = mainScreen("13800000001");
        // The in-app link scheme routes to the atlas search screen, just as a tapped link would,
        // without a button on the home tab.
        UriUtils.Companion.handleUrl(main, "fcnews://enterpriseAtlasSearch", new TitleParamEntity());
        EnterpriseDiagramActivity atlas = open(EnterpriseDiagramActivity.class, next(main, 3000));

        type(atlas, R.id.inputEtView, "北辰");
        ViewGroup list = atlas.findViewById(R.id.monitor_search_recyclerView);
        assertTrue(waitForText(list, "北辰城市建设投资有限公司", 5000));
        // one feedback row closes the results
        assertEquals(1, SearchMapStart.texts(list, R.id.tv_feedback0).size());
        LaidOut.tap(rowOf(list, "北辰城市建设投资有限公司"));
        Intent diagram = next(atlas, 2000);
        assertEquals(WebViewForDiagramActivity.class.getName(), diagram.getComponent().getClassName());
        // PAGER_TUPU picks the company-diagram view, and this path's bean is an ItemEntity rather
        // than the SearchEntity the home search sends.
        assertEquals(WebViewForDiagramActivity.PAGER_TUPU, diagram.getStringExtra("pagertype"));
        assertEquals("C0003", ((ItemEntity) diagram.getSerializableExtra("bean")).getCode());
        assertEquals("北辰", history(Constants.searchHistoryKey).get(0).getName());
    }

    @Test
    public void searchRules() throws Exception {
        // A second user is used here; the relation search for this user is refused further down,
        // so this user lacks the access the first user has.
        NewMainActivity main = mainScreen("13800000002");

        // an unknown word: the server finds nothing and the search says so
        main.findViewById(R.id.ll_home_search).performClick();
        SearchActivity search = open(SearchActivity.class, next(main, 3000));
        type(search, R.id.inputEtView, "不存在的公司");
        // The extra wait gives the empty answer time to arrive, so the tips view reflects the
        // server's reply rather than a pending request.
        settle(1500);
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_tips0).getVisibility());
        // blanks only: no search, the history comes back
        type(search, R.id.inputEtView, "   ");
        // Blank input hides the no-result tips, so blanks alone trigger no search.
        assertEquals(View.GONE, search.findViewById(R.id.layout_tips0).getVisibility());
        // Still null after two typed searches, because no result row was tapped; typing alone
        // records nothing.
        assertNull(history(Constants.searchHistoryKey));

        // beneficial owners from the home tab: a person's name finds the companies it leads
        main.findViewById(R.id.ll_home_all).performClick();
        // This home entry opens the same screen class as the atlas link, but a tapped row leads to
        // the owners' browse page instead of the diagram.
        EnterpriseDiagramActivity owners = open(EnterpriseDiagramActivity.class, next(main, 3000));
        type(owners, R.id.inputEtView, "张伟");
        ViewGroup list = owners.findViewById(R.id.monitor_search_recyclerView);
        assertTrue(waitForText(list, "华东制造股份有限公司", 5000));
        assertTrue(waitForText(list, "华东制造租赁有限公司", 1000));
        LaidOut.tap(rowOf(list, "华东制造租赁有限公司"));
        BeneficiaresBrowseActivity browse = open(BeneficiaresBrowseActivity.class, next(owners, 2000));
        String page = shadowOf((WebView) browse.findViewById(R.id.webView)).getLastLoadedUrl();
        // startsWith leaves room for further query parameters after the URL-encoded company name.
        assertTrue(page, page.startsWith(server.baseUrl() + "graph/beneficiary.html?name=" + Uri.encode("华东制造租赁有限公司")));

        // the relation diagram needs two picks, and a free user is told to upgrade
        main.findViewById(R.id.ll_home_checkrelation).performClick();
        RelationDiagramActivity relation = open(RelationDiagramActivity.class, next(main, 3000));
        // With no picks made, searching only shows a toast that two parties are needed, and
        // nothing is started.
        relation.findViewById(R.id.tv_search).performClick();
        assertNotNull(findText(ShadowToast.getLatestToast().getView(), "请添加两个公司或者个人"));
        pick(relation, R.id.tv_first_key, "华东制造", "华东制造股份有限公司");
        pick(relation, R.id.tv_second_key, "北辰", "北辰城市建设投资有限公司");
        relation.findViewById(R.id.tv_search).performClick();
        settle(2000);
        // The refusal is found by its text anywhere in the latest dialog's decor view, so the
        // check does not depend on that dialog's layout.
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "仅对VIP会员开放"));
        Intent started;
        // Drains every intent the relation page started, polling each for up to 100 ms, and fails
        // if any one targets the diagram page; the loop ends when next() gives null.
        while ((started = next(relation, 100)) != null) {
            assertNotEquals(WebViewForDiagramActivity.class.getName(), started.getComponent().getClassName());
        }
        // The refused search saves no relation history, even though both picks succeeded.
        assertNull(history(Constants.relationHistoryKey));
    }
}
