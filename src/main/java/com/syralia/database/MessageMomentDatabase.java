/*
 * Reads and writes moment notification rows in the MESSAGE_MOMENT table through the greenDAO DAO
 * passed in at construction. Inserts, updates and deletes go through that DAO, while paged reads
 * use raw SQL. Those reads left-join CONTACT on the sender's user id so rows can be filtered by
 * the sender's contact type. buildMomentQuery is shared by loadMoments and countMoments, so both
 * use the same filter and newest-first ordering. The raw queries run on the database of the
 * DatabaseManager singleton's session, not on the stored DAO, so they depend on that session being
 * available.
 */
package com.syralia.database;

import android.database.Cursor;

import com.syralia.database.bean.MessageMoment;
import com.syralia.database.dao.ContactDao;
import com.syralia.database.dao.MessageMomentDao;
import com.syralia.lib.base.util.LogUtils;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class MessageMomentDatabase {
    /**
     * DAO used for key-based deletes, inserts, updates and the query builder; the raw SQL reads do
     * not go through it.
     */
    private MessageMomentDao dao;

    public MessageMomentDatabase(MessageMomentDao dao) {
        this.dao = dao;
    }

    /**
     * Builds the shared paged query with two placeholders in SQLite's "limit x,y" form, where x is
     * the number of rows to skip and y the number to return. When hideBlack is false, rows whose
     * sender matches a contact of type 2 are dropped; senders with no contact row still pass,
     * because the left join leaves b's type null. When hideBlack is true, contact type is not
     * checked at all. Rows with momentStatus 999 are excluded in both cases.
     */
    private String buildMomentQuery(boolean hideBlack) {
        StringBuilder builder = new StringBuilder();
        builder.append("select a.* from MESSAGE_MOMENT a ");
        builder.append("left join CONTACT b ");
        builder.append(" on a." + com.syralia.database.dao.MessageMomentDao.Properties.fromUserId.columnName
                + " = b." + ContactDao.Properties.userId.columnName);
        builder.append(" where ");
        // The trailing "and " joins this clause to the status test appended next, so these two
        // appends must stay in this order.
        if (!hideBlack) {
            builder.append("(b." + ContactDao.Properties.type.columnName
                    + " is null or b." + ContactDao.Properties.type.columnName + " <> 2) and ");
        }
        builder.append("a." + com.syralia.database.dao.MessageMomentDao.Properties.momentStatus.columnName
                + " <> 999");
        builder.append(" order by a." + com.syralia.database.dao.MessageMomentDao.Properties.created.columnName
                + " desc limit ?,?");
        return builder.toString();
    }

    public void deleteById(long id) {
        dao.deleteByKey(id);
    }

    public long insertMoment(MessageMoment moment) {
        // Returns the row ID that greenDAO reports for the newly inserted row.
        return dao.insert(moment);
    }

    public void insertMoments(List<MessageMoment> moments) {
        // Inserts the whole batch in one transaction.
        dao.insertInTx(moments);
    }

    /**
     * Returns one page of filtered moments. For example, offset 20 and limit 10 yields the 21st to
     * 30th newest rows that pass buildMomentQuery's filter. Each row is mapped column by column
     * from the cursor, and the list is empty rather than null when nothing matches.
     */
    public List<MessageMoment> loadMoments(int offset, int limit, boolean hideBlack) {
        List<MessageMoment> list = new LinkedList<>();
        Database db = DatabaseManager.getInstance().getDaoSession().getDatabase();
        // Offset and limit are passed as strings because rawQuery only takes string arguments.
        Cursor cursor = db.rawQuery(buildMomentQuery(hideBlack), new String[] { offset + "", limit + "" });
        try {
            while (cursor.moveToNext()) {
                MessageMoment moment = new MessageMoment();
                // getColumnIndexOrThrow throws IllegalArgumentException if a DAO column name is
                // absent from the result set, which ends the loop and leaves the finally block to
                // close the cursor.
                moment.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.id.columnName)));
                moment.setMomentId(cursor.getString(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.momentId.columnName)));
                moment.setMomentOwner(cursor.getString(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.momentOwner.columnName)));
                moment.setType(cursor.getInt(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.type.columnName)));
                moment.setCommentId(cursor.getInt(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.commentId.columnName)));
                // commentDeleted is stored as an integer; only the value 1 maps to true, and any
                // other value maps to false.
                moment.setCommentDeleted(cursor.getInt(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.commentDeleted.columnName)) == 1);
                moment.setFromUserId(cursor.getLong(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.fromUserId.columnName)));
                moment.setFromUserNickName(cursor.getString(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.fromUserNickName.columnName)));
                moment.setFromUserAvatar(cursor.getString(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.fromUserAvatar.columnName)));
                moment.setFromUserType(cursor.getInt(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.fromUserType.columnName)));
                moment.setContent(cursor.getString(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.content.columnName)));
                moment.setMomentType(cursor.getInt(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.momentType.columnName)));
                moment.setMomentStatus(cursor.getInt(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.momentStatus.columnName)));
                moment.setMomentImageCount(cursor.getInt(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.momentImageCount.columnName)));
                moment.setMomentData(cursor.getString(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.momentData.columnName)));
                moment.setCreated(cursor.getLong(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.created.columnName)));
                moment.setCommentReplyUserId(cursor.getString(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.commentReplyUserId.columnName)));
                list.add(moment);
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return list;
    }

    /**
     * Runs the shared query with a row count of 1 at the given offset, so the result is 1 when at
     * least offset+1 rows pass the filter and 0 otherwise. For example, offset 5 yields 1 only if
     * a sixth qualifying row exists. The total number of rows is not computed.
     */
    public long countMoments(int offset, boolean hideBlack) {
        long count = 0;
        Database db = DatabaseManager.getInstance().getDaoSession().getDatabase();
        Cursor cursor = db.rawQuery(buildMomentQuery(hideBlack), new String[] { offset + "", 1 + "" });
        try {
            count = cursor.getCount();
        } finally {
            if (cursor != null) cursor.close();
        }

        LogUtils.logInfo("count:" + count);

        return count;
    }


    /**
     * Loads a page with its own inline SQL rather than buildMomentQuery. page is bound directly as
     * the number of rows to skip and num as the row count, so page 2 with num 10 skips 2 rows, not
     * 20.
     */
    public List<MessageMoment> loadMomentPage(int type, int page, int num) {
        List<MessageMoment> list = new LinkedList<>();

        String sql = "select a.* from MESSAGE_MOMENT a "
                + "left join CONTACT b on a." + com.syralia.database.dao.MessageMomentDao.Properties.fromUserId.columnName
                + " = b." + ContactDao.Properties.userId.columnName
                + " where (b." + ContactDao.Properties.type.columnName + " is null or b."
                + ContactDao.Properties.type.columnName + " <> ?)"
                + " and a." + com.syralia.database.dao.MessageMomentDao.Properties.momentStatus.columnName + " <> 999"
                + " or a." + com.syralia.database.dao.MessageMomentDao.Properties.momentStatus.columnName + " = 1000"
                + " order by " + com.syralia.database.dao.MessageMomentDao.Properties.created.columnName + " desc"
                + "  limit ?, ? ";

        Database db = DatabaseManager.getInstance().getDaoSession().getDatabase();


        // The first placeholder is the contact type to exclude. type 0 binds 2, the same type the
        // hideBlack=false filter removes; any other type binds -1, so only contacts with type -1
        // are matched by that test.
        Cursor cursor = db.rawQuery(sql, new String[] {
                String.valueOf(type == 0 ? 2 : -1),
                String.valueOf(page),
                String.valueOf(num)
        });
        try {
        while (cursor.moveToNext()) {
            MessageMoment moment = new MessageMoment();
            moment.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.id.columnName)));
            moment.setMomentId(cursor.getString(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.momentId.columnName)));
            moment.setMomentOwner(cursor.getString(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.momentOwner.columnName)));
            moment.setType(cursor.getInt(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.type.columnName)));
            moment.setCommentId(cursor.getInt(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.commentId.columnName)));
            moment.setCommentDeleted(cursor.getInt(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.commentDeleted.columnName)) == 1);
            moment.setFromUserId(cursor.getLong(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.fromUserId.columnName)));
            moment.setFromUserNickName(cursor.getString(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.fromUserNickName.columnName)));
            moment.setFromUserAvatar(cursor.getString(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.fromUserAvatar.columnName)));
            moment.setFromUserType(cursor.getInt(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.fromUserType.columnName)));
            moment.setContent(cursor.getString(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.content.columnName)));
            moment.setMomentType(cursor.getInt(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.momentType.columnName)));
            moment.setMomentStatus(cursor.getInt(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.momentStatus.columnName)));
            moment.setMomentImageCount(cursor.getInt(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.momentImageCount.columnName)));
            moment.setMomentData(cursor.getString(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.momentData.columnName)));
            moment.setCreated(cursor.getLong(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.created.columnName)));
            moment.setCommentReplyUserId(cursor.getString(cursor.getColumnIndexOrThrow(MessageMomentDao.Properties.commentReplyUserId.columnName)));
            list.add(moment);
        }
        } finally {
            if (cursor != null) cursor.close();
        }

        return list;
    }

    public List<MessageMoment> loadHiddenMoments() {
        // Returns every row whose momentStatus is exactly 999, the status the paged queries leave
        // out, in no particular order.
        return dao.queryBuilder().where(com.syralia.database.dao.MessageMomentDao.Properties.momentStatus.eq(999)).list();
    }

    public void updateMoments(List<MessageMoment> moments) {
        // Updates all given moments by primary key in a single transaction.
        dao.updateInTx(moments);
    }
}
