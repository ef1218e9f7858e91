/*
 * Persists community messages through a greenDAO DAO and reads them newest first by the created
 * column, either in pages or all at once. Reads detach cached entities first, so they return
 * freshly loaded objects.
 */
package com.syralia.database;

import com.syralia.database.bean.CommunityMessage;
import com.syralia.database.dao.CommunityMessageDao;

import java.util.List;

public class CommunityMessageDatabase {

    private CommunityMessageDao communityMessageDao;

    public CommunityMessageDatabase(CommunityMessageDao communityMessageDao) {
        this.communityMessageDao = communityMessageDao;
    }

    public void deleteCommunityMessage(long id) {
        communityMessageDao.deleteByKey(id);
    }

    /**
     * Returns the row id that greenDAO assigns to the inserted message.
     */
    public long saveCommunityMessage(CommunityMessage message) {
        return communityMessageDao.insert(message);
    }

    public void saveCommunityMessages(List<CommunityMessage> messages) {
        // Inserts the whole list in one transaction.
        communityMessageDao.insertInTx(messages);
    }

    public List<CommunityMessage> getCommunityMessages(int from, int limit) {
        communityMessageDao.detachAll();
        // from is a row offset, not a page number: from 20 with limit 10 gives the 21st to 30th
        // newest messages.
        return communityMessageDao.queryBuilder().orderDesc(CommunityMessageDao.Properties.created).limit(limit).offset(from).build().list();
    }

    public List<CommunityMessage> getAllCommunityMessages() {
        communityMessageDao.detachAll();
        return communityMessageDao.queryBuilder().orderDesc(CommunityMessageDao.Properties.created).list();
    }

    public long getCommunityMessageCount(int from) {
        communityMessageDao.detachAll();
        return communityMessageDao.queryBuilder().orderDesc(CommunityMessageDao.Properties.created).limit(1).offset(from).buildCount().count();
    }

    public void updateCommunityMessages(List<CommunityMessage> messages) {
        communityMessageDao.updateInTx(messages);
    }
}
