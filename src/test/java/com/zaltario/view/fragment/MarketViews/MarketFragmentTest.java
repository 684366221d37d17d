/*
 * Opens the market tab after a returning-user login through MainTabs. It checks that the ViewPager
 * has one page per attended channel and that the first page lists its channel's news and opens an
 * article. A second test drives the sort popup to attend another channel, checks the pages and the
 * stored order, then applies the news-type filter. openMarket reads the static
 * MarketFragment.instanceForMarket, so it is only valid after the tab click it performs.
 */
package com.zaltario.view.fragment.MarketViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import backend.BackendServer;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.ChannelBean;
import com.example.uilibrary.R;
import com.zaltario.utils.Constants;
import com.zaltario.view.LaidOut;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.WebViewNewsActivity;
import com.zaltario.view.fragment.MainTabs;
import com.zaltario.widget.easytagdragview.DragAndMoveGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The market tab's channel pages and their customising. */
@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {

    @Before
    public void setUp() throws Exception {
        MainTabs.startServer();
    }

    @After
    public void tearDown() throws Exception {
        MainTabs.stopServer();
    }

    static MarketFragment openMarket(NewMainActivity main) throws Exception {
        // Clicks the market nav item and allows 1.5 s for the fragment to be created, before
        // reading its static instance.
        main.findViewById(R.id.nav_item_market).performClick();
        MainTabs.settle(1500);
        return MarketFragment.instanceForMarket;
    }

    /**
     * Keeps only the MarketItemFragment children, in the order the child fragment manager lists
     * them; the tests take index 0 as the first page.
     */
    static List<MarketItemFragment> pages(MarketFragment market) {
        List<MarketItemFragment> out = new ArrayList<>();
        for (Fragment f : market.getChildFragmentManager().getFragments()) {
            if (f instanceof MarketItemFragment) out.add((MarketItemFragment) f);
        }
        return out;
    }

    /** One page per attended channel, the first showing its channel's news; a row opens the article. */
    @Test
    public void theMarketTabShowsTheAttendedChannelsNewsAndOpensARow() throws Exception {
        NewMainActivity main = MainTabs.openMain();
        MarketFragment market = openMarket(main);
        // The market tab works on the company pager type.
        assertEquals(MarketHomeFragment.companyPager, market.getPagerType());
        // The user starts with two attended channels, so the pager has two pages.
        assertEquals(2, ((ViewPager) market.getView().findViewById(R.id.base_viewPager)).getAdapter().getCount());

        final MarketItemFragment first = pages(market).get(0);
        // Waits up to 10 s for the first page's adapter to hold exactly two news items.
        assertTrue(MainTabs.await(() -> first.viewModel.getAdapter().getDataList() != null
                && first.viewModel.getAdapter().getDataList().size() == 2, 10000));
        assertEquals("F2003", first.viewModel.getAdapter().getDataList().get(0).getId());

        // the first row as the page's list shows it
        MainTabs.settle(300);
        List<View> rows = LaidOut.rows((RecyclerView) first.getView().findViewById(R.id.monitor_recyclerView));
        assertFalse(rows.isEmpty());
        LaidOut.tap(rows.get(0));
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewNewsActivity.class.getName(), article.getComponent().getClassName());
        // The article screen receives the row's news id as the "id" extra.
        assertEquals("F2003", article.getStringExtra("id"));
    }

    /** The shown tile of this channel in a group's grid (not the group's title), or null. */
    static TextView tile(ViewGroup groups, String channel) {
        // Searches only each group's list_grid, so a group title with the same text is never
        // returned.
        for (View group : LaidOut.rows(groups)) {
            TextView tile = LaidOut.text(group.findViewById(R.id.list_grid), channel);
            if (tile != null) return tile;
        }
        return null;
    }

    /** The sort popup attends another channel; closing it stores the order on the phone and adds its page. */
    @Test
    public void theSortPopupAttendsAChannelAndStoresTheOrder() throws Exception {
        final NewMainActivity main = MainTabs.openMain();
        final MarketFragment market = openMarket(main);
        LaidOut.tap(market.getView().findViewById(R.id.layout_st));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        MainTabs.settle(300);
        DragAndMoveGridView grid = (DragAndMoveGridView) popup.getContentView().findViewById(R.id.easy_tip_drag_view);
        ChannelBean bonds = null;
        // Picks channel CH3 from the channels not yet attended.
        for (ChannelBean c : grid.getUnAttentedList()) {
            if ("CH3".equals(c.getChannelId())) bonds = c;
        }
        assertFalse(bonds.isAttented());
        View tiles = grid.findViewById(R.id.sort_drag_gridview);
        // Before the change, the attended grid holds the two starting channels and not CH3.
        assertEquals(2, LaidOut.rows((ViewGroup) tiles).size());
        assertTrue(LaidOut.text(tiles, bonds.getChannelName()) == null);

        // the channel's tile among the channels to add, scrolled to as a user does, and tapped
        View others = grid.findViewById(R.id.listview_grid);
        ScrollView scroll = (ScrollView) others.getParent();
        TextView tile = tile((ViewGroup) others, bonds.getChannelName());
        // Tries up to 10 half-height scrolls, because the tile can only be found once its row is
        // laid out.
        for (int i = 0; tile == null && i < 10; i++) {
            scroll.scrollBy(0, scroll.getHeight() / 2);
            MainTabs.settle(200);
            tile = tile((ViewGroup) others, bonds.getChannelName());
        }
        // Taps the tile's parent, the grid cell, rather than the text view.
        LaidOut.tap((View) tile.getParent());
        MainTabs.settle(300);
        assertTrue(LaidOut.text(tiles, bonds.getChannelName()) != null);

        // The complete button closes the popup and applies the new order.
        LaidOut.tap(grid.findViewById(R.id.drag_complete));
        MainTabs.settle(500);

        // The newly attended channel adds a third page.
        assertEquals(3, ((ViewPager) market.getView().findViewById(R.id.base_viewPager)).getAdapter().getCount());
        assertTrue(MainTabs.await(() -> {
            // Polls the stored attended channels for the current user and pager type, closing the
            // manager after each read.
            ArrayList<ChannelBean> attended = SqliteDataManager.getInstance(main).getAttentedChannels(Constants.userId, MarketHomeFragment.companyPager);
            SqliteDataManager.getInstance(main).close();
            for (ChannelBean c : attended) {
                if ("CH3".equals(c.getChannelId())) return true;
            }
            return false;
        }, 5000));

        // the news-type filter offers the market and each type its news carry; 负面 narrows the pages to it
        LaidOut.tap(market.getView().findViewById(R.id.layout_newstype));
        MainTabs.settle(200);
        android.widget.GridView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.newstype_gridview);
        // The type popup shows 4 rows here.
        assertEquals(4, LaidOut.rows(types).size());
        // Selects position 1, passing 1 as both position and id.
        types.performItemClick(LaidOut.rows(types).get(1), 1, 1);
        final MarketItemFragment macro = pages(market).get(0);
        // After filtering, the first page must hold exactly one item, F2006.
        assertTrue(MainTabs.await(() -> macro.viewModel.getAdapter().getDataList() != null
                && macro.viewModel.getAdapter().getDataList().size() == 1
                && "F2006".equals(macro.viewModel.getAdapter().getDataList().get(0).getId()), 10000));
    }
}
