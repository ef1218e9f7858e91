package com.syralia.media.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.AppPreferences;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.media.core.bean.Media;
import com.syralia.media.core.widget.RecyclerViewEx;
import com.syralia.media.ui.view.activity.CutAudioActivity;
import com.syralia.media.ui.view.activity.MediaActivity;
import com.syralia.media.ui.view.adapter.MediaAdapter;
import com.syralia.network.api.ApiClient;
import com.syralia.stub.server.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Md-05: the video editor's music button (Navigator.openMedia) opens the music picker, which shows
 * the server's categories and tracks; cutting a track downloads it through DownloadWorker and opens
 * the cut screen, where ffmpeg's stand-in fails the cut.
 */
@RunWith(AndroidJUnit4.class)
public class MusicPickTest {

    private static LocalServer server;
    private final Application app = ApplicationProvider.getApplicationContext();

    @BeforeClass
    public static void startServer() throws IOException {
        server = LocalServer.start(0);
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.close();
    }

    @Before
    public void signIn() throws IOException {
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        ServerConfig.INSTANCE.setCurrentApiUrl(server.apiUrl());
        ApiClient.INSTANCE.init(ServerConfig.INSTANCE.getCurrentApiUrl(), false, new RequestHeadInterceptor());
        String mobile = "13700009001";
        call("PUT", "/v1/vcode/create/" + mobile, "{}");
        JsonObject login = call("POST", "/v1/login", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\""
                + server.verificationCode(mobile) + "\"}").getAsJsonObject("data");
        String userId = login.get("user_id").getAsString();
        AppPreferences.getInstance().setNowUserId(userId);
        DatabaseManager.getInstance().initDatabase(app, userId + "_settings.db");
        Account account = new Account();
        account.setUserId(userId);
        account.setToken(login.get("token").getAsString());
        account.setExt("{}");
        DatabaseManager.getAccountDao().insertAccount(account);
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

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void waitUntil(String what, Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.call()) {
            assertTrue(what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static JsonObject call(String method, String path, String json) throws IOException {
        Request request = new Request.Builder().url(server.apiUrl() + path)
                .method(method, RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
