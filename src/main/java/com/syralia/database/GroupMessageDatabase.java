/*
 * Reads and writes rows of the GROUP_MESSAGE table. Some methods use GroupMessageDao query
 * builders and entity updates; others run hand-built UPDATE, DELETE and SELECT statements on the
 * DaoSession database from DatabaseManager. Messages are found by the id column, by seq (findById
 * matches seq, and updateSeq, updateStatus and updateNoticeType rely on it), by uuid plus sender,
 * or by roomId with type filters. Raw SQL bypasses the DAO's entity cache, so objects loaded
 * earlier can hold old values; loadById and loadFilteredMessages call detachAll first so they read
 * fresh objects. clearCache and notifyChanged forward to the shared
 * DelayedNotifier.MessageNotifier.
 */
package com.syralia.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.syralia.database.bean.GroupMessage;
import com.syralia.database.dao.GroupMessageDao;
import com.syralia.database.dao.UserMessageDao;
import com.syralia.database.utils.DelayedNotifier;
import com.syralia.database.utils.MessageMediaUtils;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.message.AudioMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.query.WhereCondition;

public class GroupMessageDatabase {

    private static final String TAG = "GroupMessageDatabase";
    private GroupMessageDao groupMessageDao;

    GroupMessageDatabase(GroupMessageDao dao) {
        this.groupMessageDao = dao;
    }

    /**
     * Sets fromUserAvatar to value on every row whose fromUserId equals the uuid argument, so all
     * messages from that sender change at once.
     */
    public void updateFieldByUuid(String uuid, String value) {
        String sql = "UPDATE GROUP_MESSAGE SET " + GroupMessageDao.Properties.fromUserAvatar.columnName +
                     " = ? WHERE " + GroupMessageDao.Properties.fromUserId.columnName + " = ?";
        AbstractDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        daoSession.getDatabase().execSQL(sql, new String[] {value, uuid});
    }

    public void updateMessage(GroupMessage message) {
        groupMessageDao.update(message);
    }

    public void updateMessages(List<GroupMessage> messages) {
        groupMessageDao.updateInTx(messages);
    }

    /**
     * Moves every row with status oldValue to newValue across all rooms; both ints are bound as
     * strings.
     */
    public void replaceStatus(int oldValue, int newValue) {
        String sql = "UPDATE GROUP_MESSAGE SET " + GroupMessageDao.Properties.status.columnName +
                     " = ? WHERE " + GroupMessageDao.Properties.status.columnName + " = ?";
        AbstractDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        daoSession.getDatabase().execSQL(sql, new String[] {newValue + "", oldValue + ""});
    }

