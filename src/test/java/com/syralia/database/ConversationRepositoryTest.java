package com.syralia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.database.bean.Account;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.Conversation;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.ConversationType;
import com.syralia.lib.base.util.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The conversation list's unread counts and its preview status, as the message jobs update them. */
@RunWith(AndroidJUnit4.class)
public class ConversationRepositoryTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private ConversationRepository conversations;

    @Before
    public void open() {
        DatabaseManager.getInstance().initDatabase(context, "me_syralia.db");
        Account account = new Account();
        account.setUserId("me");
        DatabaseManager.getAccountDao().insertAccount(account);
        conversations = DatabaseManager.getConversationDao();
    }

    private static UserMessage message(String from, String to, long seq) {
        UserMessage m = new UserMessage();
        m.setSeq(seq);
        m.setFromUserId(from);
        m.setToUserId(to);
        m.setType(1);
        m.setTimestamp(seq);
        m.setContent("text " + seq);
        return m;
    }

    @Test
    public void unreadCountsIncomingOnlyAndLeavesSecretContactsOutOfSecretMode() {
        DatabaseManager.getContactDao().insertContact(new Contact("secret", 2, 0, 0, false, 0, null));
        conversations.saveUserMessageUnread(message("u2", "me", 1));
        conversations.saveUserMessageUnread(message("u2", "me", 2));
        conversations.saveUserMessageUnread(message("me", "u2", 3));
        conversations.saveUserMessageUnread(message("secret", "me", 4));

        assertEquals(2, conversations.countUnread(false));
        assertEquals(3, conversations.countUnread(true));
        // The open chat's own unread is not counted on its back label.
        assertEquals(1, conversations.countMessages(true, false, null, "u2"));
    }

    @Test
    public void previewStatusFollowsOnlyTheMessageItShows() {
        conversations.saveUserMessage(message("me", "u2", 10));

        conversations.updateUserStatusBySeq("u2", 9, 101);
        assertEquals(0, previewStatus("u2"));

        conversations.updateUserStatusBySeq("u2", 10, 101);
        assertEquals(101, previewStatus("u2"));
    }

    /** The conversation sync: a chat the device has only takes the pin; one only the server knows is made from it. */
    @Test
    public void syncedConversationPinsAChatKeptAndCreatesAChatMissing() {
        conversations.saveUserMessage(message("u2", "me", 10));
        conversations.saveUserConversation(synced("u2"), true);
        conversations.saveUserConversation(synced("u3"), true);

        Conversation kept = conversations.queryConversation("u2", ConversationType.ONE, true);
        assertTrue(kept.isTop());
        assertEquals(10, kept.getTimestamp());
        assertEquals("text 10", JsonUtils.fromJson(kept.getContent(), UserMessage.class).getContent());
        Conversation created = conversations.queryConversation("u3", ConversationType.ONE, true);
        assertTrue(created.isTop());
        assertEquals(99, created.getTimestamp());
        assertEquals("Nick u3", created.getName());
    }

    /** A conversation as SyncConversationWorker hands it on: the peer, its name and the sync's update time, no content. */
    private static UserMessage synced(String peer) {
        UserMessage m = new UserMessage();
        m.setFromUserId(peer);
        m.setFromUserNickname("Nick " + peer);
        m.setTimestamp(99);
        m.setContent("");
        return m;
    }

    private int previewStatus(String peer) {
        String content = conversations.queryConversation(peer, ConversationType.ONE, true).getContent();
        return JsonUtils.fromJson(content, UserMessage.class).getStatus();
    }
}
