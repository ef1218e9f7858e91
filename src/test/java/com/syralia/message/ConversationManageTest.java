package com.syralia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.view.SettingItemView;
import com.syralia.contact.work.SyncFriendWorker;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.UserMessage;
import com.syralia.message.mvp.ui.activity.ConversationActivity;
import com.syralia.message.mvp.ui.activity.ConversationManageActivity;
import com.syralia.message.mvp.ui.fragment.MessageFragment;
import com.syralia.message.service.CancelTopConversationService;
import com.syralia.message.work.SyncConversationWorker;
import com.syralia.testing.LocalServerScreens;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings of Ada's chat with her friend Bob (the chat screen's details button opens
 * them): mute, pin, clear the history, block, and mark him a secret friend, each through the
 * local server, and a stranger's chat muted; a block cancelled in its confirmation leaves the
 * friend unblocked; a chat pinned and unpinned keeps its last message and place. When secret
 * mode leaves by itself, the secret friend's chat and settings close.
 */
@LooperMode(LooperMode.Mode.PAUSED)
public class ConversationManageTest extends LocalServerScreens {

    private String[] me, bob;
    private ActivityController<ConversationManageActivity> screen;

    @Before
    public void setUp() throws Exception {
        me = newUser();
        bob = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Bob\"}", bob[1]);
        call("POST", "/v1/friends/handshake", "{\"user_id\":\"" + bob[0] + "\",\"message\":\"hi\"}", me[1]);
        call("PUT", "/v1/friends/handshake/" + me[0], "{}", bob[1]);

