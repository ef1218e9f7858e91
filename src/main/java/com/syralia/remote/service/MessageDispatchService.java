/*
 * Deprecated service that receives an Envelope in a start intent and processes it on a fixed
 * thread pool. Each Envelope is passed to MessageHandler, MessageNotifier and FriendNoticeHandler
 * in turn. dispatch uses startForegroundService with START_FOREGROUND_ACTION when on API 26+ and
 * the app is in the background, and startService otherwise. The inherited foreground logic then
 * shows or hides the notification.
 */
package com.syralia.remote.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.syralia.base.BaseApplication;
import com.syralia.lib.base.util.AppForegroundHelper;
import com.syralia.remote.bean.Envelope;
import com.syralia.remote.util.FriendNoticeHandler;
import com.syralia.remote.util.MessageHandler;
import com.syralia.remote.util.MessageNotifier;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@Deprecated
public class MessageDispatchService extends KeepForegroundService {

    /**
     * Keep-alive in seconds for threads above the core size; since core and maximum sizes are
     * equal, no such threads exist.
     */
    private static final int DEFAULT_VALUE = 1;
    /**
     * One thread per available processor, e.g. 8 on an eight-core device, fixed because core and
     * maximum sizes are the same.
     */
    private static int poolSize = Runtime.getRuntime().availableProcessors();

    private ThreadPoolExecutor executor;
    private BlockingQueue<Runnable> queue;

    public static void dispatch(Context context, Envelope envelope) {
        Intent intent = new Intent(context, MessageDispatchService.class);
        intent.putExtra("CONTENT", envelope);
        // The foreground start is paired with START_FOREGROUND_ACTION, so the base class clears
        // foregroundStopped and then calls startForeground.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !AppForegroundHelper.isInForeground(BaseApplication.getAppContext())) {
            intent.setAction(START_FOREGROUND_ACTION);
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public Class getServiceClass() {
        return MessageDispatchService.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Unbounded queue: when all threads are busy, extra envelopes wait here rather than being
        // rejected.
        queue = new LinkedBlockingDeque<>();
        executor = new ThreadPoolExecutor(poolSize, poolSize, DEFAULT_VALUE, TimeUnit.SECONDS, queue);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or missing extra skips submission but still runs the base class's
        // foreground logic.
        Envelope envelope = intent != null ? (Envelope) intent.getParcelableExtra("CONTENT") : null;
        if (envelope != null) {
            executor.execute(new DispatchRunnable(envelope));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // shutdown lets queued and running tasks finish but accepts no new ones.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public int getNotificationId() {
        return 12138;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class DispatchRunnable implements Runnable {

        private Envelope envelope;

        public DispatchRunnable(Envelope envelope) {
            this.envelope = envelope;
        }

        @Override
        public void run() {
            // Lowers the worker's priority before handling, so dispatch work yields to foreground
            // threads.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            MessageHandler.getInstance().onEnvelope(envelope);
            MessageNotifier.getInstance().onEnvelope(envelope);
            FriendNoticeHandler.getInstance().onEnvelope(envelope);
        }
    }



}
