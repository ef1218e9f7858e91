/*
 * Base for services that hold an ongoing notification through startForeground only while the app
 * is in the background. An AppStateReceiver registered in onCreate removes the notification when
 * the app comes to the foreground and shows it when the app goes to the background. onStartCommand
 * applies the same rule on every start, after handling the start and stop actions. The
 * foregroundStopped flag is set by the stop action and cleared by the start action, and while set
 * it suppresses the notification. Subclasses supply the service class and notification id.
 */
package com.syralia.remote.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.NotificationHelper;
import com.syralia.base.receiver.AppStateReceiver;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.base.util.AppForegroundHelper;
import com.syralia.remote.R;

/**
 * 启动前台常驻工作的Service基类
 * 将会创建一个通知栏
 */
public abstract class KeepForegroundService extends Service {

    /**
     * Intent actions read by onStartCommand; the notification's service PendingIntent carries
     * STOP_FOREGROUND_ACTION.
     */
    public static final String START_FOREGROUND_ACTION = "ACTION_START_FOREGROUND";
    public static final String STOP_FOREGROUND_ACTION = "ACTION_STOP_FOREGROUND";

    private AppStateReceiver appStateReceiver;

    /**
     * While true, startForegroundNotification returns early, so moving to the background does not
     * bring the notification back until START_FOREGROUND_ACTION arrives.
     */
    private boolean foregroundStopped;

    protected void startForegroundNotification() {
        if (foregroundStopped) {
            return;
        }

        String action = "syralia://turn";
        Intent launchActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(action));

        // Intent addressed to the concrete subclass, so triggering it delivers
        // STOP_FOREGROUND_ACTION to that service's onStartCommand.
        Intent intent = new Intent(this, getServiceClass());
        intent.setAction(STOP_FOREGROUND_ACTION);
        intent.putExtra("EXTRA_NOTIFICATION_ID", getNotificationId());

        PendingIntent pIntent = PendingIntent.getService(this, 0, intent,
                0);

        Notification notification = NotificationHelper.buildNotification(this,
                launchActivity,
                ResourceUtils.getString(BaseApplication.getAppContext(), R.string.syralia_is_running),
                ResourceUtils.getString(BaseApplication.getAppContext(), R.string.touch_to_back), pIntent);
        // The id from getNotificationId names the notification that a later stopForeground(true)
        // removes.
        startForeground(getNotificationId(), notification);
    }

    public abstract Class getServiceClass();

    public abstract int getNotificationId();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is kept in a field so that onDestroy unregisters the same instance.
        AppStateReceiver.register(this, appStateReceiver = new AppStateReceiver() {
            @Override
            protected void onForeground() {
                stopForeground(true);
            }

            @Override
            protected void onBackground() {
                startForegroundNotification();
            }
        });
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(appStateReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Actions update foregroundStopped before the visibility check below, so that check sees
        // the new value. Unknown actions are ignored.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            switch (intent.getAction()) {
                case START_FOREGROUND_ACTION:
                    foregroundStopped = false;
                    break;
                case STOP_FOREGROUND_ACTION:
                    stopForeground(true);
                    foregroundStopped = true;
                    break;
                default:
                    break;
            }
        }
        // Evaluated on every start command. In the background the notification is shown unless
        // stopped; in the foreground it is removed.
        if (!AppForegroundHelper.isInForeground(BaseApplication.getAppContext())) {
            startForegroundNotification();
        } else {
            stopForeground(true);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
