/*
 * Runs a self-rescheduling one-shot alarm that calls PushServiceManager.checkStatus every 30
 * seconds. scheduleAlarm arms the alarm. When it fires, onReceive runs the check and then calls
 * scheduleAlarm again, so the cycle continues only as long as each delivery re-arms it.
 */
package com.syralia.remote.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;

import com.syralia.base.BaseApplication;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.remote.manager.PushServiceManager;

public class DetectPushStatusAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "DetectPushStatusAlarmReceiver";

    /**
     * Delay between checks: 30 * 1000 = 30000 ms, measured on the elapsed-realtime clock.
     */
    public static final long CHECK_INTERVAL_MILLIS = 30 * 1000;


    public static void scheduleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, DetectPushStatusAlarmReceiver.class);
        // Request code 0 and the same explicit intent are used on every call, so the PendingIntent
        // matches and a new alarm replaces any pending one instead of adding a second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        //新API设置定时器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23+, setAndAllowWhileIdle lets the alarm fire during Doze.
            // ELAPSED_REALTIME_WAKEUP counts time since boot including sleep and wakes the device,
            // so wall-clock changes do not shift it.
            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + CHECK_INTERVAL_MILLIS, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + CHECK_INTERVAL_MILLIS, pendingIntent);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            //主动去询问进程状态
            LogUtils.logDebug("[Check Status]触发场景：定时检测");
            // A RemoteException from the check is only logged, and execution still falls through
            // to re-arm the alarm.
            PushServiceManager.getInstance().checkStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        //启动下一次检测的定时器
        scheduleAlarm(BaseApplication.getAppContext());
    }
}
