/*
 * Shortcuts for preferences kept per user. Each method forwards to the PrefsUtils method of the
 * same kind, passing the current user id from AppPreferences as an extra argument. Values are
 * therefore written and looked up under whichever user is current at the time of the call. Getters
 * without a default fall back to false, 0, 0L or an empty string.
 */
package com.syralia.base.util;

import android.content.Context;

import com.syralia.base.storage.AppPreferences;
import com.syralia.lib.base.util.PrefsUtils;

public class UserPreferences extends PrefsUtils {

    /**
     * The user id is fetched on each call rather than kept, so after a user switch later reads and
     * writes pass the new id.
     */
    public static void putDefaultBoolean(Context context, final String key, final boolean value){
        putBoolean(context, AppPreferences.getInstance().getNowUserId(), key, value);
    }

    /**
     * Reads go through the numbered getter variants of PrefsUtils, while writes use its plain put
     * methods.
     */
    public static boolean getDefaultBoolean(Context context, final String key) {
        return getBoolean2(context, AppPreferences.getInstance().getNowUserId(), key, false);
    }

    public static boolean getDefaultBoolean(Context context, final String key, boolean defaultValue) {
        return getBoolean2(context, AppPreferences.getInstance().getNowUserId(), key, defaultValue);
    }


    public static void putDefaultInt(Context context , final String key, final int value){
        putInt(context, AppPreferences.getInstance().getNowUserId(), key, value);
    }

    public static int getDefaultInt(Context context, final String key) {
        return getInt2(context, AppPreferences.getInstance().getNowUserId(), key, 0);
    }

    public static int getDefaultInt(Context context, final String key, int defaultValue) {
        return getInt2(context, AppPreferences.getInstance().getNowUserId(), key, defaultValue);
    }


    public static void putDefaultLong(Context context, final String key, final long value){
        putLong(context, AppPreferences.getInstance().getNowUserId(), key, value);
    }

    public static long getDefaultLong(Context context, final String key) {
        return getLong2(context, AppPreferences.getInstance().getNowUserId(), key, 0L);
    }

    public static long getDefaultLong(final Context context, final String key, long defaultValue) {
        return getLong2(context, AppPreferences.getInstance().getNowUserId(), key, defaultValue);
    }

    public static void putDefaultString(final Context context, final String key, final String value) {
        putString(context, AppPreferences.getInstance().getNowUserId(), key, value);
    }

    public static String getDefaultString(final Context context, final String key) {
        return getString2(context, AppPreferences.getInstance().getNowUserId(), key, "");
    }

    public static String getDefaultString(final Context context, final String key, final String defaultValue) {
        return getString2(context, AppPreferences.getInstance().getNowUserId(), key, defaultValue);
    }

    /**
     * Passes the current user id with the key, so removal targets only that user's entry.
     */
    public static void removeDefault(final Context context, final String key) {
        remove(context, AppPreferences.getInstance().getNowUserId(), key);
    }

}
