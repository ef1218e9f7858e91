/*
 * Opens the database with the greenDAO schema helper. On upgrade it runs the parent logic, then
 * MigrationHelper.migrate for the UserDao table alone. It passes callbacks that create or drop all
 * tables through DaoMaster.
 */
package com.syralia.database;

import android.content.Context;

import com.syralia.database.dao.DaoMaster;
import com.syralia.database.dao.UserDao;

import org.greenrobot.greendao.database.Database;

public class UpgradeDatabaseHelper extends DaoMaster.SchemaOpenHelper {

    public UpgradeDatabaseHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // The listener lets MigrationHelper create and drop tables through DaoMaster. Only UserDao
        // is passed, so only that table is migrated here.
        MigrationHelper.migrate(db, new MigrationHelper.MigrationListener() {
            @Override
            public void createAllTables(Database database, boolean ifNotExists) {
                DaoMaster.createAllTables(database, ifNotExists);
            }

            @Override
            public void dropAllTables(Database database, boolean ifExists) {
                DaoMaster.dropAllTables(database, ifExists);
            }
        }, UserDao.class);
    }
}
