/*
 * Merges change notifications for one content URI. Callers mark a refresh as pending, and a
 * background thread checks the flag every 50 ms and sends a single notifyChange for all requests
 * gathered since the last one. The flag is volatile because callers write it while the worker
 * reads and clears it. Two nested singletons bind the notifier to the message and message-list
 * provider URIs.
 */
package com.syralia.database.utils;

import android.content.Context;
import android.net.Uri;

import com.syralia.database.loader.DatabaseProviders;
import com.syralia.lib.base.util.LogUtils;

public class DelayedNotifier {


    private Context context;

    private volatile boolean pending;

    private volatile Thread worker;

    private Uri uri;

    public synchronized void scheduleRefresh() {

        LogUtils.logDebug("等待刷新:" + uri);

        // A request made while one is already pending merges into it; e.g. three calls within 50
        // ms produce one notifyChange.
        if (pending) {
            return;
        }
        pending = true;
        // A new worker is started only when none exists or the previous one is no longer alive.
        if (worker == null || !worker.isAlive()) {
            worker = new Thread(() -> {
                do {
                    try {
                        // 延迟50ms 收集刷新请求，进行统一刷新处理
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (pending) {
                        LogUtils.logDebug("开始刷新:" + uri);
                        if (context != null && uri != null) {
                            context.getContentResolver().notifyChange(uri, null);
                        }
                        pending = false;
                    }
                }
                while (true);

            });
            worker.start();
        }
    }

    /** Drops a refresh that is waiting to be sent. */
    public void clear() {
        pending = false;
    }

    private DelayedNotifier(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public static class MessageNotifier extends DelayedNotifier {

        private static MessageNotifier instance;

        private MessageNotifier(Context context) {
            super(context, DatabaseProviders.MessageProvider.CONTENT_URI);
        }

        /**
         * The context from the first call is kept; later calls return the same instance and ignore
         * their argument.
         */
        public static MessageNotifier getInstance(Context context) {
            if (instance == null) {
                synchronized (MessageNotifier.class) {
                    instance = new MessageNotifier(context);
                }
            }
            return instance;
        }
    }

    public static class MessageListNotifier extends DelayedNotifier {

        private static MessageListNotifier instance;

        private MessageListNotifier(Context context) {
            super(context, DatabaseProviders.MessageListProvider.CONTENT_URI);
        }

        public static MessageListNotifier getInstance(Context context) {
            if (instance == null) {
                synchronized (MessageListNotifier.class) {
                    instance = new MessageListNotifier(context);
                }
            }
            return instance;
        }
    }
}
