package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.CommunityNote;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMMUNITY_NOTE".
*/
public class CommunityNoteDao extends AbstractDao<CommunityNote, Long> {

    public static final String TABLENAME = "COMMUNITY_NOTE";

    /**
     * Properties of entity CommunityNote.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property id = new Property(0, long.class, "id", true, "_id");
        public final static Property total = new Property(1, int.class, "total", false, "TOTAL");
        public final static Property message_type = new Property(2, int.class, "message_type", false, "MESSAGE_TYPE");
        public final static Property timestamp = new Property(3, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property moment_id = new Property(4, String.class, "moment_id", false, "MOMENT_ID");
        public final static Property moment_owner = new Property(5, String.class, "moment_owner", false, "MOMENT_OWNER");
        public final static Property from_user_id = new Property(6, String.class, "from_user_id", false, "FROM_USER_ID");
        public final static Property from_user_nickname = new Property(7, String.class, "from_user_nickname", false, "FROM_USER_NICKNAME");
        public final static Property from_user_avatar = new Property(8, String.class, "from_user_avatar", false, "FROM_USER_AVATAR");
        public final static Property from_user_type = new Property(9, int.class, "from_user_type", false, "FROM_USER_TYPE");
        public final static Property fresh = new Property(10, boolean.class, "fresh", false, "FRESH");
        public final static Property isUnRead = new Property(11, boolean.class, "isUnRead", false, "IS_UN_READ");
    }


    public CommunityNoteDao(DaoConfig config) {
        super(config);
    }

    public CommunityNoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMMUNITY_NOTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TOTAL\" INTEGER NOT NULL ," + // 1: total
                "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 2: message_type
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 3: timestamp
                "\"MOMENT_ID\" TEXT," + // 4: moment_id
                "\"MOMENT_OWNER\" TEXT," + // 5: moment_owner
                "\"FROM_USER_ID\" TEXT," + // 6: from_user_id
                "\"FROM_USER_NICKNAME\" TEXT," + // 7: from_user_nickname
                "\"FROM_USER_AVATAR\" TEXT," + // 8: from_user_avatar
                "\"FROM_USER_TYPE\" INTEGER NOT NULL ," + // 9: from_user_type
                "\"FRESH\" INTEGER NOT NULL ," + // 10: fresh
                "\"IS_UN_READ\" INTEGER NOT NULL );"); // 11: isUnRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMUNITY_NOTE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommunityNote entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getTotal());
        stmt.bindLong(3, entity.getMessage_type());
        stmt.bindLong(4, entity.getTimestamp());
 
        String moment_id = entity.getMoment_id();
        if (moment_id != null) {
            stmt.bindString(5, moment_id);
        }
 
        String moment_owner = entity.getMoment_owner();
        if (moment_owner != null) {
            stmt.bindString(6, moment_owner);
        }
 
        String from_user_id = entity.getFrom_user_id();
        if (from_user_id != null) {
            stmt.bindString(7, from_user_id);
        }
 
        String from_user_nickname = entity.getFrom_user_nickname();
        if (from_user_nickname != null) {
            stmt.bindString(8, from_user_nickname);
        }
 
        String from_user_avatar = entity.getFrom_user_avatar();
        if (from_user_avatar != null) {
            stmt.bindString(9, from_user_avatar);
        }
        stmt.bindLong(10, entity.getFrom_user_type());
        stmt.bindLong(11, entity.getFresh() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsUnRead() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommunityNote entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getTotal());
        stmt.bindLong(3, entity.getMessage_type());
        stmt.bindLong(4, entity.getTimestamp());
 
        String moment_id = entity.getMoment_id();
        if (moment_id != null) {
            stmt.bindString(5, moment_id);
        }
 
        String moment_owner = entity.getMoment_owner();
        if (moment_owner != null) {
            stmt.bindString(6, moment_owner);
        }
 
        String from_user_id = entity.getFrom_user_id();
        if (from_user_id != null) {
            stmt.bindString(7, from_user_id);
        }
 
        String from_user_nickname = entity.getFrom_user_nickname();
        if (from_user_nickname != null) {
            stmt.bindString(8, from_user_nickname);
        }
 
        String from_user_avatar = entity.getFrom_user_avatar();
        if (from_user_avatar != null) {
            stmt.bindString(9, from_user_avatar);
        }
        stmt.bindLong(10, entity.getFrom_user_type());
        stmt.bindLong(11, entity.getFresh() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsUnRead() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CommunityNote readEntity(Cursor cursor, int offset) {
        CommunityNote entity = new CommunityNote();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CommunityNote entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTotal(cursor.getInt(offset + 1));
        entity.setMessage_type(cursor.getInt(offset + 2));
        entity.setTimestamp(cursor.getLong(offset + 3));
        entity.setMoment_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMoment_owner(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFrom_user_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFrom_user_nickname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFrom_user_avatar(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFrom_user_type(cursor.getInt(offset + 9));
        entity.setFresh(cursor.getShort(offset + 10) != 0);
        entity.setIsUnRead(cursor.getShort(offset + 11) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(CommunityNote entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CommunityNote entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CommunityNote entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
