package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.GroupMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP_MESSAGE".
*/
public class GroupMessageDao extends AbstractDao<GroupMessage, Long> {

    public static final String TABLENAME = "GROUP_MESSAGE";

    /**
     * Properties of entity GroupMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property seq = new Property(1, long.class, "seq", false, "SEQ");
        public final static Property uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property version = new Property(3, String.class, "version", false, "VERSION");
        public final static Property type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property roomId = new Property(5, String.class, "roomId", false, "ROOM_ID");
        public final static Property fromUserId = new Property(6, String.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property fromUserType = new Property(7, int.class, "fromUserType", false, "FROM_USER_TYPE");
        public final static Property toUserId = new Property(8, String.class, "toUserId", false, "TO_USER_ID");
        public final static Property timestamp = new Property(9, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property fromDeviceType = new Property(10, int.class, "fromDeviceType", false, "FROM_DEVICE_TYPE");
        public final static Property fromDeviceVersion = new Property(11, String.class, "fromDeviceVersion", false, "FROM_DEVICE_VERSION");
        public final static Property toDeviceType = new Property(12, int.class, "toDeviceType", false, "TO_DEVICE_TYPE");
        public final static Property content = new Property(13, String.class, "content", false, "CONTENT");
        public final static Property searchContent = new Property(14, String.class, "searchContent", false, "SEARCH_CONTENT");
        public final static Property status = new Property(15, int.class, "status", false, "STATUS");
        public final static Property extra = new Property(16, String.class, "extra", false, "EXTRA");
        public final static Property fromUserNickname = new Property(17, String.class, "fromUserNickname", false, "FROM_USER_NICKNAME");
        public final static Property fromUserAvatar = new Property(18, String.class, "fromUserAvatar", false, "FROM_USER_AVATAR");
        public final static Property fromUserAvatarFrame = new Property(19, long.class, "fromUserAvatarFrame", false, "FROM_USER_AVATAR_FRAME");
        public final static Property fromUserBubbleFrame = new Property(20, long.class, "fromUserBubbleFrame", false, "FROM_USER_BUBBLE_FRAME");
        public final static Property fromRoomName = new Property(21, String.class, "fromRoomName", false, "FROM_ROOM_NAME");
        public final static Property fromRoomIcon = new Property(22, String.class, "fromRoomIcon", false, "FROM_ROOM_ICON");
    }


    public GroupMessageDao(DaoConfig config) {
        super(config);
    }

    public GroupMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SEQ\" INTEGER NOT NULL ," + // 1: seq
                "\"UUID\" TEXT," + // 2: uuid
                "\"VERSION\" TEXT," + // 3: version
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"ROOM_ID\" TEXT," + // 5: roomId
                "\"FROM_USER_ID\" TEXT," + // 6: fromUserId
                "\"FROM_USER_TYPE\" INTEGER NOT NULL ," + // 7: fromUserType
                "\"TO_USER_ID\" TEXT," + // 8: toUserId
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 9: timestamp
                "\"FROM_DEVICE_TYPE\" INTEGER NOT NULL ," + // 10: fromDeviceType
                "\"FROM_DEVICE_VERSION\" TEXT," + // 11: fromDeviceVersion
                "\"TO_DEVICE_TYPE\" INTEGER NOT NULL ," + // 12: toDeviceType
                "\"CONTENT\" TEXT," + // 13: content
                "\"SEARCH_CONTENT\" TEXT," + // 14: searchContent
                "\"STATUS\" INTEGER NOT NULL ," + // 15: status
                "\"EXTRA\" TEXT," + // 16: extra
                "\"FROM_USER_NICKNAME\" TEXT," + // 17: fromUserNickname
                "\"FROM_USER_AVATAR\" TEXT," + // 18: fromUserAvatar
                "\"FROM_USER_AVATAR_FRAME\" INTEGER NOT NULL ," + // 19: fromUserAvatarFrame
                "\"FROM_USER_BUBBLE_FRAME\" INTEGER NOT NULL ," + // 20: fromUserBubbleFrame
                "\"FROM_ROOM_NAME\" TEXT," + // 21: fromRoomName
                "\"FROM_ROOM_ICON\" TEXT);"); // 22: fromRoomIcon
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GROUP_MESSAGE_UUID_FROM_USER_ID ON \"GROUP_MESSAGE\"" +
                " (\"UUID\" ASC,\"FROM_USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupMessage entity) {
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
 
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(6, roomId);
        }
 
        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(7, fromUserId);
        }
        stmt.bindLong(8, entity.getFromUserType());
 
        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(9, toUserId);
        }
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
 
        String fromUserNickname = entity.getFromUserNickname();
        if (fromUserNickname != null) {
            stmt.bindString(18, fromUserNickname);
        }
 
        String fromUserAvatar = entity.getFromUserAvatar();
        if (fromUserAvatar != null) {
            stmt.bindString(19, fromUserAvatar);
        }
        stmt.bindLong(20, entity.getFromUserAvatarFrame());
        stmt.bindLong(21, entity.getFromUserBubbleFrame());
 
        String fromRoomName = entity.getFromRoomName();
        if (fromRoomName != null) {
            stmt.bindString(22, fromRoomName);
        }
 
        String fromRoomIcon = entity.getFromRoomIcon();
        if (fromRoomIcon != null) {
            stmt.bindString(23, fromRoomIcon);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupMessage entity) {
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
 
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(6, roomId);
        }
 
        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(7, fromUserId);
        }
        stmt.bindLong(8, entity.getFromUserType());
 
        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(9, toUserId);
        }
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
 
        String fromUserNickname = entity.getFromUserNickname();
        if (fromUserNickname != null) {
            stmt.bindString(18, fromUserNickname);
        }
 
        String fromUserAvatar = entity.getFromUserAvatar();
        if (fromUserAvatar != null) {
            stmt.bindString(19, fromUserAvatar);
        }
        stmt.bindLong(20, entity.getFromUserAvatarFrame());
        stmt.bindLong(21, entity.getFromUserBubbleFrame());
 
        String fromRoomName = entity.getFromRoomName();
        if (fromRoomName != null) {
            stmt.bindString(22, fromRoomName);
        }
 
        String fromRoomIcon = entity.getFromRoomIcon();
        if (fromRoomIcon != null) {
            stmt.bindString(23, fromRoomIcon);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupMessage readEntity(Cursor cursor, int offset) {
        GroupMessage entity = new GroupMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSeq(cursor.getLong(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setRoomId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFromUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFromUserType(cursor.getInt(offset + 7));
        entity.setToUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTimestamp(cursor.getLong(offset + 9));
        entity.setFromDeviceType(cursor.getInt(offset + 10));
        entity.setFromDeviceVersion(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setToDeviceType(cursor.getInt(offset + 12));
        entity.setContent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSearchContent(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStatus(cursor.getInt(offset + 15));
        entity.setExtra(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFromUserNickname(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFromUserAvatar(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setFromUserAvatarFrame(cursor.getLong(offset + 19));
        entity.setFromUserBubbleFrame(cursor.getLong(offset + 20));
        entity.setFromRoomName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setFromRoomIcon(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }

    @Override
    protected final Long updateKeyAfterInsert(GroupMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupMessage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupMessage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
