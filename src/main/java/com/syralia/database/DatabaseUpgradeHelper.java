/*
 * Runs on top of greenDAO's schema open helper and moves an existing database from oldVersion to
 * newVersion in onUpgrade, using a chain of blocks gated by version. Each block runs when
 * oldVersion is at or below its threshold, and the blocks run in ascending order. An old database
 * therefore passes through every later step in turn: for example, oldVersion 30 runs the blocks
 * for 30, 31 and so on up to 40. Column additions are guarded by hasColumn, which inspects the
 * table's CREATE statement in sqlite_master, and tables are created with ifNotExists set, so
 * re-running a step is mostly harmless. Several blocks drop and recreate tables, which discards
 * their rows, and a few steps also delete cached image files or insert marker rows.
 */
package com.syralia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syralia.database.dao.AccountDao;
import com.syralia.database.dao.ArticleCommentDao;
import com.syralia.database.dao.ArticleDao;
import com.syralia.database.dao.CallShowDao;
import com.syralia.database.dao.CallTempDao;
import com.syralia.database.dao.CommunityMessageDao;
import com.syralia.database.dao.CommunityNoteDao;
import com.syralia.database.dao.ConversationDao;
import com.syralia.database.dao.DaoMaster;
import com.syralia.database.dao.EffectsDao;
import com.syralia.database.dao.EmojiDao;
import com.syralia.database.dao.GroupDao;
import com.syralia.database.dao.GroupMessageDao;
import com.syralia.database.dao.MatchMateDao;
import com.syralia.database.dao.MessageMomentDao;
import com.syralia.database.dao.MineMomentDao;
import com.syralia.database.dao.MomentCommentDao;
import com.syralia.database.dao.MomentDao;
import com.syralia.database.dao.MomentLikeDao;
import com.syralia.database.dao.MomentNoteDao;
import com.syralia.database.dao.ProductionDao;
import com.syralia.database.dao.RecommedTagCacheDao;
import com.syralia.database.dao.RecommendListCacheDao;
import com.syralia.database.dao.RequestFriendDao;
import com.syralia.database.dao.SkinDao;
import com.syralia.database.dao.ThumbnailDao;
import com.syralia.database.dao.TranslationDao;
import com.syralia.database.dao.UpgradeTableDao;
import com.syralia.database.dao.UserDao;
import com.syralia.database.dao.UserMessageDao;
import com.syralia.database.dao.WordAnimDao;
import com.syralia.lib.base.util.LogUtils;

import java.io.File;

import org.greenrobot.greendao.database.Database;

/**
 * 实现数据库升级
 */
public class DatabaseUpgradeHelper extends DaoMaster.SchemaOpenHelper {

    private static final String TAG = "UpgradeHelper";

    /**
     * Kept only so the upgrade can reach the app cache directory when it clears image files.
     */
    private Context context;

