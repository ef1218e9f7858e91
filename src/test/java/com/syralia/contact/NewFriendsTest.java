package com.syralia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.syralia.contact.mvp.ui.activity.NewFriendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A friend request is accepted from the new-friends screen. */
public class NewFriendsTest extends ContactScreens {

    @Test
    public void newFriendsScreenAcceptsARequest() throws Exception {
        String[] peer = newUser();
        call("POST", "/v1/friends/handshake", "{\"friend_id\":\"" + me[0] + "\",\"message\":\"hello there\"}", peer[1]);

        contactTab().findViewById(R.id.new_friend_item).performClick();
        Intent open = nextStarted();
        assertEquals(NewFriendActivity.class.getName(), open.getComponent().getClassName());
        Activity requests = Robolectric.buildActivity(NewFriendActivity.class, open).setup().get();
        waitShown(requests, "hello there");

        requests.findViewById(R.id.acceptBt).performClick();
        waitUntil("the request was not accepted", () -> call("GET", "/v1/friends/pending?start=0&limit=20", null, me[1])
                .getAsJsonObject("data").getAsJsonArray("friends").size() == 0);
        assertTrue(call("GET", "/v1/friends/sync", null, peer[1]).toString().contains("\"" + me[0] + "\""));
    }
}
