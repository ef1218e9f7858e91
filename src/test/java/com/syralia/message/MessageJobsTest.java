package com.syralia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.Conversation;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.message.bean.GroupQRCodeInfo;
import com.syralia.message.mvp.model.MessageRemoteModel;
import com.syralia.message.mvp.ui.fragment.MessageFragment;
import com.syralia.message.service.CancelTopConversationService;
import com.syralia.message.service.DeleteConversationService;
import com.syralia.message.work.SyncConversationWorker;
import com.syralia.testing.LocalServerScreens;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Message jobs against the local server, through the app's message API (one server for the class:
 * the API holder binds to the first address it is given). The Messages tab; with its pin and delete: the
 * background conversation sync pulls a conversation pinned on one device, under its peer's name,
 * into the list of the user's other device; a group's QR code scanned by another user joins the room.
 */
@Config(application = MessageTestApp.class)
public class MessageJobsTest extends LocalServerScreens {

    private String[] me;

    @Before
    public void setUp() throws IOException {
        me = newUser();
    }

    /** One device of the signed-in user: its own database with the account row. */
    private void openDevice(String name) {
        storeSignIn(me, me[0] + "_" + name + ".db");
    }

    private long localVersion() {
        return JsonUtils.fromJson(DatabaseManager.accountDao().getAccount().getExt(), AccountExt.class).conversationVersion;
    }

    private ListenableWorker.Result sync() throws Exception {
        return TestListenableWorkerBuilder.from(app, SyncConversationWorker.class).build()
                .startWork().get(20, TimeUnit.SECONDS);
    }

    @Test
    public void conversationPinnedOnOneDeviceArrivesPinnedOnTheOther() throws Exception {
        String[] bob = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Bob\"}", bob[1]);
        String peer = bob[0];

        openDevice("phone");
        Intent pin = new Intent(app, CancelTopConversationService.class)
                .putExtra("ID", peer).putExtra("TYPE", 1);
        Robolectric.buildIntentService(CancelTopConversationService.class, pin).create().handleIntent();
        waitUntil("the pin never reached the server", () -> call("GET", "/v1/message/conversation/sync/0", null, me[1])
                .getAsJsonObject("data").getAsJsonArray("items").size() > 0);

