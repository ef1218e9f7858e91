package com.syralia.mine.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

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
import com.syralia.database.bean.User;
import com.syralia.mine.R;
import com.syralia.network.api.ApiClient;
import com.syralia.stub.server.LocalServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Me-03 a voice introduction is recorded and saved to the profile on the local server. The MP3
 * encoder is a stand-in that encodes nothing, so the finished take is handed to the screen's
 * recorder listener as the recorder would.
 */
@RunWith(AndroidJUnit4.class)
public class VoiceSignatureActivityTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private LocalServer server;
    private String[] me;

    @Before
    public void signIn() throws IOException {
        server = LocalServer.start(0);
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        ServerConfig.INSTANCE.setCurrentApiUrl(server.apiUrl());
        ApiClient.INSTANCE.init(ServerConfig.INSTANCE.getCurrentApiUrl(), false, new RequestHeadInterceptor());
        call("PUT", "/v1/vcode/create/13700000001", "{}", null);
        JsonObject login = call("POST", "/v1/login", "{\"mobile\":\"13700000001\",\"verify_code\":\""
                + server.verificationCode("13700000001") + "\"}", null).getAsJsonObject("data");
        me = new String[]{login.get("user_id").getAsString(), login.get("token").getAsString()};
        AppPreferences.getInstance().setNowUserId(me[0]);
        DatabaseManager.getInstance().initDatabase(app, me[0] + "_voice.db");
        Account account = new Account();
        account.setUserId(me[0]);
        account.setToken(me[1]);
        account.setExt("{}");
        DatabaseManager.getAccountDao().insertAccount(account);
        User user = new User();
        user.setUserId(me[0]);
        DatabaseManager.getUserDao().insertUser(user);
    }

    @After
    public void stop() throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        server.close();
    }

    private JsonObject call(String method, String path, String json, String token) throws IOException {
        Request.Builder b = new Request.Builder().url(server.apiUrl() + path);
        b.method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) b.header("X-TOKEN", token);
        try (Response response = new OkHttpClient().newCall(b.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void aRecordedIntroductionIsSavedToMyProfile() throws Exception {
        VoiceSignatureActivity screen = Robolectric.buildActivity(VoiceSignatureActivity.class).setup().get();
        File take = new File(app.getCacheDir(), "take.mp3");
        Files.write(take.toPath(), new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        new VoiceSignatureRecorderListener(screen).onRecordFinished(4000, take);

        // the record button now saves the take
        screen.findViewById(R.id.recordIb).performClick();
        long deadline = System.currentTimeMillis() + 10_000;
        while (!screen.isFinishing()) {
            assertTrue("the introduction is saved", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }

        assertEquals(screen.getString(R.string.base_save_already), ShadowToast.getTextOfLatestToast());
        JsonObject profile = call("GET", "/v1/user/profile", null, me[1]).getAsJsonObject("data");
        assertEquals(4000, profile.get("audioSignatureDuration").getAsLong());
        // the uploaded take is what the profile now names
        assertEquals(Files.readAllBytes(take.toPath()).length,
                new OkHttpClient().newCall(new Request.Builder().url(profile.get("audioSignature").getAsString()).build())
                        .execute().body().bytes().length);
    }
}
