/*
 * Contract for a device-specific way to put a badge number on the launcher icon, given the app,
 * its notification and the count.
 */
package com.syralia.messager.badge;

import android.app.Application;
import android.app.Notification;

public interface BadgeHandler {
    Notification applyBadge(Application application, Notification notification, int badgeNum) throws Exception;
}
