package com.syralia.webrtc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.callshow.helper.CallShowHelper;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.UserMessage;
import com.syralia.message.ChatRelayScreens;
import com.syralia.message.service.CallMessagingService;
import com.syralia.message.service.CallResultInsertService;
import com.syralia.webrtc.activity.WebRtcCallActivity;
import com.syralia.webrtc.service.WebRtcCallService;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * The two devices of the call tests (ChatRelayScreens). Calls between two signed-in users through the local server's chat relay. Ada's device runs the
 * app: the call screen, the call service and the message module's call services. Bob's device is
 * his message service on the websocket, and his side of the call is the signals he sends back.
 * Signals that reach Ada are handed to her app as its chat dispatcher (messager's
 * DealResponseDataHelper) hands them on: answer, busy and forwarded data as events, ICE
 * candidates as a command to the call service. There is no media engine here (org.webrtc is a
 * stand-in), so "connected" is the stand-in's ICE report once both descriptions and a remote
 * candidate are in.
 */
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class CallTestBase extends ChatRelayScreens {

    /** Bob's side of a voice session, as his device describes it (offer or answer). */
    static final String BOB_SDP = "v=0\r\no=- 7 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:0\r\na=rtpmap:111 opus/48000/2\r\n"
            + "m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\na=mid:1\r\n";

    ServiceController<WebRtcCallService> callService;
    ActivityController<WebRtcCallActivity> screen;
    int startId;

    @Before
    public void setUp() {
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
    public void tearDown() {
        RxJavaPlugins.reset();
        if (screen != null) screen.destroy();
        if (callService != null) callService.destroy();
        // the call screen's call-show lookup keeps this test's database open
        CallShowHelper.getInstance().release();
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
                declared(started);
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

    /** The call signal (chat type 21/22) of the given kind (1 offer, 3 ICE, 5 hangup, 6 deny, 8 forward) that Bob got. */
    UserMessage bobGets(int kind) throws Exception {
        return bobGets(kind, "");
    }

    /** The call signal of the given kind whose content holds the given text. */
    UserMessage bobGets(int kind, String text) throws Exception {
        UserMessage[] found = new UserMessage[1];
        pump("Bob to get call signal " + kind + " " + text, () -> {
            for (UserMessage m : bobGot) {
                if ((m.getType() == 21 || m.getType() == 22) && content(m).get("type").getAsInt() == kind && m.getContent().contains(text)) {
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
