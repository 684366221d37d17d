/*
 * Checks which screen the cold start opens against a stub server started fresh for each test.
 * setUp writes the server's addresses into the stored domain keys the app reads, and nextScreen
 * builds LaunchActivity and polls its started activities. A fresh install must reach the guide and
 * a stored user the main screen. Once the server's token lifetime drops to one millisecond, the
 * same stored user must reach login.
 */
package com.zaltario.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import backend.BackendServer;

import com.common.utils.SharedPrefsUtil;
import com.zaltario.view.activity.LoginActivity;
import com.zaltario.view.activity.NewMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cold start routes a fresh install, a returning user and a rejected token. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.saveString(app, "domminName", server.baseUrl());
        SharedPrefsUtil.saveString(app, "wsDomainName", server.wsUrl());
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private String nextScreen() throws InterruptedException {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = null;
        long end = System.currentTimeMillis() + 10000;
        // Polls every 100 ms for up to ten seconds; the condition ends the loop as soon as any
        // activity is started.
        while (next == null && System.currentTimeMillis() < end) {
            AppStart.settle(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        // Null when nothing started in time, so assertEquals then fails against the expected class
        // name.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void aFreshInstallSeesTheGuide() throws Exception {
        assertEquals(GuideActivity.class.getName(), nextScreen());
    }

    @Test
    public void aStoredUserLogsInByTokenAndAnExpiredTokenGoesToLogin() throws Exception {
        AppStart.storeReturningUser(app, "13800000001", "123456");
        assertEquals(NewMainActivity.class.getName(), nextScreen());

        // A one-millisecond lifetime plus the five-millisecond sleep leaves the stored token
        // expired, so the second start's token login ends on the login screen.
        server.setTokenTtlMillis(1);
        Thread.sleep(5);
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }
}
