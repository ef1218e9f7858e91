package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.Group;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP".
*/
public class GroupDao extends AbstractDao<Group, String> {

    public static final String TABLENAME = "GROUP";

    /**
     * Properties of entity Group.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property groupId = new Property(0, String.class, "groupId", true, "GROUP_ID");
        public final static Property groupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
        public final static Property icon = new Property(2, String.class, "icon", false, "ICON");
        public final static Property announcement = new Property(3, String.class, "announcement", false, "ANNOUNCEMENT");
        public final static Property ownerId = new Property(4, String.class, "ownerId", false, "OWNER_ID");
        public final static Property totalUser = new Property(5, int.class, "totalUser", false, "TOTAL_USER");
        public final static Property hasAnnouncement = new Property(6, boolean.class, "hasAnnouncement", false, "HAS_ANNOUNCEMENT");
        public final static Property active = new Property(7, boolean.class, "active", false, "ACTIVE");
        public final static Property temporary = new Property(8, boolean.class, "temporary", false, "TEMPORARY");
        public final static Property created = new Property(9, long.class, "created", false, "CREATED");
        public final static Property isLocked = new Property(10, boolean.class, "isLocked", false, "IS_LOCKED");
        public final static Property hasSecretKeys = new Property(11, boolean.class, "hasSecretKeys", false, "HAS_SECRET_KEYS");
        public final static Property isVisible = new Property(12, boolean.class, "isVisible", false, "IS_VISIBLE");
        public final static Property ext = new Property(13, String.class, "ext", false, "EXT");
    }


    public GroupDao(DaoConfig config) {
        super(config);
    }

    public GroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP\" (" + //
                "\"GROUP_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: groupId
                "\"GROUP_NAME\" TEXT," + // 1: groupName
                "\"ICON\" TEXT," + // 2: icon
                "\"ANNOUNCEMENT\" TEXT," + // 3: announcement
                "\"OWNER_ID\" TEXT," + // 4: ownerId
                "\"TOTAL_USER\" INTEGER NOT NULL ," + // 5: totalUser
                "\"HAS_ANNOUNCEMENT\" INTEGER NOT NULL ," + // 6: hasAnnouncement
                "\"ACTIVE\" INTEGER NOT NULL ," + // 7: active
                "\"TEMPORARY\" INTEGER NOT NULL ," + // 8: temporary
                "\"CREATED\" INTEGER NOT NULL ," + // 9: created
                "\"IS_LOCKED\" INTEGER NOT NULL ," + // 10: isLocked
                "\"HAS_SECRET_KEYS\" INTEGER NOT NULL ," + // 11: hasSecretKeys
                "\"IS_VISIBLE\" INTEGER NOT NULL ," + // 12: isVisible
                "\"EXT\" TEXT);"); // 13: ext
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Group entity) {
        stmt.clearBindings();
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
 
        String announcement = entity.getAnnouncement();
        if (announcement != null) {
            stmt.bindString(4, announcement);
        }
 
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(5, ownerId);
        }
        stmt.bindLong(6, entity.getTotalUser());
        stmt.bindLong(7, entity.isHasAnnouncement() ? 1L: 0L);
        stmt.bindLong(8, entity.isActive() ? 1L: 0L);
        stmt.bindLong(9, entity.isTemporary() ? 1L: 0L);
        stmt.bindLong(10, entity.getCreated());
        stmt.bindLong(11, entity.getIsLocked() ? 1L: 0L);
        stmt.bindLong(12, entity.getHasSecretKeys() ? 1L: 0L);
        stmt.bindLong(13, entity.isVisible() ? 1L: 0L);
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(14, ext);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Group entity) {
        stmt.clearBindings();
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
 
        String announcement = entity.getAnnouncement();
        if (announcement != null) {
            stmt.bindString(4, announcement);
        }
 
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(5, ownerId);
        }
        stmt.bindLong(6, entity.getTotalUser());
        stmt.bindLong(7, entity.isHasAnnouncement() ? 1L: 0L);
        stmt.bindLong(8, entity.isActive() ? 1L: 0L);
        stmt.bindLong(9, entity.isTemporary() ? 1L: 0L);
        stmt.bindLong(10, entity.getCreated());
        stmt.bindLong(11, entity.getIsLocked() ? 1L: 0L);
        stmt.bindLong(12, entity.getHasSecretKeys() ? 1L: 0L);
        stmt.bindLong(13, entity.isVisible() ? 1L: 0L);
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(14, ext);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Group readEntity(Cursor cursor, int offset) {
        Group entity = new Group();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Group entity, int offset) {
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAnnouncement(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOwnerId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTotalUser(cursor.getInt(offset + 5));
        entity.setHasAnnouncement(cursor.getShort(offset + 6) != 0);
        entity.setActive(cursor.getShort(offset + 7) != 0);
        entity.setTemporary(cursor.getShort(offset + 8) != 0);
        entity.setCreated(cursor.getLong(offset + 9));
        entity.setIsLocked(cursor.getShort(offset + 10) != 0);
        entity.setHasSecretKeys(cursor.getShort(offset + 11) != 0);
        entity.setIsVisible(cursor.getShort(offset + 12) != 0);
        entity.setExt(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }

    @Override
    protected final String updateKeyAfterInsert(Group entity, long rowId) {
        return entity.getGroupId();
    }

    @Override
    public String getKey(Group entity) {
        if(entity != null) {
            return entity.getGroupId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Group entity) {
        return entity.getGroupId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
