/*
 * Applies a like or unlike to the local database first, then hands it to a background job.
 * setLiked inserts or deletes the like row and rebuilds the moment's cached like list from that
 * table. It then notifies observers and enqueues a one-time LikeActionWork carrying the owner id,
 * moment id, like flag and inserted row id. The local change is made before any network step, so
 * the interface updates at once.
 */
package com.syralia.moment.utils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.syralia.base.BaseApplication;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Moment;
import com.syralia.database.bean.MomentLike;
import com.syralia.moment.work.LikeActionWork;

import java.util.List;

/**
 * 负责点赞，点赞一律视为在本地操作成功
 */
public class MomentLikeUtils {

    private static long insertLike(String userId, String momentId) {
        MomentLike momentLike = new MomentLike();
        momentLike.setMomentId(momentId);
        momentLike.setUserId(userId);
        momentLike.setCreated(System.currentTimeMillis());
        momentLike.setStatus(1);
        return DatabaseManager.getPayDao().insertLike(momentLike);

    }

    public static void setLiked(String currentUserId, String momentOwnerId, String momentId, boolean like) {
        // Stays -1 on unlike, so the worker gets -1 as ROW_ID when no row was inserted.
        long rowId = -1;
        if (like) {
            rowId = insertLike(currentUserId, momentId);
        } else {
            DatabaseManager.getPayDao().deleteLike(currentUserId, momentId);
        }

        // Must run after the insert or delete, so that the like list read back includes this
        // change.
        refreshMomentLikes(momentId);

        enqueueLikeWork(momentOwnerId, momentId, like, rowId);
    }

    private static void refreshMomentLikes(String momentId) {

        Moment moment = DatabaseManager.getRoomDao().findMomentByKey(momentId);
        if (moment != null) {
            List<MomentLike> likes = DatabaseManager.getPayDao().queryLikesByMomentId(momentId);
            // An empty like list is stored as null rather than an empty list.
            moment.setLikes((likes == null || likes.isEmpty()) ? null : likes);
            DatabaseManager.getRoomDao().updateMoment(moment);

            // Observers are notified only after updateMoment, so they read the new list; if no
            // moment matches the key, nothing is updated or notified.
            DatabaseManager.getRoomDao().notifyMomentChange(BaseApplication.getAppContext());

        }
    }

    private static void enqueueLikeWork(String momentOwnerId, String momentId, boolean like, long rowId) {

        // These key names must match the ones LikeActionWork reads from its input data.
        Data data = new Data.Builder()
                .putString("USER_ID", momentOwnerId)
                .putString("MOMENT_ID", momentId)
                .putBoolean("LIKE", like)
                .putLong("ROW_ID", rowId)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(LikeActionWork.class)
                .setInputData(data)
                .build();
        // The request sets no constraints here, and each call enqueues its own request.
        WorkManager.getInstance().enqueue(request);
    }

}
