package com.syralia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.GameType;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.GameMessage;
import com.syralia.message.mvp.ui.fragment.ConversationInputFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.LooperMode;

/**
 * M-02: Ada types a message in her chat screen with Bob and taps send; it leaves through her
 * message service's websocket and the local server's relay hands it to Bob's device. An empty
 * message is not sent. M-13: a dice thrown in the chat arrives with the server's number.
 */
@RunWith(AndroidJUnit4.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatScreenRelayTest extends ChatRelayScreens {

    /** Types text in the chat screen and taps send. */
    private void typeAndSend(String text) {
        openChat();
        EditText input = screen.get().findViewById(R.id.extInputEt);
        input.setText(text);
        screen.get().findViewById(R.id.extSendIv).performClick();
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
