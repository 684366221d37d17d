package com.zaltario.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import backend.BackendServer;

import com.common.utils.SharedPrefsUtil;
import com.zaltario.service.DynamicStockService;
import com.zaltario.utils.Constants;

import org.robolectric.Robolectric;

/**
 * For the company and subject page tests: starts the app as a returning user (the cold start of
 * LaunchActivity with its token login) against the stand-in server, and lets the system's service
 * binding hand out the real DynamicStockService.
 */
public final class CompanyPagesStart {

    /** The quote service handed out by the last start, ended at the next start as a new process would. */
    private static DynamicStockService lastService;

    private CompanyPagesStart() {
    }

    /** The user logged in by token at the cold start; gives the main screen the start opened. */
    public static Activity returningUser(Application app, BackendServer server, String phone) throws Exception {
        SharedPrefsUtil.saveString(app, "domminName", server.baseUrl());
        SharedPrefsUtil.saveString(app, "wsDomainName", server.wsUrl());
        AppStart.storeReturningUser(app, phone, "123456");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = waitForStart(launch, 10000);
        if (next == null) throw new IllegalStateException("the start opened nothing");
        // what the system does when a screen binds the quote service: create it and hand out its binder
        if (lastService != null) lastService.onDestroy();
        DynamicStockService service = Robolectric.setupService(DynamicStockService.class);
        lastService = service;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DynamicStockService.class),
                service.onBind(new Intent(app, DynamicStockService.class)));
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The next activity started from the activity or the application, waiting up to millis. */
    public static Intent waitForStart(Activity from, long millis) throws InterruptedException {
        Application app = from.getApplication();
        long end = System.currentTimeMillis() + millis;
        do {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            AppStart.settle(100);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public static void settle(long millis) throws InterruptedException {
        AppStart.settle(millis);
    }

    /**
     * Ends the app's process state after a test, as the end of a process would: the open company
     * pages and the lists they keep in Constants, the quote service, and the database singletons that would otherwise keep this test's
     * database (its ads, filters and news) for the next test.
     */
    public static void endProcess() throws Exception {
        Constants.companyDetailInstances.clear();
        Constants.SURROUND_RESULT_LIST.clear();
        Constants.atlasTreeNodes = new java.util.ArrayList<>();
        Constants.filtersSecondary = new java.util.ArrayList<>();
        Constants.filtersTertiary = new java.util.ArrayList<>();
        if (lastService != null) {
            lastService.onDestroy();
            lastService = null;
        }
        AppStart.forgetDatabase();
    }
}
