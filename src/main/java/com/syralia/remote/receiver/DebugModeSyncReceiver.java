package com.syralia.remote.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syralia.base.storage.SyraliaStorage;
import com.syralia.lib.base.util.LogUtils;

/**
 * Carries the debug (log output) switch from the main process to the :remote process.
 */
public class DebugModeSyncReceiver extends BroadcastReceiver {
    public static final String ACTION_SYNC_DEBUG_MODE = "com.syralia.messager.action.SYNC_DEBUG_MODE";
    private static final String EXTRA_DEBUG = "debug";

    public static void syncDebugMode(Context context, boolean debug) {
        Intent intent = new Intent(context, DebugModeSyncReceiver.class);
        intent.setAction(ACTION_SYNC_DEBUG_MODE);
        intent.putExtra(EXTRA_DEBUG, debug);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_SYNC_DEBUG_MODE.equals(intent.getAction())) {
            return;
        }
        LogUtils.initLogger(intent.getBooleanExtra(EXTRA_DEBUG, false),
                SyraliaStorage.getUniversalLogDirectory().getAbsolutePath());
    }
}
