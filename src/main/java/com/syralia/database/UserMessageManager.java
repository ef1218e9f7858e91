/*
 * Reads and writes USER_MESSAGE rows for one-to-one conversations, mostly selecting rows where a
 * user id matches either the sender or the receiver column. Entity-based work goes through the
 * injected UserMessageDao. Bulk status and timestamp updates, row scans and a conversation count
 * run as raw SQL on the database of the session from DatabaseManager. Raw SQL and the bulk deletes
 * leave entities already cached by the DAO untouched, so several reads call detachAll first to get
 * fresh objects from disk. Two status updates also apply the same arguments to GROUP_MESSAGE.
 */
package com.syralia.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.syralia.database.bean.UserMessage;
import com.syralia.database.dao.ConversationDao;
import com.syralia.database.dao.GroupMessageDao;
import com.syralia.database.dao.UserDao;
import com.syralia.database.dao.UserMessageDao;
import com.syralia.database.utils.MessageMediaUtils;
import com.syralia.database.utils.DelayedNotifier.MessageNotifier;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.message.AudioMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.WhereCondition;

public class UserMessageManager {
    /**
     * DAO behind every entity-based query, load, update and insert here; the raw SQL statements
     * bypass it and use the session database instead.
     */
    private UserMessageDao userMessageDao;

    private static final String TAG = "MessageDatabase";

    /**
     * 这个方法只能内部调用
     */
    UserMessageManager(UserMessageDao dao) {
        this.userMessageDao = dao;
    }

    ////消息操作
    public String getNoticeContent(String userId) {
        // No ordering is applied, so if several type 10053 rows exist for the user, limit(1)
        // returns whichever the database yields first; limit(1) also keeps unique() from failing
        // on more than one result.
        UserMessage userMessage = this.userMessageDao.queryBuilder()
                .whereOr(UserMessageDao.Properties.fromUserId.eq(userId)
                        , UserMessageDao.Properties.toUserId.eq(userId))
                .where(UserMessageDao.Properties.type.eq(10053))
                .limit(1)
                .build().forCurrentThread().unique();
        // Returns an empty string rather than null when the user has no such row.
        return null == userMessage ? "" : userMessage.getContent();
    }

    public UserMessage findEarliestMessage(String userId) {
        // Clears the DAO's identity scope so the query builds new objects from disk instead of
        // returning cached ones that raw SQL updates may have left stale.
        this.userMessageDao.detachAll();
        // Only types below 10000 count here; ascending timestamp with limit(1) picks the oldest
        // such row in either direction of the conversation.
        UserMessage msg = this.userMessageDao.queryBuilder()
                .whereOr(UserMessageDao.Properties.fromUserId.eq(userId)
                        , UserMessageDao.Properties.toUserId.eq(userId))
                .where(UserMessageDao.Properties.type.lt(10000))
                .orderAsc(UserMessageDao.Properties.timestamp)
                .limit(1)
                .build()
                .forCurrentThread().unique();

        return msg;
    }

    public int getPositionOfId(String userId, long id) {
        AbstractDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        // Scans every message id of the conversation, of any type, in timestamp order, so the
        // cursor position equals the message's zero-based index in that order.
        String sql = "select " + UserMessageDao.Properties.id.columnName
                + " from USER_MESSAGE "
                + "where " + UserMessageDao.Properties.fromUserId.columnName + " =? "
                + "or " + UserMessageDao.Properties.toUserId.columnName + " =? "
                + "order by " + UserMessageDao.Properties.timestamp.columnName;
        Database db = daoSession.getDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{userId, userId});

        // Stays 0 when the cursor is null, empty or has no matching id, so a miss gives the same
        // result as a match on the first row; for ids ordered 7, 3, 9, asking for 9 gives 2.
        int position = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long lid = cursor.getLong(0);

