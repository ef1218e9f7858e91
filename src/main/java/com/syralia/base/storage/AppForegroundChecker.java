package com.syralia.base.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Whether the app is marked as in front, and the way to the app's page in the system settings.
 */
public class AppForegroundChecker {
    private static volatile boolean foreground;

    private AppForegroundChecker() {
    }

    public static void setForeground(boolean value) {
        foreground = value;
    }

    /**
     * Opens the system page of this app, where the user grants the permissions it was refused.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
