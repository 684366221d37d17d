package com.zaltario.view.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.common.utils.SharedPrefsUtil;
import com.zaltario.view.LaunchActivity;
import com.zaltario.view.activity.NewMainActivity;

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
        BackendServer server = BackendServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.saveString(app, "domminName", server.baseUrl());
        SharedPrefsUtil.saveString(app, "wsDomainName", server.wsUrl());
        return server;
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
        if (next == null || !NewMainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new IllegalStateException("the launcher did not open the main screen: " + next);
        }
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
        settle(1500);
        return main;
    }

    /** Runs the main looper for a while, so that network answers and delays come in. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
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
