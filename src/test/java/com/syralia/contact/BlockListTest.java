package com.syralia.contact;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.syralia.contact.mvp.ui.activity.BlockListActivity;
import com.syralia.contact.mvp.ui.activity.CommunityMaskListActivity;
import com.syralia.router.navigation.RouteNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The block list, opened from the privacy settings, unblocks a user. The list of users my
 * posts are hidden from, opened there too, lets one see them again.
 */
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

    @Test
    public void hiddenFromListShowsMyPostsAgainToTheUserTapped() throws Exception {
        String[] peer = friend("Nosy");
        call("PUT", "/v1/community/article/limitSetting/" + peer[0], "{}", me[1]);

        RouteNavigator.openCommunityMaskList(2);
        Activity hidden = Robolectric.buildActivity(CommunityMaskListActivity.class, started(CommunityMaskListActivity.class)).setup().get();
        row(waitListed(hidden, "Nosy")).findViewById(R.id.remove).performClick();
        waitUntil("my posts are still hidden from the user", () -> !call("GET", "/v1/community/article/dnduserlist/2", null, me[1])
                .toString().contains(peer[0]));
        waitUntil("the row was not dropped", () -> find(hidden.getWindow().getDecorView(), "Nosy") == null);
    }
}
