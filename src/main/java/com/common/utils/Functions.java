package com.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Shared helpers: bean (de)serialization for the SQLite blobs, date display, phone number checks,
 * running process/service checks and the app version comparison.
 */
public class Functions {

    /** Class name of the push service the app starts on non-Huawei phones. */
    private static final String NOTIFICATION_SERVICE_CLASS = "com.zaltario.service.NotificationService";

    /** Server date format of news, messages and chat items. */
    private static final String SERVER_DATE_FORMAT = "yyyyMMddHHmmss";

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** Mainland mobile numbers: 11 digits starting with 1. */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1\\d{10}$");

    /**
     * Java serialization of a Serializable bean; null when it cannot be written.
     */
    public static byte[] serialize(Object object) {
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            oos.flush();
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Reads back what serialize wrote; null for null, empty or unreadable bytes.
     */
    public static Object deserialize(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && MOBILE_PATTERN.matcher(phone.trim()).matches();
    }

    public static boolean isMobileNumber(String mobile) {
        return isPhoneNumber(mobile);
    }

    /**
     * Compares dotted version strings part by part as numbers ("1.10.0" is newer than "1.9").
     * Missing parts count as 0. Returns 1 when version1 is newer, -1 when older, 0 when equal.
     * A part that is not a number is compared as text.
     */
    public static int compareVersion(String version1, String version2) {
        if (version1 == null) {
            version1 = "";
        }
        if (version2 == null) {
            version2 = "";
        }
        String[] parts1 = version1.trim().split("\\.");
        String[] parts2 = version2.trim().split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            String p1 = i < parts1.length ? parts1[i].trim() : "0";
            String p2 = i < parts2.length ? parts2[i].trim() : "0";
            if (p1.length() == 0) {
                p1 = "0";
            }
            if (p2.length() == 0) {
                p2 = "0";
            }
            int diff;
            try {
                diff = Long.compare(Long.parseLong(p1), Long.parseLong(p2));
            } catch (NumberFormatException e) {
                diff = p1.compareTo(p2);
            }
            if (diff > 0) {
                return 1;
            } else if (diff < 0) {
                return -1;
            }
        }
        return 0;
    }

    public static Date parseDate(String date) {
        return parseDate(date, SERVER_DATE_FORMAT);
    }

    private static Date parseDate(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * "星期一" and so on for the date; "" for null.
     */
    public static String getWeekDay(Date date) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Relative time of a date in the given pattern: "刚刚" under a minute, "n分钟前" under an hour,
     * "n小时前" under a day, then "MM-dd" in this year and "yyyy-MM-dd" before. An unparsable date
     * is returned as it is.
     */
    public static String getTimeAgo(String date, String pattern) {
        Date time = parseDate(date, pattern);
        if (time == null) {
            return date;
        }
        long diff = System.currentTimeMillis() - time.getTime();
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        if (isSameYear(time)) {
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(time);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
    }

    /**
     * A date in the given pattern for display: "HH:mm" today, "MM-dd" in this year, "yyyy-MM-dd"
     * before. An unparsable date is returned as it is.
     */
    public static String formatDate(String date, String pattern) {
        Date time = parseDate(date, pattern);
        if (time == null) {
            return date;
        }
        if (isToday(time)) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(time);
        } else if (isSameYear(time)) {
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(time);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
    }

    /**
     * A "yyyyMMddHHmmss" time for message lists: "HH:mm" today, "MM-dd HH:mm" in this year,
     * "yyyy-MM-dd HH:mm" before. An unparsable date is returned as it is.
     */
    public static String formatDateShort(String date) {
        Date time = parseDate(date, SERVER_DATE_FORMAT);
        if (time == null) {
            return date;
        }
        if (isToday(time)) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(time);
        } else if (isSameYear(time)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(time);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(time);
    }

    private static boolean isToday(Date time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isSameYear(Date time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
    }

    /**
     * Calendar icon texts of the news group headers, index day of month - 1 (31 entries).
     */
    public static String[] getDayIcons() {
        String[] icons = new String[31];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = String.valueOf(i + 1);
        }
        return icons;
    }

    /**
     * Calendar icon texts of the news flash group headers, index day of month - 1.
     */
    public static String[] getIconCodes() {
        return getDayIcons();
    }

    /**
     * Name filter of groups and push plans: a budget of 16 where characters outside 0x20..0x7a
     * cost 2, so 8 Chinese characters or 16 plain ones fit. Input beyond the budget is dropped.
     */
    public static InputFilter getLengthFilter() {
        return new InputFilter() {
            private static final int MAX = 16;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int used = 0;
                for (int i = 0; i < dest.length(); i++) {
                    if (i >= dstart && i < dend) {
                        continue;
                    }
                    used += weight(dest.charAt(i));
                }
                for (int i = start; i < end; i++) {
                    used += weight(source.charAt(i));
                    if (used > MAX) {
                        return source.subSequence(start, i);
                    }
                }
                return null;
            }

            private int weight(char c) {
                return (c < 0x20 || c > 0x7a) ? 2 : 1;
            }
        };
    }

    /**
     * True when a process of this name is running.
     */
    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || TextUtils.isEmpty(processName)) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (processName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the app's push service (NotificationService) is running.
     */
    public static boolean isNotificationServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (NOTIFICATION_SERVICE_CLASS.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when push is on, that is the push service runs.
     */
    public static boolean isPushEnabled(Context context) {
        return isNotificationServiceRunning(context);
    }
}
