/*
 * Static helpers for version strings: one orders two dotted versions segment by segment, comparing
 * each segment first by length and then by text, and the other reads the installed package's
 * version name, falling back to a default.
 */
package com.syralia.lib.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    /**
     * Returns a negative, zero or positive difference, not clamped to -1 or 1. Single-character
     * segments get a leading zero so "1.2" equals "1.02"; for "1.10" against "1.9" the segments
     * become "10" and "09", lengths match, and compareTo gives 1. Null arguments throw.
     */
    public static int compareVersion(String version1, String version2) {
        String[] version1Array = version1.split("\\.");
        for (int i = 0; i < version1Array.length; i++) {
            if (version1Array[i].length() == 1) {
                version1Array[i] = "0" + version1Array[i];
            }
        }
        String[] version2Array = version2.split("\\.");
        for (int i = 0; i < version2Array.length; i++) {
            if (version2Array[i].length() == 1) {
                version2Array[i] = "0" + version2Array[i];
            }
        }

        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        while (index < minLen
                && (diff = version1Array[index].length() - version2Array[index].length()) == 0
                && (diff = version1Array[index].compareTo(version2Array[index])) == 0) {
            index++;
        }
        // When every shared segment matches, the one with more segments is larger, so "1.2"
        // against "1.2.0" gives -1.
        diff = (diff != 0) ? diff : version1Array.length - version2Array.length;
        return diff;
    }

    public static String getVersionName(Context context) {
        // Returned as is if the package lookup fails.
        String versionName = "1.0.0";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
