/*
 * Maps MomentLike objects to rows of the MOMENT_LIKE SQLite table for greenDAO's AbstractDao,
 * which calls these methods while it inserts, updates, loads and queries. createTable and
 * dropTable manage the schema. The two bindValues methods write an entity's fields into a prepared
 * statement's parameters. readEntity and readKey read those fields back from a cursor. Column
 * order is the shared contract: the Property ordinals, the CREATE TABLE column order, the 1-based
 * bind indices and the cursor offsets must all line up, so a new column has to go in at the same
 * position in every one of them.
 */
package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.MomentLike;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MOMENT_LIKE".
 */
public class MomentLikeDao extends AbstractDao<MomentLike, Long> {

    /**
     * Must match the table name that createTable, dropTable and the index statement spell out
     * literally.
     */
    public static final String TABLENAME = "MOMENT_LIKE";

    /**
     * Properties of entity MomentLike.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in createTable and its offset in readEntity;
         * the last argument is the SQL column name that QueryBuilder conditions refer to.
         */
        public final static Property id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "user_id");
        /**
         * created and status are primitives, so their columns are declared NOT NULL and are read
         * without a null check, while the object-typed columns stay nullable.
         */
        public final static Property created = new Property(2, long.class, "created", false, "CREATED");
        public final static Property momentId = new Property(3, String.class, "momentId", false, "moment_id");
        public final static Property userNickName = new Property(4, String.class, "userNickName", false, "user_nickname");
        public final static Property userAvatar = new Property(5, String.class, "userAvatar", false, "user_avatar");
        public final static Property status = new Property(6, int.class, "status", false, "STATUS");
    }


    public MomentLikeDao(DaoConfig config) {
        super(config);
    }
    
    public MomentLikeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and the index, so with ifNotExists a repeated call
        // does nothing, and without it a second call fails on the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on (user_id, moment_id) makes inserting a second like for the same user
        // and moment fail; SQLite treats NULLs as distinct in a unique index, so rows with a null
        // user_id or moment_id never collide.
        db.execSQL("CREATE TABLE " + constraint + "\"MOMENT_LIKE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"user_id\" TEXT," + // 1: userId
                "\"CREATED\" INTEGER NOT NULL ," + // 2: created
                "\"moment_id\" TEXT," + // 3: momentId
                "\"user_nickname\" TEXT," + // 4: userNickName
                "\"user_avatar\" TEXT," + // 5: userAvatar
                "\"STATUS\" INTEGER NOT NULL );"); // 6: status
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MOMENT_LIKE_user_id_DESC_moment_id_DESC" +
                " ON \"MOMENT_LIKE\"" +
                " (\"user_id\" DESC,\"moment_id\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOMENT_LIKE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MomentLike entity) {
        // Clears values left from the statement's previous use so that each null field skipped
        // below reaches the database as NULL; for example, a like with no userAvatar leaves
        // parameter 6 NULL instead of the previous entity's avatar.
        stmt.clearBindings();
 
        Long id = entity.get_id();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT primary key assigns the row id
        // on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getCreated());
 
        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(4, momentId);
        }
 
        String userNickName = entity.getUserNickName();
        if (userNickName != null) {
            stmt.bindString(5, userNickName);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(6, userAvatar);
        }
        stmt.bindLong(7, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MomentLike entity) {
        // Binds the same values as the DatabaseStatement overload, but on Android's
        // SQLiteStatement; change the two together or the two write paths will store different
        // rows.
        stmt.clearBindings();
 
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getCreated());
 
        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(4, momentId);
        }
 
        String userNickName = entity.getUserNickName();
        if (userNickName != null) {
            stmt.bindString(5, userNickName);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(6, userAvatar);
        }
        stmt.bindLong(7, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key; offset is where this entity's columns begin in the cursor
        // row, which is nonzero when other columns come before them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MomentLike readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset through offset+6 in Property order; the nullable
        // columns go through isNull so that SQL NULL becomes a Java null.
        MomentLike entity = new MomentLike(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // created
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // momentId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userNickName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userAvatar
            cursor.getInt(offset + 6) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MomentLike entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the
        // constructor-based readEntity.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreated(cursor.getLong(offset + 2));
        entity.setMomentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MomentLike entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity, so a like inserted with a null
        // id that lands in row 42 gets id 42; the returned value becomes the entity's key.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MomentLike entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MomentLike entity) {
        // True once the entity has an id, whether the caller set it or updateKeyAfterInsert wrote
        // it.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
