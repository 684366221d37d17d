// Stand-in for com.alibaba.android.arouter.launcher.ARouter (ARouter 1.x): opens the activity
// whose @Route path a Postcard names (RouteTable finds the @Route classes, as the served
// arouter-api cannot on a host).
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;

public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private static Context sContext;

    private ARouter() {
    }

    /** Keeps the application, used by navigation() without a context. */
    public static void init(Application application) {
        sContext = application;
    }

    public static void openLog() {
    }

    public static void openDebug() {
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** The context given to init, else the running application. */
    public static Context context() {
        if (sContext == null) {
            sContext = android.app.ActivityThread.currentApplication();
        }
        return sContext;
    }

    /** The activity class of a path, or null. */
    public static Class<?> findRoute(String path) {
        return RouteTable.find(path);
    }
}
