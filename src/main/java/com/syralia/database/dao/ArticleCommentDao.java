/*
 * Maps ArticleComment entities to and from the ARTICLE_COMMENT table for greenDAO. createTable and
 * dropTable manage the schema. The bindValues pair writes an entity's fields into a reused
 * statement in column order, and the readEntity pair rebuilds entities from cursor columns in that
 * same order. Several fields pass through per-column converter objects on both write and read. The
 * deep-load methods build one SELECT that left-joins TRANSLATION, then split each row into the
 * comment's own columns followed by the translation's columns, so they depend on the DaoSession
 * passed to the two-argument constructor.
 */
package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.ArticleComment;
import com.syralia.database.bean.Translation;
import com.syralia.database.beanextra.Statis;
import com.syralia.database.converter.LongConverter;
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
 * DAO for table "ARTICLE_COMMENT".
 */
public class ArticleCommentDao extends AbstractDao<ArticleComment, Long> {

    /**
     * The same table name is also spelled out literally in createTable, dropTable and
     * getSelectSql, so a rename means editing all four places.
     */
    public static final String TABLENAME = "ARTICLE_COMMENT";

    /**
     * Properties of entity ArticleComment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column index: bindValues binds at ordinal plus one because statement
         * bindings are 1-based, and readEntity reads at offset plus ordinal. key is the row-id
         * primary key, null until an insert assigns it.
         */
        public final static Property key = new Property(0, Long.class, "_id", true, "_id");
        /**
         * id is a separate value from key; the table declares it UNIQUE NOT NULL, and getSelectSql
         * joins it against the TRANSLATION _id column.
         */
        public final static Property id = new Property(1, long.class, "id", false, "ID");
        public final static Property created = new Property(2, long.class, "created", false, "CREATED");
        public final static Property author = new Property(3, boolean.class, "author", false, "AUTHOR");
        /**
         * The column holds the text form produced by ownerConverter, which is why the property
         * type is String.
         */
        public final static Property owner = new Property(4, String.class, "owner", false, "OWNER");
        public final static Property ownerNickname = new Property(5, String.class, "ownerNickname", false, "owner_nickname");
        public final static Property ownerAvatar = new Property(6, String.class, "ownerAvatar", false, "owner_avatar");
        public final static Property content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property like = new Property(8, boolean.class, "like", false, "LIKE");
        /**
         * Nullable text column holding statisConverter's form of the Statis object.
         */
        public final static Property statis = new Property(9, String.class, "statis", false, "STATIS");
        public final static Property articleId = new Property(10, long.class, "articleId", false, "article_id");
        public final static Property type = new Property(11, int.class, "type", false, "TYPE");
        public final static Property status = new Property(12, int.class, "status", false, "STATUS");
        /**
         * Like owner, these reply id columns are NOT NULL text written and read through their own
         * converters.
         */
        public final static Property replyUserId = new Property(13, String.class, "replyUserId", false, "REPLY_USER_ID");
        public final static Property ownerGender = new Property(14, int.class, "ownerGender", false, "owner_gender");
        public final static Property replyCommentId = new Property(15, String.class, "replyCommentId", false, "reply_comment_id");
        public final static Property replyCommentUserId = new Property(16, String.class, "replyCommentUserId", false, "reply_comment_user_id");
        public final static Property replyCommentUserNickName = new Property(17, String.class, "replyCommentUserNickName", false, "reply_comment_user_nickname");
    }

    /**
     * One converter instance per converted column. Android's SQLiteStatement.bindString rejects
     * null, so converters used on NOT NULL columns must return a non-null String.
     */
    private final LongConverter ownerConverter = new LongConverter();
    private final StatisConverter statisConverter = new StatisConverter();
    private final LongConverter replyUserIdConverter = new LongConverter();
    private final LongConverter replyCommentIdConverter = new LongConverter();
    private final LongConverter replyCommentUserIdConverter = new LongConverter();

    /**
     * Set only by the two-argument constructor; attachEntity, getSelectSql and loadCurrentDeep
     * read it.
     */
    private DaoSession daoSession;

    /**
     * Cached SELECT-with-JOIN prefix, built on first use and reused; it ends with a space so a
     * WHERE clause can be appended directly.
     */
    private String selectSql;


    public ArticleCommentDao(DaoConfig config) {
        super(config);
    }

    public ArticleCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the call succeeds on a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals and the bind and read indexes.
        // UNIQUE on ID means inserting a second row with the same id fails with a constraint
        // error.
        db.execSQL("CREATE TABLE " + constraint + "\"ARTICLE_COMMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: key
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 1: id
                "\"CREATED\" INTEGER NOT NULL ," + // 2: created
                "\"AUTHOR\" INTEGER NOT NULL ," + // 3: author
                "\"OWNER\" TEXT NOT NULL ," + // 4: owner
                "\"owner_nickname\" TEXT," + // 5: ownerNickname
                "\"owner_avatar\" TEXT," + // 6: ownerAvatar
                "\"CONTENT\" TEXT," + // 7: content
                "\"LIKE\" INTEGER NOT NULL ," + // 8: like
                "\"STATIS\" TEXT," + // 9: statis
                "\"article_id\" INTEGER NOT NULL ," + // 10: articleId
                "\"TYPE\" INTEGER NOT NULL ," + // 11: type
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"REPLY_USER_ID\" TEXT NOT NULL ," + // 13: replyUserId
                "\"owner_gender\" INTEGER NOT NULL ," + // 14: ownerGender
                "\"reply_comment_id\" TEXT NOT NULL ," + // 15: replyCommentId
                "\"reply_comment_user_id\" TEXT NOT NULL ," + // 16: replyCommentUserId
                "\"reply_comment_user_nickname\" TEXT);"); // 17: replyCommentUserNickName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists the call succeeds when the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARTICLE_COMMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ArticleComment entity) {
        // The statement is reused, so clearing first matters: a nullable field skipped below would
        // otherwise keep the previous entity's value instead of storing NULL.
        stmt.clearBindings();

        // A null key is left unbound and goes in as NULL, so AUTOINCREMENT assigns a new rowid,
        // which updateKeyAfterInsert copies back into the entity.
        Long key = entity.get_id();
        if (key != null) {
            stmt.bindLong(1, key);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getCreated());
        // Booleans are stored as 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(4, entity.getAuthor() ? 1L : 0L);
        // Bound without a null check, so the converted value must be non-null for this NOT NULL
        // column.
        stmt.bindString(5, ownerConverter.convertToDatabaseValue(entity.getOwner()));

        String ownerNickname = entity.getOwnerNickname();
        if (ownerNickname != null) {
            stmt.bindString(6, ownerNickname);
        }

        String ownerAvatar = entity.getOwnerAvatar();
        if (ownerAvatar != null) {
            stmt.bindString(7, ownerAvatar);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        stmt.bindLong(9, entity.getLike() ? 1L: 0L);

        // When statis is null its index stays cleared and NULL is stored; readEntity maps NULL
        // back to null without calling the converter.
        Statis statis = entity.getStatis();
        if (statis != null) {
            stmt.bindString(10, statisConverter.convertToDatabaseValue(statis));
        }
        stmt.bindLong(11, entity.getArticleId());
        stmt.bindLong(12, entity.getType());
        stmt.bindLong(13, entity.getStatus());
        // These three converted values are bound unconditionally, matching their NOT NULL columns.
        stmt.bindString(14, replyUserIdConverter.convertToDatabaseValue(entity.getReplyUserId()));
        stmt.bindLong(15, entity.getOwnerGender());
        stmt.bindString(16, replyCommentIdConverter.convertToDatabaseValue(entity.getReplyCommentId()));
        stmt.bindString(17, replyCommentUserIdConverter.convertToDatabaseValue(entity.getReplyCommentUserId()));

        String replyCommentUserNickName = entity.getReplyCommentUserNickName();
        if (replyCommentUserNickName != null) {
            stmt.bindString(18, replyCommentUserNickName);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, for Android's SQLiteStatement; both must
     * change together so either path writes an identical row.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ArticleComment entity) {
        stmt.clearBindings();

        Long key = entity.get_id();
        if (key != null) {
            stmt.bindLong(1, key);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getCreated());
        stmt.bindLong(4, entity.getAuthor() ? 1L : 0L);
        stmt.bindString(5, ownerConverter.convertToDatabaseValue(entity.getOwner()));

        String ownerNickname = entity.getOwnerNickname();
        if (ownerNickname != null) {
            stmt.bindString(6, ownerNickname);
        }

        String ownerAvatar = entity.getOwnerAvatar();
        if (ownerAvatar != null) {
            stmt.bindString(7, ownerAvatar);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        stmt.bindLong(9, entity.getLike() ? 1L: 0L);

        Statis statis = entity.getStatis();
        if (statis != null) {
            stmt.bindString(10, statisConverter.convertToDatabaseValue(statis));
        }
        stmt.bindLong(11, entity.getArticleId());
        stmt.bindLong(12, entity.getType());
        stmt.bindLong(13, entity.getStatus());
        stmt.bindString(14, replyUserIdConverter.convertToDatabaseValue(entity.getReplyUserId()));
        stmt.bindLong(15, entity.getOwnerGender());
        stmt.bindString(16, replyCommentIdConverter.convertToDatabaseValue(entity.getReplyCommentId()));
        stmt.bindString(17, replyCommentUserIdConverter.convertToDatabaseValue(entity.getReplyCommentUserId()));

        String replyCommentUserNickName = entity.getReplyCommentUserNickName();
        if (replyCommentUserNickName != null) {
            stmt.bindString(18, replyCommentUserNickName);
        }
    }

    @Override
    protected final void attachEntity(ArticleComment entity) {
        super.attachEntity(entity);
        // Runs after the base attach so the entity, once tracked, also holds the session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at column 0 relative to offset; a NULL key reads as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ArticleComment readEntity(Cursor cursor, int offset) {
        // offset lets this reader parse rows where this entity's columns start later in a joined
        // row. In getSelectSql's join they start at 0 with TRANSLATION's after them, so with
        // offset 0 content is column 7. NOT NULL columns are read without isNull checks.
        ArticleComment entity = new ArticleComment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // key
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // created
            cursor.getShort(offset + 3) != 0, // author
            ownerConverter.convertToEntityProperty(cursor.getString(offset + 4)), // owner
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ownerNickname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ownerAvatar
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.getShort(offset + 8) != 0, // like
            cursor.isNull(offset + 9) ? null : statisConverter.convertToEntityProperty(cursor.getString(offset + 9)), // statis
            cursor.getLong(offset + 10), // articleId
            cursor.getInt(offset + 11), // type
            cursor.getInt(offset + 12), // status
            replyUserIdConverter.convertToEntityProperty(cursor.getString(offset + 13)), // replyUserId
            cursor.getInt(offset + 14), // ownerGender
            replyCommentIdConverter.convertToEntityProperty(cursor.getString(offset + 15)), // replyCommentId
            replyCommentUserIdConverter.convertToEntityProperty(cursor.getString(offset + 16)), // replyCommentUserId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // replyCommentUserNickName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ArticleComment entity, int offset) {
        // Refills an existing entity in place, column for column like the constructor form above;
        // a change to one must be mirrored in the other.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setCreated(cursor.getLong(offset + 2));
        entity.setAuthor(cursor.getShort(offset + 3) != 0);
        entity.setOwner(ownerConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setOwnerNickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOwnerAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLike(cursor.getShort(offset + 8) != 0);
        entity.setStatis(cursor.isNull(offset + 9) ? null : statisConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setArticleId(cursor.getLong(offset + 10));
        entity.setType(cursor.getInt(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setReplyUserId(replyUserIdConverter.convertToEntityProperty(cursor.getString(offset + 13)));
        entity.setOwnerGender(cursor.getInt(offset + 14));
        entity.setReplyCommentId(replyCommentIdConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        entity.setReplyCommentUserId(replyCommentUserIdConverter.convertToEntityProperty(cursor.getString(offset + 16)));
        entity.setReplyCommentUserNickName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ArticleComment entity, long rowId) {
        // The rowid returned by the insert becomes the key; for an INTEGER PRIMARY KEY column the
        // two are the same value.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ArticleComment entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ArticleComment entity) {
        // Unlike getKey, this dereferences the entity, so callers must pass a non-null one.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls run for this entity.
        return true;
    }
    
    protected String getSelectSql() {
        if (selectSql == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Own columns under alias T come first, then TRANSLATION's under T0; loadCurrentDeep
            // relies on this order when it starts reading the translation at
            // getAllColumns().length.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getTranslationDao().getAllColumns());
            builder.append(" FROM ARTICLE_COMMENT T");
            // A LEFT JOIN keeps comments with no matching translation; their T0 columns come back
            // NULL.
            builder.append(" LEFT JOIN TRANSLATION T0 ON T.\"ID\"=T0.\"_id\"");
            builder.append(' ');
            selectSql = builder.toString();
        }
        return selectSql;
    }

    public List<ArticleComment> loadAllFromCursor(Cursor cursor) {
        // A plain select carries only this entity's own columns, so it goes to the base loader.
        if (cursor.getColumnCount() <= getAllColumns().length) {
            return super.loadAllFromCursor(cursor);
        }
        // The count is used both to size the list and to reserve identity-scope room.
        int count = cursor.getCount();
        List<ArticleComment> list = new ArrayList<>(count);
        
        // An empty cursor skips the loop and returns the empty list.
        if (cursor.moveToFirst()) {
            // The identity scope stays locked for the whole loop, which is why each row is loaded
            // with lock set to false.
            IdentityScope<Long, ArticleComment> identityScope = this.identityScope;
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    // Unlocking in finally releases the scope even if a row fails to load.
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected ArticleComment loadCurrentDeep(Cursor cursor, boolean lock) {
        // The comment's own columns start at index 0 of the joined row.
        ArticleComment entity = loadCurrent(cursor, 0, lock);
        // For example, with this entity's 18 columns the translation's first column is index 18.
        int offset = getAllColumns().length;

        // The translation is set only when a non-null one comes back, so a row with no match
        // leaves the entity's translation as it was.
        Translation translation = loadCurrentOther(daoSession.getTranslationDao(), cursor, offset);
         if(translation != null) {
            entity.setTranslation(translation);
        }

        return entity;
    }
    
    public ArticleComment loadDeepByKey(Long key) {
        // Requires exactly one primary key column, so the single bound argument lines up with the
        // one placeholder.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectSql());
        builder.append("WHERE ");
        // Appends an equality with a placeholder for each key column under alias T; the key is
        // bound in its string form.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row means no comment with that key, so null is returned.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // Exactly one row is required; more than one raises IllegalStateException
                // reporting the row count.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Lock is true here because no outer loop already holds the identity scope.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    

    public List<ArticleComment> queryDeep(String where, String... selectionArg) {
        // where is appended raw after the prefix's trailing space, so it should start with a
        // clause such as WHERE and name columns through the aliases T and T0; selectionArg fills
        // its placeholders.
        Cursor cursor = db.rawQuery(getSelectSql() + where, selectionArg);
        return loadAndCloseCursor(cursor);
    }

    protected List<ArticleComment> loadAndCloseCursor(Cursor cursor) {
        try {
            // Cursors with more columns than this entity's own go through the deep loader, so the
            // joined rows from queryDeep also fill in translations.
            return loadAllFromCursor(cursor);
        } finally {
            // The cursor is closed whether loading succeeds or throws.
            cursor.close();
        }
    }
}
