package com.syralia.contact;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.syralia.contact.mvp.ui.activity.BlockListActivity;
import com.syralia.router.navigation.RouteNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;

/** K-08: the block list, opened from the privacy settings, unblocks a user. */
public class BlockListTest extends ContactScreens {

    @Test
    public void blockListUnblocksTheUserTapped() throws Exception {
        String[] peer = friend("Pest");
        call("PUT", "/v1/friends/blacklist/" + peer[0], "{}", me[1]);

        RouteNavigator.openBlackList();
        Intent open = nextStarted();
        assertEquals(BlockListActivity.class.getName(), open.getComponent().getClassName());
        Activity blocked = Robolectric.buildActivity(BlockListActivity.class, open).setup().get();
        row(waitListed(blocked, "Pest")).findViewById(R.id.relieveBt).performClick();
        waitUntil("the user was not unblocked", () -> call("GET", "/v1/friends/blacklist", null, me[1])
                .getAsJsonObject("data").getAsJsonArray("list").size() == 0);
        waitUntil("the row was not dropped", () -> find(blocked.getWindow().getDecorView(), "Pest") == null);
    }
}
