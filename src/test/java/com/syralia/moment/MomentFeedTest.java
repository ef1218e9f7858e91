package com.syralia.moment;

import static org.junit.Assert.assertFalse;

import com.syralia.moment.mvp.ui.activity.MomentMachineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The moments feed shows a friend's moment but not a stranger's, nor one of a friend who hides
 * her posts from me, nor one of a friend whose posts I don't see.
 */
public class MomentFeedTest extends MomentScreens {

    @Test
    public void theFeedShowsAFriendsMomentButNotAStrangers() throws Exception {
        String[] cy = newUser(), di = newUser();
        for (String[] friend : new String[][]{cy, di}) {
            call("POST", "/v1/friends/handshake", "{\"friend_id\":\"" + bob[0] + "\"}", friend[1]);
            call("PUT", "/v1/friends/handshake/" + friend[0], "{}", bob[1]);
        }
        call("PUT", "/v1/community/article/limitSetting/" + bob[0], "{}", cy[1]);
        call("PUT", "/v1/community/article/dnd/" + di[0], "{}", bob[1]);
        publish(ada, "sunrise", 1);
        publish(eve, "stranger", 1);
        publish(cy, "hidden from bob", 1);
        publish(di, "not seen by bob", 1);
        signInOnDevice(bob, "Bob");

        MomentMachineActivity feed = Robolectric.buildActivity(MomentMachineActivity.class).setup().get();
        waitUntil("ada's moment is shown", () -> shows(screen(feed), "sunrise"));
        assertFalse(shows(screen(feed), "stranger"));
        assertFalse(shows(screen(feed), "hidden from bob"));
        assertFalse(shows(screen(feed), "not seen by bob"));
    }
}
