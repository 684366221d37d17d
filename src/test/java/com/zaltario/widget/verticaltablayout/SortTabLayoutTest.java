/*
 * Checks SortTabLayout inside a ScrollView, as a tab editor shows it. Five tabs at four to a row
 * need two rows, and the layout must measure tall enough for both. Sorting starts with a down
 * event on the layout followed by a long click on the tab under it; moves sharing that down time
 * then drag the tab. After each drop the tests read back the list given to setShowData to check
 * the order.
 */
package com.zaltario.widget.verticaltablayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortTabLayoutTest {

    /**
     * The list handed to setShowData is read after each drag to see whether the order changed.
     */
    private final List<String> tabs = new ArrayList<>(Arrays.asList("全部", "财经", "科技", "地产", "能源"));

    /** Five tabs, four to a row, in a scrolling screen as a tab editor shows them. */
    private SortTabLayout show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollView screen = new ScrollView(activity);
        SortTabLayout layout = new SortTabLayout(activity);
        layout.setShowData(tabs, 0);
        // WRAP_CONTENT inside a ScrollView lets the layout choose its own height, the case the
        // first test checks.
        screen.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(screen);
        // Runs the pending layout so tabs have positions before they are read.
        ShadowLooper.idleMainLooper();
        return layout;
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        // All events of one gesture share the down time, which is why callers pass it in.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static float centreX(View v) {
        return (v.getLeft() + v.getRight()) / 2f;
    }

    private static float centreY(View v) {
        return (v.getTop() + v.getBottom()) / 2f;
    }

    /** Puts a finger on the tab and holds it: in sort mode the layout takes the gesture. Returns its down time. */
    private static long holdForSorting(SortTabLayout layout, View tab) {
        long down = SystemClock.uptimeMillis();
        touch(layout, down, MotionEvent.ACTION_DOWN, centreX(tab), centreY(tab));
        // The long click is performed directly instead of waited for; the down event before it has
        // already placed the finger on the tab.
        tab.performLongClick();
        return down;
    }

    @Test
    public void inAScrollingScreenBothRowsOfTabsAreShown() {
        SortTabLayout layout = show();
        View last = layout.getChildAt(4);
        assertTrue(layout.getHeight() > 0);
        // Tab 4 sits on the second row; its bottom falling within the layout's height shows that
        // both rows were measured.
        assertTrue(last.getBottom() <= layout.getHeight());
    }

    @Test
    public void draggingTheLastTabIntoTheEmptyCellAfterItLeavesTheOrder() {
        SortTabLayout layout = show();
        View last = layout.getChildAt(4);
        float x = centreX(last);
        float y = centreY(last);
        // The width of one cell, taken as the x distance from tab 0 to tab 1 on the first row.
        float cell = layout.getChildAt(1).getLeft() - layout.getChildAt(0).getLeft();
        long down = holdForSorting(layout, last);
        // A small first move starts the drag before the jump into the next cell.
        touch(layout, down, MotionEvent.ACTION_MOVE, x + 5, y);
        touch(layout, down, MotionEvent.ACTION_MOVE, x + cell, y);  // over the empty cell after the last tab
        touch(layout, down, MotionEvent.ACTION_UP, x + cell, y);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("全部", "财经", "科技", "地产", "能源"), tabs);
        // Dropping into the empty cell keeps the order, and getAndFinishSortData returns 0.
        assertEquals(0, layout.getAndFinishSortData());
    }

    @Test
    public void aDragCancelledByTheScreenLeavesTheNextDragPickingTheTabUnderTheFinger() {
        SortTabLayout layout = show();
        View second = layout.getChildAt(1);
        float x = centreX(second);
        float y = centreY(second);
        float cell = layout.getChildAt(1).getLeft() - layout.getChildAt(0).getLeft();
        long down = holdForSorting(layout, second);
        // Two small moves start the drag before the jump across two cells.
        touch(layout, down, MotionEvent.ACTION_MOVE, x + 1, y);
        touch(layout, down, MotionEvent.ACTION_MOVE, x + 2, y);
        touch(layout, down, MotionEvent.ACTION_MOVE, x + 2 * cell, y);  // over the fourth tab
        touch(layout, down, MotionEvent.ACTION_CANCEL, x + 2 * cell, y);  // the screen scrolls instead
        ShadowLooper.idleMainLooper();
        // A fresh gesture with no long click; it should pick up the tab under the finger, tab 1,
        // and not one left over from the cancelled drag.
        down = SystemClock.uptimeMillis();
        touch(layout, down, MotionEvent.ACTION_DOWN, x, y);
        touch(layout, down, MotionEvent.ACTION_MOVE, x, y + 5);
        // The dragged tab is moved to the end of the children so it draws above the others.
        View dragged = layout.getChildAt(layout.getChildCount() - 1);  // drawn on top
        assertEquals("财经", ((TextView) dragged).getText().toString());
        // The dragged tab follows the finger: its bounds contain the new y.
        assertTrue(dragged.getTop() < y + 5 && dragged.getBottom() > y + 5);
        touch(layout, down, MotionEvent.ACTION_UP, x, y + 5);
        ShadowLooper.idleMainLooper();
        // Neither the cancelled drag nor the new drop changes the order.
        assertEquals(Arrays.asList("全部", "财经", "科技", "地产", "能源"), tabs);
    }
}
