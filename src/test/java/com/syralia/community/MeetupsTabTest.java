package com.syralia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.syralia.database.DatabaseManager;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.messager.mvp.ui.activity.MainActivity;
import com.syralia.remote.service.MessagePushService;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Cm-06: the Meetups tab. Its match page asks for the location permission, then shows the cards
 * of people nearby with the likes left; its Meet page, once the device is located, finds a
 * stranger nearby.
 */
public class MeetupsTabTest extends CommunityScreens {

    private Activity openMeetups() {
        // the main screen binds the message service
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessagePushService.class),
                Robolectric.setupService(MessagePushService.class).onBind(null));
        Intent intent = new Intent(app, MainActivity.class).putExtra("toTab", MainActivity.TAB_MEETUPS);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shown(main, "");
        return main;
    }

    @Test
    public void meetupsTabFindsAStrangerNearby() throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessagePushService.class),
                Robolectric.setupService(MessagePushService.class).onBind(null));
        AgencyRouter.startContactTaskWithCallback(null, "-" + me[0]);
        waitUntil("my profile never reached the database", () -> DatabaseManager.getUserRepository().findUser(me[0]) != null);
        String[] bob = signIn("Bob");
        call("POST", "/v1/meetyou/recommend", "{\"latitude\":\"31.20\",\"longitude\":\"121.40\",\"star\":0}", bob[1]);
        placeDevice();

        Activity main = openMeetups();
        TabLayout pages = main.findViewById(R.id.discover_tool_bar).findViewById(R.id.tab_layout);
        pages.getTabAt(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.start_btn).performClick();
        waitUntil("Bob was not found nearby", () -> shown(main, "Bob") != null);
    }

    private static String likesLeft(Activity main) {
        return ((TextView) main.findViewById(R.id.match_likes_tv)).getText().toString();
    }

    @Test
    public void matchCardsShowPeopleNearbyOnceLocated() throws Exception {
        String[] ann = signIn("Ann"), dan = signIn("Dan");
        call("POST", "/v1/meetyou/recommend", "{\"latitude\":\"31.21\",\"longitude\":\"121.41\",\"star\":0}", ann[1]);
        call("POST", "/v1/meetyou/recommend", "{\"latitude\":\"31.205\",\"longitude\":\"121.405\",\"star\":0}", dan[1]);
        // my own profile, as sign-in stores it (the Me tab shows it)
        DatabaseManager.getUserRepository().saveUserInfo(me[0], "Me", "");

        Activity main = openMeetups();
        main.findViewById(R.id.match_start_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean asked = shadowOf(main).getLastRequestedPermission() != null;
        for (Intent i; !asked && (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            asked = "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction());
        }
        assertTrue("the location permission was not asked for", asked);

        placeDevice();
        main.findViewById(R.id.match_start_btn).performClick();
        waitUntil("Ann's card was not shown", () -> shown(main, "Ann") != null);
        assertEquals(main.getString(R.string.match_likes_left, 20), likesLeft(main));
        // the next card waits under hers
        assertTrue(shown(main, "Dan") != null);
    }
}
