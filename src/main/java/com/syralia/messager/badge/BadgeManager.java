package com.syralia.messager.badge;

import android.app.Application;
import android.app.Notification;
import android.os.Build;
import android.util.Log;

/**
 * Puts the unread count on the launcher icon through the handler for this phone's maker; makers
 * without a handler get no count.
 */
public class BadgeManager {
    private static final String TAG = "BadgeManager";
    private static BadgeManager badgeManager;
    private final BadgeHandler handler;

    private BadgeManager() {
        handler = handlerFor(Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase());
    }

    public static BadgeManager getInstance() {
        if (badgeManager == null) {
            badgeManager = new BadgeManager();
        }
        return badgeManager;
    }

    private static BadgeHandler handlerFor(String manufacturer) {
        switch (manufacturer) {
            case Manufacturer.XIAOMI:
                return new XiaomiBadgeHandler();
            case Manufacturer.VIVO:
                return new VivoBadgeHandler();
            case Manufacturer.OPPO:
                return new OppoBadgeHandler();
            case Manufacturer.MEIZU:
                return new MeizuBadgeHandler();
            default:
                return null;
        }
    }

    /**
     * Applies the count and returns the notification to show; a handler failure is logged and the
     * notification is returned unchanged.
     */
    public Notification setBadge(Application application, Notification notification, int badgeNum) {
        if (handler == null) {
            return notification;
        }
        try {
            return handler.applyBadge(application, notification, badgeNum);
        } catch (Exception e) {
            Log.w(TAG, "setBadge: " + e.getMessage());
            return notification;
        }
    }

    public void updateBadge(Application application, Notification notification, int badgeNum) {
        setBadge(application, notification, badgeNum);
    }
}
