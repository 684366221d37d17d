package com.zaltario.view.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.common.utils.SharedPrefsUtil;
import com.zaltario.view.LaunchActivity;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.StartLoadingAdActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * Brings the app up the way a returning user sees it, for the home, news-flash and market tab
 * tests: the stand-in server, the server setting, a stored user, the launcher's token login and
 * the main screen it opens.
 */
public final class MainTabs {

    private MainTabs() {
    }

    public static BackendServer startServer() throws Exception {
        freshInstall();
        BackendServer server = BackendServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.saveString(app, "domminName", server.baseUrl());
        SharedPrefsUtil.saveString(app, "wsDomainName", server.wsUrl());
        return server;
    }

    /** Stops the server and leaves no database of this test to the next one. */
    public static void stopServer() throws Exception {
        BackendServer.stop();
        freshInstall();
    }

    /** Each test is a fresh install: the app's database singletons start again on that test's files. */
    private static void freshInstall() throws Exception {
        com.zaltario.view.AppStart.forgetDatabase();
    }

    /** Starts the launcher as the stored user 13800000001 and builds the main screen it opens. */
    public static NewMainActivity openMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Method store = Class.forName("com.zaltario.view.AppStart")
                .getDeclaredMethod("storeReturningUser", Application.class, String.class, String.class);
        store.setAccessible(true);
        store.invoke(null, app, "13800000001", "123456");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = null;
        long end = System.currentTimeMillis() + 15000;
        while (next == null && System.currentTimeMillis() < end) {
            settle(100);
            next = shadowOf(launch).getNextStartedActivity();
        }
        if (next != null && StartLoadingAdActivity.class.getName().equals(next.getComponent().getClassName())) {
            // an ad the server offered earlier is shown first; it moves on to the main screen
            StartLoadingAdActivity ad = Robolectric.buildActivity(StartLoadingAdActivity.class, next).setup().get();
            next = null;
            end = System.currentTimeMillis() + 15000;
            while (next == null && System.currentTimeMillis() < end) {
                settle(100);
                next = shadowOf(ad).getNextStartedActivity();
            }
        }
        if (next == null || !NewMainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new IllegalStateException("the launcher did not open the main screen: " + next);
        }
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
        settle(1500);
        return main;
    }

    /** Runs the main looper for a while, so that network answers, delays and timers come in. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // the app's clock moves with the real one, so delays and timers come due
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** Waits until the condition holds, running the main looper meanwhile. */
    public static boolean await(java.util.concurrent.Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(condition.call())) return true;
            settle(100);
        }
        return Boolean.TRUE.equals(condition.call());
    }
}
