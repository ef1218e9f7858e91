/*
 * Stand-in for Tray 0.12 (net.grandcentrix.tray.TrayPreferences), not served here: a named,
 * versioned preferences module kept in SharedPreferences ("tray_<module>"). A module whose stored
 * version differs from the given one is cleared.
 */
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class TrayPreferences {
    private static final String VERSION_KEY = "__tray_version__";
    private final SharedPreferences preferences;

    public TrayPreferences(Context context, String module, int version) {
        preferences = context.getApplicationContext().getSharedPreferences("tray_" + module, Context.MODE_PRIVATE);
        if (preferences.getInt(VERSION_KEY, version) != version) {
            preferences.edit().clear().apply();
        }
        preferences.edit().putInt(VERSION_KEY, version).apply();
    }

    public boolean put(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean remove(String key) {
        return preferences.edit().remove(key).commit();
    }

    public String getString(String key) throws ItemNotFoundException {
        if (!preferences.contains(key)) {
            throw new ItemNotFoundException("Value for Key <" + key + "> not found");
        }
        return preferences.getString(key, null);
    }
}
