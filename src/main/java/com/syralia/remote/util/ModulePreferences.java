/*
 * Tray-backed preferences store named "myModule" at version 1, with firstLaunch as a key name.
 */
package com.syralia.remote.util;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;

public class ModulePreferences extends TrayPreferences {
    public static String firstLaunch = "first_launch";

    public ModulePreferences(Context context) { super(context, "myModule", 1); }
}