        storeSignIn(me, me[0] + "_syralia.db");
        DatabaseManager.getUserRepository().saveUserInfo(me[0], "Ada", "");
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(app, SyncFriendWorker.class)
                .build().startWork().get(20, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private ConversationManageActivity open(String userId) {
        screen = Robolectric.buildActivity(ConversationManageActivity.class,
                new Intent(app, ConversationManageActivity.class).putExtra("userId", userId)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    private static CompoundButton switchOf(ConversationManageActivity activity, int id) {
        return ((SettingItemView) activity.findViewById(id)).getSwitchButton();
    }

    /** Taps the button reading {@code text} in the dialog shown last. */
    private static void tapInLastDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View button = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private JsonObject bobOnServer() throws IOException {
        for (JsonElement f : call("GET", "/v1/friends/sync/0", null, me[1]).getAsJsonObject("data").getAsJsonArray("friends")) {
            if (f.getAsJsonObject().get("user_id").getAsString().equals(bob[0])) return f.getAsJsonObject();
        }
        return null;
    }

    /** A text message from {@code from} to Ada, stored and shown in her chats as her message service stores it. */
    private void receive(String from, long seq, String text, long time) {
        UserMessage m = new UserMessage();
        m.setSeq(seq);
        m.setFromUserId(from);
        m.setToUserId(me[0]);
        m.setType(1);
        m.setTimestamp(time);
        m.setContent(text);
        DatabaseManager.getProfileDao().insert(m);
        DatabaseManager.conversationDao().saveUserMessageUnread(m);
    }

    /** Flips the pin switch; the pin is handed to the started service, which runs it as Android would, until the server has it. */
    private void pin(ConversationManageActivity settings, boolean top) throws Exception {
        switchOf(settings, R.id.manage_top_sb).setChecked(top);
        Intent pin;
        do {
            pin = shadowOf(app).getNextStartedService();
            assertNotNull("the pin was not handed to its service", pin);
        } while (pin.getComponent() == null || !CancelTopConversationService.class.getName().equals(pin.getComponent().getClassName()));
        Robolectric.buildIntentService(CancelTopConversationService.class, declared(pin)).create().handleIntent();
        waitFor("the pin did not reach the server", () -> {
            try {
                return call("GET", "/v1/message/conversation/sync/0", null, me[1]).getAsJsonObject("data")
                        .getAsJsonArray("items").size() == (top ? 1 : 0);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void mutePinClearAndBlockReachTheServer() throws Exception {
        receive(bob[0], 1, "hello", System.currentTimeMillis());
        ConversationManageActivity settings = open(bob[0]);

        switchOf(settings, R.id.manage_nodisturb_sb).setChecked(true);
        waitFor("mute did not reach the server", () -> DatabaseManager.getUserRepository().findUser(bob[0]).getDnd());
        assertEquals(1, bobOnServer().get("dnd_mode").getAsInt());

        pin(settings, true);

        settings.findViewById(R.id.manage_clear_tv).performClick();
        tapInLastDialog(settings.getString(R.string.message_manage_clear_sure));
        assertNull(DatabaseManager.getProfileDao().findLatestNonNotice(bob[0]));

        switchOf(settings, R.id.manage_mask_sb).setChecked(true);
        tapInLastDialog(settings.getString(R.string.base_sure));
        waitFor("the block did not reach the server", () -> DatabaseManager.getUserRepository().findUser(bob[0]).getBlocked());
        assertTrue(call("GET", "/v1/friends/blacklist", null, me[1]).toString().contains(bob[0]));
        assertTrue(switchOf(settings, R.id.manage_mask_sb).isChecked());

        // a stranger's chat is muted too, and the chats' mute lookup (ConversationDndWorker's) answers it
        String[] eve = newUser();
        DatabaseManager.getUserRepository().saveUserInfo(eve[0], "Eve", "");
        screen.pause().stop().destroy();
        switchOf(open(eve[0]), R.id.manage_nodisturb_sb).setChecked(true);
        waitFor("the stranger's mute was refused", () -> DatabaseManager.getUserRepository().findUser(eve[0]).getDnd());
        assertTrue(call("POST", "/v1/friends/settings", "{\"userIds\":[\"" + eve[0] + "\"]}", me[1]).getAsJsonObject("data")
                .getAsJsonArray("userList").get(0).getAsJsonObject().get("dnd").getAsBoolean());
    }

    /** Bob's chat pinned and unpinned, with the conversation sync that follows, keeps its last message and place in the Messages tab. */
    @Test
    public void pinAndUnpinKeepTheChatsLastMessageAndPlace() throws Exception {
        String[] eve = newUser();
        DatabaseManager.getUserRepository().saveUserInfo(eve[0], "Eve", "");
        receive(bob[0], 1, "Are the kayaks booked for June?", System.currentTimeMillis() - 60_000);
        receive(eve[0], 2, "Ferry leaves at 8:15", System.currentTimeMillis());
        ConversationManageActivity settings = open(bob[0]);
        for (boolean top : new boolean[]{true, false}) {
            pin(settings, top);
            assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(app, SyncConversationWorker.class)
                    .build().startWork().get(20, TimeUnit.SECONDS));
        }

        handARouterThisApp();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
        waitFor("the chats are not listed", () -> shown(host, "Bob") != null && shown(host, "Eve") != null);
        RecyclerView list = host.findViewById(R.id.contact_list_rv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.name_tv)).getText() + " '"
                    + ((TextView) list.getChildAt(i).findViewById(R.id.content_tv)).getText() + "'");
        }
        assertEquals("[Eve 'Ferry leaves at 8:15', Bob 'Are the kayaks booked for June?']", rows.toString());
    }

    @Test
    public void secretFriendIsMarkedOnTheServerAndLocally() throws Exception {
        SecretModeHelper.setSecretMode(1);
        // Bob's chat, which its settings open over
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(app, ConversationActivity.class).putExtra("userId", bob[0]).putExtra("name", "Bob")).setup().pause().stop();
        ConversationManageActivity settings = open(bob[0]);
        View secret = settings.findViewById(R.id.secret_add_delete_friends);
        assertEquals(View.VISIBLE, secret.getVisibility());
        assertFalse(SecretModeHelper.isSecretContact(bob[0]));

        secret.performClick();
        tapInLastDialog(settings.getString(android.R.string.ok));
        waitFor("bob was not marked secret", () -> SecretModeHelper.isSecretContact(bob[0]));
        assertEquals(settings.getString(R.string.base_remove_secret_friend_text), ((TextView) secret).getText().toString());

        // the app leaves the front, and secret mode leaves by itself (auto exit): Bob's settings and chat close
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        waitFor("Bob's settings or chat stayed open", () -> settings.isFinishing() && chat.get().isFinishing());
        assertFalse(SecretModeHelper.isSecretModeOn());
        chat.destroy();
    }

    @Test
    public void settingsOfABlockedFriendShowTheBlockWithoutAskingAgain() throws Exception {
        call("PUT", "/v1/friends/blacklist/" + bob[0], "{}", me[1]);
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(app, SyncFriendWorker.class)
                .build().startWork().get(20, TimeUnit.SECONDS));
        ConversationManageActivity settings = open(bob[0]);

        assertTrue(switchOf(settings, R.id.manage_mask_sb).isChecked());
        assertTrue("the block was asked again", ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void blockCancelledInTheConfirmationLeavesBobUnblocked() throws Exception {
        ConversationManageActivity settings = open(bob[0]);
        CompoundButton block = switchOf(settings, R.id.manage_mask_sb);

        block.setChecked(true);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(block.isChecked());
        waitFor("the screen stayed busy", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(DatabaseManager.getUserRepository().findUser(bob[0]).getBlocked());
        assertFalse(call("GET", "/v1/friends/blacklist", null, me[1]).toString().contains(bob[0]));
    }
}
