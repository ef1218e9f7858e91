/*
 * Stores Article objects as rows of the ARTICLE SQLite table and reads them back through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema. The two bindValues
 * overloads write an entity's fields into statement parameters 1 to 25 in column order, and the
 * readEntity methods read them back from cursor positions offset+0 to offset+24. Structured fields
 * go through one converter instance each way, stored as TEXT. Every query built from getSelectSql
 * left-joins TRANSLATION on ARTICLE.ID = TRANSLATION._id, so loaded articles also carry their
 * Translation; this path, like attachEntity, depends on the DaoSession passed to the two-argument
 * constructor.
 */
package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.Article;
import com.syralia.database.bean.ArticleComment;
import com.syralia.database.bean.Moment;
import com.syralia.database.bean.Translation;
import com.syralia.database.beanextra.ArticleTopic;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.database.beanextra.MomentLocation;
import com.syralia.database.beanextra.Statis;
import com.syralia.database.converter.ArticleTopicListConverter;
import com.syralia.database.converter.LongConverter;
import com.syralia.database.converter.MomentExtraConverter;
import com.syralia.database.converter.MomentLocationConverter;
import com.syralia.database.converter.StatisConverter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.identityscope.IdentityScope;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/** 
 * DAO for table "ARTICLE".
*/
public class ArticleDao extends AbstractDao<Article, Long> {

    /**
     * The SQL in createTable, dropTable and getSelectSql spells this table name out itself, so
     * renaming the table means changing those strings as well.
     */
    public static final String TABLENAME = "ARTICLE";

