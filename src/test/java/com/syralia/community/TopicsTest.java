package com.syralia.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syralia.community.mvp.ui.activity.SyraliaTopicActivity;
import com.syralia.router.navigation.RouteNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Cm-04: the topics screen lists the topic a post was published under. */
public class TopicsTest extends CommunityScreens {

    @Test
    public void topicsScreenListsAPostsTopic() throws Exception {
        String[] ada = signIn("Ada");
        call(ada[1], "POST", "/v1/community/article/publish",
                "{\"type\":1,\"visibility\":0,\"content\":\"wet\",\"topics\":[{\"id\":7,\"content\":\"rain\"}]}");

        RouteNavigator.openSyraliaTopic();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SyraliaTopicActivity.class.getName(), opened.getComponent().getClassName());
        SyraliaTopicActivity screen = Robolectric.buildActivity(SyraliaTopicActivity.class, opened).setup().get();
        idleUntil("the topic was not listed", () -> shown(screen, "#rain") != null);
    }
}
