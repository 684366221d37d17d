package com.zaltario.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the Kotlin screens (laws, reports, announcements, reputation): short toasts, dp/px
 * conversion and the relative dates of list rows.
 */
public class ComplexUtils {

    /**
     * A short toast; nothing for a null context or empty text.
     */
    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int pxToDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /**
     * A compact date ("yyyyMMdd" with or without "HHmmss") as "今天", "昨天" or "yyyy-MM-dd". Other
     * text is returned as it is, null as "".
     */
    public static String formatRelativeDate(String date) {
        return formatRelative(date, date == null ? null : parse(date, "yyyyMMddHHmmss", "yyyyMMdd"));
    }

    /**
     * A dashed date ("yyyy-MM-dd" with or without " HH:mm:ss") as "今天", "昨天" or "yyyy-MM-dd".
     * Other text is returned as it is, null as "".
     */
    public static String formatRelativeDashedDate(String date) {
        return formatRelative(date, date == null ? null : parse(date, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
    }

    private static Date parse(String date, String longPattern, String shortPattern) {
        String text = date.trim();
        String pattern = text.length() >= longPattern.length() ? longPattern : shortPattern;
        if (text.length() < pattern.length()) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            return format.parse(text.substring(0, pattern.length()));
        } catch (Exception e) {
            return null;
        }
    }

    private static String formatRelative(String original, Date date) {
        if (original == null) {
            return "";
        }
        if (date == null) {
            return original;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        if (sameDay(day, today)) {
            return "今天";
        }
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(day, today)) {
            return "昨天";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
