package com.syralia.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.syralia.database.bean.Conversation;
import com.syralia.database.bean.Group;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.User;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.ConversationType;
import com.syralia.database.dao.ContactDao;
import com.syralia.database.dao.ConversationDao;
import com.syralia.database.utils.DelayedNotifier;
import com.syralia.lib.base.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list rows (table CONVERSATION), one per peer user or group. messageId holds the
 * peer id and messageType the ConversationType.
 */
public class ConversationRepository {

    private ConversationDao conversationDao;

    public ConversationRepository(ConversationDao conversationDao) {
        this.conversationDao = conversationDao;
    }

    public Conversation getConversation(String targetId, int type) {
        return queryConversation(targetId, type, false);
    }

    /**
     * fresh=true drops cached entities first, so the row is read again from the table.
     */
    public Conversation queryConversation(String targetId, int type, boolean fresh) {
        if (fresh) {
            conversationDao.detachAll();
        }
        return conversationDao.queryBuilder()
                .where(ConversationDao.Properties.messageId.eq(targetId),
                        ConversationDao.Properties.messageType.eq(type))
                .limit(1)
                .unique();
    }

    public void save(Conversation conversation) {
        conversationDao.insertOrReplace(conversation);
    }

    public void updateConversation(Conversation conversation) {
        conversationDao.update(conversation);
    }

    /**
     * Puts a private message at the head of its conversation: the peer is the other side of the
     * message, the preview is the message itself, and an incoming message adds one unread.
     */
    public Conversation updateConversation(UserMessage message) {
        String me = DatabaseManager.getAccountDao().getCurrentUserId();
        boolean incoming = me == null || !me.equals(message.getFromUserId());
        String peer = incoming ? message.getFromUserId() : message.getToUserId();
        return putMessage(peer, ConversationType.ONE, JsonUtils.toJson(message), message.getTimestamp(), incoming);
    }

    public void notifyChanged(Context context) {
        DelayedNotifier.MessageListNotifier.getInstance(context).scheduleRefresh();
    }

    /** A private message at the head of its conversation, without counting it as unread. */
    public Conversation saveUserMessage(UserMessage message) {
        String me = DatabaseManager.getAccountDao().getCurrentUserId();
        boolean incoming = me == null || !me.equals(message.getFromUserId());
        String peer = incoming ? message.getFromUserId() : message.getToUserId();
        return putMessage(peer, ConversationType.ONE, JsonUtils.toJson(message), message.getTimestamp(), false);
    }

    /** A private message at the head of its conversation; an incoming one counts as unread. */
    public Conversation saveUserMessageUnread(UserMessage message) {
        return updateConversation(message);
    }

    /** A group message at the head of its room's conversation, without counting it as unread. */
    public Conversation saveGroupMessage(GroupMessage message) {
        return putMessage(message.getRoomId(), ConversationType.GROUP, JsonUtils.toJson(message), message.getTimestamp(), false);
    }

    /** A group message at the head of its room's conversation; one from another member counts as unread. */
    public Conversation saveGroupMessageUnread(GroupMessage message) {
        String me = DatabaseManager.getAccountDao().getCurrentUserId();
        boolean incoming = me == null || !me.equals(message.getFromUserId());
        return putMessage(message.getRoomId(), ConversationType.GROUP, JsonUtils.toJson(message), message.getTimestamp(), incoming);
    }

    public void deleteConversation(String targetId, int type) {
        Conversation conversation = queryConversation(targetId, type, true);
        if (conversation != null) {
            conversationDao.delete(conversation);
        }
    }

    public void clearUnread(String targetId, int type) {
        Conversation conversation = queryConversation(targetId, type, true);
        if (conversation != null && conversation.getUnread() != 0) {
            conversation.setUnread(0);
            conversationDao.update(conversation);
        }
    }

    public boolean isTop(String targetId, int type) {
        Conversation conversation = queryConversation(targetId, type, false);
        return conversation != null && conversation.isTop();
    }

    /** Pins or unpins the conversation of row id (the list's _id column). */
    public void setTopById(long id, boolean top) {
        conversationDao.detachAll();
        Conversation conversation = conversationDao.load(id);
        if (conversation != null) {
            conversation.setIsTop(top);
            conversationDao.update(conversation);
        }
    }

    public void setTopByTarget(String targetId, int type, boolean top) {
        Conversation conversation = queryConversation(targetId, type, true);
        if (conversation != null) {
            conversation.setIsTop(top);
            conversationDao.update(conversation);
        }
    }

