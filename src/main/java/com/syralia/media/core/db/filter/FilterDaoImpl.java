/*
 * Implements the Filter DAO over a RoomDatabase with prepared SQL. The constructor builds three
 * entity adapters and one shared statement, each binding Filter fields to numbered placeholders.
 * Every write method wraps its adapter or statement in a transaction that commits only if no
 * exception escapes. The three read methods take a pooled query, bind their ids, turn each cursor
 * row into a new Filter by column name, and release the cursor and query in finally. Every method
 * first asserts that the thread is not inside a suspending Room transaction, since these calls
 * block.
 */
package com.syralia.media.core.db.filter;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syralia.media.core.db.entity.Filter;

import java.util.ArrayList;
import java.util.List;

public final class FilterDaoImpl implements FilterDao {
    /**
     * Shared by all adapters and methods; each write pairs begin, mark-successful and end on it.
     */
    private final RoomDatabase database;

    /**
     * Room's insertion adapter compiles its statement once and reuses it across inserts.
     */
    private final EntityInsertionAdapter<Filter> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<Filter> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<Filter> updateAdapter;

    /**
     * Kept for the whole DAO so deleteAll can reuse one compiled statement through acquire and
     * release.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public FilterDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Filter>(database) {
            @Override
            public String createQuery() {
                // nullif turns a bound id of 0 into NULL, so a new Filter with id 0 gets an id
                // chosen by SQLite when id is an integer primary key; OR REPLACE deletes and
                // replaces a row whose id or unique key already exists instead of failing.
                return "INSERT OR REPLACE INTO `Filter` (`id`,`sourceId`,`classId`,`name`,`path`,`srcUrl`,`thumbnailUrl`,`state`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Filter value) {
                // Placeholder numbers follow the column list above, 1 for id through 8 for state,
                // so adding a column means shifting both together. The id is bound even when it is
                // 0 so that nullif can test it.
                statement.bindLong(1, value.getId());
                // Nullable Long fields get an explicit bindNull, because unboxing a null into
                // bindLong would throw a NullPointerException.
                if (value.getSourceId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, value.getSourceId());
                }
                if (value.getClassId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, value.getClassId());
                }
                if (value.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getName());
                }
                if (value.getPath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getPath());
                }
                if (value.getSrcUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getSrcUrl());
                }
                if (value.getThumbnailUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getThumbnailUrl());
                }
                // state has no null branch, so the row always gets a number for it.
                statement.bindLong(8, value.getState());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Filter>(database) {
            @Override
            public String createQuery() {
                // Deletion matches on id alone: every other field of the passed Filter is ignored,
                // and a Filter whose id is absent deletes nothing.
                return "DELETE FROM `Filter` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Filter value) {
                statement.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Filter>(database) {
            @Override
            public String createQuery() {
                // Placeholder 9 repeats the id for WHERE, so the row is found by its current id
                // and SET id writes the same value back. OR REPLACE deletes any other row that the
                // new values would clash with on a unique constraint, instead of aborting.
                return "UPDATE OR REPLACE `Filter` SET `id` = ?,`sourceId` = ?,`classId` = ?,`name` = ?,`path` = ?,`srcUrl` = ?,`thumbnailUrl` = ?,`state` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Filter value) {
                statement.bindLong(1, value.getId());
                if (value.getSourceId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, value.getSourceId());
                }
                if (value.getClassId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, value.getClassId());
                }
                if (value.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getName());
                }
                if (value.getPath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getPath());
                }
                if (value.getSrcUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getSrcUrl());
                }
                if (value.getThumbnailUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getThumbnailUrl());
                }
                statement.bindLong(8, value.getState());
                // Must stay in step with placeholder 9; binding a different value here would
                // update another row or none.
                statement.bindLong(9, value.getId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No placeholders, so nothing is bound before each run.
                final String _query = "DELETE FROM Filter";
                return _query;
            }
        };
    }

    @Override
    public void insert(final Filter entity) {
        // Fails fast when this thread is inside a suspending Room transaction, where blocking DAO
        // calls are not allowed.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(entity);
            // Reached only if insert returns normally; otherwise endTransaction in finally rolls
            // the insert back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(final Filter entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle runs the bound DELETE once, and its row count is discarded.
            this.deleteAdapter.handle(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int update(final Filter... entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple runs the UPDATE for each entity in order and adds up the changed
            // rows: updating filters with ids 3 and 9 when only 3 exists returns 1, and an empty
            // array returns 0.
            final int _total = this.updateAdapter.handleMultiple(entity);
            this.database.setTransactionSuccessful();
            // The count is returned before finally runs, but the transaction still commits because
            // it was marked successful first.
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction and released after it in finally, so the compiled
        // statement goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // Removes every row; on an empty table it changes nothing.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public List<Filter> getAll() {
        final String _sql = "SELECT * FROM  Filter ";
        // Taken from Room's shared query pool with zero arguments; the release in finally returns
        // it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        // maybeCopy is false and no cancellation signal is passed, so the cursor reads the
        // database directly and the query cannot be cancelled.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Columns are looked up by name, so the column order of SELECT * does not matter; a
            // missing column throws IllegalArgumentException before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
            final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfSrcUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "srcUrl");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            // Sized by the row count up front; an empty table yields an empty list, never null.
            final List<Filter> _result = new ArrayList<Filter>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Filter _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final Long _tmpSourceId;
                // isNull is checked first because getLong returns 0 for NULL, so a NULL stays
                // distinct from a stored 0.
                if (_cursor.isNull(_cursorIndexOfSourceId)) {
                    _tmpSourceId = null;
                } else {
                    _tmpSourceId = _cursor.getLong(_cursorIndexOfSourceId);
                }
                final Long _tmpClassId;
                if (_cursor.isNull(_cursorIndexOfClassId)) {
                    _tmpClassId = null;
                } else {
                    _tmpClassId = _cursor.getLong(_cursorIndexOfClassId);
                }
                final String _tmpName;
                // getString returns null for a NULL column, so the string fields need no isNull
                // check.
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                final String _tmpSrcUrl;
                _tmpSrcUrl = _cursor.getString(_cursorIndexOfSrcUrl);
                final String _tmpThumbnailUrl;
                _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                final int _tmpState;
                // A NULL state would read as 0 through getInt.
                _tmpState = _cursor.getInt(_cursorIndexOfState);
                // Argument order must match the Filter constructor; swapping two Long or two
                // String arguments here would still compile.
                _item = new Filter(_tmpId,_tmpSourceId,_tmpClassId,_tmpName,_tmpPath,_tmpSrcUrl,_tmpThumbnailUrl,_tmpState);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, and both are freed even if
            // mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Filter> getByClassId(final long classId) {
        // Maps rows the same way as getAll, with the class id bound to the single placeholder; no
        // matches gives an empty list.
        final String _sql = "SELECT * FROM  Filter where classId= ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, classId);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
            final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfSrcUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "srcUrl");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final List<Filter> _result = new ArrayList<Filter>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Filter _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final Long _tmpSourceId;
                if (_cursor.isNull(_cursorIndexOfSourceId)) {
                    _tmpSourceId = null;
                } else {
                    _tmpSourceId = _cursor.getLong(_cursorIndexOfSourceId);
                }
                final Long _tmpClassId;
                if (_cursor.isNull(_cursorIndexOfClassId)) {
                    _tmpClassId = null;
                } else {
                    _tmpClassId = _cursor.getLong(_cursorIndexOfClassId);
                }
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                final String _tmpSrcUrl;
                _tmpSrcUrl = _cursor.getString(_cursorIndexOfSrcUrl);
                final String _tmpThumbnailUrl;
                _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                final int _tmpState;
                _tmpState = _cursor.getInt(_cursorIndexOfState);
                _item = new Filter(_tmpId,_tmpSourceId,_tmpClassId,_tmpName,_tmpPath,_tmpSrcUrl,_tmpThumbnailUrl,_tmpState);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Filter getByClassAndSource(final long classId, final long sourceId) {
        // Maps rows the same way as getAll but reads only the first row: if several rows share the
        // pair, one is returned and the rest are ignored; no match gives null.
        final String _sql = "SELECT * FROM  Filter where classId= ? and sourceId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, classId);
        _argIndex = 2;
        // Both ids are bound as longs, so rows with a NULL sourceId or classId never match,
        // because = against NULL is not true in SQL.
        _statement.bindLong(_argIndex, sourceId);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
            final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfSrcUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "srcUrl");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final Filter _result;
            // moveToFirst is false on an empty result, which sends control to the null branch.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final Long _tmpSourceId;
                if (_cursor.isNull(_cursorIndexOfSourceId)) {
                    _tmpSourceId = null;
                } else {
                    _tmpSourceId = _cursor.getLong(_cursorIndexOfSourceId);
                }
                final Long _tmpClassId;
                if (_cursor.isNull(_cursorIndexOfClassId)) {
                    _tmpClassId = null;
                } else {
                    _tmpClassId = _cursor.getLong(_cursorIndexOfClassId);
                }
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                final String _tmpSrcUrl;
                _tmpSrcUrl = _cursor.getString(_cursorIndexOfSrcUrl);
                final String _tmpThumbnailUrl;
                _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                final int _tmpState;
                _tmpState = _cursor.getInt(_cursorIndexOfState);
                _result = new Filter(_tmpId,_tmpSourceId,_tmpClassId,_tmpName,_tmpPath,_tmpSrcUrl,_tmpThumbnailUrl,_tmpState);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
