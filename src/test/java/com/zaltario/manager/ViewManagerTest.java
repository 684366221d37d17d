/*
 * Drives the ViewManager singleton through real activity lifecycles built by Robolectric. The
 * screens only reach the stack through BaseActivity's create and destroy steps. Direct calls to
 * addActivity, removeActivity, backToActivity and releaseViews then check order, finishing and the
 * URL. The stack outlives each test, so it is emptied after every one.
 */
package com.zaltario.manager;

import android.app.Activity;
import android.content.Intent;

import com.zaltario.view.activity.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The activity stack: screens (BaseActivity) join it when created and leave it when destroyed,
 * the last one is the current activity, and going back finishes the screens above.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewManagerTest {

    /**
     * Layout 0 and an empty binding let setup run the full lifecycle with no views; B and C
     * subclass it only to be distinct screens.
     */
    public static class ScreenA extends BaseActivity {
        @Override
        protected int getLayoutView() {
            return 0;
        }

        @Override
        protected void onCreateBinding() {
        }
    }

    public static class ScreenB extends ScreenA {
    }

    public static class ScreenC extends ScreenA {
    }

    /**
     * The singleton is shared across tests; without this, screens from one test would still be
     * current in the next, breaking the null and "" checks at the start.
     */
    @After
    public void emptyStack() {
        ViewManager.getInstance().releaseViews();
    }

    @Test
    public void screensJoinOnCreateAndLeaveOnDestroy() {
        assertNull(ViewManager.getInstance().getCurrentActivity());
        ActivityController<ScreenA> a = Robolectric.buildActivity(ScreenA.class).setup();
        ActivityController<ScreenB> b = Robolectric.buildActivity(ScreenB.class).setup();
        assertSame(b.get(), ViewManager.getInstance().getCurrentActivity());

        // Destroying the top screen removes it, so A underneath becomes current.
        b.pause().stop().destroy();
        assertSame(a.get(), ViewManager.getInstance().getCurrentActivity());

        // Adding a screen that is already held moves it to the top instead of holding it twice.
        ActivityController<ScreenC> c = Robolectric.buildActivity(ScreenC.class).setup();
        // Stack was A, C; re-adding A gives C, A.
        ViewManager.getInstance().addActivity(a.get());
        assertSame(a.get(), ViewManager.getInstance().getCurrentActivity());
        // Removing A leaves C alone, which shows A was held only once.
        ViewManager.getInstance().removeActivity(a.get());
        assertSame(c.get(), ViewManager.getInstance().getCurrentActivity());
    }

    @Test
    public void backToActivityFinishesTheScreensAbove() {
        ActivityController<ScreenA> a = Robolectric.buildActivity(ScreenA.class).setup();
        ActivityController<ScreenB> b = Robolectric.buildActivity(ScreenB.class).setup();
        ActivityController<ScreenC> c = Robolectric.buildActivity(ScreenC.class).setup();

        // A screen that is not on the stack, or none, finishes nothing.
        ViewManager.getInstance().backToActivity(new Activity());
        ViewManager.getInstance().backToActivity(null);
        assertSame(c.get(), ViewManager.getInstance().getCurrentActivity());
        assertFalse(c.get().isFinishing());

        // B and C are finished but not destroyed, yet A is current at once: backToActivity removes
        // them from the stack itself rather than waiting for their destroy.
        ViewManager.getInstance().backToActivity(a.get());
        assertTrue(b.get().isFinishing());
        assertTrue(c.get().isFinishing());
        assertFalse(a.get().isFinishing());
        assertSame(a.get(), ViewManager.getInstance().getCurrentActivity());

        ViewManager.getInstance().releaseViews();
        // releaseViews finishes the screens still held as well as emptying the stack.
        assertTrue(a.get().isFinishing());
        assertNull(ViewManager.getInstance().getCurrentActivity());
    }

    @Test
    public void currentUrlIsTheUrlTheCurrentScreenWasOpenedWith() {
        // With no current screen the URL is "", not null.
        assertEquals("", ViewManager.getInstance().getCurrentUrl());
        // The URL comes from the "url" extra of the intent that opened the screen.
        Robolectric.buildActivity(ScreenA.class,
                new Intent().putExtra("url", "http://127.0.0.1:8089/f9/a.pdf")).setup();
        assertEquals("http://127.0.0.1:8089/f9/a.pdf", ViewManager.getInstance().getCurrentUrl());
        Robolectric.buildActivity(ScreenB.class).setup();
        // B has no extra, so the result is "" even though A below has a URL: only the top screen
        // counts.
        assertEquals("", ViewManager.getInstance().getCurrentUrl());
    }
}
