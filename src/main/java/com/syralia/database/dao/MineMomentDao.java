package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.MineMoment;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MINE_MOMENT".
*/
public class MineMomentDao extends AbstractDao<MineMoment, Long> {

    public static final String TABLENAME = "MINE_MOMENT";

    /**
     * Properties of entity MineMoment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property momentId = new Property(2, String.class, "momentId", false, "MOMENT_ID");
        public final static Property visibility = new Property(3, int.class, "visibility", false, "VISIBILITY");
        public final static Property type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property mood = new Property(5, int.class, "mood", false, "MOOD");
        public final static Property location = new Property(6, String.class, "location", false, "LOCATION");
        public final static Property status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property created = new Property(8, long.class, "created", false, "CREATED");
        public final static Property imageCount = new Property(9, int.class, "imageCount", false, "IMAGE_COUNT");
        public final static Property content = new Property(10, String.class, "content", false, "CONTENT");
        public final static Property extra = new Property(11, String.class, "extra", false, "EXTRA");
    }


    public MineMomentDao(DaoConfig config) {
        super(config);
    }

    public MineMomentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MINE_MOMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"MOMENT_ID\" TEXT," + // 2: momentId
                "\"VISIBILITY\" INTEGER NOT NULL ," + // 3: visibility
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"MOOD\" INTEGER NOT NULL ," + // 5: mood
                "\"LOCATION\" TEXT," + // 6: location
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"CREATED\" INTEGER NOT NULL ," + // 8: created
                "\"IMAGE_COUNT\" INTEGER NOT NULL ," + // 9: imageCount
                "\"CONTENT\" TEXT," + // 10: content
                "\"EXTRA\" TEXT);"); // 11: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MINE_MOMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MineMoment entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(3, momentId);
        }
        stmt.bindLong(4, entity.getVisibility());
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getMood());
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(7, location);
        }
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getCreated());
        stmt.bindLong(10, entity.getImageCount());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(12, extra);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MineMoment entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(3, momentId);
        }
        stmt.bindLong(4, entity.getVisibility());
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getMood());
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(7, location);
        }
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getCreated());
        stmt.bindLong(10, entity.getImageCount());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(12, extra);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MineMoment readEntity(Cursor cursor, int offset) {
        MineMoment entity = new MineMoment();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MineMoment entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMomentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVisibility(cursor.getInt(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setMood(cursor.getInt(offset + 5));
        entity.setLocation(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setCreated(cursor.getLong(offset + 8));
        entity.setImageCount(cursor.getInt(offset + 9));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExtra(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    @Override
    protected final Long updateKeyAfterInsert(MineMoment entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MineMoment entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MineMoment entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
