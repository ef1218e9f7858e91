/*
 * Maps UserMessage entities to rows of the USER_MESSAGE table for greenDAO, with the row's _id as
 * the Long key. Properties fixes each column's ordinal and name, and createTable writes the
 * matching schema. The two bindValues methods copy an entity's fields into an insert or update
 * statement in the same column order, and the readEntity methods rebuild or refill an entity from
 * a cursor row. After an insert with no id, updateKeyAfterInsert writes SQLite's new row id back
 * into the entity. The Properties ordinal, the createTable column order, the bind index minus one
 * and the cursor offset must all stay in step.
 */
package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.UserMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_MESSAGE".
 */
public class UserMessageDao extends AbstractDao<UserMessage, Long> {

    public static final String TABLENAME = "USER_MESSAGE";

    /**
     * Properties of entity UserMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run 0 to 16 and equal both the cursor offset used by readEntity and the bind
         * index minus one. For example, toUserId is ordinal 5, read at offset + 5 and bound at
         * index 6. Primitive types here match the NOT NULL columns; Long and String match the
         * nullable ones.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property seq = new Property(1, long.class, "seq", false, "SEQ");
        public final static Property uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property version = new Property(3, String.class, "version", false, "VERSION");
        public final static Property type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property toUserId = new Property(5, String.class, "toUserId", false, "TO_USER_ID");
        public final static Property fromUserId = new Property(6, String.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property fromUserType = new Property(7, int.class, "fromUserType", false, "FROM_USER_TYPE");
        public final static Property fromUserRelation = new Property(8, int.class, "fromUserRelation", false, "FROM_USER_RELATION");
        public final static Property timestamp = new Property(9, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property fromDeviceType = new Property(10, int.class, "fromDeviceType", false, "FROM_DEVICE_TYPE");
        public final static Property fromDeviceVersion = new Property(11, String.class, "fromDeviceVersion", false, "FROM_DEVICE_VERSION");
        public final static Property toDeviceType = new Property(12, int.class, "toDeviceType", false, "TO_DEVICE_TYPE");
        public final static Property content = new Property(13, String.class, "content", false, "CONTENT");
        public final static Property searchContent = new Property(14, String.class, "searchContent", false, "SEARCH_CONTENT");
        public final static Property status = new Property(15, int.class, "status", false, "STATUS");
        public final static Property extra = new Property(16, String.class, "extra", false, "EXTRA");
    }


    public UserMessageDao(DaoConfig config) {
        super(config);
    }
    
    public UserMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The table and its index use the same prefix, so both statements behave alike when the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SEQ is UNIQUE, so a plain insert of a second row with an existing seq violates the
        // constraint, while SQLite's INSERT OR REPLACE removes the older row instead. Columns
        // backed by primitive fields are NOT NULL because bindValues always binds them.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SEQ\" INTEGER NOT NULL UNIQUE ," + // 1: seq
                "\"UUID\" TEXT," + // 2: uuid
                "\"VERSION\" TEXT," + // 3: version
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"TO_USER_ID\" TEXT," + // 5: toUserId
                "\"FROM_USER_ID\" TEXT," + // 6: fromUserId
                "\"FROM_USER_TYPE\" INTEGER NOT NULL ," + // 7: fromUserType
                "\"FROM_USER_RELATION\" INTEGER NOT NULL ," + // 8: fromUserRelation
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 9: timestamp
                "\"FROM_DEVICE_TYPE\" INTEGER NOT NULL ," + // 10: fromDeviceType
                "\"FROM_DEVICE_VERSION\" TEXT," + // 11: fromDeviceVersion
                "\"TO_DEVICE_TYPE\" INTEGER NOT NULL ," + // 12: toDeviceType
                "\"CONTENT\" TEXT," + // 13: content
                "\"SEARCH_CONTENT\" TEXT," + // 14: searchContent
                "\"STATUS\" INTEGER NOT NULL ," + // 15: status
                "\"EXTRA\" TEXT);"); // 16: extra
        // UUID and FROM_USER_ID must be unique as a pair. SQLite treats NULLs as distinct in a
        // unique index, so rows with a null uuid or a null fromUserId never clash on it.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_USER_MESSAGE_UUID_FROM_USER_ID" +
                " ON \"USER_MESSAGE\"" +
                " (\"UUID\" ASC,\"FROM_USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops IDX_USER_MESSAGE_UUID_FROM_USER_ID with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserMessage entity) {
        // The statement is reused across entities, and a null field below is simply not bound.
        // Without this clear, that slot would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        // A null id leaves _id unbound, so SQLite's INTEGER PRIMARY KEY AUTOINCREMENT assigns the
        // next row id. updateKeyAfterInsert then copies that id into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns. A field
        // never set in Java goes in as 0.
        stmt.bindLong(2, entity.getSeq());
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(4, version);
        }
        stmt.bindLong(5, entity.getType());
 
        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(6, toUserId);
        }
 
        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(7, fromUserId);
        }
        stmt.bindLong(8, entity.getFromUserType());
        stmt.bindLong(9, entity.getFromUserRelation());
        stmt.bindLong(10, entity.getTimestamp());
        stmt.bindLong(11, entity.getFromDeviceType());
 
        String fromDeviceVersion = entity.getFromDeviceVersion();
        if (fromDeviceVersion != null) {
            stmt.bindString(12, fromDeviceVersion);
        }
        stmt.bindLong(13, entity.getToDeviceType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(14, content);
        }
 
        String searchContent = entity.getSearchContent();
        if (searchContent != null) {
            stmt.bindString(15, searchContent);
        }
        stmt.bindLong(16, entity.getStatus());
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(17, extra);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserMessage entity) {
        // Binds exactly as the DatabaseStatement overload does, for Android's SQLiteStatement. A
        // change to either overload has to be made in both, with the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSeq());
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(4, version);
        }
        stmt.bindLong(5, entity.getType());
 
        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(6, toUserId);
        }
 
        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(7, fromUserId);
        }
        stmt.bindLong(8, entity.getFromUserType());
        stmt.bindLong(9, entity.getFromUserRelation());
        stmt.bindLong(10, entity.getTimestamp());
        stmt.bindLong(11, entity.getFromDeviceType());
 
        String fromDeviceVersion = entity.getFromDeviceVersion();
        if (fromDeviceVersion != null) {
            stmt.bindString(12, fromDeviceVersion);
        }
        stmt.bindLong(13, entity.getToDeviceType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(14, content);
        }
 
        String searchContent = entity.getSearchContent();
        if (searchContent != null) {
            stmt.bindString(15, searchContent);
        }
        stmt.bindLong(16, entity.getStatus());
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(17, extra);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(UserMessage entity, long rowId) {
        // rowId is the value SQLite returned for the insert. Writing it into the entity lets later
        // updates and deletes find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserMessage entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserMessage entity) {
        // Unlike getKey, this reads entity directly, so entity must not be null. An entity not yet
        // inserted with an id has a null id and reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public UserMessage readEntity(Cursor cursor, int offset) {
        // offset lets this entity's columns start anywhere in the row. For nullable columns,
        // isNull turns SQL NULL into Java null; NOT NULL columns are read straight into
        // primitives. With offset 0, column 13 fills content.
        UserMessage entity = new UserMessage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // seq
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // version
            cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // toUserId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fromUserId
            cursor.getInt(offset + 7), // fromUserType
            cursor.getInt(offset + 8), // fromUserRelation
            cursor.getLong(offset + 9), // timestamp
            cursor.getInt(offset + 10), // fromDeviceType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // fromDeviceVersion
            cursor.getInt(offset + 12), // toDeviceType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // content
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // searchContent
            cursor.getInt(offset + 15), // status
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // extra
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserMessage entity, int offset) {
        // Overwrites every field of an existing object in place, in the same column order as the
        // constructor form above, so holders of the reference see the row's current values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSeq(cursor.getLong(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setToUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFromUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFromUserType(cursor.getInt(offset + 7));
        entity.setFromUserRelation(cursor.getInt(offset + 8));
        entity.setTimestamp(cursor.getLong(offset + 9));
        entity.setFromDeviceType(cursor.getInt(offset + 10));
        entity.setFromDeviceVersion(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setToDeviceType(cursor.getInt(offset + 12));
        entity.setContent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSearchContent(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStatus(cursor.getInt(offset + 15));
        entity.setExtra(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the row's offset, giving null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
}
