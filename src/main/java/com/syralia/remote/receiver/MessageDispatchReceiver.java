/*
 * Carries an Envelope through a broadcast and hands it to MessageHandler, MessageNotifier and
 * FriendNoticeHandler off the main thread. sendEnvelope packs the Envelope as the "CONTENT" extra
 * of an explicit broadcast. onReceive keeps the broadcast open with goAsync, runs DispatchTask on
 * a thread pool, and starts a watcher thread that waits up to 10 seconds. The PendingResult is
 * finished by whichever comes first: the task's onPostExecute, or the watcher on timeout.
 */
package com.syralia.remote.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.syralia.lib.base.util.LogUtils;
import com.syralia.remote.bean.Envelope;
import com.syralia.remote.util.FriendNoticeHandler;
import com.syralia.remote.util.MessageHandler;
import com.syralia.remote.util.MessageNotifier;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MessageDispatchReceiver extends BroadcastReceiver {
    private static final String TAG = "MessageDispatchReceiver";

    /**
     * The "CONTENT" key must match the one DispatchTask reads back with getParcelableExtra.
     */
    public static void sendEnvelope(Context context, Envelope envelope) {
        Intent intent = new Intent(context, MessageDispatchReceiver.class);
        intent.putExtra("CONTENT", envelope);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: ");
        // goAsync lets the work outlive onReceive, and finish must later be called on this
        // PendingResult to release the broadcast.
        final PendingResult pendingResult = goAsync();
        DispatchTask task = new DispatchTask(pendingResult, intent);
        task.executeOnExecutor(Executors.newCachedThreadPool());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only this helper thread blocks, not the main thread. After 10 seconds the
                    // broadcast is finished even if the task is still running.
                    task.get(10, TimeUnit.SECONDS);
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    LogUtils.logError("广播的后台线程执行超时：", e.getCause());
                    // If this finish runs first, the later finish in onPostExecute throws
                    // IllegalStateException, which that method catches and logs.
                    pendingResult.finish();
                }
            }
        }).start();
    }

    private static class DispatchTask extends AsyncTask<Void, Integer, Void> {

        private final PendingResult pendingResult;
        private final Intent intent;

        public DispatchTask(PendingResult pendingResult, Intent intent) {
            this.pendingResult = pendingResult;
            this.intent = intent;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.d(TAG, "doInBackground: ");
            // A missing or null extra skips all three handlers, and the broadcast is still
            // finished in onPostExecute.
            Envelope envelope = intent.getParcelableExtra("CONTENT");
            if (envelope != null) {
                // The three handlers run in this fixed order on the same background thread, each
                // receiving the same Envelope.
                MessageHandler.getInstance().onEnvelope(envelope);
                MessageNotifier.getInstance().onEnvelope(envelope);
                FriendNoticeHandler.getInstance().onEnvelope(envelope);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Log.d(TAG, "onPostExecute: ");
            super.onPostExecute(aVoid);
            try {
                pendingResult.finish();
            }catch (IllegalStateException e) {
                LogUtils.logError("广播已关闭：", e.getCause());
            }
        }
    }
}
