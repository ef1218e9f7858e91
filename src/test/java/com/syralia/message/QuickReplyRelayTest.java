package com.syralia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.storage.AppPreferences;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.UserMessage;
import com.syralia.message.service.QuickReplyService;
import com.syralia.remote.MessageSender;
import com.syralia.remote.bean.Envelope;
import com.syralia.remote.listener.MessageReceiver;
import com.syralia.remote.manager.PushServiceManager;
import com.syralia.remote.service.MessagePushService;
import com.syralia.remote.util.ModulePreferences;
import com.syralia.stub.server.LocalServer;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * M-02 / M-20: a quick reply typed in a notification leaves as a text message through the message
 * service's websocket, and the local server's relay hands it to the other signed-in user, whose
 * message service turns the frame back into the user message.
 */
@RunWith(AndroidJUnit4.class)
@Config(application = MessageTestApp.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class QuickReplyRelayTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private LocalServer server;
    private ServiceController<MessagePushService> adaService, bobService;

    @Before
    public void startServer() throws IOException {
        server = LocalServer.start(0);
    }

    @After
    public void stop() throws IOException {
        PushServiceManager.getInstance().unbindMessageService();
        if (adaService != null) adaService.destroy();
        if (bobService != null) bobService.destroy();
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

    /** {user id, token} of a user signed in by verification code. */
    private String[] signIn(String mobile) throws IOException {
        call("PUT", "/v1/vcode/create/" + mobile, "{}", null);
        JsonObject login = call("POST", "/v1/login", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\""
                + server.verificationCode(mobile) + "\"}", null).getAsJsonObject("data");
        return new String[]{login.get("user_id").getAsString(), login.get("token").getAsString()};
    }

    /** A message service connected to the chat server as the given user, as it is started on sign-in. */
    private ServiceController<MessagePushService> connect(String[] user) throws Exception {
        String ws = call("GET", "/v1/websocket/server", null, user[1]).get("data").getAsString();
        new ModulePreferences(app).put("CONFIG_WEBSOCKET_SERVER", ws);
        ServiceController<MessagePushService> controller = Robolectric.buildService(MessagePushService.class).create();
        controller.get().onStartCommand(new Intent(app, MessagePushService.class)
                .putExtra("EXTRA_ACTION", "ACTION_INIT_WEB_SOCKET_CONNECTION"), 0, 1);
        MessageSender binder = MessageSender.Stub.asInterface(controller.get().onBind(null));
        long deadline = System.currentTimeMillis() + 10_000;
        while (!binder.isConnected()) {
            assertTrue("websocket did not open", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        return controller;
    }

    /**
     * Ada and Bob, friends, each with a connected message service; Ada is the signed-in user of this
     * process (her service bound through PushServiceManager). Returns what Bob's device receives.
     */
    private BlockingQueue<UserMessage> adaAndBob(String[] ada, String[] bob) throws Exception {
        call("POST", "/v1/friends/handshake", "{\"user_id\":\"" + bob[0] + "\",\"message\":\"hi\"}", ada[1]);
        call("PUT", "/v1/friends/handshake/" + ada[0], "{}", bob[1]);

        // bob's device: his message service, with a receiver registered as the app's process does
        bobService = connect(bob);
        BlockingQueue<UserMessage> bobGot = new LinkedBlockingQueue<>();
        MessageSender.Stub.asInterface(bobService.get().onBind(null)).register(new MessageReceiver.MessageReceiverStub() {
            @Override public void onMessageReceived(Envelope envelope) {
                if (envelope.getMessage() != null) bobGot.add(envelope.getMessage());
            }
        });

        // ada's device: signed in, her message service bound through PushServiceManager
        AppPreferences.getInstance().setNowUserId(ada[0]);
        DatabaseManager.getInstance().initDatabase(app, ada[0] + "_syralia.db");
        Account account = new Account();
        account.setUserId(ada[0]);
        account.setToken(ada[1]);
        account.setExt("{}");
        DatabaseManager.getAccountDao().insertAccount(account);
        DatabaseManager.getUserRepository().saveUserInfo(ada[0], "Ada", "");
        adaService = connect(ada);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessagePushService.class),
                adaService.get().onBind(null));
        PushServiceManager.getInstance().setupService(null);
        shadowOf(Looper.getMainLooper()).idle();

        return bobGot;
    }

    @Test
    public void quickReplyReachesTheOtherUserThroughTheRelay() throws Exception {
        String[] ada = signIn("13500000001");
        String[] bob = signIn("13500000002");
        BlockingQueue<UserMessage> bobGot = adaAndBob(ada, bob);

        Intent reply = new Intent(app, QuickReplyService.class).putExtra("TYPE", 1).putExtra("ID", bob[0])
                .putExtra("CONTENT", "on my way").putExtra("NAME", "Bob").putExtra("AVATAR", "");
        Robolectric.buildIntentService(QuickReplyService.class, reply).create().handleIntent();

        UserMessage received = bobGot.poll(10, TimeUnit.SECONDS);
        assertNotNull("bob received nothing", received);
        assertEquals("on my way", received.getContent());
        assertEquals(ada[0], received.getFromUserId());
        assertEquals(1, received.getType());
        // ada's own copy is kept in her chat with bob
        assertEquals("on my way", DatabaseManager.getProfileDao().findLatestNonNotice(bob[0]).getContent());
    }
}
