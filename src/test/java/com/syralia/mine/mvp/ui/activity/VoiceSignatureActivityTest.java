package com.syralia.mine.mvp.ui.activity;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.mine.R;
import com.syralia.testing.LocalServerScreens;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * A voice introduction is recorded and saved to the profile on the local server. The MP3
 * encoder is a stand-in that encodes nothing, so the finished take is handed to the screen's
 * recorder listener as the recorder would.
 */
public class VoiceSignatureActivityTest extends LocalServerScreens {

    private String[] me;

    @Before
    public void signIn() throws IOException {
        me = newUser();
        storeSignIn(me, me[0] + "_voice.db");
        User user = new User();
        user.setUserId(me[0]);
        DatabaseManager.getUserDao().insertUser(user);
    }

    @Test
    public void aRecordedIntroductionIsSavedToMyProfile() throws Exception {
        VoiceSignatureActivity screen = Robolectric.buildActivity(VoiceSignatureActivity.class).setup().get();
        File take = new File(app.getCacheDir(), "take.mp3");
        Files.write(take.toPath(), new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        new VoiceSignatureRecorderListener(screen).onRecordFinished(4000, take);

        // the record button now saves the take
        screen.findViewById(R.id.recordIb).performClick();
        waitUntil("the introduction is saved", screen::isFinishing);

        assertEquals(screen.getString(R.string.base_save_already), ShadowToast.getTextOfLatestToast());
        JsonObject profile = call("GET", "/v1/user/profile", null, me[1]).getAsJsonObject("data");
        assertEquals(4000, profile.get("audioSignatureDuration").getAsLong());
        // the uploaded take is what the profile now names
        assertEquals(Files.readAllBytes(take.toPath()).length,
                new OkHttpClient().newCall(new Request.Builder().url(profile.get("audioSignature").getAsString()).build())
                        .execute().body().bytes().length);
    }
}
