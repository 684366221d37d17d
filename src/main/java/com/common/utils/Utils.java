/*
 * Keeps the application context in a static field and offers a null check that throws
 * NullPointerException.
 */
package com.common.utils;

import android.content.Context;

public class Utils {
    private static Context appContext;

    public static void setAppContext(Context context) {
        // Stores the process-wide application context rather than the Activity or other context
        // passed in.
        Utils.appContext = context.getApplicationContext();
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }
}
