package com.zaltario.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import backend.BackendServer;

import com.common.utils.SharedPrefsUtil;
import com.elmeto.datamanager.SqliteDataManager;
import com.zaltario.view.activity.NewMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * For the me-tab tests: starts the app as a returning user the way the app does (LaunchActivity's
 * token login to NewMainActivity) and opens the me tab ("400") by its button.
 */
public final class MeStart {

    private MeStart() {
    }

    /** Starts the stub server and points the app's server setting at it. */
    public static BackendServer server() throws Exception {
        BackendServer server = BackendServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.saveString(app, "domminName", server.baseUrl());
        SharedPrefsUtil.saveString(app, "wsDomainName", server.wsUrl());
        return server;
    }

    /** The user logged in and stored, the launcher run: the main screen it opens. */
    public static NewMainActivity main(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.storeReturningUser(app, phone, "123456");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = null;
        long end = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < end) {
            AppStart.settle(100);
            next = shadowOf(launch).getNextStartedActivity();
        }
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
        AppStart.settle(500);
        return main;
    }

    /** Clicks the me tab and gives back the fragment it shows. */
    public static Fragment meTab(NewMainActivity main) throws Exception {
        main.findViewById(com.example.uilibrary.R.id.nav_item_me).performClick();
        AppStart.settle(1500);
        return main.getSupportFragmentManager().findFragmentByTag("400");
    }

    /** The next activity the given one started, built and shown. */
    public static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + " but was " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppStart.settle(1000);
        return activity;
    }

    /**
     * The app's database helper is a process-wide singleton, so what a test stored stays for the
     * next test class: the users and their downloaded start ads are taken out again, as a fresh
     * install has none.
     */
    public static void cleanUp() {
        Application app = RuntimeEnvironment.getApplication();
        for (String account : new String[]{"13800000001", "13800000002"}) {
            SqliteDataManager.getInstance(app).saveAdMessages(account, new java.util.ArrayList<com.elmeto.model.AdMessageBean>());
        }
        SqliteDataManager.getInstance(app).clearUser();
        SqliteDataManager.getInstance(app).close();
        BackendServer.stop();
    }

    public static void settle(long millis) throws InterruptedException {
        AppStart.settle(millis);
    }
}