    public DatabaseUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        this.context = context;
    }

    /**
     * Reads the table's stored CREATE statement and tests whether columnName occurs anywhere in
     * its text. It returns false when no table matches. The name is matched with LIKE, so it is
     * case-insensitive for ASCII letters. Because the test is a substring match, a name inside a
     * longer identifier also counts, for example TYPE within FROM_USER_TYPE.
     */
    private boolean hasColumn(Database db, String tableName, String columnName) {
        Cursor cursor = null;
        String sql = null;
        String command = String.format("select sql from sqlite_master where type = 'table' and name LIKE '%s'", tableName);
        cursor = db.rawQuery(command, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                sql = cursor.getString(cursor.getColumnIndex("sql"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (sql != null && sql.contains(columnName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts sqlite_master entries of type table with exactly this name; true only for a count of
     * 1, so a missing table gives 0 and false.
     */
    private boolean tableExists(Database db, String tableName) {
        boolean result = false;
        Cursor cursor = db.rawQuery(String.format("select count(*) "
                + " from sqlite_master where type='table' and name = '%s'", tableName), null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0) == 1 ? true : false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Logged before any change so that each upgrade attempt, including skipped downgrades,
        // shows its version pair.
        LogUtils.logInfo("数据库版本升级：" + getDatabaseName() + ",oldversion-" + oldVersion + ",newversion-" + newVersion);

        // 只处理向上处理
        if (newVersion <= oldVersion) {
            // A downgrade or an equal version leaves the schema untouched.
            return;
        }

        if (oldVersion <= 2) {
            // GROUP is quoted because it is an SQL keyword and cannot be used bare as a table
            // name.
            if (!hasColumn(db, "\"GROUP\"", "CREATED")) {
                db.execSQL("alter table \"GROUP\" add column CREATED;");
            }
            // Creates EMOJI only if the exact-name lookup finds no such table.
            if (!tableExists(db, "EMOJI")) {
                EmojiDao.createTable(db, true);
            }
        }

        // Only the exact 3 to 4 step empties EMOJI, so an upgrade from 3 to 5 keeps its rows.
        if (newVersion == 4 && oldVersion == 3) {
            db.execSQL("delete from " + "EMOJI where 1 = 1");
        }

        if (oldVersion <= 4 && !hasColumn(db, "\"USER\"", "SOURCE")) {
            // Existing rows get SOURCE = 0 from the default instead of NULL.
            db.execSQL("alter table " + "\"USER\"" + " add 'SOURCE' int default 0" + ";");
        }

        if (oldVersion <= 5 && !hasColumn(db, "EMOJI", "TYPE")) {
            db.execSQL("alter table EMOJI add column TYPE;");
        }

        // 添加来用户ID类型字段
        if (oldVersion <= 6) {
            // The same column is added to the user and group message tables, each behind its own
            // check, so one can be present without the other.
            if (!hasColumn(db, "\"USER_MESSAGE\"", "FROM_USER_TYPE")) {
                db.execSQL("alter table " + "\"USER_MESSAGE\"" + " add 'FROM_USER_TYPE' int default 0" + ";");
            }

            if (!hasColumn(db, "\"GROUP_MESSAGE\"", "FROM_USER_TYPE")) {
                db.execSQL("alter table " + "\"GROUP_MESSAGE\"" + " add 'FROM_USER_TYPE' int default 0" + ";");
            }
        }

        // Existing conversations get BE_MENTIONED_ID = 0.
        if (oldVersion <= 7 && !hasColumn(db, "CONVERSATION", "BE_MENTIONED_ID")) {
            db.execSQL("alter table " + "CONVERSATION" + " add 'BE_MENTIONED_ID' long default 0" + ";");
        }

        if (oldVersion <= 8) {
            if (!hasColumn(db, "USER_MESSAGE", "SEARCH_CONTENT")) {
                db.execSQL("alter table " + "USER_MESSAGE" + " add column SEARCH_CONTENT;");
            }
            if (!hasColumn(db, "GROUP_MESSAGE", "SEARCH_CONTENT")) {
                db.execSQL("alter table " + "GROUP_MESSAGE" + " add column SEARCH_CONTENT;");
            }
        }

        // Runs only for old versions 5 through 9, and deletes only plain files directly inside the
        // directory; subdirectories are left in place.
        if (oldVersion <= 9 && oldVersion >= 5) {
            // 删除图片缓存
            File file = new File(context.getCacheDir() + "/image_manager_disk_cache");
            if (file.isDirectory()) {
                final File[] files = file.listFiles();
                for (File f : files) {
                    if (f.isFile()) {
                        f.delete();
                    }
                }
            }
        }

        if (oldVersion <= 11) {
            // ifNotExists = true, so existing tables and their rows survive.
            MomentDao.createTable(db, true);
            MessageMomentDao.createTable(db, true);
            MineMomentDao.createTable(db, true);
        }

        // Same threshold as the block above; both always run together, table creation first.
        if (oldVersion <= 11) {
            if (!hasColumn(db, "CONTACT", "MOMENT_LIMITED")) {
                db.execSQL("alter table CONTACT add column " + "MOMENT_LIMITED" + ";");
            }
            if (!hasColumn(db, "USER", "TYPE")) {
                // Existing USER rows get TYPE = 1 from the default.
                db.execSQL("alter table USER add column " + "TYPE" + " default 1" + ";");
            }
            if (!hasColumn(db, "USER", "INTRODUCTION")) {
                db.execSQL("alter table USER add column " + "INTRODUCTION" + ";");
            }
        }

        if (oldVersion <= 12) {
            MomentNoteDao.createTable(db, true);
        }

        if (oldVersion <= 13) {
            if (!hasColumn(db, "\"GROUP\"", "IS_LOCKED")) {
                db.execSQL("alter table " + "\"GROUP\"" + " add column " + "IS_LOCKED" + ";");
            }
            if (!hasColumn(db, "\"GROUP\"", "HAS_SECRET_KEYS")) {
                db.execSQL("alter table " + "\"GROUP\"" + " add column " + "HAS_SECRET_KEYS" + ";");
            }
        }

        if (oldVersion <= 14) {
            // Drops and recreates ACCOUNT and USER, discarding their rows. USER is rebuilt from
            // the current generated schema, so later hasColumn checks on USER in this pass find
            // their columns and skip the ALTERs.
            AccountDao.dropTable(db, true);
            AccountDao.createTable(db, true);
            UserDao.dropTable(db, true);
            UserDao.createTable(db, true);
        }

        if (oldVersion <= 15) {
            // Each of the five MOMENT_NOTE columns is checked separately, so a table that has some
            // of them only gains the missing ones.
            if (!hasColumn(db, "MOMENT_NOTE", "NOTE_TYPE")) {
                db.execSQL("alter table MOMENT_NOTE add column " + "NOTE_TYPE" + ";");
            }
            if (!hasColumn(db, "MOMENT_NOTE", "MOMENT_OWNER")) {
                db.execSQL("alter table MOMENT_NOTE add column " + "MOMENT_OWNER" + ";");
            }
            if (!hasColumn(db, "MOMENT_NOTE", "FRESH")) {
                db.execSQL("alter table MOMENT_NOTE add column " + "FRESH" + ";");
            }

            if (!hasColumn(db, "MOMENT_NOTE", "EXTRA")) {
                db.execSQL("alter table MOMENT_NOTE add column " + "EXTRA" + ";");
            }
            if (!hasColumn(db, "MOMENT_NOTE", "MESSAGE_ID")) {
                db.execSQL("alter table MOMENT_NOTE add column " + "MESSAGE_ID" + ";");
            }

        }

        if (oldVersion <= 16) {
            // Recreating EMOJI empties it and gives it the current schema, which later EMOJI
            // column checks in the same pass then see.
            EmojiDao.dropTable(db, true);
            EmojiDao.createTable(db, true);
        }

        if (oldVersion <= 17 && !hasColumn(db, "CONVERSATION", "IS_TOP")) {
            // Existing conversations start with IS_TOP = 0.
            db.execSQL("alter table CONVERSATION add column IS_TOP default 0;");
        }

        if (oldVersion <= 18 && !hasColumn(db, "GROUP_MEMBER", "GROUP_CARD")) {
            db.execSQL("alter table GROUP_MEMBER add column GROUP_CARD;");
        }

        if (oldVersion <= 19 && !hasColumn(db, "USER", "USER_NAME")) {
            db.execSQL("alter table USER add column USER_NAME;");
        }

        // Uses the generated table and column names, so the ALTER follows any rename in the dao.
        if (oldVersion <= 20 && !hasColumn(db, MomentDao.TABLENAME, MomentDao.Properties.persistId.columnName)) {
            db.execSQL(String.format("alter table %s add column %s;", MomentDao.TABLENAME, MomentDao.Properties.persistId.columnName));
        }

        if (oldVersion <= 21) {
            // Creates the table if needed, then always adds a row whose PATH is 'update' while
            // this block runs, whether or not the table already existed.
            ThumbnailDao.createTable(db, true);
            // 插入一条更新标记
            db.execSQL("insert into " + ThumbnailDao.TABLENAME + " (PATH) values ('update');");
        }

        if (oldVersion <= 22) {
            // Two MOMENT columns, each added only if missing.
            if (!hasColumn(db, MomentDao.TABLENAME, MomentDao.Properties.articleLikes.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", MomentDao.TABLENAME, MomentDao.Properties.articleLikes.columnName));
            }

            if (!hasColumn(db, MomentDao.TABLENAME, MomentDao.Properties.articleComments.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", MomentDao.TABLENAME, MomentDao.Properties.articleComments.columnName));
            }

            // 资讯表
            ArticleDao.createTable(db, true);
            // New tables for the article, community and recommendation data, all created only when
            // absent.
            ArticleCommentDao.createTable(db, true);

            // 社群消息
            CommunityMessageDao.createTable(db, true);

            // 动态标记表
            CommunityNoteDao.createTable(db, true);

            // 推荐文章本地缓存表
            RecommendListCacheDao.createTable(db, true);
            RecommedTagCacheDao.createTable(db, true);
        }

        if (oldVersion <= 23) {
            // The same column is added to both message tables, checked separately.
            if (!hasColumn(db, UserMessageDao.TABLENAME, UserMessageDao.Properties.toDeviceType.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", UserMessageDao.TABLENAME, UserMessageDao.Properties.toDeviceType.columnName));
            }

            if (!hasColumn(db, GroupMessageDao.TABLENAME, GroupMessageDao.Properties.toDeviceType.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", GroupMessageDao.TABLENAME, GroupMessageDao.Properties.toDeviceType.columnName));
            }
        }

        if (oldVersion <= 24) {
            // Adds EXTRA to each message table when missing; the ALTERs have no trailing
            // semicolon, which a single statement does not need.
            if (!hasColumn(db, UserMessageDao.TABLENAME, "EXTRA")) {
                db.execSQL("alter table " + UserMessageDao.TABLENAME + " add column EXTRA");
            }
            if (!hasColumn(db, GroupMessageDao.TABLENAME, "EXTRA")) {
                db.execSQL("alter table " + GroupMessageDao.TABLENAME + " add column EXTRA");
            }
        }

        if (oldVersion <= 25) {
            // Each of the following blocks only creates tables that do not yet exist.
            CallShowDao.createTable(db, true);
        }

        if (oldVersion <= 26) {
            MomentCommentDao.createTable(db, true);
            MomentLikeDao.createTable(db, true);
        }

        if (oldVersion <= 27) {
            // ARTICLE is emptied and rebuilt, while ARTICLE_COMMENT keeps its rows and only gains
            // ownerGender.
            ArticleDao.dropTable(db, true);
            ArticleDao.createTable(db, true);
            if (!hasColumn(db, ArticleCommentDao.TABLENAME, ArticleCommentDao.Properties.ownerGender.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", ArticleCommentDao.TABLENAME, ArticleCommentDao.Properties.ownerGender.columnName));
            }
        }

        if (oldVersion <= 28) {
            if (!hasColumn(db, CallShowDao.TABLENAME, CallShowDao.Properties.videoType.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", CallShowDao.TABLENAME, CallShowDao.Properties.videoType.columnName));
            }

            // The check looks only at USER_MESSAGE, but both message tables get UUID and a unique
            // index on (UUID, FROM_USER_ID) together. Existing rows have a NULL UUID, and SQLite
            // treats NULLs as distinct in a unique index, so building the index does not fail on
            // them.
            if (!hasColumn(db, UserMessageDao.TABLENAME, "UUID")) {
                db.execSQL("alter table " + UserMessageDao.TABLENAME + " add column UUID");
                db.execSQL("alter table " + GroupMessageDao.TABLENAME + " add column UUID");

                // 唯一索引
                db.execSQL("create unique index if not exists IDX_USER_MESSAGE_UUID_FROM_USER_ID on "
                        + UserMessageDao.TABLENAME + " (UUID,FROM_USER_ID)");
                db.execSQL("create unique index if not exists IDX_GROUP_MESSAGE_UUID_FROM_USER_ID on "
                        + GroupMessageDao.TABLENAME + " (UUID,FROM_USER_ID)");
            }
        }

        if (oldVersion <= 29) {
            // Dropping and recreating empties the recommended-tag cache table.
            RecommedTagCacheDao.dropTable(db, true);
            RecommedTagCacheDao.createTable(db, true);
        }

        if (oldVersion <= 30) {
            CallTempDao.createTable(db, true);
        }

        if (oldVersion <= 31) {
            WordAnimDao.createTable(db, true);
        }

        if (oldVersion <= 32) {
            EmojiDao.dropTable(db, true);
            EmojiDao.createTable(db, true);
            // The check passes the bare name, while the ALTER quotes it because GROUP is a
            // keyword.
            if (!hasColumn(db, "GROUP", GroupDao.Properties.ext.columnName)) {
                db.execSQL(String.format("alter table \"%s\" add column %s;", "GROUP", GroupDao.Properties.ext.columnName));
            }
            if (!hasColumn(db, CallShowDao.TABLENAME, CallShowDao.Properties.version.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", CallShowDao.TABLENAME, CallShowDao.Properties.version.columnName));
            }
            if (!hasColumn(db, CallShowDao.TABLENAME, CallShowDao.Properties.md5.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", CallShowDao.TABLENAME, CallShowDao.Properties.md5.columnName));
            }
        }

        if (oldVersion <= 33) {
            // Each of these USER, GROUP and ARTICLE_COMMENT columns is guarded on its own.
            if (!hasColumn(db, "USER", "TAGS")) {
                db.execSQL("alter table USER add column TAGS");
            }

            if (!hasColumn(db, "USER", "QR_CODE")) {
                db.execSQL("alter table USER add column QR_CODE");
            }

            if (!hasColumn(db, "\"GROUP\"", "IS_VISIBLE")) {
                db.execSQL("alter table \"GROUP\" add column IS_VISIBLE");
            }

            if (!hasColumn(db, ArticleCommentDao.TABLENAME, ArticleCommentDao.Properties.replyCommentId.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", ArticleCommentDao.TABLENAME, ArticleCommentDao.Properties.replyCommentId.columnName));
            }

            if (!hasColumn(db, ArticleCommentDao.TABLENAME, ArticleCommentDao.Properties.replyCommentUserId.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", ArticleCommentDao.TABLENAME, ArticleCommentDao.Properties.replyCommentUserId.columnName));
            }

            if (!hasColumn(db, ArticleCommentDao.TABLENAME, ArticleCommentDao.Properties.replyCommentUserNickName.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", ArticleCommentDao.TABLENAME, ArticleCommentDao.Properties.replyCommentUserNickName.columnName));
            }
        }

        if (oldVersion <= 34) {
            // PERSONAL_IMAGE stands in for the whole set: the nine USER columns are added together
            // only when it is missing, so a table with some of them but not PERSONAL_IMAGE would
            // fail on a duplicate column.
            if (!hasColumn(db, UserDao.TABLENAME, UserDao.Properties.personalImage.columnName)) {
                db.execSQL("alter table USER add column PERSONAL_IMAGE");
                db.execSQL("alter table USER add column AUDIO_SIGNATURE");
                db.execSQL("alter table USER add column AUDIO_SIGNATURE_DURATION");
                db.execSQL("alter table USER add column BIRTHDAY");
                db.execSQL("alter table USER add column HOMETOWN");
                db.execSQL("alter table USER add column HOMETOWN_NAME");
                db.execSQL("alter table USER add column REGION");
                db.execSQL("alter table USER add column AGE");
                db.execSQL("alter table USER add column AVATAR_STATUS");
            }
            // THUMBNAIL gains its url column; MATCH_MATE is created if absent.
            if (!hasColumn(db, ThumbnailDao.TABLENAME, ThumbnailDao.Properties.url.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", ThumbnailDao.TABLENAME, ThumbnailDao.Properties.url.columnName));
            }
            MatchMateDao.createTable(db, true);
            if (!hasColumn(db, ArticleDao.TABLENAME, ArticleDao.Properties.verified.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", ArticleDao.TABLENAME, ArticleDao.Properties.verified.columnName));
            }
        }

        if (oldVersion <= 35) {

            if (!hasColumn(db, UserDao.TABLENAME, UserDao.Properties.userRelation.columnName)) {
                // Existing users start with USER_RELATION = 0.
                db.execSQL("alter table USER add column USER_RELATION default 0");
            }

            if (!hasColumn(db, UserDao.TABLENAME, UserDao.Properties.blocked.columnName)) {
                db.execSQL("alter table USER add column BLOCKED");
            }

            // Sets CONTACT_VERSION to '0' on every ACCOUNT row, unconditionally, each time this
            // block runs.
            db.execSQL("update ACCOUNT set CONTACT_VERSION = '0'");


            // Two COMMUNITY_MESSAGE columns, each added only if missing.
            if (!hasColumn(db, CommunityMessageDao.TABLENAME, CommunityMessageDao.Properties.momentData.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", CommunityMessageDao.TABLENAME, CommunityMessageDao.Properties.momentData.columnName));
            }

            if (!hasColumn(db, CommunityMessageDao.TABLENAME, CommunityMessageDao.Properties.operationType.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", CommunityMessageDao.TABLENAME, CommunityMessageDao.Properties.operationType.columnName));
            }

            if (!hasColumn(db, UserDao.TABLENAME, UserDao.Properties.dnd.columnName)) {
                db.execSQL("alter table USER add column DND");
            }
        }

        if (oldVersion <= 36) {
            // New tables first, then columns on USER_MESSAGE and ARTICLE, each guarded.
            TranslationDao.createTable(db, true);
            EffectsDao.createTable(db, true);

            if (!hasColumn(db, UserMessageDao.TABLENAME, UserMessageDao.Properties.fromUserRelation.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", UserMessageDao.TABLENAME, UserMessageDao.Properties.fromUserRelation.columnName));
            }

            if (!hasColumn(db, ArticleDao.TABLENAME, ArticleDao.Properties.score.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", ArticleDao.TABLENAME, ArticleDao.Properties.score.columnName));
            }

            if (!hasColumn(db, ArticleDao.TABLENAME, ArticleDao.Properties.compatFields.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", ArticleDao.TABLENAME, ArticleDao.Properties.compatFields.columnName));
            }
        }

        if (oldVersion <= 37) {
            // Like the PERSONAL_IMAGE group, the four USER columns are added together behind a
            // check on STRANGER_GIFT_MODE alone.
            if (!hasColumn(db, UserDao.TABLENAME, UserDao.Properties.strangerGiftMode.columnName)) {
                db.execSQL("alter table USER add column STRANGER_GIFT_MODE");
                db.execSQL("alter table USER add column GIFTS");
                db.execSQL("alter table USER add column AVATAR_FRAME");
                db.execSQL("alter table USER add column BUBBLE_FRAME");
            }
            ProductionDao.createTable(db, true);
            // UPGRADE_TABLE must exist before the marker insert that follows.
            UpgradeTableDao.createTable(db, true);

            // 记录升级标记
            db.execSQL("insert into UPGRADE_TABLE(VERSION, UPGRADE) values ('38','1');");
        }


        // This block inserts its marker without creating UPGRADE_TABLE itself, so with oldVersion
        // 38 it relies on that table already being present.
        if (oldVersion <= 38) {
            // 记录升级标记
            db.execSQL("insert into UPGRADE_TABLE(VERSION, UPGRADE) values ('39','1');");

            // REQUEST_FRIEND is created if absent; CONVERSATION and USER then gain their columns
            // when missing.
            RequestFriendDao.createTable(db, true);

            if (!hasColumn(db, ConversationDao.TABLENAME, ConversationDao.Properties.chatBackground.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", ConversationDao.TABLENAME, ConversationDao.Properties.chatBackground.columnName));
            }
            if (!hasColumn(db, UserDao.TABLENAME, UserDao.Properties.friendMode.columnName)) {
                db.execSQL("alter table USER add column FRIEND_MODE");
            }
        }

        if (oldVersion <= 39) {
            // Adds the USER and ARTICLE columns only when they are missing.
            if (!hasColumn(db, UserDao.TABLENAME, UserDao.Properties.theLatestRecommendMatchMateTime.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", UserDao.TABLENAME, UserDao.Properties.theLatestRecommendMatchMateTime.columnName));
            }

            if (!hasColumn(db, ArticleDao.TABLENAME, ArticleDao.Properties.topics.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", ArticleDao.TABLENAME, ArticleDao.Properties.topics.columnName));
            }

            // EMOJI_ID and LANG are added together when EMOJI_ID is missing. If EMOJI was
            // recreated earlier in this same pass, the table already has EMOJI_ID and both ALTERs
            // are skipped.
            if (!hasColumn(db, EmojiDao.TABLENAME, EmojiDao.Properties.emojiId.columnName)) {
                db.execSQL("alter table EMOJI add column EMOJI_ID");
                db.execSQL("alter table EMOJI add column LANG");
            }

            // Records the '40' marker row in UPGRADE_TABLE.
            db.execSQL("insert into UPGRADE_TABLE(VERSION, UPGRADE) values ('40','1');");

            // Dropping ARTICLE after the topics step above leaves it empty and with the current
            // generated schema, so the column added a few lines earlier does not survive on its
            // own.
            ArticleDao.dropTable(db, true);
            ArticleDao.createTable(db, true);
        }

        if (oldVersion <= 40) {
            // SKIN is created if absent; the WORD_ANIM and USER columns follow, each guarded.
            SkinDao.createTable(db, true);

            if (!hasColumn(db, WordAnimDao.TABLENAME, WordAnimDao.Properties.wasteSeq.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", WordAnimDao.TABLENAME, WordAnimDao.Properties.wasteSeq.columnName));
            }
            if (!hasColumn(db, UserDao.TABLENAME, UserDao.Properties.mySkinId.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", UserDao.TABLENAME, UserDao.Properties.mySkinId.columnName));
            }
            if (!hasColumn(db, UserDao.TABLENAME, UserDao.Properties.skinVersion.columnName)) {
                db.execSQL(String.format("alter table %s add column %s;", UserDao.TABLENAME, UserDao.Properties.skinVersion.columnName));
            }
        }
    }
}
