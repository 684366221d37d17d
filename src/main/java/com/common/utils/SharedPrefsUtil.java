/*
 * Stores settings in the app's private SharedPreferences file "Setting" through typed save and get
 * pairs, and each save writes synchronously with commit. Getters return the caller's default when
 * the context is null, and most savers then do nothing. The role variants use a preferences file
 * named by role, and fall back to "Setting" when role is empty. Lists are stored with Java
 * serialization, Base64-encoded and kept as a string under their key, so saveList and getList must
 * use the same key to round-trip.
 */
package com.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class SharedPrefsUtil {
    /**
     * Static, so it lives as long as the process; the storage methods below take their own Context
     * instead of reading this one.
     */
    private static Context appContext;

    public static void setAppContext(Context context) {
        SharedPrefsUtil.appContext = context;
    }

    public static Context getAppContext() {
        return SharedPrefsUtil.appContext;
    }

    public static void saveInt(Context context, String key, int data) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "Setting", context.MODE_PRIVATE).edit();
        editor.putInt(key, data);
        // commit blocks until the write finishes, and its boolean result is not checked.
        editor.commit();
    }

    public static void saveLong(Context context, String key, long data) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "Setting", context.MODE_PRIVATE).edit();
        editor.putLong(key, data);
        editor.commit();
    }

    public static void saveLongToFile(Context context, String role, String key, long data) {
        if (context == null) {
            return;
        }
        // A null or empty role selects the shared "Setting" file, so saveLongToFile(ctx, "", k, v)
        // behaves exactly like saveLong(ctx, k, v); any other role names a separate preferences
        // file.
        if (TextUtils.isEmpty(role)) {
            saveLong(context, key, data);
        } else {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    role, context.MODE_PRIVATE).edit();
            editor.putLong(key, data);
            editor.commit();
        }
    }

    public static void saveBoolean(Context context, String key, boolean data) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "Setting", context.MODE_PRIVATE).edit();
        editor.putBoolean(key, data);
        editor.commit();
    }

    public static void saveString(Context context, String key, String data) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "Setting", context.MODE_PRIVATE).edit();
        editor.putString(key, data);
        editor.commit();
    }

    public static int getInt2(Context context, String key, int defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sp = context.getSharedPreferences("Setting",
                context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static long getLong2(Context context, String key, long defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sp = context.getSharedPreferences("Setting",
                context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    public static long getLongFromFile(Context context, String role, String key, long defValue) {
        if (context == null) {
            return defValue;
        }
        // Reads the file chosen the same way as in saveLongToFile, so a value is only found when
        // both calls pass the same role, with null and empty treated alike.
        if (TextUtils.isEmpty(role)) {
            return getLong2(context, key, defValue);
        } else {
            SharedPreferences sp = context.getSharedPreferences(role,
                    context.MODE_PRIVATE);
            return sp.getLong(key, defValue);
        }
    }

    public static boolean getBoolean2(Context context, String key,
                                      boolean defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sp = context.getSharedPreferences("Setting",
                context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    public static String getString2(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sp = context.getSharedPreferences("Setting",
                context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    /**
     * The context is not checked here, so a null one throws NullPointerException; a missing key
     * yields the empty string, which loadObject reads as nothing stored.
     */
    public static String getStringOrEmpty(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("Setting",
                context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * Like saveString but without the null-context guard; saveObject stores its encoded text
     * through this method.
     */
    public static void saveStringNoCheck(Context context, String key, String data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "Setting", context.MODE_PRIVATE).edit();
        editor.putString(key, data);
        editor.commit();
    }

    /**
     * Serialization errors, such as an element that cannot be serialized at runtime, are printed
     * and swallowed before anything is written, so the previous value under key stays. A null list
     * writes nothing.
     */
    public static void saveList(Context context, String key, List<? extends Serializable> list) {
        try {
            saveObject(context, key, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives null when nothing is stored, when the text is not valid Base64 or serialized data, or
     * when the object is not a List. The element type E is not checked, so a wrong type fails only
     * when an element is used.
     */
    public static <E extends Serializable> List<E> getList(Context context, String key) {
        List<E> list = null;
        try {
            list = (List<E>) loadObject(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 实现对象序列化存储
     *
     * @param key
     * @param object
     * @throws IOException
     */
    // 写入对象存储
    private static void saveObject(Context context, String key, Object object)
            throws IOException {
        // Returns before touching storage, so the old value under key is kept.
        if (object == null) {
            return;
        }
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                arrayOutputStream);
        objectOutputStream.writeObject(object);
        // Base64.DEFAULT output contains line breaks; loadObject decodes with the same flag, which
        // accepts them.
        String objectVal = new String(Base64.encode(
                arrayOutputStream.toByteArray(), Base64.DEFAULT));
        arrayOutputStream.close();
        objectOutputStream.close();
        saveStringNoCheck(context, key, objectVal);
    }

    /**
     * 实现对象读取
     *
     * @param key
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private static Object loadObject(Context context, String key)
            throws IOException, ClassNotFoundException {
        String wordBase64 = getStringOrEmpty(context, key);
        // A missing key or empty text gives null instead of an exception.
        if (TextUtils.isEmpty(wordBase64)) {
            return null;
        }
        byte[] objectBytes = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(
                objectBytes);
        ObjectInputStream objectInputStream = new ObjectInputStream(
                arrayInputStream);
        // The stored class must still be loadable and compatible; otherwise readObject throws, and
        // getList turns that into null.
        Object obj = objectInputStream.readObject();
        arrayInputStream.close();
        objectInputStream.close();
        return obj;
    }

    /**
     * 清除所有的缓存信息
     *
     * @param context
     */
    public static void clearAll(Context context) {
        if (context == null) {
            return;
        }
        // Removes every key in "Setting", including serialized lists; files written under a role
        // are left untouched.
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "Setting", context.MODE_PRIVATE).edit();
        if (editor != null) {
            editor.clear();
            editor.commit();
        }
    }

}
