package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.Production;
import com.syralia.database.converter.ProductionNameListConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PRODUCTION".
*/
public class ProductionDao extends AbstractDao<Production, Long> {

    public static final String TABLENAME = "PRODUCTION";

    /**
     * Properties of entity Production.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property version = new Property(2, long.class, "version", false, "VERSION");
        public final static Property productionId = new Property(3, long.class, "productionId", false, "PRODUCTION_ID");
        public final static Property price = new Property(4, int.class, "price", false, "PRICE");
        public final static Property name = new Property(5, String.class, "name", false, "NAME");
        public final static Property path = new Property(6, String.class, "path", false, "PATH");
        public final static Property size = new Property(7, long.class, "size", false, "SIZE");
        public final static Property fileMd5 = new Property(8, String.class, "fileMd5", false, "FILE_MD5");
        public final static Property fileUrl = new Property(9, String.class, "fileUrl", false, "FILE_URL");
        public final static Property coverUrl = new Property(10, String.class, "coverUrl", false, "COVER_URL");
        public final static Property extra = new Property(11, String.class, "extra", false, "EXTRA");
        public final static Property expire = new Property(12, long.class, "expire", false, "EXPIRE");
        public final static Property count = new Property(13, int.class, "count", false, "COUNT");
        public final static Property created = new Property(14, long.class, "created", false, "CREATED");
        public final static Property updated = new Property(15, long.class, "updated", false, "UPDATED");
    }

    private final ProductionNameListConverter nameConverter = new ProductionNameListConverter();

    public ProductionDao(DaoConfig config) {
        super(config);
    }

    public ProductionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"VERSION\" INTEGER NOT NULL ," + // 2: version
                "\"PRODUCTION_ID\" INTEGER NOT NULL ," + // 3: productionId
                "\"PRICE\" INTEGER NOT NULL ," + // 4: price
                "\"NAME\" TEXT," + // 5: name
                "\"PATH\" TEXT," + // 6: path
                "\"SIZE\" INTEGER NOT NULL ," + // 7: size
                "\"FILE_MD5\" TEXT," + // 8: fileMd5
                "\"FILE_URL\" TEXT," + // 9: fileUrl
                "\"COVER_URL\" TEXT," + // 10: coverUrl
                "\"EXTRA\" TEXT," + // 11: extra
                "\"EXPIRE\" INTEGER NOT NULL ," + // 12: expire
                "\"COUNT\" INTEGER NOT NULL ," + // 13: count
                "\"CREATED\" INTEGER NOT NULL ," + // 14: created
                "\"UPDATED\" INTEGER NOT NULL );"); // 15: updated
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Production entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getVersion());
        stmt.bindLong(4, entity.getProductionId());
        stmt.bindLong(5, entity.getPrice());
 
        java.util.List<com.syralia.database.beanextra.ProductionName> name = entity.getName();
        if (name != null) {
            stmt.bindString(6, nameConverter.convertToDatabaseValue(name));
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(7, path);
        }
        stmt.bindLong(8, entity.getSize());
 
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(9, fileMd5);
        }
 
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(10, fileUrl);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(11, coverUrl);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(12, extra);
        }
        stmt.bindLong(13, entity.getExpire());
        stmt.bindLong(14, entity.getCount());
        stmt.bindLong(15, entity.getCreated());
        stmt.bindLong(16, entity.getUpdated());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Production entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getVersion());
        stmt.bindLong(4, entity.getProductionId());
        stmt.bindLong(5, entity.getPrice());
 
        java.util.List<com.syralia.database.beanextra.ProductionName> name = entity.getName();
        if (name != null) {
            stmt.bindString(6, nameConverter.convertToDatabaseValue(name));
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(7, path);
        }
        stmt.bindLong(8, entity.getSize());
 
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(9, fileMd5);
        }
 
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(10, fileUrl);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(11, coverUrl);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(12, extra);
        }
        stmt.bindLong(13, entity.getExpire());
        stmt.bindLong(14, entity.getCount());
        stmt.bindLong(15, entity.getCreated());
        stmt.bindLong(16, entity.getUpdated());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Production readEntity(Cursor cursor, int offset) {
        Production entity = new Production();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Production entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setVersion(cursor.getLong(offset + 2));
        entity.setProductionId(cursor.getLong(offset + 3));
        entity.setPrice(cursor.getInt(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : nameConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSize(cursor.getLong(offset + 7));
        entity.setFileMd5(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFileUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCoverUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExtra(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExpire(cursor.getLong(offset + 12));
        entity.setCount(cursor.getInt(offset + 13));
        entity.setCreated(cursor.getLong(offset + 14));
        entity.setUpdated(cursor.getLong(offset + 15));
     }

    @Override
    protected final Long updateKeyAfterInsert(Production entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Production entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Production entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
