/*
 * Stores and reads the current database name as one string in the private "DATABASE" shared
 * preferences, fetching them from the given context on each call.
 */
package com.syralia.database.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DatabasePrefs {

    private static final String PREFS_NAME = "DATABASE";

    private static final String KEY_CURRENT_DB_NAME = "CURRENT_DB_NAME";

    private static void putPref(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        // apply() writes asynchronously, so readers of these preferences see the new value at once
        // while the disk write may finish later.
        editor.apply();
    }

    public static String getCurrentDbName(Context context) {
        return getPrefs(context).getString(KEY_CURRENT_DB_NAME, "");
    }

    public static void setCurrentDbName(Context context, String dbName) {
        putPref(context, KEY_CURRENT_DB_NAME, dbName);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

}
