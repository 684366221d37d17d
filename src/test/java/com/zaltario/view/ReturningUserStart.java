package com.zaltario.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import backend.BackendServer;

import com.common.utils.SharedPrefsUtil;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.AdMessageBean;

import org.robolectric.Robolectric;

import java.util.ArrayList;

/**
 * For the sharing, push and web-page tests: points the app at a fresh stand-in server and starts
 * it as a returning user, as the launcher does (LaunchActivity logs in by token, which sets the
 * session, then starts the push service and the main screen).
 */
public final class ReturningUserStart {

    private ReturningUserStart() {
    }

    public static BackendServer server(Application app) throws Exception {
        BackendServer server = BackendServer.start(0);
        SharedPrefsUtil.saveString(app, "domminName", server.baseUrl());
        SharedPrefsUtil.saveString(app, "wsDomainName", server.wsUrl());
        return server;
    }

    /** Starts LaunchActivity as the stored user; gives it once it has routed to the next screen. */
    public static LaunchActivity launch(Application app, String phone) throws Exception {
        AppStart.storeReturningUser(app, phone, "123456");
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            AppStart.settle(100);
        }
        return activity;
    }

    /** The next started activity of the given class (others started before it are passed over). */
    public static Intent next(Application app, Class<?> type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
            }
            AppStart.settle(100);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /**
     * Stops the server once the launch's background calls are done, and drops the splash ads the
     * launch stored: the app's database manager is one instance for the whole test run.
     */
    public static void finish(Application app) throws InterruptedException {
        AppStart.settle(500);
        BackendServer.stop();
        for (String account : new String[]{"13800000001", "13800000002"}) {
            SqliteDataManager.getInstance(app).saveAdMessages(account, new ArrayList<AdMessageBean>());
        }
    }

    public static void settle(long millis) throws InterruptedException {
        AppStart.settle(millis);
    }
}
