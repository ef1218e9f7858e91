package com.syralia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.GameType;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.GameMessage;
import com.syralia.message.mvp.ui.activity.ConversationActivity;
import com.syralia.message.mvp.ui.fragment.ConversationInputFragment;
import com.syralia.network.api.ApiClient;
import com.syralia.remote.MessageSender;
import com.syralia.remote.bean.Envelope;
import com.syralia.remote.listener.MessageReceiver;
import com.syralia.remote.manager.PushServiceManager;
import com.syralia.remote.service.MessagePushService;
import com.syralia.remote.util.ModulePreferences;
import com.syralia.stub.server.LocalServer;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;

/**
 * M-02: Ada types a message in her chat screen with Bob and taps send; it leaves through her
 * message service's websocket and the local server's relay hands it to Bob's device. An empty
 * message is not sent. M-13: a dice thrown in the chat arrives with the server's number.
 */
@RunWith(AndroidJUnit4.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatScreenRelayTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    /** one server for the class: the message API holder binds to the first address it is given */
    private static LocalServer server;
    private static int mobiles = 0;
    private ServiceController<MessagePushService> adaService, bobService;
    private ActivityController<ConversationActivity> screen;
    private String[] ada, bob;
    private final BlockingQueue<UserMessage> bobGot = new LinkedBlockingQueue<>();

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
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        ada = signIn("1370000" + (1000 + ++mobiles));
        bob = signIn("1370000" + (1000 + ++mobiles));
        call("POST", "/v1/friends/handshake", "{\"user_id\":\"" + bob[0] + "\",\"message\":\"hi\"}", ada[1]);
        call("PUT", "/v1/friends/handshake/" + ada[0], "{}", bob[1]);

        bobService = connect(bob);
        MessageSender.Stub.asInterface(bobService.get().onBind(null)).register(new MessageReceiver.MessageReceiverStub() {
            @Override
            public void onMessageReceived(Envelope envelope) {
                if (envelope.getMessage() != null) bobGot.add(envelope.getMessage());
            }
        });

        AppPreferences.getInstance().setNowUserId(ada[0]);
        DatabaseManager.getInstance().initDatabase(app, ada[0] + "_syralia.db");
        Account account = new Account();
        account.setUserId(ada[0]);
        account.setToken(ada[1]);
        account.setExt("{}");
        DatabaseManager.getAccountDao().insertAccount(account);
        DatabaseManager.getUserRepository().saveUserInfo(ada[0], "Ada", "");
        DatabaseManager.getUserRepository().saveUserInfo(bob[0], "Bob", "");
        adaService = connect(ada);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessagePushService.class),
                adaService.get().onBind(null));
        // the manager is a singleton of the process: a binding left from an earlier test is dropped first
        PushServiceManager.getInstance().unbindMessageService();
        PushServiceManager.getInstance().setupService(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws IOException {
        if (screen != null) screen.pause().stop().destroy();
        PushServiceManager.getInstance().unbindMessageService();
        adaService.destroy();
        bobService.destroy();
    }

    private JsonObject call(String method, String path, String json, String token) throws IOException {
        Request.Builder b = new Request.Builder().url(server.apiUrl() + path);
        b.method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) b.header("X-TOKEN", token);
        try (Response response = new OkHttpClient().newCall(b.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private String[] signIn(String mobile) throws IOException {
        call("PUT", "/v1/vcode/create/" + mobile, "{}", null);
        JsonObject login = call("POST", "/v1/login", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\""
                + server.verificationCode(mobile) + "\"}", null).getAsJsonObject("data");
        return new String[]{login.get("user_id").getAsString(), login.get("token").getAsString()};
    }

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

    /** Ada's chat screen with Bob, as a tap on his conversation opens it. */
    private void openChat() {
        screen = Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("userId", bob[0]).putExtra("name", "Bob")).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text in the chat screen and taps send. */
    private void typeAndSend(String text) {
        openChat();
        EditText input = screen.get().findViewById(R.id.extInputEt);
        input.setText(text);
        screen.get().findViewById(R.id.extSendIv).performClick();
    }

    private UserMessage waitForBob(long millis) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        UserMessage got;
        while ((got = bobGot.poll()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return got;
    }

    @Test
    public void messageTypedInTheChatScreenReachesBob() throws Exception {
        typeAndSend("see you at noon");

        UserMessage received = waitForBob(10_000);
        assertNotNull("bob received nothing", received);
        assertEquals("see you at noon", received.getContent());
        assertEquals(ada[0], received.getFromUserId());
        assertEquals(1, received.getType());
        // the input is cleared for the next message
        assertEquals("", ((EditText) screen.get().findViewById(R.id.extInputEt)).getText().toString());
    }

    @Test
    public void blankMessageIsNotSent() throws Exception {
        typeAndSend("   ");

        assertNull(waitForBob(1_500));
        assertNull(DatabaseManager.getProfileDao().findLatestNonNotice(bob[0]));
        assertEquals("   ", ((EditText) screen.get().findViewById(R.id.extInputEt)).getText().toString());
    }

    /** M-13: the dice in the sticker panel sends a game message; the server throws it and Bob gets the number. */
    @Test
    public void diceThrownInTheChatReachesBobWithTheServersNumber() throws Exception {
        openChat();
        ConversationInputFragment input = (ConversationInputFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.input_wrap);
        // as the sticker panel's dice cell calls its listener
        input.onGameSelected(GameType.DICE);

        UserMessage received = waitForBob(10_000);
        assertNotNull("bob received nothing", received);
        assertEquals(9, received.getType());
        GameMessage game = JsonUtils.fromJson(received.getContent(), GameMessage.class);
        assertEquals(GameType.DICE, game.getType());
        assertTrue(String.valueOf(game.getNumber()), game.getNumber() >= 1 && game.getNumber() <= 6);
    }
}
