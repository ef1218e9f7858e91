package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.MatchMate;
import com.syralia.database.converter.PersonalTagConverter;
import com.syralia.database.converter.StringArrayConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MATCH_MATE".
*/
public class MatchMateDao extends AbstractDao<MatchMate, Long> {

    public static final String TABLENAME = "MATCH_MATE";

    /**
     * Properties of entity MatchMate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property userId = new Property(0, long.class, "userId", true, "USER_ID");
        public final static Property nickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property gender = new Property(2, int.class, "gender", false, "GENDER");
        public final static Property avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property personalImage = new Property(4, String.class, "personalImage", false, "PERSONAL_IMAGE");
        public final static Property tag = new Property(5, String.class, "tag", false, "TAG");
        public final static Property audioSignature = new Property(6, String.class, "audioSignature", false, "AUDIO_SIGNATURE");
        public final static Property audioSignatureDuration = new Property(7, int.class, "audioSignatureDuration", false, "AUDIO_SIGNATURE_DURATION");
        public final static Property distance = new Property(8, double.class, "distance", false, "DISTANCE");
        public final static Property matchingTime = new Property(9, long.class, "matchingTime", false, "MATCHING_TIME");
        public final static Property age = new Property(10, int.class, "age", false, "AGE");
    }

    private final StringArrayConverter personalImageConverter = new StringArrayConverter();
    private final PersonalTagConverter tagConverter = new PersonalTagConverter();

    public MatchMateDao(DaoConfig config) {
        super(config);
    }

    public MatchMateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MATCH_MATE\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: userId
                "\"NICK_NAME\" TEXT," + // 1: nickName
                "\"GENDER\" INTEGER NOT NULL ," + // 2: gender
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"PERSONAL_IMAGE\" TEXT," + // 4: personalImage
                "\"TAG\" TEXT," + // 5: tag
                "\"AUDIO_SIGNATURE\" TEXT," + // 6: audioSignature
                "\"AUDIO_SIGNATURE_DURATION\" INTEGER NOT NULL ," + // 7: audioSignatureDuration
                "\"DISTANCE\" REAL NOT NULL ," + // 8: distance
                "\"MATCHING_TIME\" INTEGER NOT NULL ," + // 9: matchingTime
                "\"AGE\" INTEGER NOT NULL );"); // 10: age
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATCH_MATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MatchMate entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
        stmt.bindLong(3, entity.getGender());
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String[] personalImage = entity.getPersonalImage();
        if (personalImage != null) {
            stmt.bindString(5, personalImageConverter.convertToDatabaseValue(personalImage));
        }
 
        com.syralia.database.bean.PersonalTag tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(6, tagConverter.convertToDatabaseValue(tag));
        }
 
        String audioSignature = entity.getAudioSignature();
        if (audioSignature != null) {
            stmt.bindString(7, audioSignature);
        }
        stmt.bindLong(8, entity.getAudioSignatureDuration());
        stmt.bindDouble(9, entity.getDistance());
        stmt.bindLong(10, entity.getMatchingTime());
        stmt.bindLong(11, entity.getAge());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MatchMate entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
        stmt.bindLong(3, entity.getGender());
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String[] personalImage = entity.getPersonalImage();
        if (personalImage != null) {
            stmt.bindString(5, personalImageConverter.convertToDatabaseValue(personalImage));
        }
 
        com.syralia.database.bean.PersonalTag tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(6, tagConverter.convertToDatabaseValue(tag));
        }
 
        String audioSignature = entity.getAudioSignature();
        if (audioSignature != null) {
            stmt.bindString(7, audioSignature);
        }
        stmt.bindLong(8, entity.getAudioSignatureDuration());
        stmt.bindDouble(9, entity.getDistance());
        stmt.bindLong(10, entity.getMatchingTime());
        stmt.bindLong(11, entity.getAge());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MatchMate readEntity(Cursor cursor, int offset) {
        MatchMate entity = new MatchMate();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MatchMate entity, int offset) {
        entity.setUserId(cursor.getLong(offset + 0));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGender(cursor.getInt(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPersonalImage(cursor.isNull(offset + 4) ? null : personalImageConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setTag(cursor.isNull(offset + 5) ? null : tagConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setAudioSignature(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAudioSignatureDuration(cursor.getInt(offset + 7));
        entity.setDistance(cursor.getDouble(offset + 8));
        entity.setMatchingTime(cursor.getLong(offset + 9));
        entity.setAge(cursor.getInt(offset + 10));
     }

    @Override
    protected final Long updateKeyAfterInsert(MatchMate entity, long rowId) {
        entity.setUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MatchMate entity) {
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MatchMate entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
