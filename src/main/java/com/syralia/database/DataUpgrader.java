/*
 * Runs one-off data clean-ups. It loads the upgrade rows flagged upgrade = true and runs the step
 * tied to each row's version through DatabaseManager's managers. It then deletes the row so that
 * step runs only once.
 */
package com.syralia.database;

import com.syralia.database.bean.UpgradeTable;
import com.syralia.database.dao.UpgradeTableDao;
import com.syralia.database.utils.MessageMediaUtils;

import java.util.List;

/**
 * 升级相关数据库操作
 */
public class DataUpgrader {

    private UpgradeTableDao upgradeTableDao;

    public DataUpgrader(UpgradeTableDao upgradeTableDao) {
        this.upgradeTableDao = upgradeTableDao;
    }

    public void runUpgrades() {
        List<UpgradeTable> upgradeTables = upgradeTableDao.queryBuilder()
                .where(UpgradeTableDao.Properties.upgrade.eq(true)).build().list();
        if (upgradeTables == null || upgradeTables.isEmpty()) {
            return;
        }
        for (UpgradeTable upgradeTable : upgradeTables) {
            if (upgradeTable.getVersion() == 38) {
                MessageMediaUtils.upgradeGiftMessages();
                DatabaseManager.getProfileDao().deleteByTypes(10056);
            } else if (upgradeTable.getVersion() == 39) {
                DatabaseManager.getProfileDao().deleteByTypes(10060, 10061);
            } else if (upgradeTable.getVersion() == 40) {
                DatabaseManager.getMediaDao().deleteAll();
            }
            // A row whose version is not 38, 39 or 40 is just deleted. If a step throws, this row
            // and the later ones stay in the table for the next run.
            upgradeTableDao.delete(upgradeTable);
        }
    }

}
