package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.MessageMoment;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_MOMENT".
*/
public class MessageMomentDao extends AbstractDao<MessageMoment, Long> {

    public static final String TABLENAME = "MESSAGE_MOMENT";

    /**
     * Properties of entity MessageMoment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property momentId = new Property(1, String.class, "momentId", false, "MOMENT_ID");
        public final static Property momentOwner = new Property(2, String.class, "momentOwner", false, "MOMENT_OWNER");
        public final static Property type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property commentId = new Property(4, int.class, "commentId", false, "COMMENT_ID");
        public final static Property commentDeleted = new Property(5, boolean.class, "commentDeleted", false, "COMMENT_DELETED");
        public final static Property commentReplyUserId = new Property(6, String.class, "commentReplyUserId", false, "COMMENT_REPLY_USER_ID");
        public final static Property fromUserId = new Property(7, long.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property fromUserNickName = new Property(8, String.class, "fromUserNickName", false, "FROM_USER_NICK_NAME");
        public final static Property fromUserAvatar = new Property(9, String.class, "fromUserAvatar", false, "FROM_USER_AVATAR");
        public final static Property fromUserType = new Property(10, int.class, "fromUserType", false, "FROM_USER_TYPE");
        public final static Property content = new Property(11, String.class, "content", false, "CONTENT");
        public final static Property momentType = new Property(12, int.class, "momentType", false, "MOMENT_TYPE");
        public final static Property momentStatus = new Property(13, int.class, "momentStatus", false, "MOMENT_STATUS");
        public final static Property momentImageCount = new Property(14, int.class, "momentImageCount", false, "MOMENT_IMAGE_COUNT");
        public final static Property momentData = new Property(15, String.class, "momentData", false, "MOMENT_DATA");
        public final static Property created = new Property(16, long.class, "created", false, "CREATED");
    }


    public MessageMomentDao(DaoConfig config) {
        super(config);
    }

    public MessageMomentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_MOMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MOMENT_ID\" TEXT," + // 1: momentId
                "\"MOMENT_OWNER\" TEXT," + // 2: momentOwner
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"COMMENT_ID\" INTEGER NOT NULL ," + // 4: commentId
                "\"COMMENT_DELETED\" INTEGER NOT NULL ," + // 5: commentDeleted
                "\"COMMENT_REPLY_USER_ID\" TEXT," + // 6: commentReplyUserId
                "\"FROM_USER_ID\" INTEGER NOT NULL ," + // 7: fromUserId
                "\"FROM_USER_NICK_NAME\" TEXT," + // 8: fromUserNickName
                "\"FROM_USER_AVATAR\" TEXT," + // 9: fromUserAvatar
                "\"FROM_USER_TYPE\" INTEGER NOT NULL ," + // 10: fromUserType
                "\"CONTENT\" TEXT," + // 11: content
                "\"MOMENT_TYPE\" INTEGER NOT NULL ," + // 12: momentType
                "\"MOMENT_STATUS\" INTEGER NOT NULL ," + // 13: momentStatus
                "\"MOMENT_IMAGE_COUNT\" INTEGER NOT NULL ," + // 14: momentImageCount
                "\"MOMENT_DATA\" TEXT," + // 15: momentData
                "\"CREATED\" INTEGER NOT NULL );"); // 16: created
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_MOMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageMoment entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(2, momentId);
        }
 
        String momentOwner = entity.getMomentOwner();
        if (momentOwner != null) {
            stmt.bindString(3, momentOwner);
        }
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getCommentId());
        stmt.bindLong(6, entity.getCommentDeleted() ? 1L: 0L);
 
        String commentReplyUserId = entity.getCommentReplyUserId();
        if (commentReplyUserId != null) {
            stmt.bindString(7, commentReplyUserId);
        }
        stmt.bindLong(8, entity.getFromUserId());
 
        String fromUserNickName = entity.getFromUserNickName();
        if (fromUserNickName != null) {
            stmt.bindString(9, fromUserNickName);
        }
 
        String fromUserAvatar = entity.getFromUserAvatar();
        if (fromUserAvatar != null) {
            stmt.bindString(10, fromUserAvatar);
        }
        stmt.bindLong(11, entity.getFromUserType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(12, content);
        }
        stmt.bindLong(13, entity.getMomentType());
        stmt.bindLong(14, entity.getMomentStatus());
        stmt.bindLong(15, entity.getMomentImageCount());
 
        String momentData = entity.getMomentData();
        if (momentData != null) {
            stmt.bindString(16, momentData);
        }
        stmt.bindLong(17, entity.getCreated());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageMoment entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(2, momentId);
        }
 
        String momentOwner = entity.getMomentOwner();
        if (momentOwner != null) {
            stmt.bindString(3, momentOwner);
        }
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getCommentId());
        stmt.bindLong(6, entity.getCommentDeleted() ? 1L: 0L);
 
        String commentReplyUserId = entity.getCommentReplyUserId();
        if (commentReplyUserId != null) {
            stmt.bindString(7, commentReplyUserId);
        }
        stmt.bindLong(8, entity.getFromUserId());
 
        String fromUserNickName = entity.getFromUserNickName();
        if (fromUserNickName != null) {
            stmt.bindString(9, fromUserNickName);
        }
 
        String fromUserAvatar = entity.getFromUserAvatar();
        if (fromUserAvatar != null) {
            stmt.bindString(10, fromUserAvatar);
        }
        stmt.bindLong(11, entity.getFromUserType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(12, content);
        }
        stmt.bindLong(13, entity.getMomentType());
        stmt.bindLong(14, entity.getMomentStatus());
        stmt.bindLong(15, entity.getMomentImageCount());
 
        String momentData = entity.getMomentData();
        if (momentData != null) {
            stmt.bindString(16, momentData);
        }
        stmt.bindLong(17, entity.getCreated());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MessageMoment readEntity(Cursor cursor, int offset) {
        MessageMoment entity = new MessageMoment();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageMoment entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMomentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMomentOwner(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setCommentId(cursor.getInt(offset + 4));
        entity.setCommentDeleted(cursor.getShort(offset + 5) != 0);
        entity.setCommentReplyUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFromUserId(cursor.getLong(offset + 7));
        entity.setFromUserNickName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFromUserAvatar(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFromUserType(cursor.getInt(offset + 10));
        entity.setContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMomentType(cursor.getInt(offset + 12));
        entity.setMomentStatus(cursor.getInt(offset + 13));
        entity.setMomentImageCount(cursor.getInt(offset + 14));
        entity.setMomentData(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCreated(cursor.getLong(offset + 16));
     }

    @Override
    protected final Long updateKeyAfterInsert(MessageMoment entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageMoment entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageMoment entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
