/*
 * Checks SlideSwitch's click handling. Without a listener, a click flips isOpened. With a
 * listener, a click only calls toggleToOn or toggleToOff, chosen by the current state, and the
 * listener sets the state through setOpened. Calling setOpened from code never calls the listener
 * back.
 */
package com.zaltario.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlideSwitchTest {

    @Test
    public void aTapWithoutListenerFlipsTheState() {
        SlideSwitch slideSwitch = new SlideSwitch(RuntimeEnvironment.getApplication());
        assertFalse(slideSwitch.isOpened());
        slideSwitch.performClick();
        assertTrue(slideSwitch.isOpened());
        slideSwitch.performClick();
        assertFalse(slideSwitch.isOpened());
    }

    @Test
    public void aTapAsksTheListenerWhichDecidesTheState() {
        final SlideSwitch slideSwitch = new SlideSwitch(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<>();
        // A one-element array lets the anonymous listener read a flag that the test changes
        // between clicks.
        final boolean[] accept = {false};
        slideSwitch.setOnStateChangedListener(new SlideSwitch.OnStateChangedListener() {
            @Override
            public void toggleToOn(SlideSwitch view) {
                calls.add("on");
                if (accept[0]) {
                    // The switch opens only here; returning without calling setOpened leaves it
                    // off.
                    view.setOpened(true);
                }
            }

            @Override
            public void toggleToOff(SlideSwitch view) {
                calls.add("off");
                view.setOpened(false);
            }
        });

        // refused (e.g. notifications off): the switch stays off
        slideSwitch.performClick();
        // The first click called toggleToOn and was refused.
        assertFalse(slideSwitch.isOpened());

        accept[0] = true;
        slideSwitch.performClick();
        assertTrue(slideSwitch.isOpened());
        slideSwitch.performClick();
        assertFalse(slideSwitch.isOpened());

        // setting the state from code does not call the listener
        slideSwitch.setOpened(true);
        assertTrue(slideSwitch.isOpened());
        // Three clicks made three calls (refused on, accepted on, off); the later setOpened(true)
        // added none.
        assertEquals("[on, on, off]", calls.toString());
    }
}
