package com.syralia.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.syralia.database.DatabaseManager;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.messager.mvp.ui.activity.MainActivity;
import com.syralia.remote.service.MessagePushService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Cm-06: the Meetups tab, once the device is located, finds a stranger nearby. */
public class MeetupsTabTest extends CommunityScreens {

    @Test
    public void meetupsTabFindsAStrangerNearby() throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessagePushService.class),
                Robolectric.setupService(MessagePushService.class).onBind(null));
        AgencyRouter.startContactTaskWithCallback(null, "-" + me[0]);
        waitUntil("my profile never reached the database", () -> DatabaseManager.getUserRepository().findUser(me[0]) != null);
        String[] bob = signIn("Bob");
        call("POST", "/v1/meetyou/recommend", "{\"latitude\":\"31.20\",\"longitude\":\"121.40\",\"star\":0}", bob[1]);
        placeDevice();

        Intent intent = new Intent(app, MainActivity.class).putExtra("toTab", MainActivity.TAB_MEETUPS);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shown(main, "");
        main.findViewById(R.id.start_btn).performClick();
        waitUntil("Bob was not found nearby", () -> shown(main, "Bob") != null);
    }
}
