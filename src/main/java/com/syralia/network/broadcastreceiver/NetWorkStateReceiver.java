package com.syralia.network.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.syralia.lib.base.util.LogUtils;

/**
 * Told when the device's network connectivity changes; subclasses act on it in onReceive.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    @SuppressWarnings("deprecation")
    public static void register(Context context, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logDebug("网络状态变化: " + intent.getAction());
    }
}
