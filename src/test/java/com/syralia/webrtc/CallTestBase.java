package com.syralia.webrtc;

import com.syralia.messager.SyraliaApplication;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.BaseApplication;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.AppPreferences;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.UserMessage;
import com.syralia.message.service.CallMessagingService;
import com.syralia.message.service.CallResultInsertService;
import com.syralia.network.api.ApiClient;
import com.syralia.remote.MessageSender;
import com.syralia.remote.bean.Envelope;
import com.syralia.remote.listener.MessageReceiver;
import com.syralia.remote.manager.PushServiceManager;
import com.syralia.remote.service.MessagePushService;
import com.syralia.remote.util.ModulePreferences;
import com.syralia.stub.server.LocalServer;
import com.syralia.webrtc.activity.WebRtcCallActivity;
import com.syralia.webrtc.service.WebRtcCallService;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * The two devices of the call tests. Calls between two signed-in users through the local server's chat relay. Ada's device runs the
 * app: the call screen, the call service and the message module's call services. Bob's device is
 * his message service on the websocket, and his side of the call is the signals he sends back.
 * Signals that reach Ada are handed to her app as its chat dispatcher (messager's
 * DealResponseDataHelper) hands them on: answer, busy and forwarded data as events, ICE
 * candidates as a command to the call service. There is no media engine here (org.webrtc is a
 * stand-in), so "connected" is the stand-in's ICE report once both descriptions and a remote
 * candidate are in.
 */
@RunWith(AndroidJUnit4.class)
@Config(application = SyraliaApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class CallTestBase {

    /** Bob's side of a voice session, as his device describes it (offer or answer). */
    static final String BOB_SDP = "v=0\r\no=- 7 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:0\r\na=rtpmap:111 opus/48000/2\r\n"
            + "m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\na=mid:1\r\n";

    final Application app = ApplicationProvider.getApplicationContext();
    LocalServer server;
    ServiceController<MessagePushService> adaService, bobService;
    ServiceController<WebRtcCallService> callService;
    ActivityController<WebRtcCallActivity> screen;
    int startId;
    String[] ada, bob;
    /** Call signals (chat type 21/22) that Bob's device got from the relay. */
    final List<UserMessage> bobGot = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        ServerConfig.INSTANCE.setCurrentApiUrl(server.apiUrl());
        ApiClient.INSTANCE.init(ServerConfig.INSTANCE.getCurrentApiUrl(), false, new RequestHeadInterceptor());
        ada = signIn("13800000001");
        bob = signIn("13800000002");
        call("POST", "/v1/friends/handshake", "{\"user_id\":\"" + bob[0] + "\",\"message\":\"hi\"}", ada[1]);
        call("PUT", "/v1/friends/handshake/" + ada[0], "{}", bob[1]);

        bobService = connect(bob);
        MessageSender.Stub.asInterface(bobService.get().onBind(null)).register(new MessageReceiver.MessageReceiverStub() {
            @Override
            public void onMessageReceived(Envelope envelope) {
                UserMessage message = envelope.getMessage();
                if (message != null && (message.getType() == 21 || message.getType() == 22)) {
                    bobGot.add(message);
                }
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
        PushServiceManager.getInstance().setupService(null);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // ring tones: every sound the player is given lasts a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the app is in the foreground (its call screen shows), so call signals go out at once
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @After
    public void tearDown() throws IOException {
        RxJavaPlugins.reset();
        if (screen != null) screen.destroy();
        if (callService != null) callService.destroy();
        PushServiceManager.getInstance().unbindMessageService();
        adaService.destroy();
        bobService.destroy();
        server.close();
        shadowOf(Looper.getMainLooper()).idle();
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

    /**
     * Runs Ada's device until the condition holds: the main thread, and the services the app
     * started (the call service keeps running; the intent services run once per intent).
     */
    void pump(String what, BooleanSupplier until) throws Exception {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!until.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (started.getComponent() == null) continue;
                String name = started.getComponent().getClassName();
                if (name.equals(WebRtcCallService.class.getName())) {
                    if (callService == null) callService = Robolectric.buildService(WebRtcCallService.class).create();
                    callService.get().onStartCommand(started, 0, ++startId);
                } else if (name.equals(CallMessagingService.class.getName())) {
                    Robolectric.buildIntentService(CallMessagingService.class, started).create().handleIntent();
                } else if (name.equals(CallResultInsertService.class.getName())) {
                    Robolectric.buildIntentService(CallResultInsertService.class, started).create().handleIntent();
                }
            }
            Thread.sleep(20);
        }
    }

    static JsonObject content(UserMessage message) {
        return JsonParser.parseString(message.getContent()).getAsJsonObject();
    }

    /** The call signal of the given kind (1 offer, 3 ICE, 5 hangup, 6 deny, 8 forward) that Bob got. */
    UserMessage bobGets(int kind) throws Exception {
        return bobGets(kind, "");
    }

    /** The call signal of the given kind whose content holds the given text. */
    UserMessage bobGets(int kind, String text) throws Exception {
        UserMessage[] found = new UserMessage[1];
        pump("Bob to get call signal " + kind + " " + text, () -> {
            for (UserMessage m : bobGot) {
                if (content(m).get("type").getAsInt() == kind && m.getContent().contains(text)) {
                    found[0] = m;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A call signal from Bob as the relay hands it to Ada's app. */
    UserMessage fromBob(int kind, String token, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("type", kind);
        body.addProperty("token", token);
        if (data != null) body.add("data", data);
        UserMessage message = new UserMessage();
        message.setFromUserId(bob[0]);
        message.setFromUserNickname("Bob");
        message.setType(21);
        message.setContent(body.toString());
        return message;
    }

    static String status(ActivityController<WebRtcCallActivity> screen) {
        return ((TextView) screen.get().findViewById(R.id.webrtc_call_status)).getText().toString();
    }

    /** The call record that the call service left in Ada's chat with Bob. */
    String callRecord() {
        List<UserMessage> calls = new java.util.ArrayList<>(DatabaseManager.userMessageDao().listByType(21));
        calls.addAll(DatabaseManager.userMessageDao().listByType(22));
        for (UserMessage m : calls) {
            JsonObject body = content(m);
            boolean withBob = bob[0].equals(m.getFromUserId()) || bob[0].equals(m.getToUserId());
            if (withBob && body.has("desc")) return body.get("desc").getAsString();
        }
        return null;
    }
}
