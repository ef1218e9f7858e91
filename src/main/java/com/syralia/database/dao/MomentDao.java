/*
 * Maps Moment objects to rows of the MOMENT SQLite table through greenDAO's AbstractDao hooks.
 * Most fields go straight to TEXT or INTEGER columns, and the boolean mentionedMe is stored as 1
 * or 0. Four structured fields (location, extra, likes and comments) are turned into TEXT by
 * converter objects on write and parsed back by the same converters on read. createTable defines
 * the column order, and the Properties ordinals, both bindValues overloads and both readEntity
 * methods must follow it exactly. After an insert, updateKeyAfterInsert copies the generated row
 * id into the entity so later updates and deletes can find its row.
 */
package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.Moment;
import com.syralia.database.bean.MomentComment;
import com.syralia.database.bean.MomentLike;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.database.beanextra.MomentLocation;
import com.syralia.database.converter.MomentCommentListConverter;
import com.syralia.database.converter.MomentExtraConverter;
import com.syralia.database.converter.MomentLikeListConverter;
import com.syralia.database.converter.MomentLocationConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MOMENT".
*/
public class MomentDao extends AbstractDao<Moment, Long> {

    /**
     * Name of the table targeted by the SQL below; it must match the quoted name in createTable
     * and dropTable.
     */
    public static final String TABLENAME = "MOMENT";

