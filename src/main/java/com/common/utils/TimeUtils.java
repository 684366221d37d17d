/*
 * Converts between date strings and Unix-second timestamps with SimpleDateFormat in the device's
 * default time zone, and formats tomorrow's date. Parse failures yield an empty or unchanged
 * string instead of an exception.
 */
package com.common.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * Ordered Sunday first, so Calendar.DAY_OF_WEEK minus one indexes it.
     */
    static String[] weekdayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String parseToTimestamp(String dateTime, String dateFormat) {
        try {
            SimpleDateFormat dateFormat2 = new SimpleDateFormat(dateFormat);
            // Milliseconds divided by 1000 give whole seconds; a parse error or null argument
            // lands in the catch and returns "".
            long timestamp = dateFormat2.parse(dateTime).getTime() / 1000;
            return String.valueOf(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String formatTimestamp(String timeStamp) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long.valueOf(timeStamp);
        // The text must parse as an int, or NumberFormatException is thrown; multiplying by 1000L
        // makes the millisecond value a long.
        int i = Integer.parseInt(timeStamp);
        return sdr.format(new Date(i * 1000L));
    }

    public static String formatTomorrow(String dateFormat) {
        SimpleDateFormat dateFormat2 = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        // The six zeros are appended after formatting, so with "yyyyMMdd" the result is 14 digits
        // ending in 000000.
        return dateFormat2.format(calendar.getTime()) + "000000";
    }

    public static String convertDateFormat(String dateString, String dateFormat, String dateToFormat) {
        // 如果开始日期为空，抛出异常
        if (TextUtils.isEmpty(dateString)) {
            throw new IllegalArgumentException("参数不能为空");
        }
        // 如果dateFormat或者dateToFormat为空，返回原来的时间
        if (TextUtils.isEmpty(dateFormat) || TextUtils.isEmpty(dateToFormat)) {
            return dateString;
        }
        try {
            // Any parse or pattern error falls to the catch, and the input string is returned
            // unchanged.
            Date d = new SimpleDateFormat(dateFormat, Locale.CHINA).parse(dateString);
            SimpleDateFormat sdf2 = new SimpleDateFormat(dateToFormat, Locale.CHINA);
            return sdf2.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

}
