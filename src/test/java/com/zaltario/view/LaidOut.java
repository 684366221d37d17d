package com.zaltario.view;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * For the screen tests: views as a user finds them on the laid-out screen, shown, with a size and
 * inside the window, so that a screen that hides its rows or buttons fails the test.
 */
public final class LaidOut {

    private LaidOut() {
    }

    /** Shown: visible up the tree, with a width and height, and at least partly inside the window. */
    public static boolean shown(View view) {
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(new Rect());
    }

    /** The list's children that are shown, top to bottom as laid out (rows of a RecyclerView, ListView, grid). */
    public static List<View> rows(ViewGroup list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i))) out.add(list.getChildAt(i));
        }
        return out;
    }

    /** The first of the list's shown rows that holds these words, or null. */
    public static View rowWith(ViewGroup list, String words) {
        for (View row : rows(list)) {
            if (text(row, words) != null) return row;
        }
        return null;
    }

    /** Taps the view as a user does: it must be shown first (a ListView's row: performItemClick on the list). */
    public static void tap(View view) {
        assertTrue("not shown, so a user can't tap it: " + view, shown(view));
        view.performClick();
    }

    /** Scrolls the view's scrolling parents until it is on the screen, as a user's swipe does; gives back the view. */
    public static View scrolledTo(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        return view;
    }

    /** Draws the display's frames twice, a while apart, as the screen does: a pager's slide to a tapped tab runs in them. */
    public static void framesDrawn(android.app.Activity activity) {
        View screen = activity.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        }
    }

    /** The first shown text view under root whose text contains the given words, or null. */
    public static TextView text(View root, String words) {
        if (root instanceof TextView && shown(root) && String.valueOf(((TextView) root).getText()).contains(words)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), words);
                if (found != null) return found;
            }
        }
        return null;
    }
}
