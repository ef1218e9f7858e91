/*
 * Background work that sends a like or unlike for a moment to the server through MomentRepository
 * and reports the outcome through the future returned by startWork. The input data carries the
 * user, the moment, a like flag that defaults to true and a local like row id that defaults to -1.
 * After a confirmed like with a row id, the local like row's status is set back to 0 and the
 * moment's cached likes are reloaded from the database, after which change listeners are notified.
 */
package com.syralia.moment.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.syralia.base.BaseApplication;
import com.syralia.database.bean.Moment;
import com.syralia.database.bean.MomentLike;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.moment.repository.MomentRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * @Description: 时光点赞、取消点赞
 */
public class LikeActionWork extends ListenableWorker {

    public static final String KEY_MOMENT_ID = "MOMENT_ID";
    public static final String KEY_USER_ID = "USER_ID";
    public static final String KEY_LIKE = "LIKE";
    public static final String KEY_ROW_ID = "ROW_ID";
    private static final String TAG = "LikeActionWork";

    /**
     * Created anew in each startWork call and completed once by one of the subscribe callbacks.
     */
    private WorkResultFuture<Result> resultFuture;
    private MomentRepository service;

    public LikeActionWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        service = new MomentRepository();
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        resultFuture = WorkResultFuture.create();

        sendLikeAction(getInputData().getString(KEY_USER_ID), getInputData().getString(KEY_MOMENT_ID),
                getInputData().getBoolean(KEY_LIKE, true), getInputData().getLong(KEY_ROW_ID, -1L));

        return resultFuture;
    }

    /**
     * Replaces the moment's likes with those stored for it, stores null when there are none, then
     * saves the moment and notifies change listeners.
     */
    private void refreshMomentLikes(String momentId) {
        Moment moment = DatabaseManager.getRoomDao().findMomentByKey(momentId);
        if (moment != null) {
            List<MomentLike> likes = DatabaseManager.getPayDao().queryLikesByMomentId(momentId);
            moment.setLikes(likes == null || likes.isEmpty() ? null : likes);
            DatabaseManager.getRoomDao().updateMoment(moment);

            DatabaseManager.getRoomDao().notifyMomentChange(BaseApplication.getAppContext());
        }
    }

    /**
     * Sets the row's status to 0 once the server has accepted the like; a missing row is ignored.
     */
    private void resetLikeStatus(long rowId) {
        MomentLike like = DatabaseManager.getPayDao().findLikeByRowId(rowId);
        if (like != null) {
            like.setStatus(0);
            DatabaseManager.getPayDao().updateLike(like);

        }
    }


    public void sendLikeAction(String userId, String momentId, boolean like, long rowId) {
        service.setMomentLike(momentId, userId, like)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryCode -> {
                    // The callbacks run on the main thread because of observeOn, so the database
                    // updates below run there; an unlike completes as success without any local
                    // update.
                    if (like) {
                        if (rowId != -1) {
                            resetLikeStatus(rowId);
                            refreshMomentLikes(momentId);

                            resultFuture.set(Result.success());
                        }
                    } else {
                        resultFuture.set(Result.success());
                    }
                }, throwable -> {
                    LogUtils.logError("\u70b9\u8d5e/\u53d6\u6d88\u70b9\u8d5e\u5931\u8d25: ", throwable);
                    // Any error from the request completes the work as failed.
                    resultFuture.set(Result.failure());
                });
    }

}