                    if (id == lid) {
                        position = cursor.getPosition();
                        break;
                    }
                } while (cursor.moveToNext());
            }
            // Closed here on every path that opened it, including after the early break.
            cursor.close();
        }

        return position;
    }

    public UserMessage findLatestNonNotice(String userId) {
        this.userMessageDao.detachAll();
        // Newest row of the conversation whose type is anything but 10053, or null when there is
        // none.
        return this.userMessageDao.queryBuilder()
                .whereOr(UserMessageDao.Properties.fromUserId.eq(userId)
                        , UserMessageDao.Properties.toUserId.eq(userId))
                .where(UserMessageDao.Properties.type.notEq(10053))
                .orderDesc(UserMessageDao.Properties.timestamp)
                .limit(1)
                .build()
                .forCurrentThread().unique();
    }


    public List<UserMessage> listPagedMessages(String conversationId, int pageIndex) {
        // pageIndex goes straight into offset(), so it counts rows, not pages: with 30 rows per
        // page the second page needs 30, not 1. Only types 2 and 4 are returned, newest first.
        return userMessageDao.queryBuilder()
                .whereOr(UserMessageDao.Properties.fromUserId.eq(conversationId),
                        UserMessageDao.Properties.toUserId.eq(conversationId))
                .whereOr(UserMessageDao.Properties.type.eq(2),
                        UserMessageDao.Properties.type.eq(4))
                .offset(pageIndex)
                .limit(30)
                .orderDesc(UserMessageDao.Properties.timestamp)
                .build().forCurrentThread().list();
    }


    public List<UserMessage> listByType(int type) {
        // Spans all users and has no ordering; the query is built fresh on each call rather than
        // via forCurrentThread.
        return userMessageDao.queryBuilder()
                .where(UserMessageDao.Properties.type.eq(type))
                .build().list();

    }


    public boolean hasMessagesOfTypes(String userId, int... mesageType) {
        // One equality condition per requested type, later joined with OR; duplicate types just
        // repeat a condition.
        List<WhereCondition> conditions = new ArrayList<>();
        for (int i : mesageType) {
            conditions.add(UserMessageDao.Properties.type.eq(i));
        }

        //条件不足时重复已有条件补齐，以满足 whereOr 的参数要求
        if (conditions.size() == 1) {
            conditions.add(conditions.get(0));
        }
        if (conditions.size() == 2) {
            conditions.add(conditions.get(1));
        }
        if (conditions.size() == 3) {
            conditions.add(conditions.get(2));
        }
        // Everything after the first two conditions becomes the varargs tail of whereOr.
        WhereCondition[] moreCondtions = conditions.subList(2, conditions.size())
                .toArray(new WhereCondition[0]);
        // Both whereOr groups are ANDed: the user on either side, and any of the given types.
        long count = this.userMessageDao.queryBuilder()
                .whereOr(UserMessageDao.Properties.fromUserId.eq(userId)
                        , UserMessageDao.Properties.toUserId.eq(userId))
                .whereOr(conditions.get(0), conditions.get(1), moreCondtions)
                .buildCount()
                .count();
        return count > 0;
    }

    /**
     * Searches all conversations; lastSeq is compared with the timestamp column, and the oldest
     * row strictly after it is returned, or null.
     */
    public UserMessage findNextMessage(long lastSeq) {
        this.userMessageDao.detachAll();
        return this.userMessageDao.queryBuilder()
                .where(UserMessageDao.Properties.timestamp.gt(lastSeq))
                .orderAsc(UserMessageDao.Properties.timestamp).limit(1)
                .build()
                .forCurrentThread().unique();

    }

    /**
     * Matches the seq column, not the primary key, so messageId here is the seq value; unique()
     * throws if more than one row shares it.
     */
    public UserMessage findByMessageId(long messageId) {
        this.userMessageDao.detachAll();
        return this.userMessageDao.queryBuilder()
                .where(UserMessageDao.Properties.seq.eq(messageId))
                .build()
                .forCurrentThread().unique();
    }

    public void updateMessage(UserMessage message) {
        // Writes every column of the entity back by primary key.
        userMessageDao.update(message);
    }

    public void updateMessages(List<UserMessage> messages) {
        // All rows are written in one transaction, so a failure leaves none of them changed.
        userMessageDao.updateInTx(messages);
    }

    public void replaceStatusValue(int oldvalue, int newValue) {
        // Rewrites the status of every row in the table, across all conversations, that holds
        // oldvalue; both values are bound as strings.
        String sql = "UPDATE USER_MESSAGE SET " + UserMessageDao.Properties.status.columnName + " = ? WHERE " +
                UserMessageDao.Properties.status.columnName + " = ?";
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql,
                new String[]{"" + newValue, "" + oldvalue});
    }

    public void setAudioContent(long id, AudioMessage audioContent) {
        // Looks up by the id column with a plain unique() and no detachAll, so a cached entity for
        // that id may be the one returned.
        UserMessage message = userMessageDao.queryBuilder()
                .where(UserMessageDao.Properties.id.eq(id))
                .unique();
        // An unknown id is ignored and nothing is written.
        if (null != message) {
            message.setContent(JsonUtils.toJson(audioContent));
            userMessageDao.update(message);
        }
    }

    public void updateSeqForUser(String userId, long seq) {
        // Despite the name, the statement sets the timestamp column to seq, only for the user's
        // rows of type 10053 in either direction.
        String sql = "UPDATE USER_MESSAGE SET " + UserMessageDao.Properties.timestamp.columnName + " = ? WHERE " +
                "(" + UserMessageDao.Properties.fromUserId.columnName + " = ? or " +
                UserMessageDao.Properties.toUserId.columnName + " = ?) and " +
                UserMessageDao.Properties.type.columnName + " = ?";
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql,
                new String[]{"" + seq, userId, userId,
                        "10053"});
    }

    public void markConversationRead(String userId) {
        // Moves the sender's rows from status 0 to 101 in both tables; the extra "<> 102" test
        // cannot exclude any row already required to equal 0.
        String sql = "update USER_MESSAGE set "
                + UserMessageDao.Properties.status.columnName + " =? where "
                + UserMessageDao.Properties.status.columnName + " =? and "
                + UserMessageDao.Properties.fromUserId.columnName + " =? "
                + " and " + UserMessageDao.Properties.status.columnName + " <>?";
        String ss = "update GROUP_MESSAGE set "
                + GroupMessageDao.Properties.status.columnName + " =? where "
                + GroupMessageDao.Properties.status.columnName + " =? and "
                + GroupMessageDao.Properties.fromUserId.columnName + " =? "
                + "and " + GroupMessageDao.Properties.status.columnName + " <>?";
        AbstractDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        // One argument array serves both statements because their placeholders appear in the same
        // order.
        String arg1[] = {"101", "0", userId, "102"};
        daoSession.getDatabase().execSQL(sql, arg1);
        daoSession.getDatabase().execSQL(ss, arg1);
    }

    public void updateSeq(Context context, long id, long serverSeq) {
        LogUtils.logDebug("updateMessageSeq: serverSeq==>" + serverSeq);
        // The id is looked up against the seq column, so it must be the message's current seq; if
        // no row matches, nothing changes.
        UserMessage chatMessage = findByMessageId(id);
        if (chatMessage != null) {
            chatMessage.setSeq(serverSeq);
            // insertOrReplace writes the entity by its primary key, keeping the same row while
            // changing its seq.
            userMessageDao.insertOrReplace(chatMessage);
        }
    }

    public void updateStatus(long messageId, int newStatus) {
        // Loads by primary key after detaching cached entities; an unknown id is ignored.
        UserMessage userMessage = loadById(messageId);
        if (null != userMessage) {
            userMessage.setStatus(newStatus);
            this.userMessageDao.update(userMessage);
        }
    }

    public void refreshContent(Context context, ThumbnailDatabase messageContext) {
        // Only types 2, 3, 4, 7, 8 and 10 are reworked, across all conversations.
        List<UserMessage> list = this.userMessageDao.queryBuilder()
                .whereOr(UserMessageDao.Properties.type.eq(2)
                        , UserMessageDao.Properties.type.eq(4)
                        , UserMessageDao.Properties.type.eq(8)
                        , UserMessageDao.Properties.type.eq(3)
                        , UserMessageDao.Properties.type.eq(7)
                        , UserMessageDao.Properties.type.eq(10))
                .build().list();
        // Each row is updated separately, outside a transaction, so an exception part way leaves
        // earlier rows already rewritten with their cached media content.
        for (UserMessage message : list) {
            String content = MessageMediaUtils.cacheMediaContent(context, messageContext, message.getType(), message.getContent());
            message.setContent(content);
            this.userMessageDao.update(message);
        }
    }

    public void setStatusById(long id, int messageStatus) {
        // Goes through findByMessageId, so id is matched against seq, not the primary key.
        UserMessage message = this.findByMessageId(id);
        if (null == message) {
            return;
        }
        message.setStatus(messageStatus);
        this.userMessageDao.update(message);
    }

    public void setStatusByMessageId(long messageId, int status) {
        // Same effect as setStatusById but in one SQL statement that skips loading the entity, so
        // any cached entity keeps its old status.
        String sql = "UPDATE USER_MESSAGE SET " + UserMessageDao.Properties.status.columnName + " = ? " +
                "WHERE " + UserMessageDao.Properties.seq.columnName + " = ?";
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql,
                new String[]{"" + status, "" + messageId});
    }

    public void setStatusByRowId(long rowId, int status) {
        // Matches the primary key column, unlike setStatusByMessageId which matches seq.
        String sql = "UPDATE USER_MESSAGE SET " + UserMessageDao.Properties.status.columnName + " = ? " +
                "WHERE " + UserMessageDao.Properties.id.columnName + " = ?";
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql,
                new String[]{"" + status, "" + rowId});
    }

    //除最后一条外，其余匹配消息的状态都设为 5
    public void clearPendingNotices(String userId) {
        // Selects type 13 rows sent by the user whose status is not yet 5; the query has no ORDER
        // BY, so which row comes last follows the database's return order.
        List<UserMessage> list = this.userMessageDao.queryBuilder()
                .where(UserMessageDao.Properties.type.eq(13)
                        , UserMessageDao.Properties.fromUserId.eq(userId)
                        , UserMessageDao.Properties.status.notEq(5))
                .build().list();
        // With a single match the loop does nothing, and that row keeps its status.
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size() - 1; i++) {
                UserMessage message = list.get(i);
                message.setStatus(5);
            }
            // The whole list is written, including the untouched last entry, in one transaction.
            this.userMessageDao.updateInTx(list);
        }
    }

    public void markAsFailed(String userId) {
        // Moves the sender's rows from status 106 to 6 in USER_MESSAGE and GROUP_MESSAGE with one
        // shared argument array.
        String sql = "update USER_MESSAGE set " + UserMessageDao.Properties.status.columnName + " =? where " +
                UserMessageDao.Properties.status.columnName + " =? and " +
                UserMessageDao.Properties.fromUserId.columnName + " =?";
        String ss = "update GROUP_MESSAGE set " + GroupMessageDao.Properties.status.columnName + " =? where " +
                GroupMessageDao.Properties.status.columnName + " =? and " +
                GroupMessageDao.Properties.fromUserId.columnName + " =?";
        AbstractDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        String arg1[] = {"6", "106", userId};
        daoSession.getDatabase().execSQL(sql, arg1);
        daoSession.getDatabase().execSQL(ss, arg1);
    }


    public void deleteById(long id) {
        // Deletes by primary key; a missing id deletes nothing.
        this.userMessageDao.deleteByKey(id);
    }

    public void deleteAll() {
        this.userMessageDao.deleteAll();
    }


    public void deleteByUser(String userId) {
        // Removes every row of the conversation in either direction; entities already loaded stay
        // in the DAO's cache, which is why later reads detach first.
        this.userMessageDao.queryBuilder()
                .whereOr(UserMessageDao.Properties.fromUserId.eq(userId)
                        , UserMessageDao.Properties.toUserId.eq(userId))
                .buildDelete()
                .forCurrentThread().executeDeleteWithoutDetachingEntities();
    }

    public void deleteNoticesByUser(String userId) {
        // Only type 10053 rows are removed, and only when the user is sender or receiver.
        this.userMessageDao.queryBuilder()
                .where(UserMessageDao.Properties.type.eq(10053))
                .whereOr(UserMessageDao.Properties.fromUserId.eq(userId)
                        , UserMessageDao.Properties.toUserId.eq(userId))
                .buildDelete()
                .forCurrentThread().executeDeleteWithoutDetachingEntities();
    }

    public void deleteByUserAndTypes(String userId, int... mesageType) {
        // Same padding scheme as hasMessagesOfTypes: at least one type is required, and short
        // lists are filled by repeating their last condition so whereOr gets its two fixed
        // arguments.
        List<WhereCondition> conditions = new ArrayList<>();
        for (int i : mesageType) {
            conditions.add(UserMessageDao.Properties.type.eq(i));
        }

        if (conditions.size() == 1) {
            conditions.add(conditions.get(0));
        }
        if (conditions.size() == 2) {
            conditions.add(conditions.get(1));
        }
        if (conditions.size() == 3) {
            conditions.add(conditions.get(2));
        }
        WhereCondition[] moreCondtions = conditions.subList(2, conditions.size()).toArray(new WhereCondition[0]);
        // Deletes rows that belong to the user and match any given type; this delete is built
        // without forCurrentThread.
        this.userMessageDao.queryBuilder()
                .whereOr(UserMessageDao.Properties.fromUserId.eq(userId), UserMessageDao.Properties.toUserId.eq(userId))
                .whereOr(conditions.get(0), conditions.get(1), moreCondtions)
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

    }

    public void deleteByTypes(int... mesageType) {
        // Same padding as above, but without a user filter, so matching types are removed from
        // every conversation.
        List<WhereCondition> conditions = new ArrayList<>();
        for (int i : mesageType) {
            conditions.add(UserMessageDao.Properties.type.eq(i));
        }

        if (conditions.size() == 1) {
            conditions.add(conditions.get(0));
        }
        if (conditions.size() == 2) {
            conditions.add(conditions.get(1));
        }
        if (conditions.size() == 3) {
            conditions.add(conditions.get(2));
        }
        WhereCondition[] moreCondtions = conditions.subList(2, conditions.size()).toArray(new WhereCondition[0]);
        this.userMessageDao.queryBuilder()
                .whereOr(conditions.get(0), conditions.get(1), moreCondtions)
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }


    public Cursor queryConversationCursor(String userId) {
        AbstractDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        // Returns id and timestamp of the conversation's type 2 and 4 rows, oldest first; the
        // caller owns the cursor and must close it.
        String sql = "select " + UserMessageDao.Properties.id.columnName + "," + UserMessageDao.Properties.timestamp.columnName + " from USER_MESSAGE "
                + "where (" + UserMessageDao.Properties.fromUserId.columnName + " =? or " + UserMessageDao.Properties.toUserId.columnName + " =?) "
                + "and (" + UserMessageDao.Properties.type.columnName + " =? or " + UserMessageDao.Properties.type.columnName + " =?) "
                + "order by " + UserMessageDao.Properties.timestamp.columnName;
        Database db = daoSession.getDatabase();
        return db.rawQuery(sql, new String[]{userId, userId,
                "2",
                "4"});
    }

    public long countByUser(String userId) {
        // Counts every row of the conversation in either direction, of any type.
        return this.userMessageDao.queryBuilder()
                .whereOr(UserMessageDao.Properties.fromUserId.eq(userId)
                        , UserMessageDao.Properties.toUserId.eq(userId))
                .buildCount()
                .forCurrentThread().count();
    }

    public boolean hasNoticeMessage(String userId) {
        // True when the conversation holds at least one row of type 10053.
        return this.userMessageDao.queryBuilder()
                .whereOr(UserMessageDao.Properties.fromUserId.eq(userId)
                        , UserMessageDao.Properties.toUserId.eq(userId))
                .where(UserMessageDao.Properties.type.eq(10053))
                .buildCount().count() > 0;
    }


    public boolean hasAlertMessage(String userId) {
        // Same check as hasNoticeMessage but for type 10062.
        return this.userMessageDao.queryBuilder()
                .whereOr(UserMessageDao.Properties.fromUserId.eq(userId)
                        , UserMessageDao.Properties.toUserId.eq(userId))
                .where(UserMessageDao.Properties.type.eq(10062))
                .buildCount().count() > 0;
    }

    public boolean hasReminderMessage(String userId) {
        // Same check as hasNoticeMessage but for type 10056.
        return this.userMessageDao.queryBuilder()
                .whereOr(UserMessageDao.Properties.fromUserId.eq(userId)
                        , UserMessageDao.Properties.toUserId.eq(userId))
                .where(UserMessageDao.Properties.type.eq(10056))
                .buildCount().count() > 0;
    }

    public boolean hasNoCommonMessages(String userId) {
        // True when the conversation has no row with a type below 10000, so a conversation holding
        // only 10000-and-above types counts as empty here.
        return this.userMessageDao.queryBuilder()
                .whereOr(UserMessageDao.Properties.fromUserId.eq(userId)
                        , UserMessageDao.Properties.toUserId.eq(userId))
                .where(UserMessageDao.Properties.type.lt(10000))
                .buildCount().count() == 0;
    }

    public void resetDatabase(Context context) {
        // Touches no table; it only asks the notifier to schedule a refresh.
        MessageNotifier.getInstance(context).scheduleRefresh();
    }

    public LinkedList<Long> getMessageIds(String userId) {
        // Same filter and order as getVideoFlags and getTimestampsById: types 2 and 4 of the
        // conversation, oldest first.
        List<UserMessage> list = this.userMessageDao.queryBuilder()
                .whereOr(UserMessageDao.Properties.fromUserId.eq(userId)
                        , UserMessageDao.Properties.toUserId.eq(userId))
                .whereOr(UserMessageDao.Properties.type.eq(2)
                        , UserMessageDao.Properties.type.eq(4))
                .orderAsc(UserMessageDao.Properties.timestamp)
                .build()
                .forCurrentThread().list();
        // Returned empty, never null, when nothing matches.
        LinkedList<Long> idList = new LinkedList<>();
        if (list != null && list.size() > 0) {
            for (UserMessage msg : list) {
                idList.add(msg.getId());
            }
        }
        return idList;
    }


    public LinkedHashMap<Long, Boolean> getVideoFlags(String userId) {
        List<UserMessage> list = this.userMessageDao.queryBuilder()
                .whereOr(UserMessageDao.Properties.fromUserId.eq(userId)
                        , UserMessageDao.Properties.toUserId.eq(userId))
                .whereOr(UserMessageDao.Properties.type.eq(2)
                        , UserMessageDao.Properties.type.eq(4))
                .orderAsc(UserMessageDao.Properties.timestamp)
                .build()
                .forCurrentThread().list();
        // LinkedHashMap keeps the timestamp order of the query, so iteration follows the
        // conversation.
        LinkedHashMap<Long, Boolean> idMap = new LinkedHashMap<>();
        if (list != null && list.size() > 0) {
            for (UserMessage msg : list) {
                idMap.put(msg.getId(), msg.isVideoType());
            }
        }
        return idMap;
    }


    public LongSparseArray<Long> getTimestampsById(String userId) {
        List<UserMessage> list = this.userMessageDao.queryBuilder()
                .whereOr(UserMessageDao.Properties.fromUserId.eq(userId)
                        , UserMessageDao.Properties.toUserId.eq(userId))
                .whereOr(UserMessageDao.Properties.type.eq(2)
                        , UserMessageDao.Properties.type.eq(4))
                .orderAsc(UserMessageDao.Properties.timestamp)
                .build()
                .forCurrentThread().list();
        // LongSparseArray keeps its keys sorted by id, so iteration follows id order, not the
        // query's timestamp order.
        LongSparseArray<Long> array = new LongSparseArray<Long>();
        if (list != null && list.size() > 0) {
            for (UserMessage msg : list) {
                array.put(msg.getId(), msg.getTimestamp());
            }
        }
        return array;
    }


    public List<UserMessage> findTranslatingMessages() {
        // Matches the raw text of the extra column with LIKE rather than parsing JSON, so the
        // stored text must contain "translateStatus":2 with exactly this spacing.
        List<UserMessage> list = this.userMessageDao.queryBuilder()
                .where(UserMessageDao.Properties.extra.like("%\"translateStatus\":2%"))
                .build().list();
        return list;
    }

    public List<UserMessage> listPendingSince(String conversationId, long minTimeInSeconds) {
        // minTimeInSeconds is compared directly with the stored timestamp, so both must use the
        // same unit; returns type 3 rows from the sender not yet at status 5, oldest first.
        List<UserMessage> list = this.userMessageDao.queryBuilder()
                .where(UserMessageDao.Properties.type.eq(3),
                        UserMessageDao.Properties.timestamp.ge(minTimeInSeconds),
                        UserMessageDao.Properties.status.notEq(5),
                        UserMessageDao.Properties.fromUserId.eq(conversationId))
                .orderAsc(UserMessageDao.Properties.timestamp)
                .build().forCurrentThread().list();
        return list;
    }


    public UserMessage loadById(long id) {
        // Detaches cached entities first so load reads the row from disk by primary key; null when
        // absent.
        this.userMessageDao.detachAll();
        return userMessageDao.load(id);
    }

    public UserMessage findByTimestampAndOwner(String userId, long timestamp) {
        this.userMessageDao.detachAll();
        // Only the receiver column is matched, and unique() throws if two rows share the timestamp
        // and receiver.
        return userMessageDao.queryBuilder().where(
                UserMessageDao.Properties.timestamp.eq(timestamp),
                UserMessageDao.Properties.toUserId.eq(userId)
                ).build().unique();
    }

    public UserMessage findByUuidAndSender(String uuid, String sendId) {
        // An empty or null uuid or sender returns null without querying.
        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(sendId)) {
            return null;
        } else {
            return userMessageDao.queryBuilder().where(
                    UserMessageDao.Properties.uuid.eq(uuid),
                    UserMessageDao.Properties.fromUserId.eq(sendId)
            ).build().unique();
        }
    }

    public void saveIfNewer(UserMessage message) {
        UserMessage existing = findByUuidAndSender(message.getUuid(), message.getFromUserId());
        // Skips messages no newer than the stored copy: with a stored timestamp of 100, an
        // incoming 100 is dropped and 101 is written.
        if (null != existing && existing.getTimestamp() >= message.getTimestamp()) {
            return;
        }

        // An empty uuid falls back to the seq as text; since the lookup above returned null for an
        // empty uuid, such messages are always written.
        if (TextUtils.isEmpty(message.getUuid())) {
            message.setUuid(String.valueOf(message.getSeq()));
        }

        // Replaces by primary key, so an incoming row with another primary key than the existing
        // copy is added as a new row.
        userMessageDao.insertOrReplace(message);
    }

    public void saveAll(List<UserMessage> list) {
        // Each message runs its own lookup and write outside a shared transaction.
        for (UserMessage m : list) {
           saveIfNewer(m);
        }
    }


    public int countActiveConversations() {
        AbstractDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        // Counts joined rows, not distinct conversations: rows of messageType 1 whose id matches a
        // user with type below 100, plus rows of messageType 2 whatever the join gives.
        String sql = "select 1 from CONVERSATION left join USER"
                + " on " + ConversationDao.Properties.messageId.columnName + " = "
                + UserDao.Properties.userId.columnName + " "
                + "where ("
                + ConversationDao.Properties.messageType.columnName + " = ? and "
                + ConversationDao.Properties.messageId.columnName + " = "
                + UserDao.Properties.userId.columnName
                + " and "
                + UserDao.Properties.type.columnName + " < ?) or "
                + ConversationDao.Properties.messageType.columnName + " = ?";
        // Arguments bind in order to the messageType 1 test, the user type limit of 100, and the
        // messageType 2 test.
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{"1", "100", "2"});
        int countSingle = cursor.getCount();
        cursor.close();
        return countSingle;
    }

    public long insert(UserMessage message) {
        // Returns the row id greenDAO assigns; a clash on the primary key throws rather than
        // replacing.
        return userMessageDao.insert(message);
    }

    public void save(UserMessage message) {
        // Inserts or overwrites by primary key without the timestamp check done in saveIfNewer.
        userMessageDao.insertOrReplace(message);
    }

    public List<UserMessage> loadUserMessages() {
        // Loads every row of the table, across all users.
        return userMessageDao.loadAll();
    }

    /** The message of this seq takes the latest notice about it (delivered, read, ...) as its status. */
    public void updateNoticeType(long seq, int type) {
        // The seq is matched through findByMessageId; an unknown seq changes nothing.
        UserMessage message = findByMessageId(seq);
        if (message != null) {
            message.setStatus(type);
            userMessageDao.update(message);
        }
    }
}
