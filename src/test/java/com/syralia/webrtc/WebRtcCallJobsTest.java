package com.syralia.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.google.gson.JsonObject;
import com.syralia.callshow.mvp.ui.activity.CallShowContainerActivity;
import com.syralia.callshow.mvp.ui.view.ItemCallShowView;
import com.syralia.contact.work.SyncFriendWorker;
import com.syralia.database.bean.UserMessage;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.message.bean.Offer;
import com.syralia.media.manager.VideoCacheManager;
import com.syralia.router.navigation.RouteNavigator;
import com.syralia.webrtc.activity.WebRtcCallActivity;
import com.syralia.webrtc.service.WebRtcCallService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import io.reactivex.schedulers.TestScheduler;

/**
 * Voice and video calls one-to-one, from either side, with the busy and no-answer endings;
 * the call show Ada picked for Bob plays when he calls.
 */
public class WebRtcCallJobsTest extends CallTestBase {

    /** The next screen the app opened of this type. */
    private Intent opened(Class<?> type) {
        Intent opened;
        do {
            opened = shadowOf(app).getNextStartedActivity();
            assertNotNull(type.getSimpleName() + " did not open", opened);
        } while (!type.getName().equals(opened.getComponent().getClassName()));
        return opened;
    }

    /** The row of {@code text} that takes a tap, once the screen shows it. */
    private static View tappable(Activity activity, String text) throws Exception {
        waitUntil(text + " shown", () -> shown(activity, text) != null);
        View view = shown(activity, text);
        while (!view.isClickable()) view = (View) view.getParent();
        return view;
    }

    /**
     * The voice-call cell of Ada's chat with Bob rings him, Bob answers, the call
     * connects, Ada hangs up; the call record stays in the chat, and a tap on it calls Bob again.
     */
    @Test
    public void voiceCallRingsAnswersConnectsAndHangsUp() throws Exception {
        handARouterThisApp();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Bob\"}", bob[1]);
        TestListenableWorkerBuilder.from(app, SyncFriendWorker.class).build().startWork().get(20, TimeUnit.SECONDS);
        Activity chat = openChat().requireActivity();
        shown(chat, "");
        // the small row of the chat's "more" panel: record, picture, camera, voice call, ...
        ((RecyclerView) chat.findViewById(R.id.smallIconsRv)).getChildAt(3).performClick();
        screen = Robolectric.buildActivity(WebRtcCallActivity.class, opened(WebRtcCallActivity.class)).setup();
        assertEquals(app.getString(R.string.webrtc_calling), status(screen));

        UserMessage offer = bobGets(1);
        assertEquals(21, offer.getType());
        assertEquals(ada[0], offer.getFromUserId());
        String token = content(offer).get("token").getAsString();
        assertTrue(content(offer).getAsJsonObject("data").get("description").getAsString().contains("m=audio"));
        assertTrue("a voice call offers no video",
                !content(offer).getAsJsonObject("data").get("description").getAsString().contains("m=video"));

        // Bob's app got the offer and rings: its call service forwards a "test" packet
        JsonObject ringing = new JsonObject();
        ringing.addProperty("reachable", false);
        ringing.addProperty("data", "test");
        EventBusHelper.post(8007, fromBob(8, token, ringing));
        pump("ringing", () -> status(screen).equals(app.getString(R.string.webrtc_ringing)));

        // Bob answers: his answer arrives, then his candidate and his "answer set" notice
        JsonObject answer = new JsonObject();
        answer.addProperty("description", BOB_SDP);
        EventBusHelper.post(8009, fromBob(2, token, answer));
        UserMessage candidate = bobGets(3);
        assertTrue(content(candidate).getAsJsonObject("data").get("sdp").getAsString().startsWith("candidate:"));
        app.startService(new Intent(app, WebRtcCallService.class).setAction(WebRtcCallService.ACTION_REMOTE_CANDIDATE)
                .putExtra("caller_token", token).putExtra("ice_sdp_mid", "0").putExtra("ice_sdp_line_index", 0)
                .putExtra("ice_sdp", "candidate:1 1 udp 2122260223 127.0.0.1 40000 typ host"));
        JsonObject answerSet = new JsonObject();
        answerSet.addProperty("reachable", false);
        answerSet.addProperty("data", "{\"APIName\":\"notifySetAnswer\"}");
        EventBusHelper.post(8007, fromBob(8, token, answerSet));
        pump("connected", () -> status(screen).equals(app.getString(R.string.webrtc_connected))
                || status(screen).matches("\\d\\d:\\d\\d"));

