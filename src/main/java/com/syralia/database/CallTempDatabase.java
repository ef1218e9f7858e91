/*
 * Stores and queries CallTemp rows keyed by a type and token pair. addCallTempIfAbsent checks
 * hasCallTemp before calling insertCallTemp, so through that path a pair is added only once, while
 * saveCallTemp inserts without any check.
 */
package com.syralia.database;

import android.text.TextUtils;

import com.syralia.database.bean.CallTemp;
import com.syralia.database.dao.CallTempDao;

import java.util.List;

public class CallTempDatabase {

    private static final String TAG = "CallTempDatabase";

    private CallTempDao callTempDao;

    public CallTempDatabase(CallTempDao callTempDao) {
        this.callTempDao = callTempDao;
    }

    private void deleteCallTempsByToken(String token) {
        List<CallTemp> temps = callTempDao.queryBuilder().where(CallTempDao.Properties.token.eq(token)).list();
        callTempDao.deleteInTx(temps);
    }

    public void saveCallTemp(CallTemp callTemp) {
        callTempDao.insert(callTemp);
    }

    public List<CallTemp> getCallTemps(int type, String token) {
        return callTempDao.queryBuilder().where(CallTempDao.Properties.type.eq(type), CallTempDao.Properties.token.eq(token)).list();
    }

    public boolean hasCallTemp(int type, String token) {
        // An empty or null token never counts as present, which matches insertCallTemp refusing to
        // store one.
        if (TextUtils.isEmpty(token)) return false;
        List<CallTemp> temps = callTempDao.queryBuilder().where(CallTempDao.Properties.type.eq(type), CallTempDao.Properties.token.eq(token)).list();

        return temps.size() > 0;
    }

    public void addCallTempIfAbsent(int type, String token) {
        if (hasCallTemp(type, token)) {
            return;
        }
        insertCallTemp(type, token);
    }

    /**
     * Empty tokens are skipped without notice, and the new row is saved through DatabaseManager
     * rather than this class's own DAO.
     */
    public void insertCallTemp(int type, String token) {
        if (!TextUtils.isEmpty(token)) {
            CallTemp callTemp = new CallTemp();
            callTemp.setType(type);
            callTemp.setToken(token);
            DatabaseManager.getGroupDao().saveCallTemp(callTemp);
        }
    }
}
