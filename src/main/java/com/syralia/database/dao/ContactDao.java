package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.Contact;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONTACT".
*/
public class ContactDao extends AbstractDao<Contact, String> {

    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property userId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property friendMode = new Property(2, int.class, "friendMode", false, "FRIEND_MODE");
        public final static Property created = new Property(3, long.class, "created", false, "CREATED");
        public final static Property blocked = new Property(4, boolean.class, "blocked", false, "BLOCKED");
        public final static Property momentLimited = new Property(5, int.class, "momentLimited", false, "MOMENT_LIMITED");
        public final static Property ext = new Property(6, String.class, "ext", false, "EXT");
    }


    public ContactDao(DaoConfig config) {
        super(config);
    }

    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"FRIEND_MODE\" INTEGER NOT NULL ," + // 2: friendMode
                "\"CREATED\" INTEGER NOT NULL ," + // 3: created
                "\"BLOCKED\" INTEGER NOT NULL ," + // 4: blocked
                "\"MOMENT_LIMITED\" INTEGER NOT NULL ," + // 5: momentLimited
                "\"EXT\" TEXT);"); // 6: ext
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Contact entity) {
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getFriendMode());
        stmt.bindLong(4, entity.getCreated());
        stmt.bindLong(5, entity.getBlocked() ? 1L: 0L);
        stmt.bindLong(6, entity.getMomentLimited());
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(7, ext);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Contact entity) {
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getFriendMode());
        stmt.bindLong(4, entity.getCreated());
        stmt.bindLong(5, entity.getBlocked() ? 1L: 0L);
        stmt.bindLong(6, entity.getMomentLimited());
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(7, ext);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        Contact entity = new Contact();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setFriendMode(cursor.getInt(offset + 2));
        entity.setCreated(cursor.getLong(offset + 3));
        entity.setBlocked(cursor.getShort(offset + 4) != 0);
        entity.setMomentLimited(cursor.getInt(offset + 5));
        entity.setExt(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    @Override
    protected final String updateKeyAfterInsert(Contact entity, long rowId) {
        return entity.getUserId();
    }

    @Override
    public String getKey(Contact entity) {
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Contact entity) {
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
