package com.syralia.base.storage;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.AppNotifier;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.messager.badge.BadgeManager;
import com.syralia.router.navigation.RouteNavigator;

/**
 * Helper class for creating and managing notifications.
 * Provides various notification types for messages, calls, system alerts, and downloads.
 */
public class NotificationHelper {

    /**
     * Notification channel definitions
     */
    public static final AppNotifier.Channel FOREGROUND_CHANNEL = new AppNotifier.Channel(
            "FOREGROUND", 
            ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.foreground_service),
            NotificationManager.IMPORTANCE_LOW, 
            Notification.PRIORITY_LOW
    );

    /**
     * Same importance as the system channel but a distinct id, so the user can mute chat messages
     * separately from system alerts.
     */
    public static final AppNotifier.Channel MESSAGE_CHANNEL = new AppNotifier.Channel(
            "MESSAGE", 
            ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.chat_message),
            NotificationManager.IMPORTANCE_DEFAULT, 
            Notification.PRIORITY_HIGH
    );

    public static final AppNotifier.Channel SYSTEM_CHANNEL = new AppNotifier.Channel(
            "SYSTEM", 
            ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.system_notification),
            NotificationManager.IMPORTANCE_DEFAULT, 
            Notification.PRIORITY_HIGH
    );

    /**
     * High importance lets incoming-call alerts appear as heads-up notifications, unlike the
     * default-importance channels.
     */
    public static final AppNotifier.Channel CALL_CHANNEL = new AppNotifier.Channel(
            "CALL",
            ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.call_notification),
            NotificationManager.IMPORTANCE_HIGH,
            Notification.PRIORITY_HIGH
    );

    public static final AppNotifier.Channel DOWNLOAD_CHANNEL = new AppNotifier.Channel(
            "DOWNLOAD", 
            ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.download_service),
            NotificationManager.IMPORTANCE_DEFAULT, 
            Notification.PRIORITY_LOW
    );

    /**
     * Shares the call channel's high importance so offline messages are not silently collapsed.
     */
    public static final AppNotifier.Channel OFFLINE_CHANNEL = new AppNotifier.Channel(
            "OFFLINE",
            ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.offline_message),
            NotificationManager.IMPORTANCE_HIGH,
            Notification.PRIORITY_HIGH
    );

    /**
     * Cancel a notification.
     *
     * @param context The context
     * @param notificationId The notification ID to cancel
     */
    public static void cancelNotification(Context context, int notificationId) {
        AppNotifier.cancel(context, notificationId);
    }

    /**
     * Build a foreground service notification.
     *
     * @param context The context
     * @param contentIntent The intent to open when notification is clicked
     * @param title The notification title
     * @param text The notification text
     * @param stopPendingIntent The intent to stop the service
     * @return The built notification
     */
    public static Notification buildNotification(
            Context context, 
            Intent contentIntent, 
            CharSequence title, 
            CharSequence text,
            PendingIntent stopPendingIntent) {
        
        // The foreground channel has low importance, so this persistent service notification shows
        // without sound or heads-up.
        NotificationCompat.Builder builder = AppNotifier.createBuilder(
                context, 
                FOREGROUND_CHANNEL,
                R.drawable.ic_launcher_small, 
                title, 
                text, 
                contentIntent
        );
        
        // Adds a single action button that fires the caller's stop intent; the launcher icon is
        // used as its action icon.
        builder.addAction(
                R.drawable.ic_launcher, 
                ResourceUtils.getString3(context, R.string.stop_running), 
                stopPendingIntent
        );
        
        return builder.build();
    }

    /**
     * Build an intent for opening a chat from notification.
     *
     * @param context The context
     * @param userId The user ID
     * @param groupId The group ID
     * @param chatType The chat type
     * @return The intent
     */
    private static Intent buildChatIntent(Context context, String userId, String groupId, int chatType) {
        Intent intent = new Intent();
        
        // A group id wins over a user id, so a group chat opens even when the sender's user id is
        // also supplied.
        if (!TextUtils.isEmpty(groupId)) {
            // Target type 2 marks a group conversation and 1 a single-user one; chatType is not
            // used to choose between them.
            intent.setData(Uri.parse(String.format("syralia://turn/message_chat?target_id=%s&target_type=%d",
                    groupId, Integer.valueOf(2))));
        } else if (!TextUtils.isEmpty(userId)) {
            intent.setData(Uri.parse(String.format("syralia://turn/message_chat?target_id=%s&target_type=%d",
                    userId, Integer.valueOf(1))));
        }
        
        // With both ids empty the intent carries no data, so tapping the notification opens
        // nothing specific.
        return intent;
    }

    /**
     * Truncate text if it's too long.
     *
     * @param text The input text
     * @return Truncated text
     */
    private static String truncateText(String text) {
        // Only strings longer than 30 characters are cut, e.g. a 45-character text becomes its
        // first 30 characters plus "...", 33 in total; null and empty pass through unchanged.
        if (!TextUtils.isEmpty(text) && text.length() > 30) {
            return new StringBuilder(text.substring(0, 30)).append("...").toString();
        }
        return text;
    }

    /**
     * Show a notification.
     *
     * @param context The context
     * @param notificationId The notification ID
     * @param notification The notification to show
     * @param updateBadge Whether to update the app badge
     */
    public static void showNotification(
            Context context, 
            int notificationId, 
            Notification notification, 
            boolean updateBadge) {
        
        // The notification is posted before the badge is counted, so a slow database query cannot
        // delay the alert itself.
        AppNotifier.notify(context, notificationId, notification);
        
        if (updateBadge) {
            // Unread messages are counted only for the current secret or normal mode, so the badge
            // matches what the user can see.
            int unreadCount = DatabaseManager.getConversationDao().countUnread(SecretModeHelper.isSecretModeOn());
            AppPreferences prefs = AppPreferences.getInstance();
            int totalBadge = unreadCount + prefs.getNewFriendRequestCount();
            
            // The cast requires the caller to pass the application context; an activity context
            // would throw ClassCastException here.
            BadgeManager.getInstance().setBadge(
                    (Application) context, 
                    notification, 
                    totalBadge
            );
        }
    }

    /**
     * Show a friend request notification.
     *
     * @param context The context
     * @param notificationId The notification ID
     * @param title The title
     * @param text The notification text
     */
    public static void showFriendRequestNotification(
            Context context, 
            int notificationId, 
            String title, 
            String text) {
        
        Intent intent = new Intent(context, RouteNavigator.getMainActivityClass());
        // The action string is a route path rather than a system action; the main activity is
        // expected to read it and navigate.
        intent.setAction("/Contact/NewFriendActivity");

        NotificationCompat.Builder builder = AppNotifier.createBuilder(
                context, 
                SYSTEM_CHANNEL,
                R.drawable.ic_launcher_small, 
                title, 
                truncateText(text), 
                intent
        );
        
        showNotification(context, notificationId, builder.build(), false);
    }

    /**
     * Show a download progress notification.
     *
     * @param context The context
     * @param notificationId The notification ID
     * @param title The title
     * @param progress The progress (0-100)
     * @param indeterminate Whether progress is indeterminate
     * @param ongoing Whether notification is ongoing
     */
    public static void showDownloadNotification(
            Context context, 
            int notificationId, 
            String title, 
            int progress, 
            boolean indeterminate, 
            boolean ongoing) {
        
        NotificationCompat.Builder builder = AppNotifier.createBuilder(
                context, 
                DOWNLOAD_CHANNEL,
                R.drawable.ic_launcher_small, 
                title, 
                "", 
                null
        );
        
        // A progress of zero or below leaves out the progress bar entirely, even when
        // indeterminate is true.
        if (progress > 0) {
            builder.setProgress(100, progress, indeterminate);
        }
        
        builder.setOngoing(ongoing);
        
        showNotification(context, notificationId, builder.build(), false);
    }

    /**
     * Show a match success notification.
     *
     * @param context The context
     * @param notificationId The notification ID
     * @param title The title
     * @param text The notification text
     * @param userId The user ID
     * @param conversationId The conversation ID
     * @param chatType The chat type
     */
    public static void showMatchSuccessNotification(
            Context context, 
            int notificationId, 
            String title, 
            String text, 
            String userId, 
            String conversationId, 
            int chatType) {
        
        Intent intent = new Intent(context, RouteNavigator.getMainActivityClass());
        intent.setAction("/Community/HistoryMatchActivity");
        
        if (!TextUtils.isEmpty(userId)) {
            intent.putExtra("userId", userId);
        }
        
        if (!TextUtils.isEmpty(conversationId)) {
            intent.putExtra("roomId", conversationId);
        }
        
        // Zero is treated as "no chat type", so the extra is only added for non-zero types.
        if (chatType != 0) {
            intent.putExtra("fromUserType", chatType);
        }
        
        intent.putExtra("match_success", true);

        NotificationCompat.Builder builder = AppNotifier.createBuilder(
                context, 
                MESSAGE_CHANNEL,
                R.drawable.ic_launcher_small, 
                title, 
                truncateText(text), 
                intent
        );
        
        // The collapsed view shows the truncated text, while the big-text style expands to the
        // full, untruncated text.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        
        showNotification(context, notificationId, builder.build(), true);
    }

    /**
     * Show a message notification.
     *
     * @param context The context
     * @param notificationId The notification ID
     * @param title The title
     * @param text The notification text
     * @param userId The user ID
     * @param groupId The group ID
     * @param chatType The chat type
     * @param updateBadge Whether to update badge
     */
    public static void showMessageNotification(
            Context context, 
            int notificationId, 
            String title, 
            String text, 
            String userId, 
            String groupId, 
            int chatType, 
            boolean updateBadge) {
        
        Intent intent = buildChatIntent(context, userId, groupId, chatType);

        NotificationCompat.Builder builder = AppNotifier.createBuilder(
                context, 
                MESSAGE_CHANNEL,
                R.drawable.ic_launcher_small, 
                title, 
                truncateText(text), 
                intent
        );
        
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));

        showNotification(context, notificationId, builder.build(), updateBadge);
    }

    /**
     * Show a message notification with avatar.
     *
     * @param context The context
     * @param notificationId The notification ID
     * @param title The title
     * @param text The notification text
     * @param userId The user ID
     * @param groupId The group ID
     * @param chatType The chat type
     * @param avatarUrl The avatar URL
     */
    public static void showMessageNotificationWithAvatar(
            Context context, 
            int notificationId, 
            String title, 
            String text, 
            String userId, 
            String groupId, 
            int chatType, 
            String avatarUrl) {
        
        // Without an avatar URL the plain message notification is shown at once and the badge is
        // always updated.
        if (TextUtils.isEmpty(avatarUrl)) {
            showMessageNotification(context, notificationId, title, text, userId, groupId, chatType, true);
            return;
        }

        // The avatar is decoded at 200 pixels so a large source image is not held in memory as the
        // large icon.
        RequestBuilder<Bitmap> bitmapRequest = Glide.with(context)
                .asBitmap()
                .load(avatarUrl)
                .apply(new RequestOptions().override(200));
        
        // The notification is posted only from a Glide callback, so it appears after the image
        // loads or fails, not at call time.
        bitmapRequest.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Intent intent = buildChatIntent(context, userId, groupId, chatType);
                
                NotificationCompat.Builder builder = AppNotifier.createBuilder(
                        context, 
                        MESSAGE_CHANNEL,
                        R.drawable.ic_launcher_small, 
                        title, 
                        truncateText(text), 
                        intent
                );
                
                // The loaded bitmap becomes the large icon next to the expanded text.
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text)).setLargeIcon(resource);
                
                showNotification(context, notificationId, builder.build(), true);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // A failed avatar load still shows the message, without the icon, so no message is
                // lost.
                showMessageNotification(context, notificationId, title, text, userId, groupId, chatType, true);
            }
        });
    }

    /**
     * Show a call notification.
     *
     * @param context The context
     * @param notificationId The notification ID
     * @param title The title
     * @param text The notification text
     * @param userId The user ID
     * @param groupId The group ID
     * @param chatType The chat type
     * @param updateBadge Whether to update badge
     */
    public static void showCallNotification(
            Context context, 
            int notificationId, 
            String title, 
            String text, 
            String userId, 
            String groupId, 
            int chatType, 
            boolean updateBadge) {
        
        Intent intent = buildChatIntent(context, userId, groupId, chatType);

        NotificationCompat.Builder builder = AppNotifier.createBuilder(
                context, 
                CALL_CHANNEL,
                R.drawable.ic_launcher_small, 
                title, 
                truncateText(text), 
                intent
        );
        
        showNotification(context, notificationId, builder.build(), updateBadge);
    }

    /**
     * Show a simple call notification.
     *
     * @param context The context
     * @param notificationId The notification ID
     * @param title The title
     * @param text The notification text
     */
    public static void showCallNotificationSimple(
            Context context, 
            int notificationId, 
            String title, 
            String text) {
        
        // Tapping opens the call screen directly instead of routing through a chat deep link.
        Intent intent = new Intent(context, RouteNavigator.getWebRtcCallActivityClass());

        NotificationCompat.Builder builder = AppNotifier.createBuilder(
                context, 
                CALL_CHANNEL,
                R.drawable.ic_launcher_small, 
                title, 
                truncateText(text), 
                intent
        );
        
        showNotification(context, notificationId, builder.build(), false);
    }

    /**
     * Show a dialog prompting user to enable notifications.
     *
     * @param context The context
     */
    public static void showNotificationPermissionDialog(Context context) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(ResourceUtils.getString3(context, R.string.base_tips))
                .setContent(ResourceUtils.getString3(context, R.string.base_permission_for_notification_is_not_allowed))
                .setPositiveButtonFull(ResourceUtils.getString3(context, R.string.base_to_allow), false, v -> {
                    AppNotifier.openNotificationSettings(context);
                    dialog.dismiss();
                    // Both buttons set the same flag, so the prompt is marked as shown whichever
                    // way the user answers.
                    PrefsUtils.putDefaultBoolean(context, "CONFIG_NOTIFICATION_DISABLE_TIPS", true);
                })
                .setDefaultNegativeButton(v -> {
                    Toast.makeText(context, ResourceUtils.getString3(context, R.string.base_modifier_method),
                            Toast.LENGTH_LONG).show();
                    PrefsUtils.putDefaultBoolean(context, "CONFIG_NOTIFICATION_DISABLE_TIPS", true);
                });
        
        dialog.show();
    }
}
