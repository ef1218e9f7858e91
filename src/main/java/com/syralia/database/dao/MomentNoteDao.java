/*
 * Maps MomentNote objects to rows of the MOMENT_NOTE SQLite table for greenDAO's AbstractDao,
 * which drives these methods during inserts, updates, loads and queries. The table has sixteen
 * columns: an AUTOINCREMENT key, nullable TEXT columns for the string fields, and NOT NULL INTEGER
 * columns for the numeric and boolean fields. bindValues writes an entity into statement
 * parameters 1 to 16, and the readEntity methods read it back from cursor columns offset to
 * offset+15. Both follow the same order as the Property ordinals. Apart from the primary key,
 * createTable builds no index, so the schema does not reject two notes with identical field
 * values.
 */
package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.MomentNote;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
* DAO for table "MOMENT_NOTE".
*/
public class MomentNoteDao extends AbstractDao<MomentNote, Long> {

    /**
     * Must match the table name that createTable and dropTable spell out literally.
     */
    public static final String TABLENAME = "MOMENT_NOTE";

    /** 
    * Properties of entity MomentNote.<br/> 
    * Can be used for QueryBuilder and for referencing column names. 
    */ 
    public static class Properties { 
        /**
         * Ordinals run from 0 to 15 and must equal each column's position in createTable and its
         * cursor offset; the Java property is named id while its column stays _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property version = new Property(1, long.class, "version", false, "VERSION");
        public final static Property timestamp = new Property(2, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property momentId = new Property(3, String.class, "momentId", false, "MOMENT_ID");
        public final static Property fromUserId = new Property(4, String.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property fromUserNickname = new Property(5, String.class, "fromUserNickname", false, "FROM_USER_NICKNAME");
        public final static Property fromUserAvatar = new Property(6, String.class, "fromUserAvatar", false, "FROM_USER_AVATAR");
        public final static Property fromUserType = new Property(7, int.class, "fromUserType", false, "FROM_USER_TYPE");
        public final static Property type = new Property(8, int.class, "type", false, "TYPE");
        /**
         * isUnRead and fresh are boolean properties stored in INTEGER columns as 1 or 0, since
         * SQLite has no separate boolean column type.
         */
        public final static Property isUnRead = new Property(9, boolean.class, "isUnRead", false, "IS_UN_READ");
        public final static Property total = new Property(10, int.class, "total", false, "TOTAL");
        public final static Property noteType = new Property(11, int.class, "noteType", false, "NOTE_TYPE");
        public final static Property momentOwner = new Property(12, String.class, "momentOwner", false, "MOMENT_OWNER");
        public final static Property fresh = new Property(13, boolean.class, "fresh", false, "FRESH");
        public final static Property extra = new Property(14, String.class, "extra", false, "EXTRA");
        /**
         * messageId is a primitive long, so a note whose messageId was never set is stored as 0,
         * not NULL.
         */
        public final static Property messageId = new Property(15, long.class, "messageId", false, "MESSAGE_ID");
    };


    public MomentNoteDao(DaoConfig config) {
        super(config);
    }
    
