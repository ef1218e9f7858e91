/*
 * Badge handler that never sets a badge. Every call throws an Exception with a not-supported
 * message, so callers must catch it.
 */
package com.syralia.messager.badge;

import android.app.Application;
import android.app.Notification;

public class OppoBadgeHandler implements BadgeHandler {
    private static final String UNSUPPORTED_MESSAGE = "not support : oppo";

    @Override
    public Notification applyBadge(Application application, Notification notification, int badgeNum) throws Exception {
        throw new Exception(UNSUPPORTED_MESSAGE);
    }
}