    /**
     * Looks the message up by the id column, not seq, and stores the audio message as JSON in
     * content. If no row matches, nothing happens.
     */
    public void updateAudioContent(long id, AudioMessage audioMessage) {
        final GroupMessage message = groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.id.eq(id))
                .unique();
        if (message != null) {
            message.setContent(JsonUtils.toJson(audioMessage));
            groupMessageDao.update(message);
        }
    }

    /**
     * Only rows of room fromUserId with type 10053 get the new timestamp; deleteSystemMessages,
     * hasSystemMessage and getLatestSystemContent filter on the same type.
     */
    public void updateTimestampForUser(String fromUserId, long timestamp) {
        String sql = "UPDATE GROUP_MESSAGE SET " + GroupMessageDao.Properties.timestamp.columnName +
                     " = ? WHERE " + GroupMessageDao.Properties.roomId.columnName + " = ? and " +
                     GroupMessageDao.Properties.type.columnName + " = ?";
        AbstractDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        daoSession.getDatabase().execSQL(sql, new String[] {timestamp+"", fromUserId + "", "10053"});
    }

    /**
     * Reassigns every message of room oldUuid to room uuid.
     */
    public void replaceUserId(String oldUuid, String uuid) {
        String sql = "UPDATE GROUP_MESSAGE SET " + GroupMessageDao.Properties.roomId.columnName +
                " = ? WHERE " + GroupMessageDao.Properties.roomId.columnName + " = ?";
        AbstractDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        daoSession.getDatabase().execSQL(sql, new String[]{uuid, oldUuid});
    }

    /**
     * The id argument is matched against the seq column; updateStatusByRowId below matches the id
     * column instead.
     */
    public void updateStatusById(long id, int status) {
        String sql = "UPDATE GROUP_MESSAGE SET " + GroupMessageDao.Properties.status.columnName + " = ? WHERE " +
            GroupMessageDao.Properties.seq.columnName + " = ?";
        AbstractDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        daoSession.getDatabase().execSQL(sql, new String[]{status+"", id+""});
    }

    public void updateStatusByRowId(long rowId, int status) {
        String sql = "UPDATE GROUP_MESSAGE SET " + GroupMessageDao.Properties.status.columnName + " = ? WHERE " +
            GroupMessageDao.Properties.id.columnName + " = ?";
        AbstractDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        daoSession.getDatabase().execSQL(sql, new String[]{status+"", rowId+""});
    }

    /**
     * Sets the status of every message in room userId.
     */
    public void updateStatusByUserId(String userId, int status) {
        String sql = "UPDATE GROUP_MESSAGE SET " + GroupMessageDao.Properties.status.columnName + " = ? WHERE " +
                GroupMessageDao.Properties.roomId.columnName + " = ?";
        AbstractDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        daoSession.getDatabase().execSQL(sql, new String[]{status+"", userId});
    }

    /**
     * findById matches on seq, so id is the message's current seq. The found entity gets the new
     * seq and is written back with insertOrReplace. Example: the message with seq 500 gets seq
     * 812, and later lookups must use 812.
     */
    public void updateSeq(Context context, long id, long seq){
        LogUtils.logDebug("updateGroupMessageSeq: serverSeq==>" + seq);
        GroupMessage groupMessage = findById(id);
        if(null != groupMessage){
            groupMessage.setSeq(seq);
            groupMessageDao.insertOrReplace(groupMessage);
        }
    }

    /**
     * Selects messages of types 2, 4, 8, 3, 7 and 10 from all rooms. Each message's content is
     * passed through MessageMediaUtils.cacheMediaContent with the ThumbnailDatabase, and the
     * result is saved with one update per message, outside a transaction.
     */
    public void refreshContent(Context context, ThumbnailDatabase messageContext) {
        List<GroupMessage> mediaMessages = groupMessageDao.queryBuilder()
                .whereOr(GroupMessageDao.Properties.type.eq(2),
                        GroupMessageDao.Properties.type.eq(4),
                        GroupMessageDao.Properties.type.eq(8),
                        GroupMessageDao.Properties.type.eq(3),
                        GroupMessageDao.Properties.type.eq(7),
                        GroupMessageDao.Properties.type.eq(10))
                .build()
                .list();
        for (GroupMessage message : mediaMessages) {
            message.setContent(MessageMediaUtils.cacheMediaContent(
                    context,
                    messageContext,
                    message.getType(),
                    message.getContent()));
            groupMessageDao.update(message);
        }
    }


    /**
     * Looks the message up by seq, and returns without a write when no row matches.
     */
    public void updateStatus(long id, int status) {
        GroupMessage message = findById(id);
        if (message == null) {
            return;
        }
        message.setStatus(status);
        groupMessageDao.update(message);
    }

    /**
     * Deletes every message of the room. Entities already loaded stay attached to the DAO session.
     */
    public void deleteByUserId(String roomId) {
        groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.roomId.eq(roomId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * In both USER_MESSAGE and GROUP_MESSAGE, rows from sender patternId with status 106 are set
     * to 6. The two statements run separately, not in a transaction, so if the second fails the
     * first stays applied.
     */
    public void resetStatusForUser(String patternId) {
        String replaceStatusForSingle = "update USER_MESSAGE"
                + " set " + UserMessageDao.Properties.status.columnName + " =? "
                + "where " + UserMessageDao.Properties.status.columnName + " =? "
                + "and " + UserMessageDao.Properties.fromUserId.columnName + " =?";

        String replaceStatusForGroup = "update GROUP_MESSAGE"
                + " set " + GroupMessageDao.Properties.status.columnName + " =? "
                + "where " + GroupMessageDao.Properties.status.columnName + " =? "
                + "and " + GroupMessageDao.Properties.fromUserId.columnName + " =?";

        AbstractDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        daoSession.getDatabase().execSQL(replaceStatusForSingle,
                new String[] {"6", "106", patternId});
        daoSession.getDatabase().execSQL(replaceStatusForGroup,
                new String[] {"6", "106", patternId});
    }

    public void deleteById(long id) {
        groupMessageDao.deleteByKey(id);
    }

    public void deleteAll() {
        groupMessageDao.deleteAll();
    }

    /**
     * Same effect as deleteByUserId, but done with raw SQL on the database.
     */
    public void deleteByUserIdRaw(String roomId) {
        String sql = "DELETE FROM GROUP_MESSAGE WHERE "
                + GroupMessageDao.Properties.roomId.columnName + " = ?";
        AbstractDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        daoSession.getDatabase().execSQL(sql, new String[]{roomId});
    }

    /**
     * Removes the type 10053 rows of one room. forCurrentThread lets the built delete run on the
     * calling thread.
     */
    public void deleteSystemMessages(String roomId) {
        groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.type.eq(10053),
                        GroupMessageDao.Properties.roomId.eq(roomId))
                .buildDelete()
                .forCurrentThread()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * whereOr takes two conditions plus varargs, so the list is padded by repeating its last
     * condition until it has four. Example: types {2} gives OR(2,2,2,2); {2,4} gives OR(2,4,4,4);
     * five types need no padding. With no types, subList(2, 0) throws.
     */
    public void deleteByUserAndTypes(String userId, int... filterTypes) {

        List<WhereCondition> conditionList = new ArrayList<>();
        for (int filterType : filterTypes) {
            conditionList.add(GroupMessageDao.Properties.type.eq(filterType));
        }

        if (conditionList.size() == 1) conditionList.add(conditionList.get(0));
        if (conditionList.size() == 2) conditionList.add(conditionList.get(1));
        if (conditionList.size() == 3) conditionList.add(conditionList.get(2));
        List<WhereCondition> temp = conditionList.subList(2, conditionList.size());
        // The array is sized to temp so that toArray fills it in place.
        WhereCondition[] whereCondition = new WhereCondition[temp.size()];

        groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.roomId.eq(userId))
                .whereOr(conditionList.get(0), conditionList.get(1), temp.toArray(whereCondition))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Returns an open cursor that the caller must close. Its two columns are id then timestamp,
     * for type 2 or 4 rows of the room, oldest first.
     */
    public Cursor queryIdAndTimestamp(String userId) {
        String sql = "select " + GroupMessageDao.Properties.id.columnName + ","
                + GroupMessageDao.Properties.timestamp.columnName
                + " from GROUP_MESSAGE where "
                + GroupMessageDao.Properties.roomId.columnName + " =? and ("
                + GroupMessageDao.Properties.type.columnName + " =? or "
                + GroupMessageDao.Properties.type.columnName + " =?"
                + ") order by " + GroupMessageDao.Properties.timestamp.columnName;

        AbstractDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        return daoSession.getDatabase()
                .rawQuery(sql, new String[]{userId, "2", "4"});
    }

    /**
     * True when the room has at least one type 10053 row.
     */
    public boolean hasSystemMessage(String roomId) {
        return groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.roomId.eq(roomId),
                        GroupMessageDao.Properties.type.eq(10053))
                .buildCount()
                .forCurrentThread()
                .count() > 0;
    }


    /**
     * The existing copy is found by uuid plus sender. An equal timestamp also keeps the cached
     * row: cached 1000 and incoming 1000 is skipped, while incoming 1001 is written. An empty uuid
     * makes findByUuid return null, so the check is skipped, and the uuid then becomes the seq as
     * text.
     */
    public void saveIfNewer(GroupMessage message) {
        final GroupMessage cache = findByUuid(message.getUuid(), message.getFromUserId());
        // 老的不能覆盖新的
        if (cache != null && cache.getTimestamp() >= message.getTimestamp()) return;
        if (TextUtils.isEmpty(message.getUuid())) {
            message.setUuid(String.valueOf(message.getSeq()));
        }

        groupMessageDao.insertOrReplace(message);
    }

    /**
     * Does one lookup and one write per message, with no surrounding transaction.
     */
    public void saveAll(List<GroupMessage> messages) {
        for (GroupMessage message : messages)
            saveIfNewer(message);
    }

    public void clearCache(Context context) {
        DelayedNotifier.MessageNotifier.getInstance(context).clear();
    }

    /**
     * Schedules the refresh of the open chat after group messages changed, as
     * UserMessageManager.resetDatabase does for private messages.
     */
    public void notifyChanged(Context context) {
        DelayedNotifier.MessageNotifier.getInstance(context).scheduleRefresh();
    }

    /**
     * Returns the ids of type 2 or 4 messages in the room, oldest first. The list is empty when
     * none match.
     */
    public LinkedList<Long> queryMessageIds(String roomId) {
        List<GroupMessage> messageList = groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.roomId.eq(roomId))
                .whereOr(GroupMessageDao.Properties.type.eq(2),
                        GroupMessageDao.Properties.type.eq(4))
                .orderAsc(GroupMessageDao.Properties.timestamp).build().list();
        LinkedList<Long> ids = new LinkedList<>();
        if (messageList != null && messageList.size() > 0) {
            for (GroupMessage message : messageList)
                ids.add(message.getId());
        }
        return ids;
    }

    /**
     * LinkedHashMap keeps insertion order, so keys follow timestamp order. Each value comes from
     * isVideoType.
     */
    public LinkedHashMap<Long, Boolean> queryVideoFlags(String userId) {
        List<GroupMessage> messageList = groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.roomId.eq(userId))
                .whereOr(GroupMessageDao.Properties.type.eq(2),
                        GroupMessageDao.Properties.type.eq(4))
                .orderAsc(GroupMessageDao.Properties.timestamp).build().list();
        LinkedHashMap<Long, Boolean> map = new LinkedHashMap<>();
        if (messageList != null && messageList.size() > 0) {
            for (GroupMessage message : messageList)
                map.put(message.getId(), message.isVideoType());
        }
        return map;
    }

    /**
     * Maps id to timestamp. LongSparseArray keeps its keys sorted, so iteration order is by id,
     * not by timestamp.
     */
    public LongSparseArray<Long> queryIdTimestampArray(String userId) {
        List<GroupMessage> messageList = groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.roomId.eq(userId))
                .whereOr(GroupMessageDao.Properties.type.eq(2),
                        GroupMessageDao.Properties.type.eq(4))
                .orderAsc(GroupMessageDao.Properties.timestamp).build().list();
        LongSparseArray<Long> array = new LongSparseArray<>();

        if (messageList != null && messageList.size() > 0) {
            for (GroupMessage message : messageList)
                array.put(message.getId(), message.getTimestamp());
        }
        return array;
    }

    /**
     * Matches the extra text containing exactly "translateStatus":2, with no space after the
     * colon.
     */
    public List<GroupMessage> queryTranslatingMessages() {
        return groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.extra.like("%\"translateStatus\":2%"))
                .build()
                .list();
    }


    /**
     * Returns type 3 messages of room owner at or after timestamp whose status is not 5 and whose
     * sender is not myUserId, oldest first.
     */
    public List<GroupMessage> queryPendingMessages(String owner, long timestamp, String myUserId) {
        final List<GroupMessage> messages = groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.type.eq(3),
                        GroupMessageDao.Properties.timestamp.ge(timestamp),
                        GroupMessageDao.Properties.status.notEq(5),
                        GroupMessageDao.Properties.fromUserId.notEq(myUserId),
                        GroupMessageDao.Properties.roomId.eq(owner))
                .orderAsc(GroupMessageDao.Properties.timestamp).build().list();
        return messages;
    }

    /**
     * detachAll clears cached entities, so load reads the row again instead of returning an
     * earlier object.
     */
    public GroupMessage loadById(long id) {
        groupMessageDao.detachAll();
        return groupMessageDao.load(id);
    }

    /**
     * unique returns null when no row matches. It throws if more than one message in the room
     * shares that sender and timestamp.
     */
    public GroupMessage findMessage(String userId, long timestamp, String patriarchId) {
        final GroupMessage message = groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.timestamp.eq(timestamp),
                        GroupMessageDao.Properties.fromUserId.eq(patriarchId),
                        GroupMessageDao.Properties.roomId.eq(userId)).build().unique();
        return message;
    }

    /**
     * Returns null without querying when uuid or sender is empty.
     */
    public GroupMessage findByUuid(String uuid, String patriarchId) {
        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(patriarchId)) return null;
        return groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.uuid.eq(uuid),
                        GroupMessageDao.Properties.fromUserId.eq(patriarchId)).build().unique();
    }

    /**
     * No ordering is applied, so limit(1) takes whichever matching row the database yields first.
     * An empty string is returned when the room has none.
     */
    public String getLatestSystemContent(String owner) {
        GroupMessage message = groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.roomId.eq(owner),
                        GroupMessageDao.Properties.type.eq(10053))
                .limit(1)
                .build()
                .forCurrentThread()
                .unique();
        if (message != null) {
            return message.getContent();
        }
        return "";
    }

    /**
     * Finds the zero-based position of id among all the room's messages ordered by timestamp.
     * Example: ids by time [7, 3, 9] and id 9 gives 2. An id that is not found also gives 0, like
     * the first message.
     */
    public int findPosition(String owner, long id) {
        String sql = "select " + GroupMessageDao.Properties.id.columnName
                + " from GROUP_MESSAGE where "
                + GroupMessageDao.Properties.roomId.columnName + " =? order by " + GroupMessageDao.Properties.timestamp.columnName;
        AbstractDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[] {owner});
        int index = 0;

        if (cursor != null && cursor.moveToFirst()) {
            do {
                if (id == cursor.getLong(0)) {
                    index = cursor.getPosition();
                    break;
                }
            } while (cursor.moveToNext());
            cursor.close();
        }

        return index;
    }

    /**
     * Newest message of the room that is not type 10053, or null when there is none.
     */
    public GroupMessage findLatestMessage(String userId) {
        return groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.roomId.eq(userId),
                        GroupMessageDao.Properties.type.notEq(10053))
                .orderDesc(GroupMessageDao.Properties.timestamp)
                .limit(1)
                .build()
                .forCurrentThread()
                .unique();
    }

    /**
     * Pages of 30 type 2 or 4 messages, newest first. An offset of 30 gives the second page.
     */
    public List<GroupMessage> loadPage(String room, int offset) {
        return groupMessageDao
                .queryBuilder()
                .where(GroupMessageDao.Properties.roomId.eq(room))
                .whereOr(GroupMessageDao.Properties.type.eq(2),
                        GroupMessageDao.Properties.type.eq(4))
                .offset(offset)
                .limit(30)
                .orderDesc(GroupMessageDao.Properties.timestamp)
                .build().list();
    }

    /**
     * Returns messages of the room with type below 10000 and status other than 101, in no
     * specified order, after dropping cached entities.
     */
    public List<GroupMessage> loadFilteredMessages(String userId) {
        groupMessageDao.detachAll();
        return groupMessageDao
                .queryBuilder()
                .where(GroupMessageDao.Properties.roomId.eq(userId),
                        GroupMessageDao.Properties.type.lt(10000),
                        GroupMessageDao.Properties.status.notEq(101))
                .build()
                .list();
    }


    /**
     * Matches the seq column, not the id column.
     */
    public GroupMessage findById(long id) {
        return groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.seq.eq(id))
                .build().forCurrentThread()
                .unique();
    }

    /**
     * Returns the row id of the new record.
     */
    public long insert(GroupMessage message) {
        return groupMessageDao.insert(message);
    }

    public void save(GroupMessage message) {
        groupMessageDao.insertOrReplace(message);
    }

    public List<GroupMessage> loadGroupMessages() {
        return groupMessageDao.loadAll();
    }

    /** The message of this seq takes the latest notice about it (delivered, read, ...) as its status. */
    public void updateNoticeType(long seq, int type) {
        GroupMessage message = findById(seq);
        if (message != null) {
            message.setStatus(type);
            groupMessageDao.update(message);
        }
    }
}
