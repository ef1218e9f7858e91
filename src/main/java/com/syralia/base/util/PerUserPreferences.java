/*
 * Scopes preference keys to the current user by appending "_" and the id from AppPreferences to
 * every key; for example, key "theme" for user "42" becomes "theme_42". The id is read on each
 * call, so switching users switches the entries seen.
 */
package com.syralia.base.util;

import android.content.Context;

import com.syralia.base.storage.AppPreferences;
import com.syralia.lib.base.util.PrefsUtils;

public class PerUserPreferences extends PrefsUtils {

    /**
     * The value parameter is the default returned when the user-scoped key is absent.
     */
    public static boolean getUserBoolean(Context context, String key, boolean value) {
        return PrefsUtils.getDefaultPrefs(context).getBoolean(key+"_"+AppPreferences
                .getInstance()
                .getNowUserId(),value);
    }

    /**
     * Missing entries read as 0; a null user id still concatenates, giving a key that ends in
     * "_null".
     */
    public static int getUserInt(Context context, String key) {
        return PrefsUtils.getDefaultInt(context, key+"_"+AppPreferences.getInstance().getNowUserId
                (), 0);
    }

    public static String getUserString(Context context, String key, String defValue) {
        return PrefsUtils.getDefaultPrefs(context).getString(key + "_" + AppPreferences.getInstance().getNowUserId(), defValue);
    }

    public static void putUserInt(Context context, String key, int value) {
        PrefsUtils.putInt(context, null, key+"_"+AppPreferences.getInstance().getNowUserId(), value);
    }

    public static void putUserString(Context context, String key, String value) {
        PrefsUtils.putString(context, null, key+"_"+AppPreferences.getInstance().getNowUserId(), value);
    }

    public static void putUserBoolean(Context context, String key, boolean value) {
        PrefsUtils.putBoolean(context, null, key+"_"+AppPreferences.getInstance().getNowUserId(), value);
    }
}
