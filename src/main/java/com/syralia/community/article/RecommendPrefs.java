/*
 * Stores an offset string, a scroller position, a tab position and a tag id in a SharedPreferences
 * file kept per user. Each getter falls back to a default when nothing is stored: "0" for the
 * offset, -1 for the scroller position, and 0 for the tab position and the tag id. Writes go
 * through the private put helpers, which call apply(). A value written this way can be read back
 * at once, while saving it to disk happens in the background. Values written under one user are
 * not visible after the current user id changes, because a different file is opened.
 */
package com.syralia.community.article;

import android.content.Context;
import android.content.SharedPreferences;

import com.syralia.base.storage.AppPreferences;

public class RecommendPrefs {

    private static final String KEY_OFFSET = "OFFSET";
    private static final String KEY_SCROLLER_POSITION = "SCROLLER_POSITION";
    private static final String KEY_TAB_POSITION = "TAB_POSITION";
    private static final String KEY_TAG_ID = "TAG_ID";

    public static String getOffset(Context context) {
        return getPrefs(context).getString(KEY_OFFSET, "0");
    }

    /**
     * The default of -1, which no list index takes, lets a caller tell that no position was saved
     * apart from a saved position of 0.
     */
    public static int getScrollerPosition(Context context) {
        return getPrefs(context).getInt(KEY_SCROLLER_POSITION, -1);
    }

    public static int getTabPosition(Context context) {
        return getPrefs(context).getInt(KEY_TAB_POSITION, 0);
    }

    public static long getTagId(Context context) {
        return getPrefs(context).getLong(KEY_TAG_ID, 0);
    }

    /**
     * Each put opens its own editor and applies one key, so two setters called back to back make
     * two separate writes.
     */
    private static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    private static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * The offset is kept as a string and must be read back with getOffset. Reading the same key as
     * another type would not match.
     */
    public static void setOffset(Context context, String offset) {
         putString(context, KEY_OFFSET, offset);
    }

    public static void setScrollerPosition(Context context, int position) {
        putInt(context, KEY_SCROLLER_POSITION, position);
    }

    public static void setTabPosition(Context context, int tabPosition) {
        putInt(context, KEY_TAB_POSITION, tabPosition);
    }

    public static void setTagId(Context context, long tagId) {
        putLong(context, KEY_TAG_ID, tagId);
    }

    // Prefix of the per-user preferences file name
    private static final String prefsName = "RECOMMEND_";

    /**
     * The file name is resolved on each call, so it always points at the current user's file.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName + AppPreferences.getInstance().getNowUserId(),
                Context.MODE_PRIVATE);
    }
}
