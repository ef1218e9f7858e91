package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.CommunityMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMMUNITY_MESSAGE".
*/
public class CommunityMessageDao extends AbstractDao<CommunityMessage, Long> {

    public static final String TABLENAME = "COMMUNITY_MESSAGE";

    /**
     * Properties of entity CommunityMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property from_user_id = new Property(2, long.class, "from_user_id", false, "FROM_USER_ID");
        public final static Property from_user_nick_name = new Property(3, String.class, "from_user_nick_name", false, "FROM_USER_NICK_NAME");
        public final static Property from_user_avatar = new Property(4, String.class, "from_user_avatar", false, "FROM_USER_AVATAR");
        public final static Property from_user_type = new Property(5, int.class, "from_user_type", false, "FROM_USER_TYPE");
        public final static Property created = new Property(6, long.class, "created", false, "CREATED");
        public final static Property content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property momentData = new Property(8, String.class, "momentData", false, "MOMENT_DATA");
        public final static Property operationType = new Property(9, int.class, "operationType", false, "OPERATION_TYPE");
    }


    public CommunityMessageDao(DaoConfig config) {
        super(config);
    }

    public CommunityMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMMUNITY_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"FROM_USER_ID\" INTEGER NOT NULL ," + // 2: from_user_id
                "\"FROM_USER_NICK_NAME\" TEXT," + // 3: from_user_nick_name
                "\"FROM_USER_AVATAR\" TEXT," + // 4: from_user_avatar
                "\"FROM_USER_TYPE\" INTEGER NOT NULL ," + // 5: from_user_type
                "\"CREATED\" INTEGER NOT NULL ," + // 6: created
                "\"CONTENT\" TEXT," + // 7: content
                "\"MOMENT_DATA\" TEXT," + // 8: momentData
                "\"OPERATION_TYPE\" INTEGER NOT NULL );"); // 9: operationType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMUNITY_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommunityMessage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getFrom_user_id());
 
        String from_user_nick_name = entity.getFrom_user_nick_name();
        if (from_user_nick_name != null) {
            stmt.bindString(4, from_user_nick_name);
        }
 
        String from_user_avatar = entity.getFrom_user_avatar();
        if (from_user_avatar != null) {
            stmt.bindString(5, from_user_avatar);
        }
        stmt.bindLong(6, entity.getFrom_user_type());
        stmt.bindLong(7, entity.getCreated());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        String momentData = entity.getMomentData();
        if (momentData != null) {
            stmt.bindString(9, momentData);
        }
        stmt.bindLong(10, entity.getOperationType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommunityMessage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getFrom_user_id());
 
        String from_user_nick_name = entity.getFrom_user_nick_name();
        if (from_user_nick_name != null) {
            stmt.bindString(4, from_user_nick_name);
        }
 
        String from_user_avatar = entity.getFrom_user_avatar();
        if (from_user_avatar != null) {
            stmt.bindString(5, from_user_avatar);
        }
        stmt.bindLong(6, entity.getFrom_user_type());
        stmt.bindLong(7, entity.getCreated());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        String momentData = entity.getMomentData();
        if (momentData != null) {
            stmt.bindString(9, momentData);
        }
        stmt.bindLong(10, entity.getOperationType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CommunityMessage readEntity(Cursor cursor, int offset) {
        CommunityMessage entity = new CommunityMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CommunityMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setFrom_user_id(cursor.getLong(offset + 2));
        entity.setFrom_user_nick_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFrom_user_avatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFrom_user_type(cursor.getInt(offset + 5));
        entity.setCreated(cursor.getLong(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMomentData(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOperationType(cursor.getInt(offset + 9));
     }

    @Override
    protected final Long updateKeyAfterInsert(CommunityMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CommunityMessage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CommunityMessage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
