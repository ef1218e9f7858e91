package com.syralia.lib.base.icon;

import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts {@link EventMessage}s on the default EventBus: each carries an int code and an optional
 * datum. Subscribers of {@link EventBusHelper.EventMessage} or of its parent
 * {@link com.syralia.lib.base.icon.EventMessage} receive them.
 */
public class EventBusHelper {
    private static Context appContext;

    public static class EventMessage extends com.syralia.lib.base.icon.EventMessage {
        public EventMessage(int code, Object data) {
            super(code, data);
        }
    }

    /** A callback handed to the subscriber of a request code as the event's data. */
    public abstract static class LoadCallback implements com.syralia.lib.base.icon.LoadCallback {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(int code) {
        post(code, null);
    }

    public static void post(int code, Object data) {
        EventBus.getDefault().post(new EventMessage(code, data));
    }

    public static void postSticky(int code) {
        EventBus.getDefault().postSticky(new EventMessage(code, null));
    }

    public static void postEvent(int code) {
        post(code, null);
    }

    public static void postEvent(int code, Object data) {
        post(code, data);
    }

    public static void postEmpty(int code) {
        post(code, null);
    }

    public static void sendEvent(int code) {
        post(code, null);
    }

    public static void postNotice(int code) {
        post(code, null);
    }

    public static void postEventWithData(int code, Object data) {
        post(code, data);
    }

    public static void postWithData(int code, Object data) {
        post(code, data);
    }

    public static void postEventWithValue(int code, Object value) {
        post(code, value);
    }

    public static void postEventWithBundle(int code, Bundle bundle) {
        post(code, bundle);
    }

    public static void postFlagEvent(int code, boolean flag) {
        post(code, flag);
    }

    public static void postWithFlag(int code, boolean flag) {
        post(code, flag);
    }

    public static void broadcast(int code, Object data) {
        post(code, data);
    }

    /** Asks the subscriber of {@code code} for a load; it answers through the callback. */
    public static void request(int code, LoadCallback callback) {
        post(code, callback);
    }

    /** Cancels the app notification whose id is {@code notificationId}. */
    public static void cancelNotification(int notificationId) {
        if (appContext != null) {
            NotificationManagerCompat.from(appContext).cancel(notificationId);
        }
    }
}
