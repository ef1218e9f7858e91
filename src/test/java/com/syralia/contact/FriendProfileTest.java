package com.syralia.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.syralia.contact.mvp.ui.activity.FriendDetailActivity;
import com.syralia.contact.work.SyncFriendWorker;
import com.syralia.messager.mvp.ui.activity.MainActivity;
import com.syralia.router.navigation.RouteNavigator;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * K-05: a friend's profile, opened by the deep link u/&lt;id&gt;, shows my remark for them and opens
 * our chat; a stranger's, opened as the app's avatars open it, offers following, which reaches the
 * server; an unknown user's offers nothing.
 */
public class FriendProfileTest extends ContactScreens {

    /** The next started screen of {@code type}, passing over others. */
    private Intent started(Class<?> type) throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(type.getSimpleName() + " was not started", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent() != null && type.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    private Activity profile(String userId) throws Exception {
        RouteNavigator.openFriendDetail(userId);
        return Robolectric.buildActivity(FriendDetailActivity.class, started(FriendDetailActivity.class)).setup().get();
    }

    @Test
    public void profilesOfAFriendAStrangerAndNoOne() throws Exception {
        String[] peer = friend("Alice");
        call("POST", "/v1/friends/mark", "{\"friend_id\":\"" + peer[0] + "\",\"real_name\":\"Ally\"}", me[1]);
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(app, SyncFriendWorker.class)
                .build().startWork().get(20, TimeUnit.SECONDS));

        RouteNavigator.openMainWithUri(0, Uri.parse("syralia://u/" + peer[0]));
        Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        Activity friend = Robolectric.buildActivity(FriendDetailActivity.class, started(FriendDetailActivity.class)).setup().get();
        waitShown(friend, "Ally");
        assertEquals(View.VISIBLE, friend.findViewById(R.id.unFollowIb).getVisibility());
        assertEquals(View.GONE, friend.findViewById(R.id.followIb).getVisibility());
        friend.findViewById(R.id.sendMsgIb).performClick();
        assertEquals(peer[0], nextStarted().getStringExtra("userId"));

        String[] stranger = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Bob\"}", stranger[1]);
        Activity bob = profile(stranger[0]);
        waitShown(bob, "Bob");
        View follow = bob.findViewById(R.id.followIb);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        waitUntil("the follow never reached the server", () -> call("GET", "/v1/friends/sync", null, me[1])
                .toString().contains("\"" + stranger[0] + "\""));
        waitUntil("the profile still offers following", () -> follow.getVisibility() == View.GONE
                && bob.findViewById(R.id.unFollowIb).getVisibility() == View.VISIBLE);

        // no such user: the server's refusal is told, and no action is offered
        ShadowToast.reset();
        Activity nobody = profile("987654321");
        waitUntil("no error was told", () -> ShadowToast.getLatestToast() != null);
        assertEquals(View.GONE, nobody.findViewById(R.id.followIb).getVisibility());
        assertEquals(View.GONE, nobody.findViewById(R.id.sendMsgIb).getVisibility());
    }
}