        openDevice("tablet");
        assertNull(DatabaseManager.conversationDao().getConversation(peer, 1));
        assertEquals(ListenableWorker.Result.success(), sync());
        Conversation synced = DatabaseManager.conversationDao().getConversation(peer, 1);
        assertNotNull(synced);
        assertTrue(synced.isTop());
        assertEquals("Bob", synced.getName());
        assertTrue(localVersion() > 0);
    }

    @Test
    public void deletedConversationLeavesTheListAndTheServer() throws Exception {
        String peer = newUser()[0];
        call("PUT", "/v1/message/conversation/top", "{\"target_id\":\"" + peer + "\",\"type\":1}", me[1]);
        openDevice("desk");
        assertEquals(ListenableWorker.Result.success(), sync());
        assertNotNull(DatabaseManager.conversationDao().getConversation(peer, 1));

        Intent delete = new Intent(app, DeleteConversationService.class).putExtra("ID", peer).putExtra("TYPE", 1);
        Robolectric.buildIntentService(DeleteConversationService.class, delete).create().handleIntent();
        waitUntil("the conversation was not deleted", () -> DatabaseManager.conversationDao().queryConversation(peer, 1, true) == null
                && call("GET", "/v1/message/conversation/sync/0", null, me[1]).getAsJsonObject("data")
                .getAsJsonArray("items").size() == 0);
    }

    @Test
    public void syncWithTheServersVersionWritesNothing() throws Exception {
        String peer = newUser()[0];
        call("PUT", "/v1/message/conversation/top", "{\"target_id\":\"" + peer + "\",\"type\":1}", me[1]);
        long serverVersion = call("GET", "/v1/message/conversation/sync/0", null, me[1])
                .getAsJsonObject("data").get("version").getAsLong();

        openDevice("laptop");
        Account account = DatabaseManager.accountDao().getAccount();
        AccountExt ext = new AccountExt();
        ext.conversationVersion = serverVersion;
        account.setExt(JsonUtils.toJson(ext));
        DatabaseManager.accountDao().updateAccount(account);

        assertEquals(ListenableWorker.Result.success(), sync());
        assertNull(DatabaseManager.conversationDao().getConversation(peer, 1));
        assertEquals(serverVersion, localVersion());
    }

    @Test
    public void syncThatCannotReachTheServerFailsAndKeepsTheVersion() throws Exception {
        openDevice("watch");
        // the API line setting (sent by the server's app settings) names a host that does not resolve
        PrefsUtils.putDefaultString(app, "API_HOST", "{\"host\":\"http://unreachable.invalid\"}");
        assertEquals(ListenableWorker.Result.failure(), sync());
        assertEquals(0, localVersion());
    }

    @Test
    public void groupQrCodeScannedByAnotherUserJoinsTheRoom() throws Exception {
        String[] owner = me;
        String roomId = call("POST", "/v1/rooms/create", "{\"name\":\"Hikers\",\"members\":[]}", owner[1])
                .getAsJsonObject("data").get("room_id").getAsString();
        MessageRemoteModel model = new MessageRemoteModel();

        openDevice("owner");
        String content = model.getRemoteString(roomId).blockingFirst().getData();

        me = newUser();
        openDevice("scanner");
        GroupQRCodeInfo info = model.getGroupQRCode("{\"data\":\"" + content + "\"}").blockingFirst().getData();
        assertEquals(roomId, info.getId());
        assertEquals("Hikers", info.getRoomName());
        assertEquals(owner[0], info.getInviterId());
        assertFalse(info.isInRoom());
        assertEquals(1, (int) model.searchMembers(info.getInviterId(), roomId).blockingFirst().getData());
        // a second scan finds the user in the room already
        assertTrue(model.getGroupQRCode("{\"data\":\"" + content + "\"}").blockingFirst().getData().isInRoom());
        assertEquals(0, (int) model.searchMembers(info.getInviterId(), roomId).blockingFirst().getData());
        // a code of a room that does not exist is refused
        assertFalse(model.getGroupQRCode("{\"data\":\"" + server.apiUrl() + "/group/999999/" + owner[0] + "\"}")
                .blockingFirst().isSuccess());
    }

    /** Translating a received message asks the server and keeps the translation on the message. */
    @Test
    public void translatedMessageKeepsTheServersTranslation() throws Exception {
        openDevice("translate");
        UserMessage m = new UserMessage();
        m.setSeq(41);
        m.setFromUserId("dave");
        m.setToUserId(me[0]);
        m.setType(1);
        m.setTimestamp(System.currentTimeMillis());
        m.setContent("bonjour");
        long id = DatabaseManager.getProfileDao().insert(m);
        UserMessage unsent = new UserMessage();
        unsent.setFromUserId("dave");
        unsent.setToUserId(me[0]);
        unsent.setType(1);
        unsent.setContent("salut");
        long unsentId = DatabaseManager.getProfileDao().insert(unsent);

        com.syralia.message.mvp.model.ConversationViewModel model = new com.syralia.message.mvp.model.ConversationViewModel();
        model.translateMessage("en", "bonjour", id, false);
        // a message without a server seq is not sent for translation
        model.translateMessage("en", "salut", unsentId, false);
        com.syralia.database.beanextra.MessageExt[] ext = new com.syralia.database.beanextra.MessageExt[1];
        waitUntil("no translation arrived", () -> (ext[0] = JsonUtils.fromJson(DatabaseManager.getProfileDao().loadById(id).getExtra(),
                com.syralia.database.beanextra.MessageExt.class)) != null && ext[0].getTranslateStatus() == 1);
        assertEquals("bonjour", ext[0].getTranslateResult());
        assertNull(DatabaseManager.getProfileDao().loadById(unsentId).getExtra());
    }

    /** A group chat started locally (a "temp" room) is created on the server with its members, and moves to the new id. */
    @Test
    public void tempRoomIsCreatedOnTheServerWithItsMembers() throws Exception {
        String friend = newUser()[0];
        openDevice("group");
        DatabaseManager.getTagDao().addMember("temp-1", true, me[0]);
        DatabaseManager.getTagDao().addMember("temp-1", false, friend);

        androidx.work.Data input = new androidx.work.Data.Builder()
                .putString("tempRoomId", "temp-1").putString("roomName", "Climbers").build();
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder
                .from(app, com.syralia.message.work.CreateRoomWorker.class).setInputData(input).build()
                .startWork().get(20, TimeUnit.SECONDS));

        assertTrue(DatabaseManager.getTagDao().getMembers("temp-1").isEmpty());
        String roomId = findRoomOf(friend);
        assertNotNull(roomId);
        String rooms = call("GET", "/v1/rooms/sync/0", null, me[1]).toString();
        assertTrue(rooms, rooms.contains("Climbers") && rooms.contains(friend));
        // a room without its temporary id is refused
        assertEquals(ListenableWorker.Result.failure(), TestListenableWorkerBuilder
                .from(app, com.syralia.message.work.CreateRoomWorker.class).build()
                .startWork().get(20, TimeUnit.SECONDS));
    }

    private static String findRoomOf(String userId) {
        for (com.syralia.database.bean.GroupMember m : DatabaseManager.getInstance().getDaoSession().getGroupMemberDao().loadAll()) {
            if (userId.equals(m.getUserId())) return m.getRoomId();
        }
        return null;
    }

    /** Deleting a chat's last message shows the one before in the list; deleting the only one removes the chat. */
    @Test
    public void deletingTheLastMessageMovesTheChatPreviewBack() throws Exception {
        openDevice("delete");
        long[] ids = new long[2];
        for (int i = 0; i < 2; i++) {
            UserMessage m = new UserMessage();
            m.setSeq(i + 1);
            m.setFromUserId("erin");
            m.setToUserId(me[0]);
            m.setType(1);
            m.setStatus(3);
            m.setTimestamp(System.currentTimeMillis() + i);
            m.setContent(i == 0 ? "first" : "second");
            ids[i] = DatabaseManager.getProfileDao().insert(m);
            DatabaseManager.conversationDao().saveUserMessageUnread(m);
        }
        assertTrue(DatabaseManager.conversationDao().getConversation("erin", 1).getContent().contains("\"content\":\"second\""));

        // as the chat bubble's "delete" calls it: the room id (none here), then the peer's id
        com.syralia.message.utils.MessageUtils.deleteMessage(false, null, "erin", ids[1]);
        assertNull(DatabaseManager.getProfileDao().loadById(ids[1]));
        assertTrue(DatabaseManager.conversationDao().getConversation("erin", 1).getContent().contains("\"content\":\"first\""));

        com.syralia.message.utils.MessageUtils.deleteMessage(false, null, "erin", ids[0]);
        assertNull(DatabaseManager.conversationDao().getConversation("erin", 1));
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The Messages tab lists the chats from the local database with their unread counts. */
    @Test
    public void messagesTabListsChatsWithTheirUnreadCounts() throws Exception {
        openDevice("list");
        for (int seq = 1; seq <= 3; seq++) {
            UserMessage m = new UserMessage();
            m.setSeq(seq);
            m.setFromUserId("carol");
            m.setFromUserNickname("Carol");
            m.setToUserId(me[0]);
            m.setType(1);
            m.setTimestamp(System.currentTimeMillis());
            m.setContent("see you at " + seq);
            DatabaseManager.getProfileDao().insert(m);
            DatabaseManager.conversationDao().saveUserMessageUnread(m);
        }
        // the sender's profile, as the contact sync names the conversation
        DatabaseManager.conversationDao().updateNameAndAvatar(app, "carol", "Carol", "");

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MessageFragment fragment = new MessageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.contact_list_rv);
        waitUntil("the conversation list stayed empty", () -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        texts(list.getChildAt(0), shown);
        assertTrue(shown.toString(), shown.contains("Carol"));
        assertTrue(shown.toString(), shown.contains("3"));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("see you at 3")));
    }
}
