package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.CallShow;
import com.syralia.database.converter.UserListConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CALL_SHOW".
*/
public class CallShowDao extends AbstractDao<CallShow, Long> {

    public static final String TABLENAME = "CALL_SHOW";

    /**
     * Properties of entity CallShow.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property id = new Property(1, long.class, "id", false, "ID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property imgUrl = new Property(3, String.class, "imgUrl", false, "IMG_URL");
        public final static Property videoUrl = new Property(4, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property videoSize = new Property(5, long.class, "videoSize", false, "VIDEO_SIZE");
        public final static Property isSpecific = new Property(6, boolean.class, "isSpecific", false, "IS_SPECIFIC");
        public final static Property modifyTimeStamp = new Property(7, long.class, "modifyTimeStamp", false, "MODIFY_TIME_STAMP");
        public final static Property audioFilePath = new Property(8, String.class, "audioFilePath", false, "AUDIO_FILE_PATH");
        public final static Property relativeFriends = new Property(9, String.class, "relativeFriends", false, "RELATIVE_FRIENDS");
        public final static Property itemType = new Property(10, int.class, "itemType", false, "ITEM_TYPE");
        public final static Property videoType = new Property(11, int.class, "videoType", false, "VIDEO_TYPE");
        public final static Property version = new Property(12, String.class, "version", false, "VERSION");
        public final static Property md5 = new Property(13, String.class, "md5", false, "MD5");
        public final static Property updateTime = new Property(14, String.class, "updateTime", false, "UPDATE_TIME");
    }

    private final UserListConverter relativeFriendsConverter = new UserListConverter();

    public CallShowDao(DaoConfig config) {
        super(config);
    }

    public CallShowDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_SHOW\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"IMG_URL\" TEXT," + // 3: imgUrl
                "\"VIDEO_URL\" TEXT," + // 4: videoUrl
                "\"VIDEO_SIZE\" INTEGER NOT NULL ," + // 5: videoSize
                "\"IS_SPECIFIC\" INTEGER NOT NULL ," + // 6: isSpecific
                "\"MODIFY_TIME_STAMP\" INTEGER NOT NULL ," + // 7: modifyTimeStamp
                "\"AUDIO_FILE_PATH\" TEXT," + // 8: audioFilePath
                "\"RELATIVE_FRIENDS\" TEXT," + // 9: relativeFriends
                "\"ITEM_TYPE\" INTEGER NOT NULL ," + // 10: itemType
                "\"VIDEO_TYPE\" INTEGER NOT NULL ," + // 11: videoType
                "\"VERSION\" TEXT," + // 12: version
                "\"MD5\" TEXT," + // 13: md5
                "\"UPDATE_TIME\" TEXT);"); // 14: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_SHOW\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CallShow entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(4, imgUrl);
        }
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(5, videoUrl);
        }
        stmt.bindLong(6, entity.getVideoSize());
        stmt.bindLong(7, entity.getIsSpecific() ? 1L: 0L);
        stmt.bindLong(8, entity.getModifyTimeStamp());
 
        String audioFilePath = entity.getAudioFilePath();
        if (audioFilePath != null) {
            stmt.bindString(9, audioFilePath);
        }
 
        java.util.List<com.syralia.database.bean.User> relativeFriends = entity.getRelativeFriends();
        if (relativeFriends != null) {
            stmt.bindString(10, relativeFriendsConverter.convertToDatabaseValue(relativeFriends));
        }
        stmt.bindLong(11, entity.getItemType());
        stmt.bindLong(12, entity.getVideoType());
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(13, version);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(14, md5);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(15, updateTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CallShow entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(4, imgUrl);
        }
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(5, videoUrl);
        }
        stmt.bindLong(6, entity.getVideoSize());
        stmt.bindLong(7, entity.getIsSpecific() ? 1L: 0L);
        stmt.bindLong(8, entity.getModifyTimeStamp());
 
        String audioFilePath = entity.getAudioFilePath();
        if (audioFilePath != null) {
            stmt.bindString(9, audioFilePath);
        }
 
        java.util.List<com.syralia.database.bean.User> relativeFriends = entity.getRelativeFriends();
        if (relativeFriends != null) {
            stmt.bindString(10, relativeFriendsConverter.convertToDatabaseValue(relativeFriends));
        }
        stmt.bindLong(11, entity.getItemType());
        stmt.bindLong(12, entity.getVideoType());
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(13, version);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(14, md5);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(15, updateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CallShow readEntity(Cursor cursor, int offset) {
        CallShow entity = new CallShow();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CallShow entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImgUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVideoUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVideoSize(cursor.getLong(offset + 5));
        entity.setIsSpecific(cursor.getShort(offset + 6) != 0);
        entity.setModifyTimeStamp(cursor.getLong(offset + 7));
        entity.setAudioFilePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRelativeFriends(cursor.isNull(offset + 9) ? null : relativeFriendsConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setItemType(cursor.getInt(offset + 10));
        entity.setVideoType(cursor.getInt(offset + 11));
        entity.setVersion(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMd5(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUpdateTime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }

    @Override
    protected final Long updateKeyAfterInsert(CallShow entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CallShow entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CallShow entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
