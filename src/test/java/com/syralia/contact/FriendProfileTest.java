package com.syralia.contact;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.syralia.contact.mvp.ui.activity.FriendDetailActivity;
import com.syralia.contact.mvp.ui.activity.FriendVerifyActivity;
import com.syralia.contact.mvp.ui.activity.TagUserListActivity;
import com.syralia.contact.work.SyncFriendWorker;
import com.syralia.messager.mvp.ui.activity.MainActivity;
import com.syralia.router.navigation.RouteNavigator;

import java.time.LocalDate;
import java.time.Period;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * K-05: a friend's profile, opened by the deep link u/&lt;id&gt;, shows my remark for them and her
 * tags and age, though she has no posts, and opens our chat; a stranger's, opened as the app's avatars open
 * it, offers following, which reaches the server, and shows his posts; an unknown user's offers
 * nothing. K-03: a user who takes no messages from strangers is sent a friend request from the
 * verification screen. K-17: a tag's user list follows a user.
 */
public class FriendProfileTest extends ContactScreens {

    private Activity profile(String userId) throws Exception {
        RouteNavigator.openFriendDetail(userId);
        return Robolectric.buildActivity(FriendDetailActivity.class, started(FriendDetailActivity.class)).setup().get();
    }

    @Test
    public void profilesOfAFriendAStrangerAndNoOne() throws Exception {
        String[] peer = friend("Alice");
        call("POST", "/v1/friends/mark", "{\"friend_id\":\"" + peer[0] + "\",\"real_name\":\"Ally\"}", me[1]);
        call("PUT", "/v1/user/tag", "{\"tags\":[\"102\"]}", peer[1]);
        call("PUT", "/v1/user/profile", "{\"birthday\":\"2000-01-01\"}", peer[1]);
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(app, SyncFriendWorker.class)
                .build().startWork().get(20, TimeUnit.SECONDS));

        RouteNavigator.openMainWithUri(0, Uri.parse("syralia://u/" + peer[0]));
        Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        Activity friend = Robolectric.buildActivity(FriendDetailActivity.class, started(FriendDetailActivity.class)).setup().get();
        waitShown(friend, "Ally");
        // her tag, and her age from her birthday
        waitShown(friend, "Swimming");
        assertEquals(String.valueOf(Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears()),
                ((TextView) friend.findViewById(R.id.ageTv)).getText().toString());
        assertEquals(View.VISIBLE, friend.findViewById(R.id.unFollowIb).getVisibility());
        assertEquals(View.GONE, friend.findViewById(R.id.followIb).getVisibility());
        friend.findViewById(R.id.sendMsgIb).performClick();
        assertEquals(peer[0], nextStarted().getStringExtra("userId"));

        String[] stranger = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Bob\"}", stranger[1]);
        call("PUT", "/v1/user/tag", "{\"tags\":[\"102\"]}", stranger[1]);
        call("POST", "/v1/community/article/publish", "{\"type\":1,\"visibility\":0,"
                + "\"content\":\"Bob's first post\",\"topics\":[{\"id\":3,\"content\":\"sky\"}]}", stranger[1]);
        Activity bob = profile(stranger[0]);
        waitShown(bob, "Bob");
        // his Wow posts, under the header
        waitListed(bob, "Bob's first post");
        // his tag, which opens the tag's users
        waitShown(bob, "Swimming").performClick();
        assertEquals(102L, started(TagUserListActivity.class).getLongExtra("ID", 0));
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

    @Test
    public void requestIsSentFromTheVerificationScreen() throws Exception {
        String[] carol = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Carol\",\"friend_mode\":2}", carol[1]);
        Activity profile = profile(carol[0]);
        waitShown(profile, "Carol");
        profile.findViewById(R.id.sendMsgIb).performClick();

        Activity verify = Robolectric.buildActivity(FriendVerifyActivity.class, started(FriendVerifyActivity.class)).setup().get();
        ((EditText) verify.findViewById(R.id.reasonEt)).setText("from the hiking club");
        verify.findViewById(R.id.toolbar_r_txt).performClick();
        waitUntil("the request never reached Carol", () -> call("GET", "/v1/friends/pending?start=0&limit=20", null, carol[1])
                .toString().contains("from the hiking club"));
        waitUntil("the screen stayed open", verify::isFinishing);
    }

    @Test
    public void tagListFollowsAUserWhoChoseTheTag() throws Exception {
        String[] tess = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Tess\"}", tess[1]);
        call("PUT", "/v1/user/tag", "{\"tags\":[\"102\"]}", tess[1]);

        // as a tag on a profile opens it
        Activity tagged = Robolectric.buildActivity(TagUserListActivity.class, new Intent(app, TagUserListActivity.class)
                .putExtra("TITLE", "Tag").putExtra("ID", 102L)).setup().get();
        row(waitListed(tagged, "Tess")).findViewById(R.id.relationIv).performClick();
        waitUntil("the follow never reached the server", () -> call("GET", "/v1/friends/sync", null, me[1])
                .toString().contains("\"" + tess[0] + "\""));
    }
}
