/*
 * Stand-in for the Umeng/Agoo Meizu push channel (org.android.agoo.mezu.MeizuPushReceiver), not
 * served here. There is no Meizu push service: the receiver takes no action on a broadcast.
 */
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
