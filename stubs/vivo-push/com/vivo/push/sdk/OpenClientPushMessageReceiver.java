/*
 * Stand-in for the vivo push SDK (com.vivo.push), not served here. Push is supported on vivo
 * devices only; registration there answers a token made on this device (kept in its
 * SharedPreferences). No push message arrives by itself.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // no vivo push service sends broadcasts here
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    public abstract void onReceiveRegId(Context context, String regId);
}
