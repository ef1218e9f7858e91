package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.Emoji;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EMOJI".
*/
public class EmojiDao extends AbstractDao<Emoji, Long> {

    public static final String TABLENAME = "EMOJI";

    /**
     * Properties of entity Emoji.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property emojiId = new Property(1, long.class, "emojiId", false, "EMOJI_ID");
        public final static Property catalogId = new Property(2, long.class, "catalogId", false, "CATALOG_ID");
        public final static Property catalogName = new Property(3, String.class, "catalogName", false, "CATALOG_NAME");
        public final static Property type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property path = new Property(5, String.class, "path", false, "PATH");
        public final static Property url = new Property(6, String.class, "url", false, "URL");
        public final static Property image = new Property(7, byte[].class, "image", false, "IMAGE");
        public final static Property md5 = new Property(8, String.class, "md5", false, "MD5");
        public final static Property attachmentId = new Property(9, String.class, "attachmentId", false, "ATTACHMENT_ID");
        public final static Property contentType = new Property(10, String.class, "contentType", false, "CONTENT_TYPE");
        public final static Property width = new Property(11, int.class, "width", false, "WIDTH");
        public final static Property height = new Property(12, int.class, "height", false, "HEIGHT");
        public final static Property size = new Property(13, long.class, "size", false, "SIZE");
        public final static Property created = new Property(14, long.class, "created", false, "CREATED");
        public final static Property sort = new Property(15, int.class, "sort", false, "SORT");
        public final static Property parentSort = new Property(16, int.class, "parentSort", false, "PARENT_SORT");
        public final static Property extra = new Property(17, byte[].class, "extra", false, "EXTRA");
        public final static Property lang = new Property(18, String.class, "lang", false, "LANG");
    }


    public EmojiDao(DaoConfig config) {
        super(config);
    }

    public EmojiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EMOJI\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EMOJI_ID\" INTEGER NOT NULL ," + // 1: emojiId
                "\"CATALOG_ID\" INTEGER NOT NULL ," + // 2: catalogId
                "\"CATALOG_NAME\" TEXT," + // 3: catalogName
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"PATH\" TEXT," + // 5: path
                "\"URL\" TEXT," + // 6: url
                "\"IMAGE\" BLOB," + // 7: image
                "\"MD5\" TEXT," + // 8: md5
                "\"ATTACHMENT_ID\" TEXT," + // 9: attachmentId
                "\"CONTENT_TYPE\" TEXT," + // 10: contentType
                "\"WIDTH\" INTEGER NOT NULL ," + // 11: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 12: height
                "\"SIZE\" INTEGER NOT NULL ," + // 13: size
                "\"CREATED\" INTEGER NOT NULL ," + // 14: created
                "\"SORT\" INTEGER NOT NULL ," + // 15: sort
                "\"PARENT_SORT\" INTEGER NOT NULL ," + // 16: parentSort
                "\"EXTRA\" BLOB," + // 17: extra
                "\"LANG\" TEXT);"); // 18: lang
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMOJI\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Emoji entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getEmojiId());
        stmt.bindLong(3, entity.getCatalogId());
 
        String catalogName = entity.getCatalogName();
        if (catalogName != null) {
            stmt.bindString(4, catalogName);
        }
        stmt.bindLong(5, entity.getType());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        byte[] image = entity.getImage();
        if (image != null) {
            stmt.bindBlob(8, image);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(9, md5);
        }
 
        String attachmentId = entity.getAttachmentId();
        if (attachmentId != null) {
            stmt.bindString(10, attachmentId);
        }
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(11, contentType);
        }
        stmt.bindLong(12, entity.getWidth());
        stmt.bindLong(13, entity.getHeight());
        stmt.bindLong(14, entity.getSize());
        stmt.bindLong(15, entity.getCreated());
        stmt.bindLong(16, entity.getSort());
        stmt.bindLong(17, entity.getParentSort());
 
        byte[] extra = entity.getExtra();
        if (extra != null) {
            stmt.bindBlob(18, extra);
        }
 
        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(19, lang);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Emoji entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getEmojiId());
        stmt.bindLong(3, entity.getCatalogId());
 
        String catalogName = entity.getCatalogName();
        if (catalogName != null) {
            stmt.bindString(4, catalogName);
        }
        stmt.bindLong(5, entity.getType());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        byte[] image = entity.getImage();
        if (image != null) {
            stmt.bindBlob(8, image);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(9, md5);
        }
 
        String attachmentId = entity.getAttachmentId();
        if (attachmentId != null) {
            stmt.bindString(10, attachmentId);
        }
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(11, contentType);
        }
        stmt.bindLong(12, entity.getWidth());
        stmt.bindLong(13, entity.getHeight());
        stmt.bindLong(14, entity.getSize());
        stmt.bindLong(15, entity.getCreated());
        stmt.bindLong(16, entity.getSort());
        stmt.bindLong(17, entity.getParentSort());
 
        byte[] extra = entity.getExtra();
        if (extra != null) {
            stmt.bindBlob(18, extra);
        }
 
        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(19, lang);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Emoji readEntity(Cursor cursor, int offset) {
        Emoji entity = new Emoji();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Emoji entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmojiId(cursor.getLong(offset + 1));
        entity.setCatalogId(cursor.getLong(offset + 2));
        entity.setCatalogName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImage(cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7));
        entity.setMd5(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAttachmentId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContentType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWidth(cursor.getInt(offset + 11));
        entity.setHeight(cursor.getInt(offset + 12));
        entity.setSize(cursor.getLong(offset + 13));
        entity.setCreated(cursor.getLong(offset + 14));
        entity.setSort(cursor.getInt(offset + 15));
        entity.setParentSort(cursor.getInt(offset + 16));
        entity.setExtra(cursor.isNull(offset + 17) ? null : cursor.getBlob(offset + 17));
        entity.setLang(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }

    @Override
    protected final Long updateKeyAfterInsert(Emoji entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Emoji entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Emoji entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