    private Conversation putMessage(String targetId, int type, String content, long timestamp, boolean countUnread) {
        Conversation conversation = queryConversation(targetId, type, false);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setMessageId(targetId);
            conversation.setMessageType(type);
        }
        if (TextUtils.isEmpty(conversation.getName())) {
            nameFromStore(conversation);
        }
        conversation.setContent(content);
        conversation.setTimestamp(timestamp);
        if (countUnread) {
            conversation.setUnread(conversation.getUnread() + 1);
        }
        save(conversation);
        return conversation;
    }

    /** The name and icon of the stored user (real name first) or group that the conversation is with. */
    private void nameFromStore(Conversation conversation) {
        if (conversation.getMessageType() == ConversationType.GROUP) {
            Group group = DatabaseManager.getRecordDao().findGroup(conversation.getMessageId());
            if (group != null) {
                conversation.setName(group.getGroupName());
                conversation.setIcon(group.getIcon());
            }
            return;
        }
        User user = DatabaseManager.getUserRepository().findUser(conversation.getMessageId());
        if (user != null) {
            conversation.setName(TextUtils.isEmpty(user.getRealName()) ? user.getNickName() : user.getRealName());
            conversation.setIcon(user.getAvatar());
        }
    }

    /**
     * Sum of unread over the conversation list. Without secret mode, conversations of secret
     * contacts (contact type 2) are left out, as the list itself leaves them out.
     */
    public int countUnread(boolean secretMode) {
        return sumUnread(secretMode, null);
    }

    /** Unread of every conversation but the open one (a room, or else the peer user). */
    public int countMessages(boolean secretMode, boolean isRoom, String roomId, String userId) {
        return sumUnread(secretMode, isRoom ? roomId : userId);
    }

    private int sumUnread(boolean secretMode, String exceptTargetId) {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("select sum(c.")
                .append(ConversationDao.Properties.unread.columnName).append(") from ")
                .append(ConversationDao.TABLENAME).append(" c left join ").append(ContactDao.TABLENAME)
                .append(" t on t.").append(ContactDao.Properties.userId.columnName).append(" = c.")
                .append(ConversationDao.Properties.messageId.columnName).append(" where 1 = 1");
        if (!secretMode) {
            sql.append(" and (t.").append(ContactDao.Properties.type.columnName).append(" is null or t.")
                    .append(ContactDao.Properties.type.columnName).append(" <> ?)");
            args.add("2");
        }
        if (exceptTargetId != null) {
            sql.append(" and c.").append(ConversationDao.Properties.messageId.columnName).append(" <> ?");
            args.add(exceptTargetId);
        }
        Cursor cursor = conversationDao.getDatabase().rawQuery(sql.toString(), args.toArray(new String[0]));
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** The conversation of a room the user was added to, with the room's name and icon. */
    public Conversation createGroupConversation(GroupMessage message, String roomName, String roomIcon) {
        return saveSilentGroupMessage(message, roomName, roomIcon);
    }

    public void deleteById(long id) {
        conversationDao.deleteByKey(id);
    }

    public void deleteConversations(List<Conversation> conversations) {
        conversationDao.deleteInTx(conversations);
    }

    public List<Conversation> findConversationsByTargetIds(List<String> targetIds) {
        return conversationDao.queryBuilder()
                .where(ConversationDao.Properties.messageId.in(targetIds))
                .list();
    }

    /**
     * A conversation fetched from the server: one the device has only takes its pinned flag; one it
     * lacks is made from the message, the name and icon it came with.
     */
    public Conversation saveUserConversation(UserMessage message, boolean top) {
        Conversation conversation = queryConversation(message.getFromUserId(), ConversationType.ONE, true);
        if (conversation == null) {
            conversation = named(saveUserMessage(message), message.getFromUserNickname(), message.getFromUserAvatar());
        }
        return setTop(conversation, top);
    }

    public Conversation saveGroupConversation(GroupMessage message, boolean top) {
        Conversation conversation = queryConversation(message.getRoomId(), ConversationType.GROUP, true);
        if (conversation == null) {
            conversation = named(saveGroupMessage(message), message.getFromRoomName(), message.getFromRoomIcon());
        }
        return setTop(conversation, top);
    }

    private Conversation setTop(Conversation conversation, boolean top) {
        if (conversation.isTop() != top) {
            conversation.setIsTop(top);
            conversationDao.update(conversation);
        }
        return conversation;
    }

    /** The message as preview without counting it unread; a name or icon given replaces the shown one. */
    public Conversation saveSilentUserMessage(UserMessage message, String name, String icon) {
        return named(saveUserMessage(message), name, icon);
    }

    public Conversation saveSilentGroupMessage(GroupMessage message, String name, String icon) {
        return named(saveGroupMessage(message), name, icon);
    }

    /** The message as preview, counted unread when incoming; a name or icon given replaces the shown one. */
    public Conversation updateConversationWithUser(UserMessage message, String name, String icon) {
        return named(updateConversation(message), name, icon);
    }

    private Conversation named(Conversation conversation, String name, String icon) {
        // an empty name or icon (a draft cleared, a sync that has none) is none given
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(icon)) {
            return conversation;
        }
        if (!TextUtils.isEmpty(name)) {
            conversation.setName(name);
        }
        if (!TextUtils.isEmpty(icon)) {
            conversation.setIcon(icon);
        }
        conversationDao.update(conversation);
        return conversation;
    }

    public void updateAvatar(String icon, String targetId) {
        updateColumn(ConversationDao.Properties.icon.columnName, icon, targetId);
    }

    public void updateName(String name, String targetId) {
        updateColumn(ConversationDao.Properties.name.columnName, name, targetId);
    }

    public void updateNameAndAvatar(Context context, String targetId, String name, String icon) {
        updateName(name, targetId);
        updateAvatar(icon, targetId);
        notifyChanged(context);
    }

    /** The mention marker of a room: the seq of the message that mentions the user, 0 for none. */
    public void updateMentionedId(long mentionedId, String roomId) {
        updateColumn(ConversationDao.Properties.beMentionedId.columnName, String.valueOf(mentionedId), roomId);
    }

    private void updateColumn(String column, String value, String targetId) {
        conversationDao.getDatabase().execSQL("UPDATE " + ConversationDao.TABLENAME + " SET " + column + " = ? WHERE "
                + ConversationDao.Properties.messageId.columnName + " = ?", new Object[]{value, targetId});
        conversationDao.detachAll();
    }

    /** Offline messages of a room: the newest is the preview, the count adds to unread, a mention is kept. */
    public Conversation updateGroupConversation(GroupMessage last, int count, long mentionedId) {
        Conversation conversation = saveGroupMessage(last);
        conversation.setUnread(conversation.getUnread() + count);
        if (mentionedId != 0) {
            conversation.setBeMentionedId(mentionedId);
        }
        conversationDao.update(conversation);
        return conversation;
    }

    public Conversation updateUserConversation(UserMessage last, int count) {
        Conversation conversation = saveUserMessage(last);
        conversation.setUnread(conversation.getUnread() + count);
        conversationDao.update(conversation);
        return conversation;
    }

    /** Sets the status of the preview message when the preview is still the message of this seq. */
    public void updateUserStatusBySeq(String targetId, long seq, int status) {
        Conversation conversation = queryConversation(targetId, ConversationType.ONE, true);
        UserMessage preview = conversation == null ? null : JsonUtils.fromJson(conversation.getContent(), UserMessage.class);
        if (preview != null && preview.getSeq() == seq) {
            preview.setStatus(status);
            conversation.setContent(JsonUtils.toJson(preview));
            conversationDao.update(conversation);
        }
    }

    public void updateGroupStatusBySeq(String roomId, long seq, int status) {
        Conversation conversation = queryConversation(roomId, ConversationType.GROUP, true);
        GroupMessage preview = conversation == null ? null : JsonUtils.fromJson(conversation.getContent(), GroupMessage.class);
        if (preview != null && preview.getSeq() == seq) {
            preview.setStatus(status);
            conversation.setContent(JsonUtils.toJson(preview));
            conversationDao.update(conversation);
        }
    }

    /** A message whose status changed: the preview follows when it shows this message. */
    public void notifyGroupMessage(GroupMessage message) {
        updateGroupStatusBySeq(message.getRoomId(), message.getSeq(), message.getStatus());
    }

    public void notifyUserMessage(UserMessage message) {
        String me = DatabaseManager.getAccountDao().getCurrentUserId();
        String peer = me != null && me.equals(message.getFromUserId()) ? message.getToUserId() : message.getFromUserId();
        updateUserStatusBySeq(peer, message.getSeq(), message.getStatus());
    }

    /** A group message at the head of its room's conversation; a mention of the user is kept until read. */
    public Conversation save(GroupMessage message, boolean mentioned) {
        Conversation conversation = saveGroupMessageUnread(message);
        if (mentioned) {
            conversation.setBeMentionedId(message.getSeq());
            conversationDao.update(conversation);
        }
        return conversation;
    }
}