    /**
     * Properties of entity Moment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals give each column's position: a property with ordinal n is bound at parameter n
         * + 1 and read at cursor column offset + n, so comments, with ordinal 19, binds at 20 and
         * reads at offset + 19.
         */
        public final static Property key = new Property(0, Long.class, "_id", true, "_id");
        public final static Property momentId = new Property(1, String.class, "momentId", false, "moment_id");
        public final static Property created = new Property(2, long.class, "created", false, "CREATED");
        /**
         * Declared as boolean but stored in an INTEGER column holding 1 or 0.
         */
        public final static Property mentionedMe = new Property(3, boolean.class, "mentionedMe", false, "mentioned_me");
        public final static Property sendState = new Property(4, int.class, "sendState", false, "send_state");
        public final static Property visibility = new Property(5, int.class, "visibility", false, "VISIBILITY");
        public final static Property friendSetting = new Property(6, String.class, "friendSetting", false, "friend_setting");
        public final static Property userId = new Property(7, String.class, "userId", false, "user_id");
        public final static Property userNickname = new Property(8, String.class, "userNickname", false, "user_nickname");
        public final static Property userAvatar = new Property(9, String.class, "userAvatar", false, "user_avatar");
        public final static Property userType = new Property(10, int.class, "userType", false, "user_type");
        public final static Property type = new Property(11, int.class, "type", false, "TYPE");
        public final static Property mood = new Property(12, int.class, "mood", false, "MOOD");
        public final static Property persistId = new Property(13, String.class, "persistId", false, "persist_id");
        /**
         * location, extra, likes and comments are typed as String here because the column holds
         * converter output text rather than the Java objects, so queries on these properties
         * compare that text.
         */
        public final static Property location = new Property(14, String.class, "location", false, "LOCATION");
        public final static Property imageCount = new Property(15, int.class, "imageCount", false, "image_count");
        public final static Property content = new Property(16, String.class, "content", false, "CONTENT");
        public final static Property extra = new Property(17, String.class, "extra", false, "EXTRA");
        public final static Property likes = new Property(18, String.class, "likes", false, "LIKES");
        public final static Property comments = new Property(19, String.class, "comments", false, "COMMENTS");
        public final static Property articleLikes = new Property(20, int.class, "articleLikes", false, "article_likes");
        public final static Property articleComments = new Property(21, int.class, "articleComments", false, "article_comments");
    }

    /**
     * One instance of each converter serves both writing and reading, so the text its
     * convertToDatabaseValue produces must be accepted by its convertToEntityProperty.
     */
    private final MomentLocationConverter locationConverter = new MomentLocationConverter();
    private final MomentExtraConverter extraConverter = new MomentExtraConverter();
    private final MomentLikeListConverter likesConverter = new MomentLikeListConverter();
    private final MomentCommentListConverter commentsConverter = new MomentCommentListConverter();

    public MomentDao(DaoConfig config) {
        super(config);
    }

    public MomentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Each primitive field has a NOT NULL column, and moment_id is UNIQUE, so a second row
        // with the same non-null momentId is rejected while several NULL ones are allowed.
        db.execSQL("CREATE TABLE " + constraint + "\"MOMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: key
                "\"moment_id\" TEXT UNIQUE ," + // 1: momentId
                "\"CREATED\" INTEGER NOT NULL ," + // 2: created
                "\"mentioned_me\" INTEGER NOT NULL ," + // 3: mentionedMe
                "\"send_state\" INTEGER NOT NULL ," + // 4: sendState
                "\"VISIBILITY\" INTEGER NOT NULL ," + // 5: visibility
                "\"friend_setting\" TEXT," + // 6: friendSetting
                "\"user_id\" TEXT," + // 7: userId
                "\"user_nickname\" TEXT," + // 8: userNickname
                "\"user_avatar\" TEXT," + // 9: userAvatar
                "\"user_type\" INTEGER NOT NULL ," + // 10: userType
                "\"TYPE\" INTEGER NOT NULL ," + // 11: type
                "\"MOOD\" INTEGER NOT NULL ," + // 12: mood
                "\"persist_id\" TEXT," + // 13: persistId
                "\"LOCATION\" TEXT," + // 14: location
                "\"image_count\" INTEGER NOT NULL ," + // 15: imageCount
                "\"CONTENT\" TEXT," + // 16: content
                "\"EXTRA\" TEXT," + // 17: extra
                "\"LIKES\" TEXT," + // 18: likes
                "\"COMMENTS\" TEXT," + // 19: comments
                "\"article_likes\" INTEGER NOT NULL ," + // 20: articleLikes
                "\"article_comments\" INTEGER NOT NULL );"); // 21: articleComments
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Moment entity) {
        // Clearing first is needed because statements are reused; any field skipped below as null
        // is then written as NULL instead of keeping a value from the previous entity.
        stmt.clearBindings();
 
        Long key = entity.get_id();
        // Leaving _id unbound for an entity without a key lets SQLite pick the next AUTOINCREMENT
        // value.
        if (key != null) {
            stmt.bindLong(1, key);
        }
 
        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(2, momentId);
        }
        stmt.bindLong(3, entity.getCreated());
        // true becomes 1 and false 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(4, entity.getMentionedMe() ? 1L: 0L);
        stmt.bindLong(5, entity.getSendState());
        stmt.bindLong(6, entity.getVisibility());
 
        String friendSetting = entity.getFriendSetting();
        if (friendSetting != null) {
            stmt.bindString(7, friendSetting);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }
 
        String userNickname = entity.getUserNickname();
        if (userNickname != null) {
            stmt.bindString(9, userNickname);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(10, userAvatar);
        }
        stmt.bindLong(11, entity.getUserType());
        stmt.bindLong(12, entity.getType());
        stmt.bindLong(13, entity.getMood());
 
        String persistId = entity.getPersistId();
        if (persistId != null) {
            stmt.bindString(14, persistId);
        }
 
        // Converters run only for non-null objects; a null location, extra, likes or comments list
        // leaves its column NULL, and reading maps that NULL back to null without calling the
        // converter.
        MomentLocation location = entity.getLocation();
        if (location != null) {
            stmt.bindString(15, locationConverter.convertToDatabaseValue(location));
        }
        stmt.bindLong(16, entity.getImageCount());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(17, content);
        }
 
        MomentExtra extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(18, extraConverter.convertToDatabaseValue(extra));
        }
 
        // An empty list is not null, so it still reaches the converter and is stored as its text,
        // unlike a null list, which leaves the column NULL.
        List<MomentLike> likes = entity.getLikes();
        if (likes != null) {
            stmt.bindString(19, likesConverter.convertToDatabaseValue(likes));
        }
 
        List<MomentComment> comments = entity.getComments();
        if (comments != null) {
            stmt.bindString(20, commentsConverter.convertToDatabaseValue(comments));
        }
        // The two article counters are primitives and always bound, matching their NOT NULL
        // columns.
        stmt.bindLong(21, entity.getArticleLikes());
        stmt.bindLong(22, entity.getArticleComments());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Moment entity) {
        stmt.clearBindings();
 
        Long key = entity.get_id();
        if (key != null) {
            stmt.bindLong(1, key);
        }
 
        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(2, momentId);
        }
        stmt.bindLong(3, entity.getCreated());
        stmt.bindLong(4, entity.getMentionedMe() ? 1L: 0L);
        stmt.bindLong(5, entity.getSendState());
        stmt.bindLong(6, entity.getVisibility());
 
        String friendSetting = entity.getFriendSetting();
        if (friendSetting != null) {
            stmt.bindString(7, friendSetting);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }
 
        String userNickname = entity.getUserNickname();
        if (userNickname != null) {
            stmt.bindString(9, userNickname);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(10, userAvatar);
        }
        stmt.bindLong(11, entity.getUserType());
        stmt.bindLong(12, entity.getType());
        stmt.bindLong(13, entity.getMood());
 
        String persistId = entity.getPersistId();
        if (persistId != null) {
            stmt.bindString(14, persistId);
        }
 
        MomentLocation location = entity.getLocation();
        if (location != null) {
            stmt.bindString(15, locationConverter.convertToDatabaseValue(location));
        }
        stmt.bindLong(16, entity.getImageCount());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(17, content);
        }
 
        MomentExtra extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(18, extraConverter.convertToDatabaseValue(extra));
        }
 
        List<MomentLike> likes = entity.getLikes();
        if (likes != null) {
            stmt.bindString(19, likesConverter.convertToDatabaseValue(likes));
        }
 
        List<MomentComment> comments = entity.getComments();
        if (comments != null) {
            stmt.bindString(20, commentsConverter.convertToDatabaseValue(comments));
        }
        stmt.bindLong(21, entity.getArticleLikes());
        stmt.bindLong(22, entity.getArticleComments());
    }

    @Override
    protected final Long updateKeyAfterInsert(Moment entity, long rowId) {
        // Writes the generated row id into the entity, so hasKey becomes true and later update or
        // delete calls can locate the row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Moment entity) {
        // Returns null for a null entity instead of failing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Moment entity) {
        // Returns false until the entity has a key, for example before insert has run
        // updateKeyAfterInsert on it.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that Moment instances can be changed in place, which
        // the second readEntity overload relies on to refill existing objects.
        return true;
    }
    
    @Override
    public Moment readEntity(Cursor cursor, int offset) {
        // Column n of the row is read at offset + n, so with offset 0 articleComments comes from
        // column 21 and with offset 3 from column 24. Converted text columns are parsed only when
        // non-NULL, and mentionedMe is read with getShort and compared with 0, so a stored 1 gives
        // true and 0 gives false.
        Moment entity = new Moment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // momentId
            cursor.getLong(offset + 2), // created
            cursor.getShort(offset + 3) != 0, // mentionedMe
            cursor.getInt(offset + 4), // sendState
            cursor.getInt(offset + 5), // visibility
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // friendSetting
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userNickname
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userAvatar
            cursor.getInt(offset + 10), // userType
            cursor.getInt(offset + 11), // type
            cursor.getInt(offset + 12), // mood
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // persistId
            cursor.isNull(offset + 14) ? null : locationConverter.convertToEntityProperty(cursor.getString(offset + 14)), // location
            cursor.getInt(offset + 15), // imageCount
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // content
            cursor.isNull(offset + 17) ? null : extraConverter.convertToEntityProperty(cursor.getString(offset + 17)), // extra
            cursor.isNull(offset + 18) ? null : likesConverter.convertToEntityProperty(cursor.getString(offset + 18)), // likes
            cursor.isNull(offset + 19) ? null : commentsConverter.convertToEntityProperty(cursor.getString(offset + 19)), // comments
            cursor.getInt(offset + 20), // articleLikes
            cursor.getInt(offset + 21) // articleComments
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Moment entity, int offset) {
        // Refills an existing instance field by field with the same offsets and conversions as the
        // constructor path, replacing each of its previous values, including the converted
        // location, extra, likes and comments.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMomentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreated(cursor.getLong(offset + 2));
        entity.setMentionedMe(cursor.getShort(offset + 3) != 0);
        entity.setSendState(cursor.getInt(offset + 4));
        entity.setVisibility(cursor.getInt(offset + 5));
        entity.setFriendSetting(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserNickname(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserAvatar(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserType(cursor.getInt(offset + 10));
        entity.setType(cursor.getInt(offset + 11));
        entity.setMood(cursor.getInt(offset + 12));
        entity.setPersistId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLocation(cursor.isNull(offset + 14) ? null : locationConverter.convertToEntityProperty(cursor.getString(offset + 14)));
        entity.setImageCount(cursor.getInt(offset + 15));
        entity.setContent(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setExtra(cursor.isNull(offset + 17) ? null : extraConverter.convertToEntityProperty(cursor.getString(offset + 17)));
        entity.setLikes(cursor.isNull(offset + 18) ? null : likesConverter.convertToEntityProperty(cursor.getString(offset + 18)));
        entity.setComments(cursor.isNull(offset + 19) ? null : commentsConverter.convertToEntityProperty(cursor.getString(offset + 19)));
        entity.setArticleLikes(cursor.getInt(offset + 20));
        entity.setArticleComments(cursor.getInt(offset + 21));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the _id column at offset, giving null when it is NULL, without converting any
        // other column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
}
