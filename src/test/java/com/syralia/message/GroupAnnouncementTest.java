package com.syralia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.AppPreferences;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.Group;
import com.syralia.message.mvp.ui.activity.GroupAnnoucementEditActivity;
import com.syralia.network.api.ApiClient;
import com.syralia.stub.server.LocalServer;

import java.io.IOException;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * M-16: the group owner writes an announcement in the edit screen and publishes it ("update only");
 * the server keeps it and the group is marked as having one. A group that the server does not
 * have is refused, with the server's reason shown.
 */
@RunWith(AndroidJUnit4.class)
public class GroupAnnouncementTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    /** one server for the class: the message API holder binds to the first address it is given */
    private static LocalServer server;
    private static int mobiles = 0;
    private String[] owner, member;
    private String roomId;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LocalServer.start(0);
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.close();
    }

    @Before
    public void setUp() throws Exception {
        ServerConfig.INSTANCE.setCurrentApiUrl(server.apiUrl());
        ApiClient.INSTANCE.init(ServerConfig.INSTANCE.getCurrentApiUrl(), false, new RequestHeadInterceptor());
        owner = signIn("1360000" + (1000 + ++mobiles));
        member = signIn("1360000" + (1000 + ++mobiles));
        roomId = call("POST", "/v1/rooms/create", "{\"name\":\"Hikers\",\"members\":[\"" + member[0] + "\"]}", owner[1])
                .getAsJsonObject("data").get("room_id").getAsString();
    }

    private static JsonObject call(String method, String path, String json, String token) throws IOException {
        Request.Builder b = new Request.Builder().url(server.apiUrl() + path);
        b.method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) b.header("X-TOKEN", token);
        try (Response response = new OkHttpClient().newCall(b.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static String[] signIn(String mobile) throws IOException {
        call("PUT", "/v1/vcode/create/" + mobile, "{}", null);
        JsonObject login = call("POST", "/v1/login", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\""
                + server.verificationCode(mobile) + "\"}", null).getAsJsonObject("data");
        return new String[]{login.get("user_id").getAsString(), login.get("token").getAsString()};
    }

    /** The user's device, signed in, with the group in its list. */
    private void signedInAs(String[] user) {
        AppPreferences.getInstance().setNowUserId(user[0]);
        DatabaseManager.getInstance().initDatabase(app, user[0] + "_syralia.db");
        Account account = new Account();
        account.setUserId(user[0]);
        account.setToken(user[1]);
        account.setExt("{}");
        DatabaseManager.getAccountDao().insertAccount(account);
        Group group = new Group();
        group.setGroupId(roomId);
        group.setGroupName("Hikers");
        group.setOwnerId(owner[0]);
        group.setActive(true);
        DatabaseManager.getRecordDao().insert(group);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    /** Types the text, taps "complete" in the toolbar and picks "update only" in the menu that opens. */
    private Activity publish(String text) throws Exception {
        Activity screen = Robolectric.buildActivity(GroupAnnoucementEditActivity.class,
                new Intent(app, GroupAnnoucementEditActivity.class).putExtra("roomId", roomId)).setup().get();
        ((EditText) screen.findViewById(R.id.content_edt)).setText(text);
        tap(withText(screen.getWindow().getDecorView(), app.getString(R.string.mine_complete)));
        shadowOf(Looper.getMainLooper()).idle();
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ga_only_update)));
        return screen;
    }

    private void waitFor(String what, java.util.function.BooleanSupplier until) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!until.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + " (toast: " + ShadowToast.getTextOfLatestToast() + ")",
                    System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void ownerPublishesTheAnnouncement() throws Exception {
        signedInAs(owner);
        Activity screen = publish("Meet at the gate at 8");

        waitFor("the screen to close", screen::isFinishing);
        JsonObject list = call("GET", "/v1/rooms/announcement/" + roomId, null, member[1]);
        assertEquals("Meet at the gate at 8", list.getAsJsonArray("data").get(0).getAsJsonObject().get("content").getAsString());
        assertTrue(DatabaseManager.getRecordDao().findGroup(roomId).isHasAnnouncement());
    }

    @Test
    public void groupThatTheServerDoesNotHaveIsRefused() throws Exception {
        signedInAs(owner);
        roomId = "999999";
        Activity screen = publish("Free snacks");

        waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.ga_group_not_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
