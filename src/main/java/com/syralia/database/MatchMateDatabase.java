/*
 * Stores MatchMate records through MatchMateDao. save inserts or replaces one record, clearAll
 * empties the table, and loadAll detaches cached entities first so it returns freshly read
 * objects.
 */
package com.syralia.database;

import com.syralia.database.bean.MatchMate;
import com.syralia.database.dao.MatchMateDao;

import java.util.List;

public class MatchMateDatabase {
    private MatchMateDao matchMateDao;

    public MatchMateDatabase(MatchMateDao dao) {
        this.matchMateDao = dao;
    }

    public void clearAll() {
        matchMateDao.deleteAll();
    }
    public void save(MatchMate mate) {
        matchMateDao.insertOrReplace(mate);
    }

    public List<MatchMate> loadAll() {
        matchMateDao.detachAll();
        return matchMateDao.loadAll();
    }
}
