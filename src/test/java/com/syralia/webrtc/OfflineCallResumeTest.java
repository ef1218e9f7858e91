package com.syralia.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.syralia.base.storage.OfflineCallManager;
import com.syralia.database.bean.UserMessage;
import com.syralia.webrtc.activity.WebRtcCallActivity;
import com.syralia.webrtc.service.WebRtcCallService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A call that came in while the app was in the background rings on the call screen when the
 * app comes back.
 */
public class OfflineCallResumeTest extends CallTestBase {

    /**
     * Bob's call came in while the app was in the background; back in the foreground the
     * pending call opens the call screen, which rings (and tells Bob so); Ada declines, Bob gets
     * the denial and the chat keeps "denied call".
     */
    @Test
    public void pendingBackgroundCallOpensTheCallScreenAndCanBeDeclined() throws Exception {
        String token = "777001";
        JsonObject offer = new JsonObject();
        offer.addProperty("description", "v=0\r\no=- 9 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:0\r\na=rtpmap:111 opus/48000/2\r\n");
        UserMessage pending = fromBob(1, token, offer);
        pending.setSeq(42L);
        pending.setTimestamp(System.currentTimeMillis());
        OfflineCallManager.getInstance().setPendingMessage(pending);

        OfflineCallManager.getInstance().resumePendingCall();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebRtcCallActivity.class.getName(), opened.getComponent().getClassName());
        screen = Robolectric.buildActivity(WebRtcCallActivity.class, opened).setup();
        assertEquals(app.getString(R.string.webrtc_incoming_voice_call), status(screen));

        // the call service took the offer and lets Bob know that it rings
        assertEquals(token, content(bobGets(8)).get("token").getAsString());
        assertTrue("a second call is refused while this one rings", !WebRtcCallActivity.isCallServiceRunning());
        ActivityController<WebRtcCallActivity> second = Robolectric.buildActivity(WebRtcCallActivity.class,
                new Intent(app, WebRtcCallActivity.class).putExtra("TYPE", 21).putExtra("TITLE", bob[0])).setup();
        assertTrue(second.get().isFinishing());
        assertEquals(app.getString(R.string.webrtc_in_call_tips), ShadowToast.getTextOfLatestToast());
        second.destroy();

        screen.get().findViewById(R.id.webrtc_decline).performClick();
        assertEquals(token, content(bobGets(6)).get("token").getAsString());
        pump("the denied record", () -> app.getString(R.string.webrtc_denied_call).equals(callRecord()));
        pump("the call screen to close", () -> screen.get().isFinishing() && WebRtcCallService.isCallIdle());
    }
}
