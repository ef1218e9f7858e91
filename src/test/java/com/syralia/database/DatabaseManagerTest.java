package com.syralia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.database.bean.Account;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.Conversation;
import com.syralia.database.bean.User;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.dao.DaoMaster;
import com.syralia.database.loader.ConversationLoaders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The per-user database as the app opens it: DatabaseManager.initDatabase with "<userId>_syralia.db".
 */
@RunWith(AndroidJUnit4.class)
public class DatabaseManagerTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    private void open(String userId) {
        DatabaseManager.getInstance().initDatabase(context, userId + "_syralia.db");
        Account account = new Account();
        account.setUserId(userId);
        DatabaseManager.getAccountDao().insertAccount(account);
    }

    private static UserMessage message(String uuid, String from, String to, long timestamp, String content) {
        UserMessage m = new UserMessage();
        m.setUuid(uuid);
        m.setSeq(timestamp);
        m.setFromUserId(from);
        m.setToUserId(to);
        m.setType(1);
        m.setTimestamp(timestamp);
        m.setContent(content);
        return m;
    }

    private static User user(String id, String nickName, String realName) {
        User u = new User();
        u.setUserId(id);
        u.setNickName(nickName);
        u.setRealName(realName);
        return u;
    }

    @Test
    public void messageIsSavedAndReadBackAndAnOlderCopyDoesNotOverwriteIt() {
        open("u1");
        UserMessageManager messages = DatabaseManager.getProfileDao();
        messages.saveIfNewer(message("m-1", "u2", "u1", 200, "hello"));

        UserMessage stored = messages.findByUuidAndSender("m-1", "u2");
        assertNotNull(stored);
        assertEquals("hello", stored.getContent());

        messages.saveIfNewer(message("m-1", "u2", "u1", 100, "stale"));
        DatabaseManager.getInstance().getDaoSession().clear();
        assertEquals("hello", messages.findByUuidAndSender("m-1", "u2").getContent());
        assertEquals(1, messages.countByUser("u2"));
    }

    @Test
    public void conversationListPutsPinnedFirstThenSecretThenNewest() {
        open("u1");
        ConversationRepository conversations = DatabaseManager.getAvatarDao();
        DatabaseManager.getContactDao().insertContact(new Contact("secret", 2, 0, 0, false, 0, null));
        conversations.updateConversation(message("a", "old", "u1", 100, "x"));
        conversations.updateConversation(message("b", "secret", "u1", 50, "x"));
        conversations.updateConversation(message("c", "u1", "new", 300, "x"));
        Conversation pinned = conversations.updateConversation(message("d", "pinned", "u1", 10, "x"));
        pinned.setIsTop(true);
        conversations.updateConversation(pinned);

        assertEquals(1, conversations.getConversation("old", 1).getUnread());
        assertEquals(0, conversations.getConversation("new", 1).getUnread());

        List<String> order = new ArrayList<>();
        try (Cursor cursor = ConversationLoaders.queryConversations(context, true).queryCursor()) {
            while (cursor.moveToNext()) {
                order.add(cursor.getString(cursor.getColumnIndexOrThrow(ConversationLoaders.conversationIdColumn)));
            }
        }
        assertEquals(Arrays.asList("pinned", "secret", "new", "old"), order);
    }

    @Test
    public void contactsQueryFiltersByTypeAndLeavesOutTheNoteContact() {
        open("u3");
        ContactManager contacts = DatabaseManager.getContactDao();
        contacts.insertContacts(Arrays.asList(
                new Contact("f1", 1, 0, 0, false, 0, null),
                new Contact("99999", 1, 0, 0, false, 0, null),
                new Contact("s1", 2, 0, 0, false, 0, null)));
        DatabaseManager.getUserRepository().saveUsers(Arrays.asList(user("f1", "Fay", null), user("s1", "Sam", null)));

        assertEquals(2, contacts.countQueryRows(1, false));
        assertEquals(1, contacts.countQueryRows(1, true));
        assertEquals(1, contacts.loadType2Contacts().size());
        assertEquals("s1", contacts.loadType2Contacts().get(0).getUserId());
    }

    @Test
    public void groupMembersListMasterFirstWithMarkThenCardThenNickname() {
        open("u4");
        GroupMemberManager members = DatabaseManager.getTagDao();
        assertTrue(members.addMemberWithCard("g1", false, "m1", "Card One"));
        assertTrue(members.addMemberWithCard("g1", true, "boss", ""));
        assertTrue(members.addMemberWithCard("g1", false, "m2", "Card Two"));
        assertFalse(members.addMemberWithCard("g1", false, "m1", "again"));
        members.addMember("g2", false, "m1");
        DatabaseManager.getUserRepository().saveUsers(Arrays.asList(
                user("boss", "Bossy", null), user("m1", "Nick One", null), user("m2", "Nick Two", "Marked")));

        List<String[]> infos = members.queryMemberInfos("g1", -1);
        assertEquals(3, infos.size());
        assertEquals("boss", infos.get(0)[0]);
        assertEquals("Bossy", infos.get(0)[1]);
        for (String[] info : infos) {
            if ("m1".equals(info[0])) assertEquals("Card One", info[1]);
            if ("m2".equals(info[0])) assertEquals("Marked", info[1]);
        }
        assertEquals(1, members.getMembers("g2").size());
    }

    @Test
    public void upgradeFromVersion37AddsNewColumnsAndRunsTheDataUpgrades() {
        String name = "u5_syralia.db";
        DatabaseManager.getInstance().initDatabase(context, "_syralia.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
        DaoMaster.createAllTables(new StandardDatabase(old), false);
        old.execSQL("DROP TABLE CONVERSATION");
        old.execSQL("CREATE TABLE CONVERSATION (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, ICON TEXT,"
                + " MESSAGE_ID TEXT, MESSAGE_TYPE INTEGER NOT NULL, UNREAD INTEGER NOT NULL, TIMESTAMP INTEGER NOT NULL,"
                + " CONTENT TEXT, BE_MENTIONED_ID INTEGER NOT NULL, IS_TOP INTEGER NOT NULL)");
        old.execSQL("DROP TABLE REQUEST_FRIEND");
        old.execSQL("DROP TABLE UPGRADE_TABLE");
        old.execSQL("INSERT INTO USER_MESSAGE (SEQ, TYPE, FROM_USER_ID, TO_USER_ID, FROM_USER_TYPE, FROM_USER_RELATION,"
                + " TIMESTAMP, FROM_DEVICE_TYPE, TO_DEVICE_TYPE, STATUS, UUID) VALUES"
                + " (1, 10056, 'x', 'u5', 0, 0, 1, 0, 0, 0, 'a'), (2, 10060, 'x', 'u5', 0, 0, 2, 0, 0, 0, 'b'),"
                + " (3, 1, 'x', 'u5', 0, 0, 3, 0, 0, 0, 'c')");
        old.setVersion(37);
        old.close();

        DatabaseManager.getInstance().initDatabase(context, name);

        assertNull(DatabaseManager.getProfileDao().findByUuidAndSender("a", "x"));
        assertNull(DatabaseManager.getProfileDao().findByUuidAndSender("b", "x"));
        assertNotNull(DatabaseManager.getProfileDao().findByUuidAndSender("c", "x"));
        Conversation conversation = new Conversation();
        conversation.setMessageId("x");
        conversation.setMessageType(1);
        conversation.setChatBackground("bg.png");
        DatabaseManager.getAvatarDao().save(conversation);
        DatabaseManager.getInstance().getDaoSession().clear();
        assertEquals("bg.png", DatabaseManager.getAvatarDao().getConversation("x", 1).getChatBackground());
        assertEquals(0, DatabaseManager.getInstance().getDaoSession().getUpgradeTableDao().count());
    }
}
