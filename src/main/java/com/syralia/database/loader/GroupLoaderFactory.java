package com.syralia.database.loader;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.Loader;

import com.syralia.database.DatabaseManager;
import com.syralia.database.dao.GroupDao;
import com.syralia.database.loader.cursor.CursorLoaderBase;

/**
 * Loaders of the group list: my visible, non-temporary groups, by name. Rows carry GROUP_ID,
 * GROUP_NAME, ICON and TOTAL_USER; the loader reloads when the group list is announced changed.
 */
public class GroupLoaderFactory {

    static final String GROUP_COLUMNS = "select g." + GroupDao.Properties.groupId.columnName + " as _id, g."
            + GroupDao.Properties.groupId.columnName + ", g." + GroupDao.Properties.groupName.columnName
            + ", g." + GroupDao.Properties.icon.columnName + ", g." + GroupDao.Properties.totalUser.columnName
            + " from \"" + GroupDao.TABLENAME + "\" g where g." + GroupDao.Properties.isVisible.columnName + " = 1"
            + " and g." + GroupDao.Properties.temporary.columnName + " = 0";

    public static Loader<Cursor> createGroupLoader(Context context) {
        return new GroupLoader(context, GROUP_COLUMNS + " order by g." + GroupDao.Properties.groupName.columnName, new String[0]);
    }

    /**
     * Runs raw SQL with bound arguments against the group table.
     */
    static class GroupLoader extends CursorLoaderBase {

        private final String sql;
        private final String[] args;

        GroupLoader(Context context, String sql, String[] args) {
            super(context);
            this.sql = sql;
            this.args = args;
        }

        @Override
        public Cursor queryCursor() {
            Cursor cursor = DatabaseManager.getInstance().openReadableDatabase().rawQuery(sql, args);
            cursor.setNotificationUri(getContext().getContentResolver(), DatabaseProviders.GroupListProvider.CONTENT_URI);
            return cursor;
        }
    }
}
