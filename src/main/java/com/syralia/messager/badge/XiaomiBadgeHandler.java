/*
 * Sets the badge by reflection on the notification: it reads the notification's extraNotification
 * field and calls setMessageCount on that object with badgeNum.
 */
package com.syralia.messager.badge;

import android.app.Application;
import android.app.Notification;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class XiaomiBadgeHandler implements BadgeHandler {

    private static final String UNSUPPORTED_MESSAGE = "Xiaomi phones must send notification";

    @Override
    public Notification applyBadge(Application application, Notification notification, int badgeNum) throws Exception {
        // Without a notification there is nothing to carry the count, so a null notification makes
        // the method throw.
        if (notification == null) {
            throw new Exception(UNSUPPORTED_MESSAGE);
        }

        // Any reflection failure, such as a missing field or method, is printed and swallowed, and
        // the notification is still returned.
        try {
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, badgeNum);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return notification;
    }

}
