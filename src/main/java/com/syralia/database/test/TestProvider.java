/*
 * Serves the users table of the Tests SQLite database through a ContentProvider under AUTHORITY.
 * URI_MATCHER sorts each request URI into either the whole table or one row by numeric id, and
 * every operation branches on that code. All operations use the database field that onCreate()
 * opens, so onCreate() must run first. Writes that change rows call notifyChange on the affected
 * URI, and query() binds its cursor to the request URI so observers hear of those changes.
 */
package com.syralia.database.test;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TestProvider extends ContentProvider {

    /**
     * 该Authorities应和Manifest文件的Authorities一致
     */
    static final String AUTHORITY = "com.syralia.message.provider.Tests";
    /**
     * 定义URI和常量
     */
    public static final int MATCH_TESTS = 1;
    public static final int MATCH_TEST_ID = 2;
    public static final int MATCH_3 = 3;
    public static final int MATCH_4 = 4;
    public static final int MATCH_5 = 5;
    public static final int MATCH_6 = 6;
    /**
     * URI_MATCHER registers only these two codes. They hold the same values, 1 and 2, as
     * MATCH_TESTS and MATCH_TEST_ID.
     */
    static final int MATCH_TESTS_LEGACY = 1;
    static final int MATCH_TEST_ID_LEGACY = 2;
    /**
     * 数据库定义
     */
    static final String DATABASE_NAME = "Tests";
    static final String TABLE_NAME = "users";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade(), which drops the users table with all
     * its rows and recreates it empty.
     */
    static final int DATABASE_VERSION = 1;

    public static final String COLUMN_ID = "_id";
    public static final String NAME = "name";
    public static final String LAST_MSG = "lastmsg";
    public static final String AVATAR = "avatar";
    public static final String IS_ROOM = "isroom";
    public static final String IS_BLACK = "isblack";
    public static final String IS_NEW_FRIEND = "isnewfriend";
    /**
     * Every data column is not null, so an insert must supply all six. A row missing one makes
     * database.insert() return -1, which insert() turns into an SQLException.
     */
    static final String CREATE_TABLE_SQL =
            "create table " + TABLE_NAME + " (" + COLUMN_ID + " integer primary key autoincrement, " +
                    NAME + " text not null, " + LAST_MSG + " text not null, " + AVATAR + " text not null, " +
                    IS_ROOM + " integer not null," +
                    IS_BLACK + " integer not null," +
                    IS_NEW_FRIEND + " integer not null" +
                    ");";

    /**
     * With autoincrement ids, descending id order lists the newest rows first. query() falls back
     * to it when the caller passes no sort order.
     */
    public static final String DEFAULT_SORT_ORDER = COLUMN_ID + " DESC";
    /**
     * Base of the row URIs that insert() returns: row id 7 becomes CONTENT_URI followed by "/7".
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/tests");

    /**
     * 树结构的根节点，添加URI匹配关系
     */
    private static final UriMatcher URI_MATCHER;

    static {
        // Rooted at NO_MATCH, so any URI not added below matches as -1 and reaches the default
        // branch of each switch.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "tests", MATCH_TESTS_LEGACY);
        // The # wildcard matches only a numeric segment: tests/12 yields MATCH_TEST_ID_LEGACY,
        // while tests/abc matches nothing.
        URI_MATCHER.addURI(AUTHORITY, "tests/#", MATCH_TEST_ID_LEGACY);
    }

    /**
     * Maps each boolean to 1 or 0 for its integer column and fills all six not-null columns. A
     * null name, lastmsg or avatar still breaks the not-null rule.
     */
    public static ContentValues buildContentValues(String name, String lastmsg, String avatar,
                                                   boolean isroom,
                                                   boolean isBlack,
                                                   boolean isNewFriend) {
        ContentValues values = new ContentValues();
        values.put(NAME, name);
        values.put(LAST_MSG, lastmsg);
        values.put(AVATAR, avatar);
        values.put(IS_ROOM, (isroom ? 1 : 0));
        values.put(IS_BLACK, (isBlack ? 1 : 0));
        values.put(IS_NEW_FRIEND, (isNewFriend ? 1 : 0));
        return values;
    }

    /**
     * 删除数据
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int count;
        switch (URI_MATCHER.match(uri)) {
            case MATCH_TESTS_LEGACY:
                count = database.delete(TABLE_NAME, selection, selectionArgs);
                break;
            case MATCH_TEST_ID_LEGACY:
                // For tests/12 the path segments are tests and 12, so index 1 is the row id. The #
                // pattern ensures it is digits.
                String id = uri.getPathSegments().get(1);
                // The caller's selection is wrapped in parentheses after AND, so an OR inside it
                // cannot reach past this row: name = ? gives _id = 12 AND (name = ?).
                count = database.delete(TABLE_NAME, COLUMN_ID + " = " + id + (!TextUtils.isEmpty(selection) ?
                        " AND (" + selection + ")" : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknow URI: " + uri);
        }
        // Observers are notified only when at least one row was deleted, so a delete that matches
        // nothing triggers no re-query.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * 查询数据类型
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Table URIs report the dir MIME type and row URIs the item type.
        switch (URI_MATCHER.match(uri)) {
            case MATCH_TESTS_LEGACY:
                return "vnd.android.cursor.dir/vnd.com.syralia.message.tests";
            case MATCH_TEST_ID_LEGACY:
                return "vnd.android.cursor.item/vnd.com.syralia.message.tests";
            default:
                throw new IllegalArgumentException("Unknow URI: " + uri);
        }
    }

    /**
     * 插入数据
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Null values are rejected before URI matching, so this error wins even for an unknown
        // URI.
        if (values == null) {
            throw new IllegalArgumentException("Can't insert null to database, please check!");
        }

        Uri result;
        // Only the table URI can insert. A row URI such as tests/12 falls to default and throws.
        switch (URI_MATCHER.match(uri)) {
            case MATCH_TESTS_LEGACY:
                long rowId = database.insert(TABLE_NAME, "", values);
                // SQLiteDatabase.insert returns -1 on failure, so only a positive id yields a row
                // URI. The notification goes to that new row's URI, not to the table URI.
                if (rowId > 0) {
                    result = Uri.parse(CONTENT_URI + "/" + rowId);
                    getContext().getContentResolver().notifyChange(result, null);
                    break;
                }
                throw new SQLException("Failed to insert row into " + uri);
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return result;
    }


    /**
     * Creates the users table when the Tests database file is first made, and recreates it empty
     * on a version change.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(sqLiteDatabase);
        }
    }

    /**
     * Opened once in onCreate() and shared by every operation; it stays null until then.
     */
    SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        DatabaseHelper helper = new DatabaseHelper(context);
        // getWritableDatabase() creates the database on first use through
        // DatabaseHelper.onCreate(), so the table exists before any request is served.
        this.database = helper.getWritableDatabase();
        if (database != null) {
            return true;
        }
        return false;
    }

    /**
     * 查找数据
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE_NAME);

        switch (URI_MATCHER.match(uri)) {
            case MATCH_TESTS_LEGACY:
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = DEFAULT_SORT_ORDER;
                }
                break;
            case MATCH_TEST_ID_LEGACY:
                // Limits the query to the id from the path; SQLiteQueryBuilder joins this with any
                // caller selection using AND.
                builder.appendWhere(COLUMN_ID + " = " + uri.getPathSegments().get(1));
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = DEFAULT_SORT_ORDER;
                }
                break;
            default:
                // Here an unmatched URI does not throw, unlike in the other operations. The query
                // runs over the whole table, and the caller's sortOrder is dropped.
                sortOrder = null;
                break;
        }
        Cursor cursor = builder.query(database, projection, selection, selectionArgs, null, null,
                sortOrder);
        if (cursor != null) {
            // Ties the cursor to the request URI, so a later notifyChange on it, as delete() and
            // update() send, reaches the cursor's observers.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }


    /**
     * 更新数据
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        int count;
        switch (URI_MATCHER.match(uri)) {
            case MATCH_TESTS_LEGACY:
                count = database.update(TABLE_NAME, values, selection, selectionArgs);
                break;
            case MATCH_TEST_ID_LEGACY:
                String id = uri.getPathSegments().get(1);
                // Same id clause as delete(): the caller's selection is added in parentheses after
                // _id = id.
                count = database.update(TABLE_NAME, values, COLUMN_ID + " = " + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknow URI: " + uri);
        }
        // As in delete(), observers are notified only when rows actually changed.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Holds 15 entries, the same count as NAMES.
     */
    private static String[] AVATARS = {
            "http://img.example/avatar/01.png", //1
            "http://img.example/avatar/02.png", //2
            "http://img.example/avatar/03.png", //3
            "http://img.example/avatar/04.png", //4
            "http://img.example/avatar/05.png", //5
            "http://img.example/avatar/06.png", //6
            "http://img.example/avatar/07.png", //7
            "http://img.example/avatar/08.png", //8
            "http://img.example/avatar/09.png", //9
            "http://img.example/avatar/10.png",  //10
            "http://img.example/avatar/11.png",  //11
            "http://img.example/avatar/12.png",  //12
            "http://img.example/avatar/13.png",  //13
            "http://img.example/avatar/14.png",  //14
            "http://img.example/avatar/15.png",  //15
    };

    private static String[] NAMES = {
            "Test User 1",
            "Test User 2",
            "Test User 3",
            "Test User 4",
            "Test User 5",
            "Test User 6",
            "Test User 7",
            "Test User 8",
            "Test User 9",
            "Test User 10",
            "Test User 11",
            "Test User 12",
            "Test User 13",
            "Test User 14",
            "Test User 15"
    };
}
