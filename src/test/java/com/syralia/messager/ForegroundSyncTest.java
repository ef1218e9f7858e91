package com.syralia.messager;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.message.service.SyncNotificationConfigService;
import com.syralia.testing.LocalServerScreens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** When the app comes back to the foreground it uploads the device's notification settings. */
@Config(application = SyraliaApplication.class)
public class ForegroundSyncTest extends LocalServerScreens {

    @Test
    public void returningToForegroundSyncsNotificationSettings() throws Exception {
        String[] me = newUser();
        storeSignIn(me, me[0] + "_syralia.db");

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.pause().stop();
        screen.start().resume();

        Intent sync;
        do {
            sync = shadowOf(app).getNextStartedService();
        } while (sync != null && (sync.getComponent() == null
                || !SyncNotificationConfigService.class.getName().equals(sync.getComponent().getClassName())));
        assertNotNull("the settings sync was not started", sync);
        Robolectric.buildService(SyncNotificationConfigService.class, declared(sync)).create().startCommand(0, 1);
        waitUntil("the settings were not uploaded", () -> PrefsUtils.getDefaultString(app, "NOTIFICATION_CONFIG").startsWith("{"));
    }
}
