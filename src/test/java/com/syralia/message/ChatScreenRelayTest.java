package com.syralia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.widget.ImageView;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;
import com.syralia.base.view.simpledatalist.SimpleDataListComponentView;
import com.syralia.contact.mvp.ui.activity.RecentContactActivity;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.GameType;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.GameMessage;
import com.syralia.mall.mvp.ui.activity.MyPackageActivity;
import com.syralia.message.components.conversation.ItemGameView;
import com.syralia.message.mvp.ui.activity.TransferMessageActivity;
import com.syralia.message.mvp.ui.fragment.ConversationInputFragment;
import com.syralia.message.mvp.ui.fragment.MessageFragment;
import com.syralia.message.service.CancelTopConversationService;
import com.syralia.message.service.DeleteConversationService;
import com.syralia.message.work.SyncConversationWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/**
 * Ada types a message in her chat screen with Bob and taps send; it leaves through her
 * message service's websocket and the local server's relay hands it to Bob's device. An empty
 * message is not sent. A dice thrown in the chat arrives with the server's number. The
 * Messages tab's row, translation and forwarding, through Ada's screens. Her message shows on
 * the send bubble; a bubble worn in My package shows behind her next message.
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

    /** The dice in the sticker panel sends a game message; the server throws it and Bob gets the number. */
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
        // Ada's own bubble rolls the dice (its frames an animation)
        waitUntil("the dice bubble is not shown", () -> shownInChat(R.id.game_iv) != null);
        assertTrue(((ImageView) shownInChat(R.id.game_iv)).getDrawable() instanceof AnimationDrawable);
    }

    /** A message Ada has just sent can be taken back: her bubble's menu offers it. */
    @Test
    public void messageJustSentOffersTakeBackInItsMenu() throws Exception {
        openChat().onGameSelected(GameType.DICE);
        assertNotNull("bob received nothing", waitForBob(10_000));
        String takeBack = app.getString(R.string.message_more_take_back);
        waitUntil("no take back in the menu", () -> {
            View dice = shownInChat(R.id.game_iv);
            while (dice != null && !(dice instanceof ItemGameView)) dice = (View) dice.getParent();
            if (dice != null) dice.performLongClick();
            return menuItem(takeBack) != null;
        });
    }

    /** Bob's message lists his chat under his name in Ada's Messages tab; its pin button pins it, its delete button removes it. */
    @Test
    public void bobsChatIsNamedInTheMessagesTabAndIsPinnedThenDeleted() throws Exception {
        handARouterThisApp();
        bobSends(1, "hello Ada");
        waitUntil("Bob's chat is not stored", () -> DatabaseManager.getAvatarDao().queryConversation(bob[0], 1, true) != null);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
        waitUntil("Bob's row is not named", () -> shown(host, "Bob") != null);
        RecyclerView list = host.findViewById(R.id.contact_list_rv);

        WorkInfo syncBefore = lastConversationSync();
        list.getChildAt(0).findViewById(R.id.top_tv).performClick();
        runStartedService(CancelTopConversationService.class);
        waitUntil("the chat is not pinned", () -> DatabaseManager.getAvatarDao().isTop(bob[0], 1)
                && shown(host, app.getString(R.string.cancel_top)) != null);
        // the conversation sync that the server's change notice starts is done before she deletes
        waitUntil("the pin's conversation sync did not end", () -> {
            WorkInfo sync = lastConversationSync();
            return sync != null && (syncBefore == null || !sync.getId().equals(syncBefore.getId())) && sync.getState().isFinished();
        });
        assertEquals(1, call("GET", "/v1/message/conversation/sync/0", null, ada[1]).getAsJsonObject("data").getAsJsonArray("items").size());

        list.getChildAt(0).findViewById(R.id.delete_tv).performClick();
        runStartedService(DeleteConversationService.class);
        waitUntil("the chat is still listed", () -> shown(host, "Bob") == null);
        assertNull(DatabaseManager.getAvatarDao().queryConversation(bob[0], 1, true));
    }

    /** The last conversation sync the app queued (its unique work), or null. */
    private WorkInfo lastConversationSync() throws Exception {
        List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosForUniqueWork(SyncConversationWorker.class.getName()).get();
        return works.isEmpty() ? null : works.get(works.size() - 1);
    }

    /** Waits until Ada's database holds Bob's message of this type. */
    private void waitForBobsMessage(int type) throws Exception {
        waitUntil("Bob's message did not reach Ada", () -> {
            DatabaseManager.getInstance().getDaoSession().clear();
            return DatabaseManager.getInstance().getDaoSession().getUserMessageDao().loadAll().stream()
                    .anyMatch(m -> m.getType() == type && bob[0].equals(m.getFromUserId()));
        });
    }

    /** With the translation the server's settings turn on, Bob's Chinese message has a translate button; a tap shows the translation under it. */
    @Test
    public void bobsMessageIsTranslatedUnderItsBubble() throws Exception {
        bobSends(1, "今晚一起吃饭吗");
        waitForBobsMessage(1);
        openChat();
        String translate = app.getString(R.string.message_more_translate);
        waitUntil("no translate button", () -> shown(screen.get(), translate) != null);
        shown(screen.get(), translate).performClick();
        waitUntil("no translation under the bubble", () -> {
            TextView translation = (TextView) shownInChat(R.id.translateText);
            return translation != null && "今晚一起吃饭吗".equals(translation.getText().toString());
        });
    }

    /**
     * Bob's sticker, long-pressed in Ada's chat, is forwarded through the menu's forward: the
     * recent chats list Bob's chat, picked (the picker takes several) and confirmed on the forward screen.
     */
    @Test
    public void messageForwardedFromTheChatReachesTheChatPicked() throws Exception {
        handARouterThisApp();
        JsonObject gif = call("GET", "/v1/emot/gifs/0", null, bob[1]).getAsJsonObject("data").getAsJsonArray("catalogs")
                .get(0).getAsJsonObject().getAsJsonArray("resources").get(0).getAsJsonObject();
        // a sticker of the server's catalogue, as Bob's sticker panel sends it
        String sticker = "{\"id\":\"gif-1\",\"url\":\"" + gif.get("url").getAsString() + "\",\"md5\":\""
                + gif.get("md5").getAsString() + "\",\"contentType\":\"image/png\",\"width\":120,\"height\":120}";
        bobSends(8, sticker);
        waitForBobsMessage(8);
        openChat();
        waitUntil("Bob's sticker is not shown", () -> shownInChat(R.id.emoji_parent) != null);
        shownInChat(R.id.emoji_parent).performLongClick();
        String forward = app.getString(R.string.message_more_relay);
        waitUntil("no forward in the menu", () -> menuItem(forward) != null);
        menuItem(forward).performClick();

        Intent[] started = new Intent[1];
        waitUntil("the recent chats did not open", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && started[0].getComponent() != null && RecentContactActivity.class.getName().equals(started[0].getComponent().getClassName()));
        ActivityController<RecentContactActivity> recent = Robolectric.buildActivity(RecentContactActivity.class, started[0]).setup();
        waitUntil("Bob's chat is not listed", () -> shown(recent.get(), "Bob") != null);
        View row = shown(recent.get(), "Bob");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        String ok = app.getString(R.string.base_ok) + "(1)";
        waitUntil("no confirm of one chat", () -> shown(recent.get(), ok) != null);
        shown(recent.get(), ok).performClick();

        Intent preview = shadowOf(recent.get()).getNextStartedActivityForResult().intent;
        ActivityController<TransferMessageActivity> confirm = Robolectric.buildActivity(TransferMessageActivity.class, preview).setup();
        shadowOf(Looper.getMainLooper()).idle();
        confirm.get().findViewById(R.id.tofriend_send_bt).performClick();
        UserMessage received = waitForBob(10_000);
        assertNotNull("bob received nothing", received);
        assertEquals(8, received.getType());
        assertTrue(received.getContent(), received.getContent().contains(gif.get("md5").getAsString()));
        confirm.pause().stop().destroy();
        recent.pause().stop().destroy();
    }

    @Test
    public void myMessageWithNoBubbleWornShowsOnTheSendBubble() throws Exception {
        typeAndSend("plain bubble");
        waitUntil("the message has no bubble", () -> shownInChat(R.id.text_parent) != null
                && shownInChat(R.id.text_parent).getBackground() != null);
        assertEquals(R.drawable.message_bubble_send_selector,
                shadowOf(shownInChat(R.id.text_parent).getBackground()).getCreatedFromResId());
    }

    @Test
    public void bubbleWornInMyPackageShowsBehindTheNextMessage() throws Exception {
        handARouterThisApp();
        // bought with a task's reward, and taken off on another device
        call("POST", "/v1/task/complete", "{\"taskCode\":\"SETUP_AUDIO_OR_VIDEO_CALL_SHOW\"}", ada[1]);
        assertEquals(0, call("POST", "/v1/shop/buy", "{\"productId\":2001,\"productType\":1,\"quantity\":1}", ada[1]).get("code").getAsInt());
        call("DELETE", "/v1/user/product/use", "{\"id\":2001,\"productType\":1}", ada[1]);
        // My package on its bubbles, as the shop's package button opens it
        ActivityController<MyPackageActivity> bag = Robolectric.buildActivity(MyPackageActivity.class, new Intent(app, MyPackageActivity.class)).setup();
        SimpleDataListComponentView<?> bubbles = bag.get().findViewById(R.id.dataComponentView);
        View[] use = new View[1];
        waitUntil("the bubble is not in My package", () -> {
            RecyclerView.ViewHolder row = bubbles.getRecyclerView().findViewHolderForLayoutPosition(0);
            return row != null && (use[0] = row.itemView.findViewById(R.id.use_tv)).isSelected();
        });
        use[0].performClick();
        waitUntil("the bubble is not worn", () -> DatabaseManager.getUserRepository().findUser(ada[0]).getBubbleFrame() == 2001L);
        bag.pause().stop().destroy();

        typeAndSend("in blue");
        waitUntil("the message is not on the bubble", () -> shownInChat(R.id.text_parent) != null
                && shownInChat(R.id.text_parent).getBackground() instanceof NinePatchDrawable);
    }
}
