/*
 * Maps WordAnim entities to the WORD_ANIM table, keyed by the Long _id. Column ordinals from
 * Properties line up with the create statement, the 1-based bind indexes in bindValues and the
 * cursor offsets in readEntity. The wasteSeq field is a List<Long> with no SQL type of its own. A
 * LongListConverter turns it into a single TEXT value on write and back into a list on read.
 */
package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.WordAnim;
import com.syralia.database.converter.LongListConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WORD_ANIM".
 */
public class WordAnimDao extends AbstractDao<WordAnim, Long> {

    public static final String TABLENAME = "WORD_ANIM";

    /**
     * Properties of entity WordAnim.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Java property name given here is _id, in step with the entity's get_id and set_id
         * accessors.
         */
        public final static Property id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property resourceId = new Property(1, int.class, "resourceId", false, "RESOURCE_ID");
        public final static Property resourcesUrl = new Property(2, String.class, "resourcesUrl", false, "RESOURCES_URL");
        public final static Property keyword = new Property(3, String.class, "keyword", false, "KEYWORD");
        public final static Property matchMode = new Property(4, int.class, "matchMode", false, "MATCH_MODE");
        public final static Property wasteSeq = new Property(5, String.class, "wasteSeq", false, "WASTE_SEQ");
    }


    public WordAnimDao(DaoConfig config) {
        super(config);
    }
    
    public WordAnimDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // RESOURCE_ID is UNIQUE, so no two rows share a resourceId. WASTE_SEQ is TEXT because it
        // holds the converter's string form of the list.
        db.execSQL("CREATE TABLE " + constraint + "\"WORD_ANIM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RESOURCE_ID\" INTEGER NOT NULL UNIQUE ," + // 1: resourceId
                "\"RESOURCES_URL\" TEXT," + // 2: resourcesUrl
                "\"KEYWORD\" TEXT," + // 3: keyword
                "\"MATCH_MODE\" INTEGER NOT NULL ," + // 4: matchMode
                "\"WASTE_SEQ\" TEXT);"); // 5: wasteSeq
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORD_ANIM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WordAnim entity) {
        // The statement is reused, and null fields below are simply not bound. Clearing first
        // makes them NULL instead of carrying over the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // resourceId and matchMode are primitives, always bound, matching their NOT NULL columns.
        stmt.bindLong(2, entity.getResourceId());
 
        String resourcesUrl = entity.getResourcesUrl();
        if (resourcesUrl != null) {
            stmt.bindString(3, resourcesUrl);
        }
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(4, keyword);
        }
        stmt.bindLong(5, entity.getMatchMode());
 
        // A null list leaves WASTE_SEQ NULL. Any non-null list, including an empty one, goes
        // through the converter and is stored as the string it returns.
        List<Long> wasteSeq = entity.getWasteSeq();
        if (wasteSeq != null) {
            stmt.bindString(6, converter.convertToDatabaseValue(wasteSeq));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WordAnim entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement. Both must bind the
        // same columns at the same indexes.
        stmt.clearBindings();
 
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getResourceId());
 
        String resourcesUrl = entity.getResourcesUrl();
        if (resourcesUrl != null) {
            stmt.bindString(3, resourcesUrl);
        }
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(4, keyword);
        }
        stmt.bindLong(5, entity.getMatchMode());
 
        List<Long> wasteSeq = entity.getWasteSeq();
        if (wasteSeq != null) {
            stmt.bindString(6, converter.convertToDatabaseValue(wasteSeq));
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(WordAnim entity, long rowId) {
        // Stores the row id SQLite assigned, so an entity inserted with a null _id can later be
        // updated or deleted by key.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WordAnim entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WordAnim entity) {
        // entity must not be null here. A WordAnim not yet inserted with an id reports no key.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public WordAnim readEntity(Cursor cursor, int offset) {
        // A NULL WASTE_SEQ becomes a null list without reaching the converter; otherwise the
        // stored text is turned back into a List<Long>. With offset 0, column 1 fills resourceId.
        WordAnim entity = new WordAnim(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // resourceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // resourcesUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // keyword
            cursor.getInt(offset + 4), // matchMode
            cursor.isNull(offset + 5) ? null : converter.convertToEntityProperty(cursor.getString(offset + 5)) // wasteSeq
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WordAnim entity, int offset) {
        // Refills an existing object in the same column order as the constructor form above, with
        // the same null handling for wasteSeq.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setResourceId(cursor.getInt(offset + 1));
        entity.setResourcesUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKeyword(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMatchMode(cursor.getInt(offset + 4));
        entity.setWasteSeq(cursor.isNull(offset + 5) ? null : converter.convertToEntityProperty(cursor.getString(offset + 5)));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    

    /**
     * One converter instance serves every bind and read in this DAO, turning wasteSeq into the
     * TEXT of WASTE_SEQ and back.
     */
    private final LongListConverter converter = new LongListConverter();

}
