package com.syralia.base.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.syralia.base.storage.ActivityStack;

import java.util.List;

/**
 * Opening links outside the app, and the in-app browser page's place among the activities.
 */
public final class BrowserUtils {
    /** The in-app browser page; it shows web content over the app and does not count for foreground tracking. */
    private static final String BROWSER_ACTIVITY = "com.syralia.web.ui.activity.BrowserActivity";

    private BrowserUtils() {
    }

    /**
     * The name of the activity that foreground tracking leaves out, as
     * {@link android.app.Activity#getLocalClassName()} gives it for this package.
     */
    public static String getIgnoredActivityName(Context context) {
        String pkg = context.getPackageName();
        return BROWSER_ACTIVITY.startsWith(pkg + ".") ? BROWSER_ACTIVITY.substring(pkg.length() + 1) : BROWSER_ACTIVITY;
    }

    /**
     * Whether an activity of the given class is in one of this app's tasks.
     */
    public static boolean isActivityOnStack(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            ComponentName top = info.topActivity;
            ComponentName base = info.baseActivity;
            if ((top != null && className.equals(top.getClassName())) || (base != null && className.equals(base.getClassName()))) {
                return true;
            }
        }
        return false;
    }

    /** Opens the link in a browser of the system. */
    public static void openInBrowser(Context context, String url) {
        ActivityStack.openInBrowser(context, url);
    }

    public static void openUrl(Context context, String url) {
        openInBrowser(context, url);
    }
}
