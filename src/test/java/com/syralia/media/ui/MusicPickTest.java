package com.syralia.media.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.media.core.bean.Media;
import com.syralia.media.core.widget.RecyclerViewEx;
import com.syralia.media.ui.view.activity.CutAudioActivity;
import com.syralia.media.ui.view.activity.MediaActivity;
import com.syralia.media.ui.view.adapter.MediaAdapter;
import com.syralia.testing.LocalServerScreens;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The video editor's music button (Navigator.openMedia) opens the music picker, which shows
 * the server's categories and tracks; cutting a track downloads it through DownloadWorker and opens
 * the cut screen, where ffmpeg's stand-in fails the cut.
 */
public class MusicPickTest extends LocalServerScreens {

    @Before
    public void signIn() throws IOException {
        String[] me = newUser();
        storeSignIn(me, me[0] + "_settings.db");
        // the device is online (the download checks for a validated network)
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        // the tracks stream from the server while they are tried; the device's player knows their length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @Test
    public void cuttingAPickedTrackDownloadsItAndTheFailedCutHandsNothingBack() throws Exception {
        MediaActivity picker = openPicker(null);
        RecyclerViewEx list = picker.findViewById(R.id.media_ui_media_rv);
        MediaAdapter adapter = (MediaAdapter) list.getAdapter();
        waitUntil("the tracks are listed", () -> adapter.getData().size() == 4);
        waitUntil("the categories are shown", () -> find(picker.getWindow().getDecorView(), "Calm") != null);

        // tap the track to try it, then its cut button (taps count once the screen has shown for a moment)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(picker, "Sunny Day").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        row(picker, "Sunny Day").findViewById(R.id.media_ui_media_cut).performClick();
        waitUntil("the cut screen opens", () -> shadowOf(picker).peekNextStartedActivityForResult() != null);

        Intent started = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(CutAudioActivity.class.getName(), started.getComponent().getClassName());
        Media media = started.getParcelableExtra("param_media");
        byte[] audio = Files.readAllBytes(new File(media.getPath()).toPath());
        assertEquals("RIFF", new String(audio, 0, 4));

        CutAudioActivity cut = Robolectric.buildActivity(CutAudioActivity.class, started).setup().get();
        assertEquals("Sunny Day", ((TextView) cut.findViewById(R.id.media_ui_cut_audio_tv_music)).getText().toString());
        View confirm = cut.findViewById(R.id.media_ui_title_tv_menu);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        confirm.performClick();
        assertFalse(confirm.isEnabled());
        waitUntil("the cut ends", confirm::isEnabled);

        assertEquals(app.getString(R.string.media_ui_failure_retry), ShadowToast.getTextOfLatestToast());
        assertFalse(cut.isFinishing());
        assertNull(shadowOf(cut).getResultIntent());
    }

    /** A track tried after a garbage collection: once the player is ready its row shows it playing. */
    @Test
    public void aTriedTrackShowsPlayingAfterAGarbageCollection() throws Exception {
        MediaActivity picker = openPicker(null);
        RecyclerViewEx list = picker.findViewById(R.id.media_ui_media_rv);
        MediaAdapter adapter = (MediaAdapter) list.getAdapter();
        waitUntil("the tracks are listed", () -> adapter.getData().size() == 4);
        WeakReference<Object> collected = new WeakReference<>(new Object());
        do System.gc(); while (collected.get() != null);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(picker, "Sunny Day").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.INVISIBLE, row(picker, "Sunny Day").findViewById(R.id.media_ui_media_state_progress).getVisibility());
        assertEquals(View.VISIBLE, row(picker, "Sunny Day").findViewById(R.id.media_ui_media_state).getVisibility());
    }

    /** A category's own screen left with back, nothing picked: the editor is told nothing was picked. */
    @Test
    public void backingOutOfACategoryHandsNoPickBack() throws Exception {
        MediaActivity picker = openPicker(null);
        waitUntil("the categories are shown", () -> find(picker.getWindow().getDecorView(), "Calm") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View calm = find(picker.getWindow().getDecorView(), "Calm");
        while (!(calm.getParent() instanceof RecyclerView)) calm = (View) calm.getParent();
        calm.performClick();

        Intent started = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaActivity.class.getName(), started.getComponent().getClassName());
        MediaActivity category = Robolectric.buildActivity(MediaActivity.class, started).setup().get();
        waitUntil("the category's track is listed", () -> find(category.getWindow().getDecorView(), "Slow Rain") != null);
        category.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(category.isFinishing());
        shadowOf(picker).receiveResult(started, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    /** A category that the server's catalogue does not hold: the list is refused and the retry prompt shows. */
    @Test
    public void aRefusedMusicListShowsTheRetryPrompt() throws Exception {
        MediaActivity picker = openPicker("99");
        waitUntil("the retry prompt shows", () -> find(picker.getWindow().getDecorView(),
                app.getString(R.string.media_ui_load_data_error) + app.getString(R.string.media_ui_click_retry)) != null);
        RecyclerViewEx list = picker.findViewById(R.id.media_ui_media_rv);
        assertTrue(((MediaAdapter) list.getAdapter()).getData().isEmpty());
    }

    private MediaActivity openPicker(String categoryId) {
        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Navigator.INSTANCE.openMedia(editor, 7, null, categoryId, categoryId == null ? null : "Unknown");
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MediaActivity.class, started).setup().get();
    }

    private static View row(Activity activity, String title) {
        View text = find(activity.getWindow().getDecorView(), title);
        assertNotNull(title + " is not listed", text);
        View row = text;
        while (!(row.getParent() instanceof RecyclerViewEx)) row = (View) row.getParent();
        return row;
    }
}
