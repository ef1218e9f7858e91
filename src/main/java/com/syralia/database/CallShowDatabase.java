/*
 * Wraps a greenDAO CallShow DAO with save, update, delete and query helpers. Every read first
 * detaches all cached entities, so results are rebuilt from the table. Rows split by the
 * isSpecific flag into a "used" set (true) and an "unused" set (false). isDefaultCallShowMissing
 * looks for one row with id -2, videoType 1 and isSpecific false.
 */
package com.syralia.database;

import com.syralia.database.bean.CallShow;
import com.syralia.database.dao.CallShowDao;

import java.util.List;

public class CallShowDatabase {

    private static final String TAG = "CallShowDatabase";

    private CallShowDao callShowDao;

    public CallShowDatabase(CallShowDao callShowDao) {
        this.callShowDao = callShowDao;
    }


    public void deleteCallShow(CallShow callShow) {
        callShowDao.delete(callShow);
    }

    public void deleteCallShows(List<CallShow> callShows) {
        callShowDao.deleteInTx(callShows);
    }

    public void clearCallShows() {
        callShowDao.deleteAll();
    }
    public void saveCallShow(CallShow callShow) {
        // Replaces any row with the same key, so saving an existing entry overwrites it rather
        // than failing.
        callShowDao.insertOrReplace(callShow);
    }

    public boolean isDefaultCallShowMissing() {
        callShowDao.detachAll();
        // All three conditions must match; unique() returns null when no row does and throws if
        // more than one matches.
        CallShow defaultCallShow = callShowDao.queryBuilder()
                .where(CallShowDao.Properties.videoType.eq(1),
                        CallShowDao.Properties.id.eq(-2L),
                        CallShowDao.Properties.isSpecific.eq(false)).unique();
        return defaultCallShow == null;
    }

    public List<CallShow> getAllCallShows() {
        callShowDao.detachAll();
        return callShowDao.loadAll();
    }

    public CallShow getUnusedCallShow() {
        callShowDao.detachAll();
        List<CallShow> callShows =
                callShowDao.queryBuilder().where(CallShowDao.Properties.isSpecific.eq(false)).list();

        // Takes the first unused entry in query order; an empty result gives null.
        return callShows != null && callShows.size() > 0 ? callShows.get(0) : null;
    }

    public List<CallShow> getUsedCallShowsSorted() {
        callShowDao.detachAll();
        List<CallShow> callShows =
                callShowDao
                        .queryBuilder()
                        .where(CallShowDao.Properties.isSpecific.eq(true))
                        .orderAsc(CallShowDao.Properties.modifyTimeStamp)
                        .list();
        return callShows;
    }


    /**
     * The argument is compared to the id column, and only rows with isSpecific true are
     * considered; null when none match.
     */
    public CallShow getUsedCallShowById(long serverId) {
        callShowDao.detachAll();
        List<CallShow> callShows = callShowDao.queryBuilder()
                .where(CallShowDao.Properties.id.eq(serverId), CallShowDao.Properties.isSpecific.eq(true))
                .list();

        return callShows != null && callShows.size() > 0 ? callShows.get(0) : null;
    }

    public List<CallShow> getUsedCallShows() {
        callShowDao.detachAll();
        List<CallShow> callShows =
                callShowDao.queryBuilder().where(CallShowDao.Properties.isSpecific.eq(true)).list();

        return callShows;
    }

    public void updateCallShow(CallShow callShow) {
        callShowDao.update(callShow);
    }
}
