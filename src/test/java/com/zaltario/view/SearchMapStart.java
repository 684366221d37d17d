package com.zaltario.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.common.utils.SharedPrefsUtil;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.EDRInitService;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.StartLoadingAdActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * For the search and map tests: the app started as a returning user up to its main screen, time
 * let run on the main looper (the fake clock moves, so the search boxes' 500 ms timers fire), the
 * next screen a screen started, and the texts a view tree shows.
 */
public final class SearchMapStart {

    private SearchMapStart() {
    }

    /** Starts the stand-in server and points the app's server setting at it. */
    public static BackendServer server() throws Exception {
        forgetAppState();
        BackendServer server = BackendServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.saveString(app, "domminName", server.baseUrl());
        SharedPrefsUtil.saveString(app, "wsDomainName", server.wsUrl());
        return server;
    }

    /**
     * Stops the server and drops the app's singletons that would carry this test into the next:
     * the database (its user, the splash ads it downloaded), the upgrade dialog the main screen's
     * version check showed, and the stack of this test's activities.
     */
    public static void stop() throws Exception {
        BackendServer.stop();
        forgetAppState();
    }

    static void forgetAppState() throws Exception {
        AppStart.forgetDatabase();
        for (Class<?> type : new Class<?>[]{EDRInitService.class, ViewManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Logs the user in, starts the app from LaunchActivity and follows it to the main screen. */
    public static NewMainActivity mainScreen(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.storeReturningUser(app, phone, "123456");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = next(launch, 10000);
        if (next != null && StartLoadingAdActivity.class.getName().equals(next.getComponent().getClassName())) {
            // a live splash ad comes first; it goes on to the main screen by itself
            next = next(Robolectric.buildActivity(StartLoadingAdActivity.class, next).setup().get(), 10000);
        }
        if (next == null || !NewMainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new IllegalStateException("the start did not reach the main screen: " + next);
        }
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
        settle(1500);
        return main;
    }

    /** Runs the main looper for about this long of real time, moving the clock along. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        } while (System.currentTimeMillis() < end);
    }

    /** The next screen the activity (or, through the router, the application) started. */
    public static Intent next(Activity from, long waitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMillis;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            settle(100);
            next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        return next;
    }

    /** Waits until the view tree shows the text. */
    public static boolean waitForText(View root, String text, long waitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMillis;
        while (System.currentTimeMillis() < end) {
            if (findText(root, text) != null) return true;
            settle(100);
        }
        return false;
    }

    /** The first shown TextView whose text contains this, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the shown TextViews with this id under root, in order. */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** The row (a direct child of the list) that holds the view showing this text. */
    public static View rowOf(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }
}
