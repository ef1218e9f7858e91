/*
 * Maps MomentComment objects to rows of the MOMENT_COMMENT SQLite table through the hooks
 * greenDAO's AbstractDao calls. createTable and dropTable manage the schema. The two bindValues
 * overloads copy an entity's fields into an insert or update statement, and updateKeyAfterInsert
 * writes the generated row id back. The readEntity and readKey methods rebuild objects from a
 * cursor. The Properties ordinals, the column order in createTable, the bind positions and the
 * cursor offsets all follow one order, so adding or moving a column means changing all of them
 * together.
 */
package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.MomentComment;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MOMENT_COMMENT".
*/
public class MomentCommentDao extends AbstractDao<MomentComment, Long> {

    /**
     * Table name for the generated SQL; it must match the quoted name used in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "MOMENT_COMMENT";

    /**
     * Properties of entity MomentComment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The long primary key is exposed as key and stored in _id, while the id property below is
         * a separate text column with its own unique constraint, so the two are not
         * interchangeable in queries.
         */
        public final static Property key = new Property(0, Long.class, "_id", true, "_id");
        public final static Property id = new Property(1, String.class, "id", false, "ID");
        public final static Property userId = new Property(2, String.class, "userId", false, "user_id");
        public final static Property replyUserId = new Property(3, String.class, "replyUserId", false, "reply_user_id");
        /**
         * Primitive types such as long and int pair with NOT NULL columns, while boxed and object
         * types pair with nullable columns.
         */
        public final static Property created = new Property(4, long.class, "created", false, "CREATED");
        public final static Property content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property momentId = new Property(6, String.class, "momentId", false, "moment_id");
        public final static Property userNickName = new Property(7, String.class, "userNickName", false, "user_nickname");
        public final static Property replyUserNickname = new Property(8, String.class, "replyUserNickname", false, "reply_user_nickname");
        public final static Property status = new Property(9, int.class, "status", false, "STATUS");
    }


    public MomentCommentDao(DaoConfig config) {
        super(config);
    }

    public MomentCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because ID is UNIQUE, inserting a second row with the same non-null id fails with a
        // constraint error, while SQLite still allows several rows whose ID is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MOMENT_COMMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: key
                "\"ID\" TEXT UNIQUE ," + // 1: id
                "\"user_id\" TEXT," + // 2: userId
                "\"reply_user_id\" TEXT," + // 3: replyUserId
                "\"CREATED\" INTEGER NOT NULL ," + // 4: created
                "\"CONTENT\" TEXT," + // 5: content
                "\"moment_id\" TEXT," + // 6: momentId
                "\"user_nickname\" TEXT," + // 7: userNickName
                "\"reply_user_nickname\" TEXT," + // 8: replyUserNickname
                "\"STATUS\" INTEGER NOT NULL );"); // 9: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOMENT_COMMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MomentComment entity) {
        // Statements are reused across entities, so bindings are cleared first; a null field below
        // is then simply left unbound and written as NULL rather than keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        Long key = entity.get_id();
        // A null key leaves _id unbound, so SQLite assigns the next AUTOINCREMENT value, which
        // updateKeyAfterInsert then copies into the entity.
        if (key != null) {
            stmt.bindLong(1, key);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String replyUserId = entity.getReplyUserId();
        if (replyUserId != null) {
            stmt.bindString(4, replyUserId);
        }
        // created and status are primitives and are always bound, satisfying their NOT NULL
        // columns.
        stmt.bindLong(5, entity.getCreated());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(7, momentId);
        }
 
        String userNickName = entity.getUserNickName();
        if (userNickName != null) {
            stmt.bindString(8, userNickName);
        }
 
        String replyUserNickname = entity.getReplyUserNickname();
        if (replyUserNickname != null) {
            stmt.bindString(9, replyUserNickname);
        }
        stmt.bindLong(10, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MomentComment entity) {
        stmt.clearBindings();
 
        Long key = entity.get_id();
        if (key != null) {
            stmt.bindLong(1, key);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String replyUserId = entity.getReplyUserId();
        if (replyUserId != null) {
            stmt.bindString(4, replyUserId);
        }
        stmt.bindLong(5, entity.getCreated());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(7, momentId);
        }
 
        String userNickName = entity.getUserNickName();
        if (userNickName != null) {
            stmt.bindString(8, userNickName);
        }
 
        String replyUserNickname = entity.getReplyUserNickname();
        if (replyUserNickname != null) {
            stmt.bindString(9, replyUserNickname);
        }
        stmt.bindLong(10, entity.getStatus());
    }

    @Override
    protected final Long updateKeyAfterInsert(MomentComment entity, long rowId) {
        // Stores the row id SQLite generated so the in-memory object matches its row; without it a
        // later update or delete by key would have no key to use.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MomentComment entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MomentComment entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type can be changed in place,
        // which the second readEntity overload relies on to refill existing objects.
        return true;
    }
    
    @Override
    public MomentComment readEntity(Cursor cursor, int offset) {
        // Column n of this table is read at offset + n, so with offset 0 the key comes from column
        // 0 and status from column 9, while a query placing four other columns first passes offset
        // 4 and status comes from column 13. Nullable columns are checked with isNull so SQL NULL
        // becomes Java null; created and status are read directly because their columns are NOT
        // NULL.
        MomentComment entity = new MomentComment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // replyUserId
            cursor.getLong(offset + 4), // created
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // momentId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userNickName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // replyUserNickname
            cursor.getInt(offset + 9) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MomentComment entity, int offset) {
        // Overwrites each field of an existing instance from the current cursor row, using the
        // same offsets as the constructor path above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReplyUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreated(cursor.getLong(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMomentId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserNickName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReplyUserNickname(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, returning null when it is NULL, without building an
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
}
