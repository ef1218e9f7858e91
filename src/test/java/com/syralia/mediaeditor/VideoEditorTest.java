package com.syralia.mediaeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;
import com.syralia.media.ui.bean.Menu;
import com.syralia.media.ui.view.adapter.ToolbarAdapter;
import com.syralia.mediaeditor.mvp.ui.activity.VideoEditorActivity;
import com.syralia.mediaeditor.mvp.ui.frag.VideoEditorPlusFrag;
import com.syralia.router.navigation.RouteNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The video editor (/MediaEditor/VideoEditorActivity) opened as the album opens it for a
 * moment's single video (MediaChecker.processSelection): cut the video's length with the editor's
 * own tool. The app's native converter (libltffmpeg) is not here: its package runs through
 * Robolectric's instrumentation, whose native methods answer nothing, so the tags the editor reads
 * come back empty, as the code handles; the export, which reads the video's info through it
 * before each ffmpeg run, can't run here.
 */
@RunWith(AndroidJUnit4.class)
@Config(instrumentedPackages = "com.syralia.ffmpeg.libnative")
public class VideoEditorTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /** A short MP4 written with mp4parser; the device's media framework reports its length. */
    private File clip(long durationMs) throws Exception {
        File file = new File(context.getCacheDir(), "clip.mp4");
        Movie movie = new Movie();
        TextTrackImpl track = new TextTrackImpl();
        track.getSubs().add(new TextTrackImpl.Line(0, durationMs, "clip"));
        movie.addTrack(track);
        Container mp4 = new DefaultMp4Builder().build(movie);
        try (FileOutputStream out = new FileOutputStream(file)) {
            mp4.writeContainer(out.getChannel());
        }
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return file;
    }

    private VideoEditorActivity openEditor(String path) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RouteNavigator.openVideoEditorWithPathDefault(host, 7, path, null, 0, 0, null);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(VideoEditorActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(VideoEditorActivity.class, started).setup().get();
    }

    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cutToolKeepsTheChosenRangeForTheExport() throws Exception {
        VideoEditorActivity editor = openEditor(clip(3000).getAbsolutePath());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("the video is readable", editor.isFinishing());
        VideoEditorPlusFrag frag = (VideoEditorPlusFrag) editor.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        View confirm = editor.findViewById(R.id.video_editor_confirm_tv);
        View toolbarContainer = editor.findViewById(R.id.video_editor_toolbar_container);

        // the cut tool of the toolbar shows the trim handles in place of the toolbar
        RecyclerView toolbar = editor.findViewById(R.id.video_editor_toolbar_rv);
        ToolbarAdapter tools = (ToolbarAdapter) toolbar.getAdapter();
        int cut = -1;
        for (int i = 0; i < tools.getData().size(); i++) {
            Menu menu = tools.getData().get(i);
            if (menu.getId() == 2) cut = i;
        }
        toolbar.findViewHolderForAdapterPosition(cut).itemView.performClick();
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertEquals(View.GONE, toolbarContainer.getVisibility());

        // cancel keeps the whole video; confirm keeps the chosen range, which the export cuts
        editor.findViewById(R.id.media_ui_tv_cancel).performClick();
        assertEquals(View.VISIBLE, toolbarContainer.getVisibility());
        assertFalse(frag.hasDecorators());
        toolbar.findViewHolderForAdapterPosition(cut).itemView.performClick();
        confirm.performClick();
        assertEquals(View.GONE, confirm.getVisibility());
        assertEquals(View.VISIBLE, toolbarContainer.getVisibility());
        assertTrue("a confirmed cut counts as an edit", frag.hasDecorators());
        assertFalse(editor.isFinishing());
    }

    /** A file that is no video: the editor says so and closes without a result. */
    @Test
    public void unreadableVideoClosesTheEditor() throws Exception {
        File junk = new File(context.getCacheDir(), "junk.mp4");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write("not a video".getBytes());
        }
        VideoEditorActivity editor = openEditor(junk.getAbsolutePath());
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) {
            idle(20);
        }
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertEquals(context.getString(R.string.picture_or_video_no_exist), ShadowToast.getTextOfLatestToast());
    }
}