        screen.get().findViewById(R.id.webrtc_hangup).performClick();
        UserMessage hangup = bobGets(5);
        assertEquals(token, content(hangup).get("token").getAsString());
        pump("the call record", () -> callRecord() != null);
        assertTrue(callRecord(), callRecord().startsWith(app.getString(R.string.webrtc_call_duration)));
        pump("the call screen to close", () -> screen.get().isFinishing() && WebRtcCallService.isCallIdle());

        tappable(chat, callRecord()).performClick();
        assertEquals(21, opened(WebRtcCallActivity.class).getIntExtra("TYPE", 0));
    }

    /**
     * The called side: Bob's call opens Ada's call screen (as the chat dispatcher opens it
     * for an offer in the foreground); her call service answers the offer, she accepts, the call
     * connects, and it ends when Bob hangs up.
     */
    @Test
    public void incomingCallIsAcceptedConnectsAndEndsWhenTheCallerHangsUp() throws Exception {
        // Ada picks the first recommended call show for Bob, as his friend settings open the call-show screen
        handARouterThisApp();
        RouteNavigator.openCallShowContainerWithUser(0, bob[0]);
        Activity shows = Robolectric.buildActivity(CallShowContainerActivity.class, opened(CallShowContainerActivity.class)).setup().get();
        waitUntil("the call shows listed", () -> {
            shown(shows, "");
            return shows.findViewById(R.id.callshow_setting_tv) != null;
        });
        // the device's player reads the show's video through the app's video cache as it plays it
        String video = server.apiUrl() + "/callshow/501.mp4";
        try (Response played = new OkHttpClient().newCall(new Request.Builder().url(
                VideoCacheManager.getProxy(app, VideoCacheManager.CATEGORY_CALL_SHOW).getProxyUrl(video)).build()).execute()) {
            played.body().bytes();
        }
        waitUntil("the show's video cached", () -> VideoCacheManager.isProxyCached(video));
        shows.findViewById(R.id.callshow_setting_tv).performClick();
        assertTrue(shows.isFinishing());

        String token = "778001";
        Offer offer = new Offer();
        offer.setDescription(BOB_SDP);
        // the call screen as RouteNavigator.openWebRtcCallFull opens it for the dispatcher
        screen = Robolectric.buildActivity(WebRtcCallActivity.class, new Intent(app, WebRtcCallActivity.class)
                .putExtra("TYPE", 21).putExtra("TITLE", "Bob").putExtra("CONTENT", "").putExtra("FROM_WHERE", bob[0])
                .putExtra("REMARK", offer).putExtra("TOKEN", token).putExtra("OFFER_TIMEMS", System.currentTimeMillis()))
                .setup();
        ItemCallShowView show = screen.get().findViewById(R.id.webrtc_call_show);
        assertEquals(View.VISIBLE, show.getVisibility());
        pump("Bob's call show playing", show::isVideoPlaying);

        UserMessage answer = bobGets(2);
        assertEquals(token, content(answer).get("token").getAsString());
        assertTrue(content(answer).getAsJsonObject("data").get("description").getAsString().contains("m=audio"));
        // Bob's candidate comes before Ada accepts: it waits until she does
        app.startService(new Intent(app, WebRtcCallService.class).setAction(WebRtcCallService.ACTION_REMOTE_CANDIDATE)
                .putExtra("caller_token", token).putExtra("ice_sdp_mid", "0").putExtra("ice_sdp_line_index", 0)
                .putExtra("ice_sdp", "candidate:1 1 udp 2122260223 127.0.0.1 40000 typ host"));
        pump("the candidate to be taken", () -> shadowOf(app).peekNextStartedService() == null);

        screen.get().findViewById(R.id.webrtc_answer).performClick();
        bobGets(8, "notifySetAnswer");
        pump("connected", () -> status(screen).equals(app.getString(R.string.webrtc_connected))
                || status(screen).matches("\\d\\d:\\d\\d"));

        EventBusHelper.post(8012, fromBob(5, token, null));
        pump("the call record", () -> callRecord() != null);
        assertTrue(callRecord(), callRecord().startsWith(app.getString(R.string.webrtc_call_duration)));
        pump("the call screen to close", () -> screen.get().isFinishing() && WebRtcCallService.isCallIdle());
    }

    /** Bob calls again while Ada's failed call is still ending: his new call gets a failure signal. */
    @Test
    public void newCallWhileTheFailedOneEndsIsAnsweredWithAFailure() throws Exception {
        Offer offer = new Offer();
        offer.setDescription(BOB_SDP);
        Intent call = new Intent(app, WebRtcCallActivity.class).putExtra("TYPE", 21).putExtra("TITLE", "Bob")
                .putExtra("CONTENT", "").putExtra("FROM_WHERE", bob[0]).putExtra("REMARK", offer);
        screen = Robolectric.buildActivity(WebRtcCallActivity.class, new Intent(call).putExtra("TOKEN", "778101")).setup();
        bobGets(2);
        // Bob's failure signal, as the chat dispatcher hands it to the call service
        app.startService(new Intent(app, WebRtcCallService.class).setAction(WebRtcCallService.ACTION_REMOTE_FAILED)
                .putExtra("caller_token", "778101"));
        pump("the failure shown", () -> status(screen).equals(app.getString(R.string.webrtc_call_failure)));
        assertTrue(WebRtcCallActivity.isCallServiceRunning());

        ActivityController<WebRtcCallActivity> first = screen;
        screen = Robolectric.buildActivity(WebRtcCallActivity.class, new Intent(call).putExtra("TOKEN", "778102")).setup();
        assertEquals("778102", content(bobGets(7, "778102")).get("token").getAsString());
        first.destroy();
    }

    /** Busy: Bob's phone is busy; Ada's video call ends with the busy record and her screen closes. */
    @Test
    public void busyCalleeEndsTheCallWithABusyRecord() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen = Robolectric.buildActivity(WebRtcCallActivity.class,
                new Intent(app, WebRtcCallActivity.class).putExtra("TYPE", 22).putExtra("TITLE", bob[0])).setup();
        UserMessage offer = bobGets(1);
        assertEquals(22, offer.getType());
        assertTrue(content(offer).getAsJsonObject("data").get("description").getAsString().contains("m=video"));
        String token = content(offer).get("token").getAsString();

        EventBusHelper.post(8003, fromBob(4, token, null));
        pump("busy", () -> status(screen).equals(app.getString(R.string.webrtc_busy)));
        pump("the busy record", () -> app.getString(R.string.webrtc_busy).equals(callRecord()));
        pump("the call screen to close", () -> screen.get().isFinishing());
        // the dialer whose offer went out also tells the far side that the call is over
        assertEquals(token, content(bobGets(5)).get("token").getAsString());
    }

    /** No answer: after a minute of ringing the call ends with "no response" in the chat. */
    @Test
    public void unansweredCallRingsOutWithANoResponseRecord() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        screen = Robolectric.buildActivity(WebRtcCallActivity.class,
                new Intent(app, WebRtcCallActivity.class).putExtra("TYPE", 21).putExtra("TITLE", bob[0])).setup();
        String token = content(bobGets(1)).get("token").getAsString();

        clock.advanceTimeBy(WebRtcCallService.CALL_TIMEOUT_SECONDS + 2, TimeUnit.SECONDS);
        pump("no response", () -> status(screen).equals(app.getString(R.string.webrtc_no_response)));
        pump("the no-response record", () -> app.getString(R.string.webrtc_no_response).equals(callRecord()));
        pump("the call screen to close", () -> screen.get().isFinishing());
        assertEquals(token, content(bobGets(5)).get("token").getAsString());
    }
}
