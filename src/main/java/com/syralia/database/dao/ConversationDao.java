package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.Conversation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONVERSATION".
*/
public class ConversationDao extends AbstractDao<Conversation, Long> {

    public static final String TABLENAME = "CONVERSATION";

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property icon = new Property(2, String.class, "icon", false, "ICON");
        public final static Property messageId = new Property(3, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property messageType = new Property(4, int.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property unread = new Property(5, int.class, "unread", false, "UNREAD");
        public final static Property timestamp = new Property(6, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property beMentionedId = new Property(8, long.class, "beMentionedId", false, "BE_MENTIONED_ID");
        public final static Property isTop = new Property(9, boolean.class, "isTop", false, "IS_TOP");
        public final static Property chatBackground = new Property(10, String.class, "chatBackground", false, "CHAT_BACKGROUND");
    }


    public ConversationDao(DaoConfig config) {
        super(config);
    }

    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ICON\" TEXT," + // 2: icon
                "\"MESSAGE_ID\" TEXT," + // 3: messageId
                "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 4: messageType
                "\"UNREAD\" INTEGER NOT NULL ," + // 5: unread
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 6: timestamp
                "\"CONTENT\" TEXT," + // 7: content
                "\"BE_MENTIONED_ID\" INTEGER NOT NULL ," + // 8: beMentionedId
                "\"IS_TOP\" INTEGER NOT NULL ," + // 9: isTop
                "\"CHAT_BACKGROUND\" TEXT);"); // 10: chatBackground
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Conversation entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(4, messageId);
        }
        stmt.bindLong(5, entity.getMessageType());
        stmt.bindLong(6, entity.getUnread());
        stmt.bindLong(7, entity.getTimestamp());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        stmt.bindLong(9, entity.getBeMentionedId());
        stmt.bindLong(10, entity.getIsTop() ? 1L: 0L);
 
        String chatBackground = entity.getChatBackground();
        if (chatBackground != null) {
            stmt.bindString(11, chatBackground);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Conversation entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(4, messageId);
        }
        stmt.bindLong(5, entity.getMessageType());
        stmt.bindLong(6, entity.getUnread());
        stmt.bindLong(7, entity.getTimestamp());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        stmt.bindLong(9, entity.getBeMentionedId());
        stmt.bindLong(10, entity.getIsTop() ? 1L: 0L);
 
        String chatBackground = entity.getChatBackground();
        if (chatBackground != null) {
            stmt.bindString(11, chatBackground);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        Conversation entity = new Conversation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessageId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessageType(cursor.getInt(offset + 4));
        entity.setUnread(cursor.getInt(offset + 5));
        entity.setTimestamp(cursor.getLong(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBeMentionedId(cursor.getLong(offset + 8));
        entity.setIsTop(cursor.getShort(offset + 9) != 0);
        entity.setChatBackground(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    @Override
    protected final Long updateKeyAfterInsert(Conversation entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Conversation entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Conversation entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
