/*
 * Maps Account objects to the ACCOUNT table through greenDAO: it creates and drops the table,
 * binds an entity's eight fields to statement parameters, and rebuilds entities from cursor rows.
 * The text userId column is the primary key, so an insert keeps the entity's own key rather than
 * the SQLite row id. Column position ties everything together: property ordinal n is table column
 * n, bind parameter n+1, and cursor column offset+n. Adding or reordering a field therefore means
 * changing every one of these in step.
 */
package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.Account;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACCOUNT".
*/
public class AccountDao extends AbstractDao<Account, String> {

    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Account.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument of each Property is its ordinal, which must equal the column's
         * position in createTable and in readEntity; bindValues uses the ordinal plus one because
         * statement parameters start at 1.
         */
        public final static Property mobile = new Property(0, String.class, "mobile", false, "MOBILE");
        public final static Property token = new Property(1, String.class, "token", false, "TOKEN");
        public final static Property friendMode = new Property(2, int.class, "friendMode", false, "FRIEND_MODE");
        /**
         * The true flag marks userId as the primary key, which matches TEXT PRIMARY KEY in
         * createTable and the key returned by getKey.
         */
        public final static Property userId = new Property(3, String.class, "userId", true, "USER_ID");
        public final static Property deviceId = new Property(4, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property groupVersion = new Property(5, long.class, "groupVersion", false, "GROUP_VERSION");
        public final static Property contactVersion = new Property(6, String.class, "contactVersion", false, "CONTACT_VERSION");
        public final static Property ext = new Property(7, String.class, "ext", false, "EXT");
    }



    public AccountDao(DaoConfig config) {
        super(config);
    }
    
    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FRIEND_MODE and GROUP_VERSION are NOT NULL because they hold Java primitives, and
        // readEntity reads them without any null check.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT\" (" + //
                "\"MOBILE\" TEXT," + // 0: mobile
                "\"TOKEN\" TEXT," + // 1: token
                "\"FRIEND_MODE\" INTEGER NOT NULL ," + // 2: friendMode
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 3: userId
                "\"DEVICE_ID\" TEXT," + // 4: deviceId
                "\"GROUP_VERSION\" INTEGER NOT NULL ," + // 5: groupVersion
                "\"CONTACT_VERSION\" TEXT," + // 6: contactVersion
                "\"EXT\" TEXT);"); // 7: ext
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Account entity) {
        // Bindings are cleared first because the loop below skips null fields; without clearing, a
        // reused statement would keep the previous row's value for a null mobile instead of
        // binding NULL.
        stmt.clearBindings();
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(1, mobile);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }
        // Primitive fields are always bound, since they cannot be null; the int friendMode widens
        // to long.
        stmt.bindLong(3, entity.getFriendMode());
 
        String userId = entity.getUserId();
        if (userId != null) {
            // Example: userId has ordinal 3, so it binds to parameter 4.
            stmt.bindString(4, userId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(5, deviceId);
        }
        stmt.bindLong(6, entity.getGroupVersion());
 
        String contactVersion = entity.getContactVersion();
        if (contactVersion != null) {
            stmt.bindString(7, contactVersion);
        }
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(8, ext);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement form, but for the platform
     * SQLiteStatement; the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Account entity) {
        stmt.clearBindings();
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(1, mobile);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }
        stmt.bindLong(3, entity.getFriendMode());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(5, deviceId);
        }
        stmt.bindLong(6, entity.getGroupVersion());
 
        String contactVersion = entity.getContactVersion();
        if (contactVersion != null) {
            stmt.bindString(7, contactVersion);
        }
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(8, ext);
        }
    }

    @Override
    protected final String updateKeyAfterInsert(Account entity, long rowId) {
        // Ignores rowId, because the key is the text userId already set on the entity, not the
        // SQLite row id.
        return entity.getUserId();
    } 
    
    @Override
    public String getKey(Account entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Account entity) {
        // Unlike getKey, this method throws NullPointerException when given a null entity.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

    @Override
    public Account readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 7 and must match the parameter order of the Account
        // constructor; offset shifts every index, so the row can start partway through a wider
        // cursor.
        Account entity = new Account( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mobile
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // token
            cursor.getInt(offset + 2), // friendMode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deviceId
            cursor.getLong(offset + 5), // groupVersion
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // contactVersion
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // ext
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        entity.setMobile(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // friendMode and groupVersion skip the isNull check because their columns are NOT NULL.
        entity.setFriendMode(cursor.getInt(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupVersion(cursor.getLong(offset + 5));
        entity.setContactVersion(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExt(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset plus 3, which is column 3 when the row starts at 0.
        return cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }    

}
