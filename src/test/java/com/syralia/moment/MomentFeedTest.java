package com.syralia.moment;

import static org.junit.Assert.assertFalse;

import com.syralia.moment.mvp.ui.activity.MomentMachineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Mo-01 the moments feed shows a friend's moment but not a stranger's.
 */
public class MomentFeedTest extends MomentScreens {

    @Test
    public void theFeedShowsAFriendsMomentButNotAStrangers() throws Exception {
        publish(ada, "sunrise", 1);
        publish(eve, "stranger", 1);
        signInOnDevice(bob, "Bob");

        MomentMachineActivity feed = Robolectric.buildActivity(MomentMachineActivity.class).setup().get();
        waitUntil("ada's moment is shown", () -> shows(screen(feed), "sunrise"));
        assertFalse(shows(screen(feed), "stranger"));
    }
}
