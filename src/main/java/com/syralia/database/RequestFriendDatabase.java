/*
 * Tracks friend requests keyed by user id, each with an added flag. A request is stored once with
 * the flag false, can then be marked added, and can be listed by that flag or removed.
 */
package com.syralia.database;

import com.syralia.database.bean.RequestFriend;
import com.syralia.database.dao.RequestFriendDao;

import java.util.List;

public class RequestFriendDatabase {

    private RequestFriendDao requestFriendDao;

    public RequestFriendDatabase(RequestFriendDao requestFriendDao) {
        this.requestFriendDao = requestFriendDao;
    }

    public void addRequestFriend(String userId, String reason) {
        // An existing entry is left untouched, so a later call with a different reason does not
        // overwrite it.
        RequestFriend requestFriend = requestFriendDao.load(userId);
        if (requestFriend != null) {
            return;
        }
        requestFriend = new RequestFriend(userId, reason, false);
        requestFriendDao.insertOrReplace(requestFriend);
    }

    public List<RequestFriend> getAddedRequestFriends() {
        return requestFriendDao.queryBuilder().where(RequestFriendDao.Properties.hasAdd.eq(true)).build().list();
    }

    public void markRequestFriendAdded(String userId) {
        // Unknown user ids are ignored rather than creating a row.
        RequestFriend requestFriend = requestFriendDao.load(userId);
        if (requestFriend == null) {
            return;
        }
        requestFriend.setHasAdd(true);
        requestFriendDao.update(requestFriend);
    }

    public void removeUser(String userId) {
        requestFriendDao.deleteByKey(userId);
    }
}
