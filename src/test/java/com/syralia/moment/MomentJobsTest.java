package com.syralia.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;
import com.syralia.moment.components.InputTextView;
import com.syralia.moment.mvp.ui.activity.MomentDetailActivity;
import com.syralia.moment.mvp.ui.activity.MomentMessageActivity;
import com.syralia.moment.mvp.ui.activity.PublishActivity;
import com.syralia.moment.utils.DraftStore;
import com.syralia.moment.work.PublishWork;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Mo-03 posting a photo moment, and the empty post and the failed upload; Mo-04 a friend likes and
 * comments on a moment, and a private moment no longer opens for a friend; Mo-05 my notices. Native
 * graphics, as on a device, where a photo file that is gone decodes to nothing.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MomentJobsTest extends MomentScreens {

    @Test
    public void aFriendLikesAndCommentsOnAMoment() throws Exception {
        String id = publish(ada, "lunch", 1);
        signInOnDevice(bob, "Bob");
        ActivityController<MomentDetailActivity> opened = Robolectric.buildActivity(MomentDetailActivity.class,
                new Intent(app, MomentDetailActivity.class).putExtra("MOMENT_ID_EXTRA", id)
                        .putExtra("USER_ID_EXTRA", ada[0])).setup();
        MomentDetailActivity detail = opened.get();
        waitUntil("the detail shows the moment", () -> shows(screen(detail), "lunch"));

        detail.findViewById(R.id.moment_detail_like_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        InputTextView input = detail.findViewById(R.id.moment_detail_input);
        input.getTextInput().setText("nice");
        input.getSendButton().performClick();
        waitUntil("the comment is shown", () -> shows(screen(detail), "nice"));
        opened.pause();
        waitUntil("the like and the comment reach the server", () -> {
            JsonObject moment = call("GET", "/v1/moments/moment/ta/data/" + ada[0] + "/" + id, null, bob[1]).getAsJsonObject("data");
            return moment.getAsJsonArray("likes").size() == 1 && moment.getAsJsonArray("comments").size() == 1;
        });
    }

    @Test
    public void myNoticesListAFriendsComment() throws Exception {
        String id = publish(bob, "tea", 1);
        call("POST", "/v1/moments/user/comment", "{\"moment_id\":\"" + id + "\",\"moment_owner\":\"" + bob[0]
                + "\",\"content\":\"lovely\"}", ada[1]);
        signInOnDevice(bob, "Bob");
        MomentMessageActivity notices = Robolectric.buildActivity(MomentMessageActivity.class).setup().get();
        waitUntil("the comment is listed", () -> shows(screen(notices), "lovely"));
    }

    @Test
    public void aPrivateMomentNoLongerOpensForAFriend() throws Exception {
        String id = publish(ada, "secret", 3);
        signInOnDevice(bob, "Bob");
        MomentDetailActivity detail = Robolectric.buildActivity(MomentDetailActivity.class,
                new Intent(app, MomentDetailActivity.class).putExtra("MOMENT_ID_EXTRA", id)
                        .putExtra("USER_ID_EXTRA", ada[0])).setup().get();
        waitUntil("the screen closes", detail::isFinishing);
        assertEquals(detail.getString(R.string.moment_be_delete_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(shows(screen(detail), "secret"));
    }

    @Test
    public void aPhotoMomentIsUploadedAndPosted() throws Exception {
        signInOnDevice(eve, "Eve");
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PublishActivity publish = composer(photo(file.getAbsolutePath()));
        publish.<TextView>findViewById(R.id.contentEt).setText("with photo");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View post = postButton(screen(publish));
        assertTrue(post.isClickable());
        post.performClick();
        waitUntil("the moment is posted", () -> posted("with photo") != null);
        assertEquals(2, posted("with photo").get("type").getAsInt());
    }

    @Test
    public void anEmptyPostCannotBeSentAndAFailedUploadKeepsTheDraft() throws Exception {
        signInOnDevice(eve, "Eve");
        PublishActivity empty = Robolectric.buildActivity(PublishActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(postButton(screen(empty)).isClickable());

        // the photo is gone before the upload: the publish fails and ends (before the next test), nothing is
        // posted, the draft is kept to retry
        PublishActivity publish = composer(photo(new File(app.getCacheDir(), "gone.png").getAbsolutePath()));
        publish.<TextView>findViewById(R.id.contentEt).setText("lost photo");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        postButton(screen(publish)).performClick();
        waitUntil("the publish did not end", () -> {
            List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosByTag(PublishWork.class.getName()).get();
            return !works.isEmpty() && works.stream().allMatch(work -> work.getState().isFinished());
        });
        assertFalse(DraftStore.getFailedDrafts(app).isEmpty());
        assertNull(posted("lost photo"));
    }
}
