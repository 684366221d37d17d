/*
 * Tests under Robolectric the rules behind the news-flash pages, each against a backend started
 * before and stopped after the test. The settings popup of the title bar, the switch in a day
 * header and the switch in the pinned header all set the negative-only preference; after it, the
 * "all" page reloads from six flashes down to two. One test checks that the pages of a recreated
 * main screen no longer listen to that switch. Others mark a second flash hot, collect a flash
 * renamed to an id the server lacks, and shorten the token's lifetime so that a refresh leads to
 * the login screen. The grouped rows of the page are reached through NewsFlashTabs.
 */
package com.zaltario.view.fragment.NewsFlashViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import backend.BackendServer;

import com.common.utils.SharedPrefsUtil;
import com.elmeto.model.NewsFlashEntity;
import com.example.uilibrary.R;
import com.zaltario.view.LaidOut;
import com.zaltario.view.activity.LoginActivity;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.fragment.MainTabs;
import com.zaltario.widget.SlideSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the news-flash pages rest on: the negative-only switch, a refused collect and an expired session. */
@RunWith(RobolectricTestRunner.class)
public class NewsFlashRulesTest {

    @Before
    public void setUp() throws Exception {
        MainTabs.startServer();
    }

    @After
    public void tearDown() throws Exception {
        MainTabs.stopServer();
    }

