/*
 * Keeps locally created or cached moments, each with a sendState column. Rows with state 0 are
 * listed as pending, clearCache deletes rows with state 2, and updateStatus changes the state.
 * Those last two use raw SQL on the session's database instead of the DAO. Reads by key call
 * detachAll first, so they reload rows as stored, including changes made by the raw SQL.
 */
package com.syralia.database;

import android.content.Context;
import android.text.TextUtils;

import com.syralia.database.bean.Moment;
import com.syralia.database.dao.MomentDao;
import com.syralia.database.loader.DatabaseProviders;
import com.syralia.lib.base.util.LogUtils;

import java.util.List;

public class MomentDatabase {

    private static final String TAG = "MomentDatabase";

    private MomentDao momentDao;

    public MomentDatabase(MomentDao momentDao) {
        this.momentDao = momentDao;
    }

    public void deleteById(long key) {
        momentDao.deleteByKey(key);
    }

    public void deleteByUniqueKey(String uniqueKey) {
        // Does nothing when no moment has this id.
        Moment moment = findMomentByKey(uniqueKey);
        if (moment != null) {
            momentDao.delete(moment);
        }
    }

    public void clearCache() {
        LogUtils.logDebug("clearCache: ");
        // Deletes every MOMENT row whose sendState column equals 2, bound as the string "2".
        String sql = "DELETE FROM " +
                "MOMENT WHERE " +
                MomentDao.Properties.sendState.columnName +
                " = ? ";
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql, new String[]{"2"});
    }

    public long insertMoment(Moment moment) {
        LogUtils.logDebug("insert: ");
        return momentDao.insertOrReplace(moment);
    }

    public void cacheMoments(List<Moment> moments) {
        LogUtils.logDebug("cache: ");
        momentDao.insertOrReplaceInTx(moments);
    }

    public List<Moment> loadCachedMoments() {
        // Detaches first so the list holds fresh entities; it is ordered newest first.
        momentDao.detachAll();
        LogUtils.logDebug("loadCache: ");
        return momentDao.queryBuilder()
                .orderDesc(MomentDao.Properties.created)
                .list();
    }

    public void notifyMomentChange(Context context) {
        context.getContentResolver().notifyChange(DatabaseProviders.MomentMachineProvider.CONTENT_URI, null);
    }

    public List<Moment> findPendingMoments() {
        // Moments whose sendState is 0.
        return momentDao.queryBuilder()
                .where(MomentDao.Properties.sendState.eq(0))
                .list();
    }

    public Moment findMoment(long key) {
        momentDao.detachAll();
        return momentDao.queryBuilder()
                .where(MomentDao.Properties.key.eq(key))
                .unique();
    }

    public Moment findMomentByKey(String momentId) {
        // detachAll runs even when the id is empty. A null or empty id returns null without a
        // query, and unique() throws if more than one row shares the id.
        momentDao.detachAll();
        if (TextUtils.isEmpty(momentId)) {
            return null;
        } else {
            LogUtils.logDebug("queryUnique: ");
            return momentDao.queryBuilder()
                    .where(MomentDao.Properties.momentId.eq(momentId))
                    .unique();
        }
    }

    public void updateStatus(long key, int status) {
        // Both values are bound as strings. For example, key 15 with status 1 binds {"1", "15"} to
        // the sendState and key placeholders.
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ")
                .append("MOMENT")
                .append(" SET ")
                .append(MomentDao.Properties.sendState.columnName)
                .append(" = ? ")
                .append("WHERE ")
                .append(MomentDao.Properties.key.columnName)
                .append(" = ? ");
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql.toString(), new String[]{status + "", key + ""});
    }

    public void updateMoment(Moment moment) {
        // Detaches first so the DAO holds no older entity for this key when the update is written.
        momentDao.detachAll();
        momentDao.update(moment);
    }
}
