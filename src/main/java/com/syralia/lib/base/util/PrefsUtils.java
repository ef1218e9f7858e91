package com.syralia.lib.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SharedPreferences access: the "Default" methods and those without a file name use the app's
 * default preferences; the others use the preferences file of the given name (null or empty: the
 * default file). Subclasses add typed keys.
 */
public class PrefsUtils {
    public static final String LINE_TO_SWITCH = "LINE_TO_SWITCH";

    public static SharedPreferences getDefaultPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private static SharedPreferences getPrefs(Context context, String name) {
        return TextUtils.isEmpty(name) ? getDefaultPrefs(context) : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context, String name) {
        return getPrefs(context, name).edit();
    }

    // default file

    public static String getDefaultString(Context context, String key) {
        return getDefaultString(context, key, "");
    }

    public static String getDefaultString(Context context, String key, String defValue) {
        return getDefaultPrefs(context).getString(key, defValue);
    }

    public static void putDefaultString(Context context, String key, String value) {
        getDefaultPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean getDefaultBoolean(Context context, String key) {
        return getDefaultBoolean(context, key, false);
    }

    public static boolean getDefaultBoolean(Context context, String key, boolean defValue) {
        return getDefaultPrefs(context).getBoolean(key, defValue);
    }

    public static void putDefaultBoolean(Context context, String key, boolean value) {
        getDefaultPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getDefaultInt(Context context, String key) {
        return getDefaultInt(context, key, 0);
    }

    public static int getDefaultInt(Context context, String key, int defValue) {
        return getDefaultPrefs(context).getInt(key, defValue);
    }

    public static void putDefaultInt(Context context, String key, int value) {
        getDefaultPrefs(context).edit().putInt(key, value).apply();
    }

    public static long getDefaultLong(Context context, String key) {
        return getDefaultPrefs(context).getLong(key, 0L);
    }

    public static void putDefaultLong(Context context, String key, long value) {
        getDefaultPrefs(context).edit().putLong(key, value).apply();
    }

    public static void removeDefault(Context context, String key) {
        getDefaultPrefs(context).edit().remove(key).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getDefaultBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getDefaultBoolean(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putDefaultBoolean(context, key, value);
    }

    public static int getInt(Context context, String key) {
        return getDefaultInt(context, key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        putDefaultInt(context, key, value);
    }

    // named file

    public static String getString2(Context context, String name, String key, String defValue) {
        return getPrefs(context, name).getString(key, defValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        getPrefs(context, name).edit().putString(key, value).apply();
    }

    public static boolean getBoolean2(Context context, String name, String key, boolean defValue) {
        return getPrefs(context, name).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        getPrefs(context, name).edit().putBoolean(key, value).apply();
    }

    public static int getInt2(Context context, String name, String key, int defValue) {
        return getPrefs(context, name).getInt(key, defValue);
    }

    public static void putInt(Context context, String name, String key, int value) {
        getPrefs(context, name).edit().putInt(key, value).apply();
    }

    public static long getLong2(Context context, String name, String key, long defValue) {
        return getPrefs(context, name).getLong(key, defValue);
    }

    public static void putLong(Context context, String name, String key, long value) {
        getPrefs(context, name).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String name, String key) {
        getPrefs(context, name).edit().remove(key).apply();
    }

    public static void clear(Context context, String name) {
        getPrefs(context, name).edit().clear().apply();
    }
}