    @Test
    public void theNegativeOnlySwitchIsStoredAndThePagesReloadWithTheNegativeFlashesOnly() throws Exception {
        NewMainActivity main = MainTabs.openMain();
        NewsFlashFragment flash = NewsFlashTabs.open(main);
        final NewsItemFragment all = NewsFlashTabs.page(flash, "all");
        // Six loaded flashes are the baseline the switch must cut down.
        assertTrue(MainTabs.await(() -> all.tempList.size() == 6, 10000));

        // The title-bar view tagged 2 opens the settings popup, which the shadow application
        // reports as its latest popup window.
        LaidOut.tap(flash.mTitleBar.findViewWithTag(2));
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(settings.isShowing());
        // Lets the popup lay out before its switch is tapped.
        MainTabs.settle(300);
        LaidOut.tap((SlideSwitch) settings.getContentView().findViewById(R.id.togglebtn_selected));

        // The default false means a missing key fails the check; only a stored true passes.
        assertTrue(SharedPrefsUtil.getBoolean2(main, "isShowingNegative", false));
        // The reload keeps two of the six, F2002 and then F2006.
        assertTrue(MainTabs.await(() -> all.tempList.size() == 2, 10000));
        assertEquals("F2002", all.tempList.get(0).getId());
        assertEquals("F2006", all.tempList.get(1).getId());

        // the font-size slider: the thumb dragged to the last tick stores the largest size
        View slider = settings.getContentView().findViewById(R.id.font_setting_sliderbar);
        // If the slider has not been laid out, it is measured 480 wide with a free height, the
        // width the touch coordinates below assume.
        if (slider.getWidth() == 0) {
            slider.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            slider.layout(0, 0, 480, slider.getMeasuredHeight());
        }
        // The slider is drawn before the touches, as it would be on screen. Math.max keeps the
        // bitmap at least 1 high, since createBitmap rejects a height of zero.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, Math.max(1, slider.getHeight()), Bitmap.Config.ARGB_8888));
        slider.draw(canvas);
        // The drag runs along the vertical middle, from x 0 to x 480, the slider's full width.
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 480, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 480, y, 0));
        MainTabs.settle(300);
        // Drawn again after the drag, as a new frame would be, before the stored size is read.
        slider.draw(canvas);
        // The last tick stores 17; 15 is only the default passed for a missing key.
        assertEquals(17, SharedPrefsUtil.getInt2(main, "fontSize", 15));

        // 完成 closes it; the window's background stays grey, so the screen covers it with its own page
        LaidOut.tap(settings.getContentView().findViewById(R.id.completed_btn));
        assertFalse(settings.isShowing());
        View page = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(PixelFormat.OPAQUE, page.getBackground().getOpacity());
    }

    @Test
    public void theNegativeOnlySwitchOfARebuiltMainScreenLeavesThePagesOfTheClosedScreenAlone() throws Exception {
        NewMainActivity main = MainTabs.openMain();
        final NewsItemFragment old = NewsFlashTabs.page(NewsFlashTabs.open(main), "all");
        assertTrue(MainTabs.await(() -> old.tempList.size() == 6, 10000));

        // the screen is built again (the phone turned) and the user opens the news tab anew
        main.recreate();
        // recreate builds a new activity; settle lets it finish starting.
        MainTabs.settle(1500);
        // main still points at the closed screen, so the new activity is taken from the static
        // mContext.
        main = (NewMainActivity) NewMainActivity.mContext;
        // The tab is opened by a click rather than NewsFlashTabs.open. open clears the static
        // listener lists, which would hide whether the old page still listens.
        main.findViewById(R.id.nav_item_newsflash).performClick();
        MainTabs.settle(500);
        // Tag "100" is the news-flash tab fragment of the new screen.
        NewsFlashFragment flash = (NewsFlashFragment) main.getSupportFragmentManager().findFragmentByTag("100");
        final NewsItemFragment all = NewsFlashTabs.page(flash, "all");
        assertTrue(MainTabs.await(() -> all.tempList.size() == 6, 10000));

        LaidOut.tap(flash.mTitleBar.findViewWithTag(2));
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        MainTabs.settle(300);
        LaidOut.tap((SlideSwitch) settings.getContentView().findViewById(R.id.togglebtn_selected));
        // the closed screen's page is left alone: only the new screen's pages listen to the switch
        assertEquals(6, old.tempList.size());
        // listeners is the static list the switch reaches; the old page must not be in it.
        assertFalse(NewsFlashFragment.listeners.contains(old));
        assertTrue(MainTabs.await(() -> all.tempList.size() == 2, 10000));
        LaidOut.tap(settings.getContentView().findViewById(R.id.completed_btn));
    }

    @Test
    public void theSwitchInADayHeaderOfThePageReloadsItWithTheNegativeFlashesOnly() throws Exception {
        NewMainActivity main = MainTabs.openMain();
        final NewsItemFragment all = NewsFlashTabs.page(NewsFlashTabs.open(main), "all");
        assertTrue(MainTabs.await(() -> all.tempList.size() == 6, 10000));

        // the header of F2002's day, as the page's list shows it
        ExpandableListView list = all.listView;
        // F2002's group is packed and turned into its flat position in the list. Taking away the
        // first visible position gives the index of that header among the list's children.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(NewsFlashTabs.find(all, "F2002")[0]));
        LaidOut.tap(list.getChildAt(flat - list.getFirstVisiblePosition()).findViewById(R.id.slide_switch));

        // The header switch stores the same preference as the popup's switch.
        assertTrue(SharedPrefsUtil.getBoolean2(main, "isShowingNegative", false));
        assertTrue(MainTabs.await(() -> all.tempList.size() == 2, 10000));
        assertEquals("F2002", all.tempList.get(0).getId());
    }

    @Test
    public void theSwitchInThePinnedDayHeaderShowsTheNegativeOnlySettingOnceItIsTapped() throws Exception {
        NewMainActivity main = MainTabs.openMain();
        final NewsItemFragment all = NewsFlashTabs.page(NewsFlashTabs.open(main), "all");
        assertTrue(MainTabs.await(() -> all.tempList.size() == 6, 10000));

        // the day header pinned at the top is drawn by the list, not one of its rows: a tap on its switch goes through the list
        Field pinned = PinnedHeaderExpandableListView.class.getDeclaredField("mHeaderView");
        pinned.setAccessible(true);
        // The switch is taken from the pinned header view itself, which is not a child of the
        // list.
        SlideSwitch slideSwitch = (SlideSwitch) ((View) pinned.get(all.listView)).findViewById(R.id.slide_switch);
        // Off at the start, so the later isOpened shows the tap's effect.
        assertFalse(slideSwitch.isOpened());
        // The tap point is the switch's centre in list coordinates: the header's offset, plus the
        // switch's offset within it, plus half its size. For example, header left 0, switch left
        // 300 and width 80 give x 340.
        float x = ((View) slideSwitch.getParent()).getLeft() + slideSwitch.getLeft() + slideSwitch.getWidth() / 2f;
        float y = ((View) slideSwitch.getParent()).getTop() + slideSwitch.getTop() + slideSwitch.getHeight() / 2f;
        all.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        all.listView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));

        assertTrue(SharedPrefsUtil.getBoolean2(main, "isShowingNegative", false));
        assertTrue(MainTabs.await(() -> all.tempList.size() == 2, 10000));
        // Lets the header redraw with the new state before isOpened is read.
        MainTabs.settle(300);
        // on, as in the day headers of the list
        assertTrue(slideSwitch.isOpened());
        // The list's first child is its first group header, whose switch must agree with the
        // pinned one.
        assertTrue(((SlideSwitch) all.listView.getChildAt(0).findViewById(R.id.slide_switch)).isOpened());
    }

    @Test
    public void twoHotFlashesAreBothListedInTheTopGroup() throws Exception {
        // the server's hot list holds F2001 and, stuck too here, F2002
        BackendServer.get().data().flashNews.get(1).getAsJsonObject().addProperty("stick", "1");
        NewMainActivity main = MainTabs.openMain();
        final NewsItemFragment all = NewsFlashTabs.page(NewsFlashTabs.open(main), "all");
        assertTrue(MainTabs.await(() -> all.tempList.size() == 6, 10000));
        // The extra settle gives the list time to finish grouping once all six have arrived.
        MainTabs.settle(1000);

        // both head the page in the hot group, each shown
        List<String> top = new ArrayList<>();
        // Group 0 is the top group: every flash in it must be hot.
        for (NewsFlashEntity f : NewsFlashTabs.rows(all).get(0)) {
            assertTrue(f.ishot());
            top.add(f.getId());
        }
        assertEquals(Arrays.asList("F2002", "F2001"), top);   // newest first, as the server lists them
        // row() fails if a flash is not shown, so these two calls are checks in themselves.
        NewsFlashTabs.row(all, "F2001");
        NewsFlashTabs.row(all, "F2002");
    }

    @Test
    public void aCollectTheServerRefusesLeavesTheRowUncollectedAndAnExpiredSessionLogsOut() throws Exception {
        final BackendServer server = BackendServer.get();
        NewMainActivity main = MainTabs.openMain();
        final NewsItemFragment all = NewsFlashTabs.page(NewsFlashTabs.open(main), "all");
        assertTrue(MainTabs.await(() -> all.tempList.size() == 6, 10000));

        // a flash the server no longer has: the server answers 100 and nothing is stored
        int[] at = NewsFlashTabs.find(all, "F2004");
        // setId changes the adapter's own entity, so the row tapped below is found under F9999.
        NewsFlashTabs.rows(all).get(at[0]).get(at[1]).setId("F9999");
        LaidOut.tap(NewsFlashTabs.row(all, "F9999").findViewById(R.id.iv_house_layout));
        // No success is awaited here, so a fixed settle gives the refused reply time to arrive.
        MainTabs.settle(1500);
        // A selected icon marks a collect; after the refusal it must stay unselected.
        assertFalse(NewsFlashTabs.row(all, "F9999").findViewById(R.id.iv_house).isSelected());
        assertFalse(NewsFlashFragmentTest.collectedOnPhone(main, "F9999"));
        assertFalse(server.data().collections.get("13800000001").contains("F9999"));

        // the token runs out: the next refresh answers 400 and the app goes back to login
        server.setTokenTtlMillis(1);
        Thread.sleep(5);
        all.refresh();
        Intent next = null;
        long end = System.currentTimeMillis() + 8000;
        // Polls for up to 8000 ms, taking each started activity in turn, until a login intent
        // appears.
        while (next == null && System.currentTimeMillis() < end) {
            MainTabs.settle(100);
            next = shadowOf(main).getNextStartedActivity();
            // An intent for any other activity is dropped, so only a login intent ends the loop.
            if (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) next = null;
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
