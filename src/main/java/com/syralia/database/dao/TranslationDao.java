package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.Translation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRANSLATION".
*/
public class TranslationDao extends AbstractDao<Translation, Long> {

    public static final String TABLENAME = "TRANSLATION";

    /**
     * Properties of entity Translation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property seq = new Property(0, long.class, "seq", true, "_id");
        public final static Property result = new Property(1, String.class, "result", false, "RESULT");
        public final static Property taskId = new Property(2, String.class, "taskId", false, "TASK_ID");
        public final static Property state = new Property(3, int.class, "state", false, "STATE");
        public final static Property folded = new Property(4, boolean.class, "folded", false, "FOLDED");
    }


    public TranslationDao(DaoConfig config) {
        super(config);
    }

    public TranslationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSLATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: seq
                "\"RESULT\" TEXT," + // 1: result
                "\"TASK_ID\" TEXT," + // 2: taskId
                "\"STATE\" INTEGER NOT NULL ," + // 3: state
                "\"FOLDED\" INTEGER NOT NULL );"); // 4: folded
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSLATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Translation entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSeq());
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(2, result);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
        stmt.bindLong(4, entity.getState());
        stmt.bindLong(5, entity.getFolded() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Translation entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSeq());
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(2, result);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
        stmt.bindLong(4, entity.getState());
        stmt.bindLong(5, entity.getFolded() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Translation readEntity(Cursor cursor, int offset) {
        Translation entity = new Translation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Translation entity, int offset) {
        entity.setSeq(cursor.getLong(offset + 0));
        entity.setResult(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setState(cursor.getInt(offset + 3));
        entity.setFolded(cursor.getShort(offset + 4) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(Translation entity, long rowId) {
        entity.setSeq(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Translation entity) {
        if(entity != null) {
            return entity.getSeq();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Translation entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
