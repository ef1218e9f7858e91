package com.syralia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.syralia.contact.mvp.ui.activity.NewFriendActivity;
import com.syralia.contact.mvp.ui.activity.RecommendFriendActivity;
import com.syralia.database.DatabaseManager;
import com.syralia.database.constants.ConversationType;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The new-friends screen opens the recommended people; sending adds them. */
public class RecommendFriendsTest extends ContactScreens {

    /** The recommendation screen as the new-friends toolbar opens it. */
    private Activity openRecommendations() throws Exception {
        Activity requests = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        requests.findViewById(R.id.toolbar_r_img1).performClick();
        Intent open = nextStarted();
        assertEquals(RecommendFriendActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(RecommendFriendActivity.class, open).setup().get();
    }

    /** Blocks everyone the server would recommend to me (users of other tests), so its list comes back empty. */
    private void blockEveryoneRecommended() throws Exception {
        JsonArray people;
        while ((people = call("GET", "/v1/friends/pending/random", null, me[1]).getAsJsonArray("data")).size() > 0) {
            for (JsonElement p : people) {
                call("PUT", "/v1/friends/blacklist/" + p.getAsJsonObject().get("user_id").getAsString(), "{}", me[1]);
            }
        }
    }

    @Test
    public void recommendedUserIsShownAndAdded() throws Exception {
        blockEveryoneRecommended();
        String[] peer = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Rita\"}", peer[1]);

        Activity recommend = openRecommendations();
        waitShown(recommend, "Rita");
        recommend.findViewById(R.id.message_send_bt).performClick();

        waitUntil("the recommended user was not added", () -> call("GET", "/v1/friends/sync", null, me[1])
                .toString().contains("\"" + peer[0] + "\""));
        waitUntil("the added user's chat was not stored", () -> DatabaseManager.getAvatarDao().getConversation(peer[0], ConversationType.ONE) != null);
        assertTrue(recommend.isFinishing());
    }

    @Test
    public void nobodyToRecommendSendsNothing() throws Exception {
        blockEveryoneRecommended();

        Activity recommend = openRecommendations();
        for (int i = 0; i < 50; i++) {
            // the empty answer arrives; an empty strip has no pages (positions wrap modulo its size)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(0, ((ViewPager) recommend.findViewById(R.id.friend_list_rv)).getAdapter().getCount());
        recommend.findViewById(R.id.message_send_bt).performClick();

        assertTrue(recommend.isFinishing());
        assertEquals(0, call("GET", "/v1/friends/sync", null, me[1]).getAsJsonObject("data").getAsJsonArray("friends").size());
    }
}
