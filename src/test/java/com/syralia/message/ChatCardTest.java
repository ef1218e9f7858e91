package com.syralia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.gson.JsonElement;
import com.syralia.contact.mvp.ui.activity.FriendDetailActivity;
import com.syralia.contact.mvp.ui.activity.OfficialDetailActivity;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.CardMessage;
import com.syralia.lib.message.bean.message.UserExtra;
import com.syralia.message.mvp.ui.activity.ConversationActivity;
import com.syralia.message.mvp.ui.activity.GroupInviteActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Bob sends Ada a contact, official-account or group card over the relay; it shows in Ada's chat
 * with him, and a tap on it opens the card's profile, the official's page or the group's invitation.
 */
@RunWith(AndroidJUnit4.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatCardTest extends ChatRelayScreens {

    /** The app's routes use this test's app. */
    @Before
    public void routeThroughThisApp() throws Exception {
        handARouterThisApp();
    }

    /** The screens a card opened, closed as the user leaves them. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeOpenedScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Bob's device sends Ada a card (1 a user, 2 a group) as its card action does: each message with
     * its own seq and uuid, as Ada's database keeps one message per sender and uuid. A user card's
     * {@code userType} tells a user (1) from an official account (100 and up).
     */
    private void bobSendsCard(int type, String id, String name, int userType) throws Exception {
        CardMessage card = new CardMessage();
        card.setType(type);
        card.setId(id);
        card.setName(name);
        if (type == 1) {
            UserExtra extra = new UserExtra();
            extra.setType(userType);
            extra.setUserName("kh" + id);
            extra.setIntroduction(name + " news");
            card.setExtra(JsonUtils.toJson(extra).getBytes(StandardCharsets.UTF_8));
        }
        bobSends(6, JsonUtils.toJson(card));
    }

    /** Waits until Ada's database holds {@code count} cards. */
    private void waitForCards(long count) throws Exception {
        waitUntil("the cards did not reach Ada", () -> {
            DatabaseManager.getInstance().getDaoSession().clear();
            return DatabaseManager.getInstance().getDaoSession().getUserMessageDao().loadAll().stream()
                    .filter(m -> m.getType() == 6).count() == count;
        });
    }

    /** Taps the card shown in Ada's chat under {@code text}; the screen of {@code opens} it started. */
    private Intent tapCard(String text, Class<? extends Activity> opens) throws Exception {
        View shownText = shown(screen.get(), text);
        assertNotNull(text + " is not shown in the chat", shownText);
        ((View) shownText.getParent()).performClick();
        Intent[] next = new Intent[1];
        waitUntil(opens.getSimpleName() + " was not opened", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && opens.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    @Test
    public void contactCardFromBobOpensTheProfile() throws Exception {
        String[] carol = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Carol\"}", carol[1]);
        bobSendsCard(1, carol[0], "Carol", 1);
        waitForCards(1);
        openChat();
        waitUntil("the card is not shown in the chat", () -> shown(screen.get(), "Carol") != null);

        Intent profile = tapCard("Carol", FriendDetailActivity.class);
        assertEquals(carol[0], profile.getStringExtra("userId"));
        Activity friend = open(FriendDetailActivity.class, profile);
        waitUntil("the profile does not show Carol", () -> shown(friend, "Carol") != null);
    }

    @Test
    public void cardOfAnUnknownUserRightAfterAnotherShowsTheServersAnswer() throws Exception {
        String[] carol = newUser();
        bobSendsCard(1, carol[0], "Carol", 1);
        // the second card follows once the first is in (a later time: the chat lists by time)
        waitForCards(1);
        bobSendsCard(1, "987654321", "Ghost", 1);
        waitForCards(2);
        openChat();
        waitUntil("the second card is not shown in the chat", () -> shown(screen.get(), "Ghost") != null);

        Intent profile = tapCard("Ghost", FriendDetailActivity.class);
        open(FriendDetailActivity.class, profile);
        String noUser = app.getString(R.string.base_err_login_no_user);
        waitUntil("the server's no-such-user answer is not shown", () -> noUser.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void officialAccountCardShowsItsIntroductionAndOpensTheOfficialsPage() throws Exception {
        bobSendsCard(1, "4000049", "Daily", 150);
        waitForCards(1);
        openChat();
        waitUntil("the official card is not shown in the chat", () -> shown(screen.get(), "Daily news") != null);

        assertEquals("4000049", tapCard("Daily", OfficialDetailActivity.class).getStringExtra("userId"));
    }

    @Test
    public void groupCardOpensTheInvitationAndAdaJoins() throws Exception {
        String roomId = call("POST", "/v1/rooms/create", "{\"name\":\"Hikers\",\"members\":[]}", bob[1])
                .getAsJsonObject("data").get("room_id").getAsString();
        bobSendsCard(2, roomId, "Hikers", 0);
        waitForCards(1);
        openChat();
        String invite = String.format(app.getString(R.string.message_group_invite_detail), "Bob", "Hikers");
        waitUntil("the group card is not shown in the chat", () -> shown(screen.get(), invite) != null);

        Intent invitation = tapCard(invite, GroupInviteActivity.class);
        assertEquals(roomId, invitation.getStringExtra("roomId"));
        Activity inviteScreen = open(GroupInviteActivity.class, invitation);
        inviteScreen.findViewById(R.id.accept_invite_bt).performClick();
        waitUntil("Ada did not join the group", () -> {
            for (JsonElement m : call("GET", "/v1/rooms/members/" + roomId, null, bob[1]).getAsJsonArray("data")) {
                if (ada[0].equals(m.getAsJsonObject().get("user_id").getAsString())) return true;
            }
            return false;
        });
        Intent[] chat = new Intent[1];
        waitUntil("the group's chat did not open", () -> (chat[0] = shadowOf(app).getNextStartedActivity()) != null
                && ConversationActivity.class.getName().equals(chat[0].getComponent().getClassName()));
        assertEquals(roomId, chat[0].getStringExtra("roomId"));
    }
}
