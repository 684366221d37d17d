/*
 * Checks, under Robolectric, how the home screen's bond section leads to the market tab and how
 * the market tab's importance switch and settings link behave, against a backend started before
 * and stopped after every test. Each test opens the main activity through MainTabs and finds
 * fragments by their manager tags: "500" for home and "300" for market. It taps views through
 * LaidOut and waits on the asynchronous loads with MainTabs.await before asserting. Results are
 * read from the static NewMainActivity.mCurrentIndex, the fragment manager, shared preferences and
 * the intent of the next started activity.
 */
package com.zaltario.view.fragment.MarketViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import backend.BackendServer;

import com.common.utils.SharedPrefsUtil;
import com.example.uilibrary.R;
import com.zaltario.view.LaidOut;
import com.zaltario.view.activity.AttentionContentSettingActivity;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.fragment.MainTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rules the market tab rests on: a home "market" link, the importance switch and the settings link. */
@RunWith(RobolectricTestRunner.class)
public class MarketRulesTest {

    @Before
    public void setUp() throws Exception {
        // The backend must be up before openMain, because the lists these tests wait for are
        // filled from it.
        MainTabs.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Stopped after each test, so each setUp starts the server anew.
        MainTabs.stopServer();
    }

    @Test
    public void aHomeMarketTileSwitchesToTheMarketTab() throws Exception {
        NewMainActivity main = MainTabs.openMain();
        View home = main.getSupportFragmentManager().findFragmentByTag("500").getView();
        final RecyclerView bonds = (RecyclerView) home.findViewById(R.id.recycle_bond);
        // The bond list fills asynchronously, so the count of three is awaited before any tap;
        // without it, rows() below could collect fewer tiles.
        assertTrue(MainTabs.await(() -> bonds.getAdapter().getItemCount() == 3, 10000));

        // the bonds' section scrolled to, as a user does: its second tile
        ((ScrollView) home.findViewById(R.id.scrollView_home)).scrollTo(0, bonds.getTop());
        // The scroll puts the bond tiles on screen, and settle lets it take effect before the
        // laid-out rows are collected.
        MainTabs.settle(300);
        List<View> tiles = LaidOut.rows(bonds);
        assertEquals(3, tiles.size());
        // Index 1 is the second of the three tiles.
        LaidOut.tap(tiles.get(1));
        // The tab switch and the pager move follow the tap, so the checks settle 2500 before
        // reading the state.
        MainTabs.settle(2500);

        // the tile links to the stock channel (CH2): the market tab opens on its page
        assertEquals("300", NewMainActivity.mCurrentIndex);
        // Tag "300" resolving to a MarketHomeFragment shows that the market fragment is really in
        // place, not only that the index changed.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("300") instanceof MarketHomeFragment);
        // instanceForMarket is the static MarketFragment whose pager must stand on item 1, the
        // second page.
        assertEquals(1, ((android.support.v4.view.ViewPager) MarketFragment.instanceForMarket.getView().findViewById(R.id.base_viewPager)).getCurrentItem());
    }

    @Test
    public void theHomeBondHeaderSwitchesToTheMarketTab() throws Exception {
        NewMainActivity main = MainTabs.openMain();
        View home = main.getSupportFragmentManager().findFragmentByTag("500").getView();
        // The header text appearing is the sign that the home bond section has been filled.
        assertTrue(MainTabs.await(() -> "债券市场".equals(((android.widget.TextView) home.findViewById(R.id.tv_home_bond)).getText().toString()), 10000));
        // scrolledTo brings the header on screen first, so the tap lands on a laid-out view.
        LaidOut.tap(LaidOut.scrolledTo(home.findViewById(R.id.rl_home_bond)));
        MainTabs.settle(2500);
        // the header links to a market channel (CH3), as the other sections' headers do: the market tab opens
        assertEquals("300", NewMainActivity.mCurrentIndex);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("300") instanceof MarketHomeFragment);
    }

    @Test
    public void theImportanceSwitchIsStoredAndNarrowsThePageAndTheSettingsLinkOpensMonitoredContent() throws Exception {
        NewMainActivity main = MainTabs.openMain();
        MarketFragment market = MarketFragmentTest.openMarket(main);
        final MarketItemFragment macro = MarketFragmentTest.pages(market).get(0);
        // The macro page is the first page of the pager, and it must hold its two items before the
        // switch is tried. Otherwise a drop to one could not be told from an unfinished load. The
        // null check covers a data list that is not yet set.
        assertTrue(MainTabs.await(() -> macro.viewModel.getAdapter().getDataList() != null
                && macro.viewModel.getAdapter().getDataList().size() == 2, 10000));

        // on: the important news only
        LaidOut.tap(market.getView().findViewById(R.id.btn_special_swith));
        // The switch state is stored under PREFSTAG_MARKET plus the page name "market", with
        // "onlyspecial" as the value for on.
        assertEquals("onlyspecial", SharedPrefsUtil.getString2(main, MarketFragment.PREFSTAG_MARKET + "market", ""));
        // With the switch on, one of the two items is left: F2006.
        assertTrue(MainTabs.await(() -> macro.viewModel.getAdapter().getDataList().size() == 1, 10000));
        assertEquals("F2006", macro.viewModel.getAdapter().getDataList().get(0).getId());

        // off again, then the settings link
        LaidOut.tap(market.getView().findViewById(R.id.btn_special_swith));
        // Turning the switch off stores the empty string again.
        assertEquals("", SharedPrefsUtil.getString2(main, MarketFragment.PREFSTAG_MARKET + "market", ""));
        LaidOut.tap(market.getView().findViewById(R.id.layout_filter));
        // The filter layout starts the settings activity; Robolectric's shadow records the intent
        // instead of launching it, and getNextStartedActivity takes it.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(AttentionContentSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The extra carries the same page name, "market", that ends the preference key.
        assertEquals("market", settings.getStringExtra("frompager"));
    }
}
