package com.syralia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.UserMessage;
import com.syralia.message.service.QuickReplyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * A quick reply typed in a notification leaves as a text message through the message
 * service's websocket, and the local server's relay hands it to the other signed-in user, whose
 * message service turns the frame back into the user message.
 */
@RunWith(AndroidJUnit4.class)
@Config(application = MessageTestApp.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class QuickReplyRelayTest extends ChatRelayScreens {

    @Test
    public void quickReplyReachesTheOtherUserThroughTheRelay() throws Exception {
        Intent reply = new Intent(app, QuickReplyService.class).putExtra("TYPE", 1).putExtra("ID", bob[0])
                .putExtra("CONTENT", "on my way").putExtra("NAME", "Bob").putExtra("AVATAR", "");
        Robolectric.buildIntentService(QuickReplyService.class, reply).create().handleIntent();

        UserMessage received = waitForBob(10_000);
        assertNotNull("bob received nothing", received);
        assertEquals("on my way", received.getContent());
        assertEquals(ada[0], received.getFromUserId());
        assertEquals(1, received.getType());
        // ada's own copy is kept in her chat with bob
        assertEquals("on my way", DatabaseManager.getProfileDao().findLatestNonNotice(bob[0]).getContent());
    }
}
