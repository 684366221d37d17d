package com.zaltario.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Which phone maker's push the app uses: "huawei" (Huawei and Honor, HMS push), "xiaomi", or
 * "other" (the app's own NotificationService).
 */
public class PhoneOSUtils {

    public static String getPhoneOS() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return "huawei";
        } else if (manufacturer.contains("xiaomi")) {
            return "xiaomi";
        }
        return "other";
    }

    public static String getOSType() {
        return getPhoneOS();
    }

    public static String getPhoneBrand() {
        return getPhoneOS();
    }
}
