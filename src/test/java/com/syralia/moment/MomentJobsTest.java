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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;
import com.syralia.album.ui.ImagePreviewActivity;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.moment.components.InputTextView;
import com.syralia.moment.mvp.ui.activity.MomentCommentActivity;
import com.syralia.moment.mvp.ui.activity.MomentDetailActivity;
import com.syralia.moment.mvp.ui.activity.MomentMessageActivity;
import com.syralia.moment.mvp.ui.activity.PublishActivity;
import com.syralia.moment.mvp.ui.adapter.PublishImageAdapter;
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
 * Posting a photo moment (two photos, the second previewed from the composer), and the empty
 * post and the failed upload; a friend likes and comments on a moment (a comment that cannot be sent keeps its screen), and a private moment no
 * longer opens for a friend; my notices. Native graphics, as on a device, where a photo file
 * that is gone decodes to nothing.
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

    /** The comment screen that a moment's preview opens: its OK sends what was typed. */
    @Test
    public void aCommentTypedOnItsOwnScreenIsSent() throws Exception {
        String id = publish(ada, "soup", 1);
        signInOnDevice(bob, "Bob");
        MomentCommentActivity comment = Robolectric.buildActivity(MomentCommentActivity.class,
                new Intent(app, MomentCommentActivity.class).putExtra(MomentCommentActivity.EXTRA_MOMENT_ID, id)
                        .putExtra(MomentCommentActivity.EXTRA_USER_ID, ada[0])).setup().get();
        comment.<TextView>findViewById(R.id.moment_comment_edit).setText("hot");
        View ok = shown(comment, comment.getString(R.string.base_ok));
        assertTrue("the OK button is not shown and enabled", ok != null && ok.isEnabled());
        // the API line setting names a host that does not resolve: the screen stays, telling so
        PrefsUtils.putDefaultString(app, "API_HOST", "{\"host\":\"http://unreachable.invalid\"}");
        ok.performClick();
        waitUntil("no network error is told", () -> comment.getString(R.string.base_network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(comment.isFinishing());
        PrefsUtils.removeDefault(app, "API_HOST");
        ok.performClick();
        waitUntil("the comment reaches the server", () -> call("GET", "/v1/moments/moment/ta/data/" + ada[0] + "/" + id,
                null, bob[1]).getAsJsonObject("data").getAsJsonArray("comments").size() == 1);
        waitUntil("the screen does not close once sent", comment::isFinishing);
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

    private static String png(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void aPhotoMomentIsUploadedAndPosted() throws Exception {
        handARouterThisApp();
        signInOnDevice(eve, "Eve");
        PublishActivity publish = composer(photo(png(40, 30)), photo(png(30, 40)));
        // a tap on the second photo previews it, the upright one; back keeps both picked
        RecyclerView picked = publish.findViewById(R.id.selectedListRv);
        shown(publish, "");
        picked.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent[] opened = new Intent[1];
        waitUntil("the preview was not opened", () -> (opened[0] = shadowOf(publish).getNextStartedActivity()) != null);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, opened[0]).setup().get();
        assertEquals(1, preview.<ViewPager>findViewById(R.id.image_preview_vp).getCurrentItem());
        waitUntil("the photo is not shown", () -> {
            shown(preview, "");
            ImageView large = shownPage(preview);
            return large != null && large.getDrawable() != null
                    && large.getDrawable().getIntrinsicHeight() > large.getDrawable().getIntrinsicWidth();
        });
        preview.onBackPressed();
        shadowOf(publish).receiveResult(opened[0], shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(2, ((PublishImageAdapter) picked.getAdapter()).getData().size());
        publish.<TextView>findViewById(R.id.contentEt).setText("with photo");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View post = postButton(screen(publish));
        assertTrue(post.isClickable());
        post.performClick();
        waitUntil("the moment is posted", () -> posted("with photo") != null);
        assertEquals(2, posted("with photo").get("type").getAsInt());
        assertEquals(2, posted("with photo").getAsJsonObject("extra").getAsJsonArray("images").size());
    }

    /** The photo of the preview's page on screen. */
    private static ImageView shownPage(ImagePreviewActivity preview) {
        for (Fragment page : preview.getSupportFragmentManager().getFragments()) {
            if (page.isResumed() && page.getView() != null) return page.getView().findViewById(R.id.image_iv);
        }
        return null;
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
