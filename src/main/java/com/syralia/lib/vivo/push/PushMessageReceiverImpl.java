/*
 * Handles vivo push callbacks: a tapped notification's skip content is forwarded over the event
 * bus, and a new registration ID is only written to the debug log.
 */
package com.syralia.lib.vivo.push;

import android.content.Context;
import android.widget.Toast;

import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    private static final String TAG = "VivoPushReceiver";

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        Toast.makeText(context,msg.toString(),Toast.LENGTH_LONG);
        // Subscribers registered for event code 999998 receive the notification's skip content as
        // the payload.
        EventBusHelper.post(999998, msg.getSkipContent());
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        LogUtils.logDebug("regId:"+regId);
    }


}
