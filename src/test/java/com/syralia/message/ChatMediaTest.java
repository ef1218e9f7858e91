package com.syralia.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.base.util.MediaBeanHelper;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.UserMessage;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.FileMessage;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.lib.message.bean.message.LocationMessage;
import com.syralia.message.mvp.ui.activity.MapActivity;
import com.syralia.message.mvp.ui.dialog.MicDialog;
import com.syralia.message.mvp.ui.fragment.ConversationInputFragment;
import com.syralia.message.service.AudioRecognitionService;
import com.syralia.message.utils.ConversationHelper;
import com.syralia.testing.ShadowVideoConvertNative;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Media in a chat, Ada to Bob through the app's chat screen, SendMsgWorker's pre-upload and PUT to
 * the local server's file store, and the relay: a photo from the album (a refused upload marks
 * it failed), a file, a location card, the talk button and speech-to-text.
 * A file over 100 MB is not sent.
 * A video: no codec here reads it (the app's native video library stands in as ShadowVideoConvertNative),
 * so its conversion fails and the chat marks it failed.
 */
@RunWith(AndroidJUnit4.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowVideoConvertNative.class)
public class ChatMediaTest extends ChatRelayScreens {

    @Before
    public void setUp() {
        openChat();
    }

    private static byte[] download(String url) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().bytes();
        }
    }

    /** The chat's "more" panel actions, as its cells call them. */
    private ConversationHelper moreActions() {
        return ((ConversationInputFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.input_wrap)).getConversationHelper();
    }

    /** The screen the action opened for its result; it answers with data. */
    private Intent answer(Class<?> expected, int requestCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertNotNull("nothing was opened", started);
        if (expected != null) assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        shadowOf(screen.get()).receiveResult(started.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        return started.intent;
    }

    /** The album's answer, as it hands back a chosen photo (not "original": the chat compresses it). */
    private Intent pickedPhoto() throws IOException {
        File file = new File(app.getFilesDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaBean media = MediaBeanHelper.createMediaBean(file.getAbsolutePath());
        media.sendByOrigin = false;
        return new Intent().putParcelableArrayListExtra("medias", new ArrayList<>(Collections.singletonList(media)))
                .putExtra("isOriginal", false);
    }

    /** Ada's own copy of her message of this type once its send has settled: uploaded (with its address) or failed. */
    private UserMessage adaSent(int type, boolean failed) throws Exception {
        UserMessage[] sent = new UserMessage[1];
        waitUntil("the message did not settle", () -> {
            // read the rows afresh: the worker updates them through another DAO
            DatabaseManager.getInstance().getDaoSession().clear();
            for (UserMessage m : DatabaseManager.getInstance().getDaoSession().getUserMessageDao().loadAll()) {
                if (m.getType() == type && (failed ? m.getStatus() == 101 : m.getContent().contains("\"url\""))) sent[0] = m;
            }
            return sent[0] != null;
        });
        return sent[0];
    }

    /** A photo picked in the album is compressed, uploaded and reaches Bob, who downloads the uploaded bytes. */
    @Test
    public void photoPickedInTheAlbumReachesBob() throws Exception {
        moreActions().onPicture();
        answer(null, ConversationHelper.REQUEST_ALBUM, pickedPhoto());

        UserMessage received;
        do {
            received = waitForBob(15_000);
        } while (received != null && received.getType() != 2);
        assertNotNull("bob received no photo", received);
        ImageMessage image = JsonUtils.fromJson(received.getContent(), ImageMessage.class);
        // the uploaded file is the chat's compressed JPEG of the picked PNG
        byte[] uploaded = download(image.getUrl());
        assertEquals(image.getSize(), uploaded.length);
        assertEquals((byte) 0xFF, uploaded[0]);
        assertEquals((byte) 0xD8, uploaded[1]);
        adaSent(2, false);
        waitUntil("the photo's bubble is not shown", () -> shownInChat(R.id.picture_iv) != null);
    }

    /** The file store refuses the photo's upload: nothing reaches Bob and Ada's bubble shows it failed. */
    @Test
    public void photoWhoseUploadIsRefusedIsMarkedFailed() throws Exception {
        server.limitFileStore(0);
        try {
            moreActions().onPicture();
            answer(null, ConversationHelper.REQUEST_ALBUM, pickedPhoto());

            adaSent(2, true);
            assertNull(waitForBob(1_000));
        } finally {
            server.limitFileStore(Long.MAX_VALUE);
        }
    }

    /** A file picked in the chooser is uploaded and reaches Bob, who can download it. */
    @Test
    public void fileSentInTheChatReachesBob() throws Exception {
        File notes = new File(app.getFilesDir(), "notes.txt");
        Files.write(notes.toPath(), "agenda: noon".getBytes(StandardCharsets.UTF_8));
        moreActions().onFile();
        Intent chooser = answer(null, ConversationHelper.REQUEST_FILE, new Intent().setData(Uri.fromFile(notes)));
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());

        UserMessage received = waitForBob(15_000);
        assertNotNull("bob received nothing", received);
        assertEquals(5, received.getType());
        FileMessage file = JsonUtils.fromJson(received.getContent(), FileMessage.class);
        assertEquals("notes.txt", file.getFileName());
        assertArrayEquals("agenda: noon".getBytes(StandardCharsets.UTF_8), download(file.getUrl()));
    }

    /** The location picked on the map screen goes to Bob as a card. */
    @Test
    public void locationCardReachesBob() throws Exception {
        // the snapshot as the map screen keeps it (file and bytes, by its path)
        File snapshot = new File(app.getFilesDir(), "map.jpg");
        Files.write(snapshot.toPath(), new byte[]{1, 2, 3});
        DatabaseManager.getSettingStore().saveThumbnailBytes(new byte[]{1, 2, 3}, snapshot.getAbsolutePath(), "map");
        moreActions().onLocation();
        answer(MapActivity.class, ConversationHelper.REQUEST_LOCATION, new Intent()
                .putExtra("latitude", 1.2834).putExtra("longitude", 103.8607)
                .putExtra("name", "Marina Bay").putExtra("addr", "10 Bayfront Ave")
                .putExtra("imagePath", snapshot.getAbsolutePath()));

        UserMessage received = waitForBob(15_000);
        assertNotNull("bob received nothing", received);
        assertEquals(7, received.getType());
        LocationMessage location = JsonUtils.fromJson(received.getContent(), LocationMessage.class);
        assertEquals("Marina Bay", location.getTitle());
        assertEquals(103.8607, location.getLongitude(), 1e-9);
    }

    /** A file over 100 MB is refused before anything is saved or sent. */
    @Test
    public void fileOverTheLimitIsNotSent() throws Exception {
        File big = new File(app.getFilesDir(), "big.bin");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            raf.setLength(104857601L);
        }
        moreActions().onFile();
        answer(null, ConversationHelper.REQUEST_FILE, new Intent().setData(Uri.fromFile(big)));

        assertNull(waitForBob(1_500));
        assertNull(DatabaseManager.getProfileDao().findLatestNonNotice(bob[0]));
        assertEquals(app.getString(R.string.base_err_file_size_overlay), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Video: a clip picked in the album is converted before its upload; no codec here reads it,
     * so the chat says it can't send the video, Ada's bubble shows it failed and nothing reaches Bob.
     */
    @Test
    public void videoThatCannotBeConvertedIsMarkedFailed() throws Exception {
        File clip = new File(app.getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), "not a stream any codec here reads".getBytes(StandardCharsets.UTF_8));
        moreActions().onPicture();
        answer(null, ConversationHelper.REQUEST_ALBUM, new Intent().putParcelableArrayListExtra("medias",
                new ArrayList<>(Collections.singletonList(MediaBeanHelper.createMediaBean(clip.getAbsolutePath())))));

        adaSent(4, true);
        assertEquals(app.getString(R.string.message_no_support_video), ShadowToast.getTextOfLatestToast());
        assertNull(waitForBob(1_000));
    }

    /**
     * Holding the talk button shows the mic dialog with the microphone's volume (a loud
     * microphone here); Bob's voice message, long-pressed, is turned into text by the server.
     */
    @Test
    public void talkButtonShowsTheVolumeAndBobsVoiceMessageTurnsIntoText() throws Exception {
        handARouterThisApp();
        // a phone's storage, and the microphone granted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                SystemClock.sleep(40);
                for (int i = 0; i < size; i++) audio[offset + i] = (short) (i % 2 == 0 ? 12000 : -12000);
                return size;
            }
        });
        try {
            // as the "more" panel's voice cell switches the input
            ((ConversationInputFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.input_wrap)).onVoiceSwitch(true);
            View talk = screen.get().findViewById(R.id.pressTalkTv);
            long down = SystemClock.uptimeMillis();
            talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
            waitUntil("the mic dialog shows no volume", () -> {
                Drawable volume = ShadowDialog.getLatestDialog() instanceof MicDialog
                        ? ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_mic)).getDrawable() : null;
                return volume != null && shadowOf(volume).getCreatedFromResId() != R.drawable.message_ic_record_0;
            });
            talk.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, 5, 5, 0));
            waitUntil("the mic dialog stays", () -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            ShadowAudioRecord.clearSource();
        }

        bobSends(3, "{\"id\":\"voice-7\",\"contentType\":\"audio/mp3\",\"duration\":3,\"md5\":\"abc\"}");
        waitUntil("Bob's voice message is not shown", () -> shownInChat(R.id.audio_parent_wrap) != null);
        shownInChat(R.id.audio_parent_wrap).performLongClick();
        waitUntil("no speech-to-text in the menu", () -> menuItem(app.getString(R.string.recognize)) != null);
        menuItem(app.getString(R.string.recognize)).performClick();
        runStartedService(AudioRecognitionService.class);
        waitUntil("the voice message's text is not shown", () -> {
            TextView text = (TextView) shownInChat(R.id.recognize_result);
            return text != null && "Voice message voice-7".equals(text.getText().toString());
        });
    }
}
