package com.syralia.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syralia.community.mvp.ui.activity.RecommendMatchMateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Cm-07: the recommended mates screen, once the device is located, shows a mate nearby. */
public class RecommendMatchMateTest extends CommunityScreens {

    @Test
    public void showsAMateNearby() throws Exception {
        String[] bob = signIn("Bob");
        call("POST", "/v1/meetyou/recommend", "{\"latitude\":\"31.20\",\"longitude\":\"121.40\",\"star\":0}", bob[1]);
        placeDevice();

        ARouter.getInstance().build("/Match/RecommendMatchMateActivity").navigation();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(RecommendMatchMateActivity.class.getName(), opened.getComponent().getClassName());
        RecommendMatchMateActivity screen = Robolectric.buildActivity(RecommendMatchMateActivity.class, opened).setup().get();
        waitUntil("Bob was not recommended", () -> shown(screen, "Bob") != null);
    }
}
