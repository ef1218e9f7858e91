package com.syralia.database.loader;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.loader.content.Loader;

import com.syralia.database.dao.GroupDao;

/**
 * Searches my groups by name: the group list rows whose name matches the fuzzy pattern.
 */
public class SearchCursorLoader {

    /**
     * @param keys  the fuzzy pattern (SearchKey.sqlRexKeys); empty matches every group
     * @param limit the most rows to return; -1 for all
     */
    public static Loader<Cursor> create(Context context, String keys, int limit) {
        StringBuilder sql = new StringBuilder(GroupLoaderFactory.GROUP_COLUMNS);
        String[] args = new String[0];
        if (!TextUtils.isEmpty(keys)) {
            sql.append(" and g.").append(GroupDao.Properties.groupName.columnName).append(" regexp ('.*' || ? || '.*')");
            args = new String[]{keys};
        }
        sql.append(" order by g.").append(GroupDao.Properties.groupName.columnName);
        if (limit > 0) {
            sql.append(" limit ").append(limit);
        }
        return new GroupLoaderFactory.GroupLoader(context, sql.toString(), args);
    }

    /** One row, one column COUNT: how many of my groups match {@code keys}. */
    public static Loader<Cursor> createCountLoader(Context context, String keys) {
        StringBuilder sql = new StringBuilder("select count(*) as COUNT from (").append(GroupLoaderFactory.GROUP_COLUMNS);
        String[] args = new String[0];
        if (!TextUtils.isEmpty(keys)) {
            sql.append(" and g.").append(GroupDao.Properties.groupName.columnName).append(" regexp ('.*' || ? || '.*')");
            args = new String[]{keys};
        }
        return new GroupLoaderFactory.GroupLoader(context, sql.append(")").toString(), args);
    }
}
