package com.syralia.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.firebase.messaging.RemoteMessage;
import com.syralia.base.storage.OfflineCallManager;
import com.syralia.lib.fcm.push.FCMPushService;
import com.syralia.messager.SyraliaApplication;
import com.syralia.remote.receiver.DetectPushStatusAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** The health alarm checks the push service and arms the next check; a vendor push passes a call through. */
@RunWith(AndroidJUnit4.class)
@Config(application = SyraliaApplication.class)
public class PushHealthTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void healthAlarmChecksAndArmsTheNextCheck() {
        new DetectPushStatusAlarmReceiver().onReceive(app, new Intent(app, DetectPushStatusAlarmReceiver.class));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertNotNull("no next check", next);
        assertEquals(SystemClock.elapsedRealtime() + DetectPushStatusAlarmReceiver.CHECK_INTERVAL_MILLIS, next.getTriggerAtMs());
    }

    @Test
    public void fcmCallOfferPassesThroughAsAnOfflineCall() {
        Bundle extras = new Bundle();
        extras.putString("from", "fcm");
        extras.putString("type", "1");
        extras.putString("id", "42");
        extras.putString("userId", "7");
        extras.putString("messageTime", String.valueOf(System.currentTimeMillis()));
        extras.putString("messageToken", "offer-42");
        // the push system reaches the service through its messaging-event filter
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(FCMPushService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        FCMPushService service = Robolectric.setupService(FCMPushService.class);
        service.onMessageReceived(new RemoteMessage(extras));
        assertEquals(42L, OfflineCallManager.getInstance().getMessageSeq());
    }
}
