package com.syralia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.contact.mvp.ui.activity.FriendDetailActivity;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.UserMessage;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.CardMessage;
import com.syralia.lib.message.bean.message.UserExtra;
import com.syralia.remote.MessageSender;
import com.syralia.remote.bean.Envelope;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.LooperMode;

/**
 * M-10: Bob sends Ada a contact card over the relay; it shows in Ada's chat with him, and a tap
 * on it opens the card's profile.
 */
@RunWith(AndroidJUnit4.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatCardTest extends ChatRelayScreens {

    /** Bob's device sends Ada the card of {@code userId} as its card action does. */
    private void bobSendsCard(String userId, String name) throws Exception {
        UserExtra extra = new UserExtra();
        extra.setType(1);
        extra.setUserName("kh" + userId);
        CardMessage card = new CardMessage();
        card.setType(1);
        card.setId(userId);
        card.setName(name);
        card.setExtra(JsonUtils.toJson(extra).getBytes(StandardCharsets.UTF_8));
        UserMessage message = new UserMessage();
        message.setFromUserId(bob[0]);
        message.setToUserId(ada[0]);
        message.setType(6);
        message.setContent(JsonUtils.toJson(card));
        message.setTimestamp(System.currentTimeMillis());
        Envelope envelope = new Envelope();
        envelope.setMessage(message);
        MessageSender.Stub.asInterface(bobService.get().onBind(null)).send(envelope);
    }

    /** Taps the card shown in Ada's chat under {@code name}; the profile screen it opened. */
    private Intent tapCard(String name) throws Exception {
        View shownName = shown(screen.get(), name);
        assertNotNull(name + "'s card is not shown in the chat", shownName);
        ((View) shownName.getParent()).performClick();
        Intent[] next = new Intent[1];
        waitUntil("no profile was opened", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && FriendDetailActivity.class.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    @Test
    public void contactCardFromBobOpensTheProfile() throws Exception {
        String[] carol = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Carol\"}", carol[1]);
        bobSendsCard(carol[0], "Carol");
        waitUntil("the card did not reach Ada", () -> {
            DatabaseManager.getInstance().getDaoSession().clear();
            return DatabaseManager.getInstance().getDaoSession().getUserMessageDao().loadAll().stream().anyMatch(m -> m.getType() == 6);
        });
        openChat();
        waitUntil("the card is not shown in the chat", () -> shown(screen.get(), "Carol") != null);

        Intent profile = tapCard("Carol");
        assertEquals(carol[0], profile.getStringExtra("userId"));
        Activity friend = Robolectric.buildActivity(FriendDetailActivity.class, profile).setup().get();
        waitUntil("the profile does not show Carol", () -> shown(friend, "Carol") != null);
    }
}
