/*
 * Lazily created shared helper that asks the package manager about intents: whether any broadcast
 * receiver matches an intent, and which activity class launches this app.
 */
package com.syralia.messager.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class IntentHelper {
    public static final String UNRESOLVED_INTENT_MESSAGE = "unable to resolve intent: ";
    private static IntentHelper intentHelper;
    public static IntentHelper getInstance() {
        if (intentHelper == null) {
            intentHelper = new IntentHelper();
        }
        return intentHelper;
    }
    public boolean canReceiveBroadcast(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // A null or empty list of matching receivers yields false.
        List<ResolveInfo> list = packageManager.queryBroadcastReceivers(intent, 0);
        return list != null && list.size() > 0;
    }

    public String getLauncherClassName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The component of the app's launch intent gives the fully qualified activity class name,
        // which VivoBadgeHandler sends as className.
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        ComponentName componentName = intent.getComponent();
        return componentName.getClassName();
    }
}
