package com.syralia.database;

import android.content.Context;

import com.syralia.database.bean.Conversation;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.ConversationType;
import com.syralia.database.dao.ConversationDao;
import com.syralia.database.utils.DelayedNotifier;
import com.syralia.lib.base.util.JsonUtils;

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
        Conversation conversation = queryConversation(peer, ConversationType.ONE, false);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setMessageId(peer);
            conversation.setMessageType(ConversationType.ONE);
        }
        conversation.setContent(JsonUtils.toJson(message));
        conversation.setTimestamp(message.getTimestamp());
        if (incoming) {
            conversation.setUnread(conversation.getUnread() + 1);
        }
        save(conversation);
        return conversation;
    }

    public void notifyChanged(Context context) {
        DelayedNotifier.MessageListNotifier.getInstance(context).scheduleRefresh();
    }
}
