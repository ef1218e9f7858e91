package com.syralia.contact;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.syralia.album.ui.ImagePreviewActivity;
import com.syralia.contact.mvp.ui.activity.FriendDetailActivity;
import com.syralia.contact.mvp.ui.activity.FriendVerifyActivity;
import com.syralia.contact.mvp.ui.activity.TagUserListActivity;
import com.syralia.contact.work.SyncFriendWorker;
import com.syralia.messager.mvp.ui.activity.MainActivity;
import com.syralia.router.navigation.RouteNavigator;

import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.Period;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * A friend's profile, opened by the deep link u/&lt;id&gt;, shows my remark for them, her
 * tags and age, though she has no posts, and the two photos she added to her profile, the second opening
 * large on a tap, and opens our chat; a stranger's, opened as the app's avatars open
 * it, offers following, which reaches the server, and shows his posts; an unknown user's offers
 * nothing. A user who takes no messages from strangers is sent a friend request from the
 * verification screen. A tag's user list, which ends after its last user, follows a user.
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
        // her two photos, as her Me -> edit profile uploads them and saves them in her profile
        JsonArray slots = call("PUT", "/v1/attachments/user/personalImage/2", "{}", peer[1]).getAsJsonArray("data"), photos = new JsonArray();
        for (int i = 0; i < 2; i++) {
            upload(slots.get(i).getAsJsonObject().get("putUrl").getAsString(), 40 - 10 * i, 30 + 10 * i);
            photos.add(slots.get(i).getAsJsonObject().get("getUrl"));
        }
        call("PUT", "/v1/user/profile", "{\"birthday\":\"2000-01-01\",\"personalImage\":" + photos + "}", peer[1]);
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
        // her photos follow her avatar in the header; a tap on the second (the upright one) opens it large
        waitUntil("her photos are not in the header", () -> ((ViewGroup) friend.findViewById(R.id.indicatorWrap)).getChildCount() == 3);
        ViewPager2 header = friend.findViewById(R.id.personalImagesRv);
        // paged on to her second photo: avatar, first, second, avatar, ...
        waitUntil("her second photo is not shown", () -> {
            if (header.getCurrentItem() % 3 != 2) header.setCurrentItem(header.getCurrentItem() + 1, false);
            shown(friend, "");
            return header.getCurrentItem() % 3 == 2;
        });
        ((RecyclerView) header.getChildAt(0)).findViewHolderForAdapterPosition(header.getCurrentItem()).itemView.performClick();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, started(ImagePreviewActivity.class)).setup().get();
        assertEquals(2, preview.<ViewPager>findViewById(R.id.image_preview_vp).getCurrentItem());
        waitUntil("the photo is not shown large", () -> {
            shown(preview, "");
            for (Fragment page : preview.getSupportFragmentManager().getFragments()) {
                Drawable large = page.isResumed() ? page.getView().<ImageView>findViewById(R.id.image_iv).getDrawable() : null;
                if (large != null) return large.getIntrinsicHeight() > large.getIntrinsicWidth();
            }
            return false;
        });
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

    /** Puts a photo of this size where the server's upload slot says. */
    private static void upload(String putUrl, int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        new OkHttpClient().newCall(new Request.Builder().url(putUrl)
                .put(RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build()).execute().close();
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
        View row = row(waitListed(tagged, "Tess"));
        // the list ends after her: the next page repeats no one
        waitUntil("the list never ended", () -> {
            shown(tagged, "");
            View end = tagged.findViewById(R.id.tv_no_more);
            return end != null && end.isShown();
        });
        assertEquals(1, ((BaseQuickAdapter<?, ?>) ((RecyclerView) row.getParent()).getAdapter()).getData().size());
        row.findViewById(R.id.relationIv).performClick();
        waitUntil("the follow never reached the server", () -> call("GET", "/v1/friends/sync", null, me[1])
                .toString().contains("\"" + tess[0] + "\""));
    }
}
