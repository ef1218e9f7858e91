package com.syralia.lib.base.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Notifications: channels, builders, posting and cancelling, and the user's notification settings.
 */
public class AppNotifier {

    private static final AtomicInteger sRequestCode = new AtomicInteger((int) System.currentTimeMillis());

    /** A notification channel: id, shown name, importance (API 26+) and priority (before 26). */
    public static class Channel {
        public final String id;
        public final String name;
        public final int importance;
        public final int priority;

        public Channel(String id, String name, int importance, int priority) {
            this.id = id;
            this.name = name;
            this.importance = importance;
            this.priority = priority;
        }
    }

    /** A builder for a notification of {@code channel}, creating the channel first where needed. */
    public static NotificationCompat.Builder createBuilder(Context context, Channel channel, int smallIcon,
                                                          CharSequence title, CharSequence text, Intent contentIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(channel.id) == null) {
                manager.createNotificationChannel(new NotificationChannel(channel.id, channel.name, channel.importance));
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel.id)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(channel.priority)
                .setAutoCancel(true);
        if (contentIntent != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentIntent(PendingIntent.getActivity(context, sRequestCode.incrementAndGet(), contentIntent, flags));
        }
        return builder;
    }

    public static void notify(Context context, int id, Notification notification) {
        NotificationManagerCompat.from(context).notify(id, notification);
    }

    public static void cancel(Context context, int id) {
        NotificationManagerCompat.from(context).cancel(id);
    }

    public static void dismissNotification(Context context, int id) {
        cancel(context, id);
    }

    public static boolean isEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system screen where the user turns this app's notifications on. */
    public static void openNotificationSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The user's notification settings: whether notifications are on, and each channel's importance. */
    public static Map<String, Object> buildNotificationConfig(Context context) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("enabled", isEnabled(context));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Map<String, Integer> channels = new LinkedHashMap<>();
            if (manager != null) {
                for (NotificationChannel channel : manager.getNotificationChannels()) {
                    channels.put(channel.getId(), channel.getImportance());
                }
            }
            config.put("channels", channels);
        }
        return config;
    }
}
