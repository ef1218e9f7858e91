package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.RecommendListCache;
import com.syralia.database.converter.StringListConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RECOMMEND_LIST_CACHE".
*/
public class RecommendListCacheDao extends AbstractDao<RecommendListCache, Long> {

    public static final String TABLENAME = "RECOMMEND_LIST_CACHE";

    /**
     * Properties of entity RecommendListCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property articleId = new Property(1, long.class, "articleId", false, "ARTICLE_ID");
        public final static Property tagIds = new Property(2, String.class, "tagIds", false, "TAG_IDS");
        public final static Property article = new Property(3, String.class, "article", false, "ARTICLE");
        public final static Property ownerId = new Property(4, String.class, "ownerId", false, "OWNER_ID");
        public final static Property created = new Property(5, long.class, "created", false, "CREATED");
        public final static Property score = new Property(6, int.class, "score", false, "SCORE");
    }

    private final StringListConverter tagIdsConverter = new StringListConverter();

    public RecommendListCacheDao(DaoConfig config) {
        super(config);
    }

    public RecommendListCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECOMMEND_LIST_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ARTICLE_ID\" INTEGER NOT NULL ," + // 1: articleId
                "\"TAG_IDS\" TEXT," + // 2: tagIds
                "\"ARTICLE\" TEXT," + // 3: article
                "\"OWNER_ID\" TEXT," + // 4: ownerId
                "\"CREATED\" INTEGER NOT NULL ," + // 5: created
                "\"SCORE\" INTEGER NOT NULL );"); // 6: score
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECOMMEND_LIST_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecommendListCache entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getArticleId());
 
        java.util.List<String> tagIds = entity.getTagIds();
        if (tagIds != null) {
            stmt.bindString(3, tagIdsConverter.convertToDatabaseValue(tagIds));
        }
 
        String article = entity.getArticle();
        if (article != null) {
            stmt.bindString(4, article);
        }
 
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(5, ownerId);
        }
        stmt.bindLong(6, entity.getCreated());
        stmt.bindLong(7, entity.getScore());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecommendListCache entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getArticleId());
 
        java.util.List<String> tagIds = entity.getTagIds();
        if (tagIds != null) {
            stmt.bindString(3, tagIdsConverter.convertToDatabaseValue(tagIds));
        }
 
        String article = entity.getArticle();
        if (article != null) {
            stmt.bindString(4, article);
        }
 
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(5, ownerId);
        }
        stmt.bindLong(6, entity.getCreated());
        stmt.bindLong(7, entity.getScore());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecommendListCache readEntity(Cursor cursor, int offset) {
        RecommendListCache entity = new RecommendListCache();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecommendListCache entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setArticleId(cursor.getLong(offset + 1));
        entity.setTagIds(cursor.isNull(offset + 2) ? null : tagIdsConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setArticle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOwnerId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreated(cursor.getLong(offset + 5));
        entity.setScore(cursor.getInt(offset + 6));
     }

    @Override
    protected final Long updateKeyAfterInsert(RecommendListCache entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecommendListCache entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecommendListCache entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