    public MomentNoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Only the table is created; with ifNotExists the call does nothing when the table exists,
        // and without it the call fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MOMENT_NOTE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VERSION\" INTEGER NOT NULL ," + // 1: version
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 2: timestamp
                "\"MOMENT_ID\" TEXT," + // 3: momentId
                "\"FROM_USER_ID\" TEXT," + // 4: fromUserId
                "\"FROM_USER_NICKNAME\" TEXT," + // 5: fromUserNickname
                "\"FROM_USER_AVATAR\" TEXT," + // 6: fromUserAvatar
                "\"FROM_USER_TYPE\" INTEGER NOT NULL ," + // 7: fromUserType
                "\"TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"IS_UN_READ\" INTEGER NOT NULL ," + // 9: isUnRead
                "\"TOTAL\" INTEGER NOT NULL ," + // 10: total
                "\"NOTE_TYPE\" INTEGER NOT NULL ," + // 11: noteType
                "\"MOMENT_OWNER\" TEXT," + // 12: momentOwner
                "\"FRESH\" INTEGER NOT NULL ," + // 13: fresh
                "\"EXTRA\" TEXT," + // 14: extra
                "\"MESSAGE_ID\" INTEGER NOT NULL );"); // 15: messageId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOMENT_NOTE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MomentNote entity) {
        // Clears values left from the statement's previous use; for example, a note with a null
        // extra then binds parameter 15 as NULL instead of keeping the extra of the note bound
        // before it.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT key assigns the row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound unconditionally, which keeps every NOT NULL column's
        // parameter filled; only the String fields can stay NULL.
        stmt.bindLong(2, entity.getVersion());
        stmt.bindLong(3, entity.getTimestamp());
 
        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(4, momentId);
        }
 
        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(5, fromUserId);
        }
 
        String fromUserNickname = entity.getFromUserNickname();
        if (fromUserNickname != null) {
            stmt.bindString(6, fromUserNickname);
        }
 
        String fromUserAvatar = entity.getFromUserAvatar();
        if (fromUserAvatar != null) {
            stmt.bindString(7, fromUserAvatar);
        }
        stmt.bindLong(8, entity.getFromUserType());
        stmt.bindLong(9, entity.getType());
        // Booleans are written as 1 or 0; readEntity turns them back with getShort != 0.
        stmt.bindLong(10, entity.getIsUnRead() ? 1L : 0L);
        stmt.bindLong(11, entity.getTotal());
        stmt.bindLong(12, entity.getNoteType());
 
        String momentOwner = entity.getMomentOwner();
        if (momentOwner != null) {
            stmt.bindString(13, momentOwner);
        }
        stmt.bindLong(14, entity.getFresh() ? 1L: 0L);
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(15, extra);
        }
        stmt.bindLong(16, entity.getMessageId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MomentNote entity) {
        // Binds the same sixteen parameters as the DatabaseStatement overload, but on Android's
        // SQLiteStatement; edit both together or the two write paths will store different rows.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVersion());
        stmt.bindLong(3, entity.getTimestamp());
 
        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(4, momentId);
        }
 
        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(5, fromUserId);
        }
 
        String fromUserNickname = entity.getFromUserNickname();
        if (fromUserNickname != null) {
            stmt.bindString(6, fromUserNickname);
        }
 
        String fromUserAvatar = entity.getFromUserAvatar();
        if (fromUserAvatar != null) {
            stmt.bindString(7, fromUserAvatar);
        }
        stmt.bindLong(8, entity.getFromUserType());
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getIsUnRead() ? 1L : 0L);
        stmt.bindLong(11, entity.getTotal());
        stmt.bindLong(12, entity.getNoteType());
 
        String momentOwner = entity.getMomentOwner();
        if (momentOwner != null) {
            stmt.bindString(13, momentOwner);
        }
        stmt.bindLong(14, entity.getFresh() ? 1L: 0L);
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(15, extra);
        }
        stmt.bindLong(16, entity.getMessageId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key at the entity's starting column, which is nonzero when the
        // cursor row holds other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MomentNote readEntity(Cursor cursor, int offset) {
        // Cursor column offset+k fills constructor argument k in Property order; nullable TEXT
        // columns go through isNull so NULL stays null, while NOT NULL columns are read directly.
        MomentNote entity = new MomentNote(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // version
            cursor.getLong(offset + 2), // timestamp
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // momentId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fromUserId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fromUserNickname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fromUserAvatar
            cursor.getInt(offset + 7), // fromUserType
            cursor.getInt(offset + 8), // type
            cursor.getShort(offset + 9) != 0, // isUnRead
            cursor.getInt(offset + 10), // total
            cursor.getInt(offset + 11), // noteType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // momentOwner
            cursor.getShort(offset + 13) != 0, // fresh
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // extra
            cursor.getLong(offset + 15) // messageId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MomentNote entity, int offset) {
        // Refreshes an existing entity in place, using the same column mapping as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVersion(cursor.getLong(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
        entity.setMomentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFromUserNickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFromUserAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFromUserType(cursor.getInt(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        // Any nonzero stored value reads as true: 1 gives true, 0 gives false, and a stored 2
        // would also give true.
        entity.setIsUnRead(cursor.getShort(offset + 9) != 0);
        entity.setTotal(cursor.getInt(offset + 10));
        entity.setNoteType(cursor.getInt(offset + 11));
        entity.setMomentOwner(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFresh(cursor.getShort(offset + 13) != 0);
        entity.setExtra(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMessageId(cursor.getLong(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MomentNote entity, long rowId) {
        // Writes the row id SQLite assigned into the entity, so a note inserted with a null id
        // that becomes row 7 now has id 7; the returned value becomes its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MomentNote entity) {
        if(entity != null) {
            // A null entity and a note that has not yet been given an id both yield null.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MomentNote entity) {
        // True once the note has an id, whether the caller set it or updateKeyAfterInsert wrote it
        // after an insert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
