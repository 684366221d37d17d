/*
 * Checks that sliding a finger down SideBar reports each letter once, as the finger enters it.
 * While the bar is touched, the attached TextView shows the current letter; on release the
 * TextView is hidden again. The bar is laid out 270 px high for 27 entries, so a y coordinate maps
 * to entry y / 10.
 */
package com.zaltario.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    /**
     * Builds a single-pointer event at x 10, dispatches it through the normal touch path and
     * recycles it, since MotionEvents are pooled.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void slidingPicksEachLetterOnceAndShowsItUntilRelease() {
        Application app = RuntimeEnvironment.getApplication();
        SideBar sideBar = new SideBar(app);
        TextView dialog = new TextView(app);
        dialog.setVisibility(View.INVISIBLE);
        sideBar.setTextView(dialog);
        final List<String> picked = new ArrayList<>();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                picked.add(s);
            }
        });
        // 27 letters of 10 px each
        sideBar.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
        sideBar.layout(0, 0, 30, 270);

        // y 5 falls in entry 0, A, so the dialog appears at once on the down event.
        touch(sideBar, MotionEvent.ACTION_DOWN, 5);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals("A", dialog.getText().toString());
        touch(sideBar, MotionEvent.ACTION_MOVE, 8);     // still on "A"
        // Example: 25 / 10 = 2, the third entry; 265 / 10 = 26, the last.
        touch(sideBar, MotionEvent.ACTION_MOVE, 25);    // "C"
        touch(sideBar, MotionEvent.ACTION_MOVE, 265);   // "#"
        // y 400 maps past entry 26, so no letter is reported and the dialog keeps showing #.
        touch(sideBar, MotionEvent.ACTION_MOVE, 400);   // below the bar: nothing
        assertEquals("#", dialog.getText().toString());
        touch(sideBar, MotionEvent.ACTION_UP, 400);
        assertEquals(View.INVISIBLE, dialog.getVisibility());
        // The move to y 8 stayed on A and was not reported twice; the move below the bar added
        // nothing.
        assertEquals("[A, C, #]", picked.toString());

        // after a release the same letter is reported again
        touch(sideBar, MotionEvent.ACTION_DOWN, 265);
        // A new press on # is reported because the release cleared the remembered entry.
        assertEquals("[A, C, #, #]", picked.toString());
    }
}
