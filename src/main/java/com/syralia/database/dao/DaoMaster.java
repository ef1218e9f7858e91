/*
 * Ties the database schema at version 41 together. Static helpers create or drop every entity
 * table by calling each DAO's own createTable or dropTable. The constructor registers the same DAO
 * classes so greenDAO can build a DaoConfig for each, and newSession hands those configs to a
 * DaoSession, through which callers reach the DAOs. The nested open helpers connect this to
 * Android's open and upgrade lifecycle: a new file gets all tables created, and a file at an older
 * version gets every listed table dropped and recreated. Adding an entity means adding its DAO to
 * the create list, the drop list and the registration list together.
 */
package com.syralia.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 41): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Both open helpers and the AbstractDaoMaster constructor receive this value. When a stored
     * file's version is lower, for example 40 against 41, Android's helper calls onUpgrade(db, 40,
     * 41).
     */
    public static final int SCHEMA_VERSION = 41;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, each CREATE TABLE fails if the table is already present. With
        // true, existing tables keep their rows and only missing ones are made. UserMessageDao
        // also creates its unique index here, under the same flag.
        AccountDao.createTable(db, ifNotExists);
        ArticleDao.createTable(db, ifNotExists);
        ArticleCommentDao.createTable(db, ifNotExists);
        CallShowDao.createTable(db, ifNotExists);
        CallTempDao.createTable(db, ifNotExists);
        CommunityMessageDao.createTable(db, ifNotExists);
        CommunityNoteDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        ConversationDao.createTable(db, ifNotExists);
        EffectsDao.createTable(db, ifNotExists);
        EmojiDao.createTable(db, ifNotExists);
        GroupDao.createTable(db, ifNotExists);
        GroupMemberDao.createTable(db, ifNotExists);
        GroupMessageDao.createTable(db, ifNotExists);
        MatchMateDao.createTable(db, ifNotExists);
        MessageMomentDao.createTable(db, ifNotExists);
        MineMomentDao.createTable(db, ifNotExists);
        MomentDao.createTable(db, ifNotExists);
        MomentCommentDao.createTable(db, ifNotExists);
        MomentLikeDao.createTable(db, ifNotExists);
        MomentNoteDao.createTable(db, ifNotExists);
        ProductionDao.createTable(db, ifNotExists);
        RecommedTagCacheDao.createTable(db, ifNotExists);
        RecommendListCacheDao.createTable(db, ifNotExists);
        RequestFriendDao.createTable(db, ifNotExists);
        SkinDao.createTable(db, ifNotExists);
        ThumbnailDao.createTable(db, ifNotExists);
        TranslationDao.createTable(db, ifNotExists);
        UpgradeTableDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        UserMessageDao.createTable(db, ifNotExists);
        WordAnimDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Tables whose DAOs are not in this list, such as ones kept from an older schema, are left
        // in place. With ifExists false, a missing table makes its DROP throw.
        AccountDao.dropTable(db, ifExists);
        ArticleDao.dropTable(db, ifExists);
        ArticleCommentDao.dropTable(db, ifExists);
        CallShowDao.dropTable(db, ifExists);
        CallTempDao.dropTable(db, ifExists);
        CommunityMessageDao.dropTable(db, ifExists);
        CommunityNoteDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        ConversationDao.dropTable(db, ifExists);
        EffectsDao.dropTable(db, ifExists);
        EmojiDao.dropTable(db, ifExists);
        GroupDao.dropTable(db, ifExists);
        GroupMemberDao.dropTable(db, ifExists);
        GroupMessageDao.dropTable(db, ifExists);
        MatchMateDao.dropTable(db, ifExists);
        MessageMomentDao.dropTable(db, ifExists);
        MineMomentDao.dropTable(db, ifExists);
        MomentDao.dropTable(db, ifExists);
        MomentCommentDao.dropTable(db, ifExists);
        MomentLikeDao.dropTable(db, ifExists);
        MomentNoteDao.dropTable(db, ifExists);
        ProductionDao.dropTable(db, ifExists);
        RecommedTagCacheDao.dropTable(db, ifExists);
        RecommendListCacheDao.dropTable(db, ifExists);
        RequestFriendDao.dropTable(db, ifExists);
        SkinDao.dropTable(db, ifExists);
        ThumbnailDao.dropTable(db, ifExists);
        TranslationDao.dropTable(db, ifExists);
        UpgradeTableDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        UserMessageDao.dropTable(db, ifExists);
        WordAnimDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade!
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession createSession(Context context, String tag) {
        // getWritableDb opens or creates the file named by tag. Before returning, it runs onCreate
        // for a new file or onUpgrade for an older version, so the tables exist when the session
        // is built.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, tag);
        Database db = helper.getWritableDb();
        return new DaoMaster(db).newSession();
    }

    /**
     * Wraps a raw Android SQLiteDatabase in greenDAO's StandardDatabase so both constructor forms
     * share one path.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig from that DAO's Properties and table name and
        // stores it in daoConfigMap. A DAO left out here cannot be obtained from any session built
        // by newSession.
        registerDaoClass(AccountDao.class);
        registerDaoClass(ArticleDao.class);
        registerDaoClass(ArticleCommentDao.class);
        registerDaoClass(CallShowDao.class);
        registerDaoClass(CallTempDao.class);
        registerDaoClass(CommunityMessageDao.class);
        registerDaoClass(CommunityNoteDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(ConversationDao.class);
        registerDaoClass(EffectsDao.class);
        registerDaoClass(EmojiDao.class);
        registerDaoClass(GroupDao.class);
        registerDaoClass(GroupMemberDao.class);
        registerDaoClass(GroupMessageDao.class);
        registerDaoClass(MatchMateDao.class);
        registerDaoClass(MessageMomentDao.class);
        registerDaoClass(MineMomentDao.class);
        registerDaoClass(MomentDao.class);
        registerDaoClass(MomentCommentDao.class);
        registerDaoClass(MomentLikeDao.class);
        registerDaoClass(MomentNoteDao.class);
        registerDaoClass(ProductionDao.class);
        registerDaoClass(RecommedTagCacheDao.class);
        registerDaoClass(RecommendListCacheDao.class);
        registerDaoClass(RequestFriendDao.class);
        registerDaoClass(SkinDao.class);
        registerDaoClass(ThumbnailDao.class);
        registerDaoClass(TranslationDao.class);
        registerDaoClass(UpgradeTableDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserMessageDao.class);
        registerDaoClass(WordAnimDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so loading the same key twice through
        // one session returns the same object. The overload below lets the caller choose another
        // scope.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public SchemaOpenHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false fits here because onCreate only runs on a brand-new file that has no tables
            // yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends SchemaOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps the drop from failing when a table was never created at the old
            // version, for example one added to the schema later. onCreate then builds every table
            // at SCHEMA_VERSION, so all stored rows of the listed tables are lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