    /**
     * Properties of entity Article.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is its column position: ordinal n is bound at statement
         * parameter n+1 and read at cursor offset+n. The last argument is the real column name,
         * which is why two columns below are lowercase.
         */
        public final static Property rowId = new Property(0, Long.class, "_id", true, "_id");
        /**
         * A separate non-key column from _id. It is the join column to TRANSLATION._id and the
         * first part of the unique index.
         */
        public final static Property id = new Property(1, long.class, "id", false, "ID");
        public final static Property created = new Property(2, long.class, "created", false, "CREATED");
        public final static Property owner = new Property(3, String.class, "owner", false, "OWNER");
        public final static Property ownerNickname = new Property(4, String.class, "ownerNickname", false, "owner_nickname");
        public final static Property gender = new Property(5, int.class, "gender", false, "GENDER");
        public final static Property ownerAvatar = new Property(6, String.class, "ownerAvatar", false, "owner_avatar");
        public final static Property content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property distance = new Property(8, int.class, "distance", false, "DISTANCE");
        public final static Property address = new Property(9, String.class, "address", false, "ADDRESS");
        public final static Property type = new Property(10, int.class, "type", false, "TYPE");
        /**
         * Like VERIFIED and FORBID, stored as INTEGER 1 or 0.
         */
        public final static Property like = new Property(11, boolean.class, "like", false, "LIKE");
        public final static Property verified = new Property(12, boolean.class, "verified", false, "VERIFIED");
        public final static Property score = new Property(13, int.class, "score", false, "SCORE");
        public final static Property statis = new Property(14, String.class, "statis", false, "STATIS");
        public final static Property location = new Property(15, String.class, "location", false, "LOCATION");
        public final static Property extra = new Property(16, String.class, "extra", false, "EXTRA");
        public final static Property comments = new Property(17, String.class, "comments", false, "COMMENTS");
        /**
         * Together with ID and TOPIC_ID, this forms the unique index, so one ID may be stored once
         * per (cacheType, topicId) pair.
         */
        public final static Property cacheType = new Property(18, int.class, "cacheType", false, "CACHE_TYPE");
        public final static Property compatFields = new Property(19, String.class, "compatFields", false, "COMPAT_FIELDS");
        public final static Property visibility = new Property(20, int.class, "visibility", false, "VISIBILITY");
        public final static Property topics = new Property(21, String.class, "topics", false, "TOPICS");
        public final static Property avatarFrame = new Property(22, long.class, "avatarFrame", false, "AVATAR_FRAME");
        public final static Property forbid = new Property(23, boolean.class, "forbid", false, "FORBID");
        public final static Property topicId = new Property(24, long.class, "topicId", false, "TOPIC_ID");
    }

    /**
     * One converter per non-plain field, used in both directions. Owner is bound as a String with
     * no null check, because its column is NOT NULL.
     */
    private final LongConverter ownerConverter = new LongConverter();
    private final StatisConverter statisConverter = new StatisConverter();
    private final MomentLocationConverter locationConverter = new MomentLocationConverter();
    private final MomentExtraConverter extraConverter = new MomentExtraConverter();
    private final com.syralia.database.converter.ArticleCommentListConverter commentsConverter = new com.syralia.database.converter.ArticleCommentListConverter();
    private final com.syralia.database.converter.MomentConverter compatFieldsConverter = new com.syralia.database.converter.MomentConverter();
    private final ArticleTopicListConverter topicsConverter = new ArticleTopicListConverter();

    /**
     * Stays null when the one-argument constructor is used. getSelectSql,
     * loadCurrentWithTranslation and attachEntity all read it.
     */
    private DaoSession daoSession;

    /**
     * Leaves daoSession unset, so the join-based loading methods below cannot reach the
     * TranslationDao.
     */
    public ArticleDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so related DAOs can be reached for the TRANSLATION join and handed to
     * attached entities.
     */
    public ArticleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table and the index, so calling with true on an
        // existing schema runs without error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields map to NOT NULL columns and object fields to nullable TEXT. The unique
        // index on (ID, CACHE_TYPE, TOPIC_ID) makes an insert that repeats an existing triple fail
        // with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"ARTICLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"CREATED\" INTEGER NOT NULL ," + // 2: created
                "\"OWNER\" TEXT NOT NULL ," + // 3: owner
                "\"owner_nickname\" TEXT," + // 4: ownerNickname
                "\"GENDER\" INTEGER NOT NULL ," + // 5: gender
                "\"owner_avatar\" TEXT," + // 6: ownerAvatar
                "\"CONTENT\" TEXT," + // 7: content
                "\"DISTANCE\" INTEGER NOT NULL ," + // 8: distance
                "\"ADDRESS\" TEXT," + // 9: address
                "\"TYPE\" INTEGER NOT NULL ," + // 10: type
                "\"LIKE\" INTEGER NOT NULL ," + // 11: like
                "\"VERIFIED\" INTEGER NOT NULL ," + // 12: verified
                "\"SCORE\" INTEGER NOT NULL ," + // 13: score
                "\"STATIS\" TEXT," + // 14: statis
                "\"LOCATION\" TEXT," + // 15: location
                "\"EXTRA\" TEXT," + // 16: extra
                "\"COMMENTS\" TEXT," + // 17: comments
                "\"CACHE_TYPE\" INTEGER NOT NULL ," + // 18: cacheType
                "\"COMPAT_FIELDS\" TEXT," + // 19: compatFields
                "\"VISIBILITY\" INTEGER NOT NULL ," + // 20: visibility
                "\"TOPICS\" TEXT," + // 21: topics
                "\"AVATAR_FRAME\" INTEGER NOT NULL ," + // 22: avatarFrame
                "\"FORBID\" INTEGER NOT NULL ," + // 23: forbid
                "\"TOPIC_ID\" INTEGER NOT NULL );"); // 24: topicId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ARTICLE_ID_DESC_CACHE_TYPE_DESC_TOPIC_ID_DESC ON \"ARTICLE\"" +
                " (\"ID\" DESC,\"CACHE_TYPE\" DESC,\"TOPIC_ID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes its index. With ifExists false, a missing table makes
        // execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARTICLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Article entity) {
        // The statement is reused across entities, and null fields below are simply not bound.
        // Without clearing, a row with null content written after one with content "x" would store
        // "x"; cleared parameters are written as NULL.
        stmt.clearBindings();
 
        // A null _id leaves parameter 1 as NULL, so SQLite's AUTOINCREMENT assigns the key, which
        // updateKeyAfterInsert then copies back.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getCreated());
        // Converted unconditionally to match the NOT NULL OWNER column.
        stmt.bindString(4, ownerConverter.convertToDatabaseValue(entity.getOwner()));
 
        String ownerNickname = entity.getOwnerNickname();
        if (ownerNickname != null) {
            stmt.bindString(5, ownerNickname);
        }
        stmt.bindLong(6, entity.getGender());
 
        String ownerAvatar = entity.getOwnerAvatar();
        if (ownerAvatar != null) {
            stmt.bindString(7, ownerAvatar);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        stmt.bindLong(9, entity.getDistance());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(10, address);
        }
        stmt.bindLong(11, entity.getType());
        // Booleans become 1L or 0L. The readers treat any nonzero value as true.
        stmt.bindLong(12, entity.getLike() ? 1L: 0L);
        stmt.bindLong(13, entity.getVerified() ? 1L: 0L);
        stmt.bindLong(14, entity.getScore());
 
        // The converter runs only for a non-null object. A null Statis leaves the STATIS column
        // NULL, and readEntity maps it back to null without calling the converter.
        Statis statis = entity.getStatis();
        if (statis != null) {
            stmt.bindString(15, statisConverter.convertToDatabaseValue(statis));
        }
 
        MomentLocation location = entity.getLocation();
        if (location != null) {
            stmt.bindString(16, locationConverter.convertToDatabaseValue(location));
        }
 
        MomentExtra extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(17, extraConverter.convertToDatabaseValue(extra));
        }
 
        List<ArticleComment> comments = entity.getComments();
        if (comments != null) {
            stmt.bindString(18, commentsConverter.convertToDatabaseValue(comments));
        }
        stmt.bindLong(19, entity.getCacheType());
 
        Moment compatFields = entity.getCompatFields();
        if (compatFields != null) {
            stmt.bindString(20, compatFieldsConverter.convertToDatabaseValue(compatFields));
        }
        stmt.bindLong(21, entity.getVisibility());
 
        List<ArticleTopic> topics = entity.getTopics();
        if (topics != null) {
            stmt.bindString(22, topicsConverter.convertToDatabaseValue(topics));
        }
        stmt.bindLong(23, entity.getAvatarFrame());
        stmt.bindLong(24, entity.getForbid() ? 1L: 0L);
        // The parameter index is always the Property ordinal plus one. Here TOPIC_ID has ordinal
        // 24 and is bound at parameter 25.
        stmt.bindLong(25, entity.getTopicId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Article entity) {
        // Same binding order as the DatabaseStatement overload, but for Android's SQLiteStatement.
        // Any column change must be made in both overloads.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getCreated());
        stmt.bindString(4, ownerConverter.convertToDatabaseValue(entity.getOwner()));
 
        String ownerNickname = entity.getOwnerNickname();
        if (ownerNickname != null) {
            stmt.bindString(5, ownerNickname);
        }
        stmt.bindLong(6, entity.getGender());
 
        String ownerAvatar = entity.getOwnerAvatar();
        if (ownerAvatar != null) {
            stmt.bindString(7, ownerAvatar);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        stmt.bindLong(9, entity.getDistance());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(10, address);
        }
        stmt.bindLong(11, entity.getType());
        stmt.bindLong(12, entity.getLike() ? 1L: 0L);
        stmt.bindLong(13, entity.getVerified() ? 1L: 0L);
        stmt.bindLong(14, entity.getScore());
 
        Statis statis = entity.getStatis();
        if (statis != null) {
            stmt.bindString(15, statisConverter.convertToDatabaseValue(statis));
        }
 
        MomentLocation location = entity.getLocation();
        if (location != null) {
            stmt.bindString(16, locationConverter.convertToDatabaseValue(location));
        }
 
        MomentExtra extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(17, extraConverter.convertToDatabaseValue(extra));
        }
 
        List<ArticleComment> comments = entity.getComments();
        if (comments != null) {
            stmt.bindString(18, commentsConverter.convertToDatabaseValue(comments));
        }
        stmt.bindLong(19, entity.getCacheType());
 
        Moment compatFields = entity.getCompatFields();
        if (compatFields != null) {
            stmt.bindString(20, compatFieldsConverter.convertToDatabaseValue(compatFields));
        }
        stmt.bindLong(21, entity.getVisibility());
 
        List<ArticleTopic> topics = entity.getTopics();
        if (topics != null) {
            stmt.bindString(22, topicsConverter.convertToDatabaseValue(topics));
        }
        stmt.bindLong(23, entity.getAvatarFrame());
        stmt.bindLong(24, entity.getForbid() ? 1L: 0L);
        stmt.bindLong(25, entity.getTopicId());
    }

    @Override
    protected final void attachEntity(Article entity) {
        // After the base class has attached the entity, the entity is given the session so it can
        // reach other DAOs.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at offset+0. A NULL there yields a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Article readEntity(Cursor cursor, int offset) {
        // offset lets the Article columns start anywhere in a wider row. In the TRANSLATION join
        // they start at 0, and the translation columns follow at 25. Nullable TEXT columns are
        // checked with isNull before conversion, while NOT NULL columns are read directly.
        Article entity = new Article( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // created
            ownerConverter.convertToEntityProperty(cursor.getString(offset + 3)), // owner
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ownerNickname
            cursor.getInt(offset + 5), // gender
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ownerAvatar
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.getInt(offset + 8), // distance
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // address
            cursor.getInt(offset + 10), // type
            cursor.getShort(offset + 11) != 0, // like
            cursor.getShort(offset + 12) != 0, // verified
            cursor.getInt(offset + 13), // score
            cursor.isNull(offset + 14) ? null : statisConverter.convertToEntityProperty(cursor.getString(offset + 14)), // statis
            cursor.isNull(offset + 15) ? null : locationConverter.convertToEntityProperty(cursor.getString(offset + 15)), // location
            cursor.isNull(offset + 16) ? null : extraConverter.convertToEntityProperty(cursor.getString(offset + 16)), // extra
            cursor.isNull(offset + 17) ? null : commentsConverter.convertToEntityProperty(cursor.getString(offset + 17)), // comments
            cursor.getInt(offset + 18), // cacheType
            cursor.isNull(offset + 19) ? null : compatFieldsConverter.convertToEntityProperty(cursor.getString(offset + 19)), // compatFields
            cursor.getInt(offset + 20), // visibility
            cursor.isNull(offset + 21) ? null : topicsConverter.convertToEntityProperty(cursor.getString(offset + 21)), // topics
            cursor.getLong(offset + 22), // avatarFrame
            cursor.getShort(offset + 23) != 0, // forbid
            cursor.getLong(offset + 24) // topicId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Article entity, int offset) {
        // An in-place variant that overwrites every field of an existing Article from the row. It
        // uses the same column positions and null handling as the constructor-based readEntity.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setCreated(cursor.getLong(offset + 2));
        entity.setOwner(ownerConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setOwnerNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGender(cursor.getInt(offset + 5));
        entity.setOwnerAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDistance(cursor.getInt(offset + 8));
        entity.setAddress(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setType(cursor.getInt(offset + 10));
        entity.setLike(cursor.getShort(offset + 11) != 0);
        entity.setVerified(cursor.getShort(offset + 12) != 0);
        entity.setScore(cursor.getInt(offset + 13));
        entity.setStatis(cursor.isNull(offset + 14) ? null : statisConverter.convertToEntityProperty(cursor.getString(offset + 14)));
        entity.setLocation(cursor.isNull(offset + 15) ? null : locationConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        entity.setExtra(cursor.isNull(offset + 16) ? null : extraConverter.convertToEntityProperty(cursor.getString(offset + 16)));
        entity.setComments(cursor.isNull(offset + 17) ? null : commentsConverter.convertToEntityProperty(cursor.getString(offset + 17)));
        entity.setCacheType(cursor.getInt(offset + 18));
        entity.setCompatFields(cursor.isNull(offset + 19) ? null : compatFieldsConverter.convertToEntityProperty(cursor.getString(offset + 19)));
        entity.setVisibility(cursor.getInt(offset + 20));
        entity.setTopics(cursor.isNull(offset + 21) ? null : topicsConverter.convertToEntityProperty(cursor.getString(offset + 21)));
        entity.setAvatarFrame(cursor.getLong(offset + 22));
        entity.setForbid(cursor.getShort(offset + 23) != 0);
        entity.setTopicId(cursor.getLong(offset + 24));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Article entity, long rowId) {
        // Stores the rowid SQLite returned as the entity's key. For example, inserting with _id
        // null and receiving 42 sets _id to 42, so later updates and deletes address that row.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Article entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Article entity) {
        // Unlike getKey, this dereferences the entity, so the argument must be non-null.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write fields read from the cursor back into existing
        // entity instances.
        return true;
    }
    
    /**
     * Built on first use by getSelectSql and reused after that, since the column lists do not
     * change.
     */
    private String selectSql;

    protected String getSelectSql() {
        if (selectSql == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Article columns come first under alias T, followed by all TranslationDao columns
            // under T0. This order is what loadCurrentWithTranslation relies on when it computes
            // its offset.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getTranslationDao().getAllColumns());
            builder.append(" FROM ARTICLE T");
            // A LEFT JOIN keeps articles that have no matching translation; their T0 columns come
            // back NULL. The trailing space lets callers append a WHERE clause directly.
            builder.append(" LEFT JOIN TRANSLATION T0 ON T.\"ID\"=T0.\"_id\"");
            builder.append(' ');
            selectSql = builder.toString();
        }
        return selectSql;
    }

    protected Article loadCurrentWithTranslation(Cursor cursor, boolean lock) {
        // loadCurrent reads the Article from offset 0, going through the identity scope when one
        // exists. The translation columns start right after all Article columns, at index 25.
        Article entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length ;

        // setTranslation is skipped when loadCurrentOther returns null. An entity taken from the
        // identity scope therefore keeps any translation it already held.
        Translation translation = loadCurrentOther(daoSession.getTranslationDao(), cursor, offset);
        if (translation != null) {
            entity.setTranslation(translation);
        }
 
        return entity;    
    }

    public Article findByKey(Long key) {
        // Requires exactly one key column. A null key returns null without running a query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        final StringBuilder builder = new StringBuilder(getSelectSql());
        builder.append("WHERE ");
        // Appends T."_id"=? so the key is matched on the Article alias; an unqualified _id would
        // be ambiguous with T0's column of the same name.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        final String sql = builder.toString();

        // The key is passed as a string selection argument, for example 42 becomes "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row gives null. A second row makes isLast false and raises IllegalStateException
            // with the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because only one row is loaded, so each identity-scope access locks
            // for itself.
            return loadCurrentWithTranslation(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Article objects. */
    public List<Article> loadAllFromCursor(Cursor cursor) {
        // The list is sized from the cursor count to avoid regrowth.
        int count = cursor.getCount();
        List<Article> list = new ArrayList<Article>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and given room for count
            // entries. This is why loadCurrentWithTranslation is called with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentWithTranslation(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading or converting a row
                // throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Always closes the cursor, whether loading succeeds or throws.
     */
    protected List<Article> loadAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Article> queryWhere(String where, String... selectionArg) {
        // where is concatenated straight after the SELECT with no separator added, so callers
        // supply the keyword, for example "WHERE T.\"CACHE_TYPE\"=?" with argument "1". Columns
        // must carry the T or T0 alias.
        Cursor cursor = db.rawQuery(getSelectSql() + where, selectionArg);
        return loadAllAndCloseCursor(cursor);
    }
}
