/*
 * Sets the badge by broadcasting a launcher action that names this package and its launcher
 * activity class, then returns the notification unchanged. The extra flag is added only on Android
 * O and later.
 */
package com.syralia.messager.badge;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;

public class VivoBadgeHandler implements BadgeHandler {

    private static final String UNSUPPORTED_MESSAGE = "not support : vivo";

    @Override
    public Notification applyBadge(Application application, Notification notification, int badgeNum) throws Exception {
        Intent intent = new Intent();
        intent.setAction("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", application.getPackageName());
        // The class name comes from the app's launch intent, through IntentHelper.
        intent.putExtra("className", IntentHelper.getInstance().getLauncherClassName(application));
        intent.putExtra("notificationNum", 10);//需要显示的数字
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // lets the broadcast also reach receivers of apps in the background
            intent.addFlags(16777216);
        }
        application.sendBroadcast(intent);
        return notification;
    }

}
