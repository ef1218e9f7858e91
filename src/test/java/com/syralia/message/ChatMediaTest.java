package com.syralia.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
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
import com.syralia.database.bean.UserMessage;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.FileMessage;
import com.syralia.lib.message.bean.message.LocationMessage;
import com.syralia.message.mvp.ui.activity.ConversationActivity;
import com.syralia.message.mvp.ui.activity.MapActivity;
import com.syralia.message.mvp.ui.fragment.ConversationInputFragment;
import com.syralia.message.utils.ConversationHelper;
import com.syralia.network.api.ApiClient;
import com.syralia.remote.MessageSender;
import com.syralia.remote.bean.Envelope;
import com.syralia.remote.listener.MessageReceiver;
import com.syralia.remote.manager.PushServiceManager;
import com.syralia.remote.service.MessagePushService;
import com.syralia.remote.util.ModulePreferences;
import com.syralia.stub.server.LocalServer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Media in a chat, Ada to Bob through the app's chat screen, SendMsgWorker's pre-upload and PUT to
 * the local server's file store, and the relay: M-05 a file, M-06 a location card. A file over
 * 100 MB is not sent.
 */
@RunWith(AndroidJUnit4.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatMediaTest {

    private final Application app = ApplicationProvider.getApplicationContext();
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
        ada = signIn("1371000" + (1000 + ++mobiles));
        bob = signIn("1371000" + (1000 + ++mobiles));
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
        PushServiceManager.getInstance().unbindMessageService();
        PushServiceManager.getInstance().setupService(null);
        shadowOf(Looper.getMainLooper()).idle();
        openChat();
    }

    @After
    public void tearDown() {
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

    private static byte[] download(String url) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().bytes();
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

    private UserMessage waitForBob(long millis) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        UserMessage got;
        while ((got = bobGot.poll()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return got;
    }

    /** M-05: a file picked in the chooser is uploaded and reaches Bob, who can download it. */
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

    /** M-06: the location picked on the map screen goes to Bob as a card. */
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
}
