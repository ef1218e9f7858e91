/*
 * Stores which users liked which moment, one row per user and moment pair as findLike assumes.
 * Deletes load the matching likes first and remove them in one transaction, and saves are upserts.
 */
package com.syralia.database;

import com.syralia.database.bean.MomentLike;
import com.syralia.database.dao.MomentLikeDao;

import java.util.List;

public class MomentLikeDatabase {

    private static final String TAG = "MomentLikeDatabase";

    private MomentLikeDao momentLikeDao;

    public MomentLikeDatabase(MomentLikeDao momentLikeDao) {
        this.momentLikeDao = momentLikeDao;
    }

    public void deleteLike(String userId, String momentId) {
        MomentLike like = findLike(userId, momentId);
        if (like != null) {
            momentLikeDao.delete(like);
        }
    }

    public void deleteLikesByMomentId(String momentId) {
        List<MomentLike> momentLikes = queryLikesByMomentId(momentId);
        // Calls deleteInTx even when the list is empty. clearLikes below skips the call in that
        // case.
        momentLikeDao.deleteInTx(momentLikes);
    }

    public void clearLikes(String momentId) {
        List<MomentLike> likes = queryLikesByMomentId(momentId);
        if(likes != null && !likes.isEmpty()) {
            momentLikeDao.deleteInTx(likes);
        }
    }

    public void saveLike(MomentLike momentLike) {
        momentLikeDao.insertOrReplace(momentLike);
    }

    public void saveLikes(List<MomentLike> likes) {
        momentLikeDao.insertOrReplaceInTx(likes);
    }

    public long insertLike(MomentLike momentLike) {
        return momentLikeDao.insertOrReplace(momentLike);
    }

    public List<MomentLike> queryLikesByMomentId(String momentId) {
        // Oldest like first.
        return momentLikeDao.queryBuilder()
                .where(MomentLikeDao.Properties.momentId.eq(momentId))
                .orderAsc(MomentLikeDao.Properties.created)
                .list();
    }

    public MomentLike findLikeByRowId(long rowId) {
        return momentLikeDao.loadByRowId(rowId);
    }

    public MomentLike findLike(String userId, String momentId) {
        // Returns null when this user has no like on the moment. unique() throws if more than one
        // row matches.
        return momentLikeDao.queryBuilder()
                .where(MomentLikeDao.Properties.userId.eq(userId),
                        MomentLikeDao.Properties.momentId.eq(momentId))
                .unique();
    }

    public void updateLike(MomentLike like) {
        momentLikeDao.update(like);
    }
}
