/*
 * Keeps comments and moments consistent between the local database and the server, always changing
 * the local copy first and the server second. Adding a comment stores a temporary row, rebuilds
 * the moment's comment list and hands the upload to a background WorkManager job. Deleting a
 * comment or moment removes local data at once, notifies observers, then calls the server through
 * the second repository, or cancels pending publish work for a moment that was never published.
 * checkNewMomentNotice reads merged note counts on an IO thread and passes only non-empty ones on.
 */
package com.syralia.moment.presenter;

import android.util.Log;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.Mvp;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Moment;
import com.syralia.database.bean.MomentComment;
import com.syralia.database.bean.MomentNote;
import com.syralia.database.bean.User;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.moment.R;
import com.syralia.moment.repository.MomentMachineRepository;
import com.syralia.moment.repository.MomentRepository;
import com.syralia.moment.work.PostCommentWork;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MomentMachinePresenter extends MvpContract.BasePresenter2<MomentMachineRepository, MvpContract.MvpView> {

    private static final String TAG = "MomentMachinePresenter";

    /**
     * Server-side repository used for comment and moment deletion; the repository given to the
     * superclass is not used by the code here.
     */
    private MomentRepository model2;

    public MomentMachinePresenter(MvpContract.MvpView binderView) {
        super(new MomentMachineRepository(), binderView);
        model2 = new MomentRepository();
    }

    /**
     * Returns the DAO's row id for the new comment, or -1 when the current user id has no matching
     * user row; callers still refresh and enqueue upload work in the -1 case.
     */
    private long insertComment(String momentId, String atUserId, String comment, String atUserName) {
        User user = DatabaseManager.getUserDao().findUser(AppPreferences.getInstance().getNowUserId());

        if (null != user) {
            MomentComment momentComment = new MomentComment();
            // The id is the current time in milliseconds, a value above 1000000000, which
            // deleteComment uses to recognise a comment created on this device.
            String id = String.valueOf(System.currentTimeMillis());
            momentComment.setId(id);
            momentComment.setUserId(AppPreferences.getInstance().getNowUserId());
            momentComment.setReplyUserId(atUserId);
            momentComment.setCreated(System.currentTimeMillis());
            momentComment.setContent(comment);
            momentComment.setMomentId(momentId);
            momentComment.setUserNickName(user.getNickName());
            momentComment.setReplyUserNickname(atUserName);
            // Saved with status 1 before any server call, so the comment shows at once while the
            // upload job is still pending.
            momentComment.setStatus(1);

            return DatabaseManager.getRedPacketDao().saveCommentAndGetId(momentComment);
        }

        return -1;
    }

    private void refreshComments(String momentId) {
        Moment moment = DatabaseManager.getRoomDao().findMomentByKey(momentId);
        if (null != moment) {
            List<MomentComment> comments = DatabaseManager.getRedPacketDao().loadCommentsByMomentId(momentId);
            // An empty comment list is stored as null rather than as an empty list.
            moment.setComments(comments != null && !comments.isEmpty() ? comments : null);
            DatabaseManager.getRoomDao().updateMoment(moment);
            // Observers are notified only after the moment row is updated, so they reload the
            // rebuilt comment list.
            DatabaseManager.getRoomDao().notifyMomentChange(BaseApplication.getAppContext());
        }
    }

    private void enqueueCommentWork(String momentId, String momentOwner, String atUserId, String comment, long rowId) {
        // PostCommentWork gets its inputs only from these keys; a key renamed here must also be
        // renamed wherever the worker reads its input Data.
        Data data = new Data.Builder()
                .putString("MOMENT_ID", momentId)
                .putString("MOMENT_OWNER", momentOwner)
                .putString("REPLY_USER_ID", atUserId)
                .putString("CONTENT", comment)
                .putLong("ROW_ID", rowId)
                .build();

        OneTimeWorkRequest uploadWorkRequest = new OneTimeWorkRequest.Builder(PostCommentWork.class)
                .setInputData(data)
                .build();

        // The job runs in the background and may outlive this presenter, so no result comes back
        // here.
        WorkManager.getInstance().enqueue(uploadWorkRequest);
    }

    public void deleteComment(String momentId, String commentId) {
        // Only logs; a timestamp-style id means the comment is still local. A non-numeric
        // commentId makes Long.valueOf throw before anything is deleted.
        if (Long.valueOf(commentId) > 1000000000) {
            LogUtils.logDebug("【发布时光评论流程】请求失败或请求结果未返回时删除评论");
        }

        // The local delete and refresh happen before the server request, and a failed request does
        // not restore the comment.
        DatabaseManager.getRedPacketDao().deleteComment(commentId);

        refreshComments(momentId);

        deleteCommentRequest(momentId, commentId);
    }

    public void deleteCommentRequest(String momentId, String commentId) {
        // Replaces whatever disposable pendingDisposable held; failures are only logged, with no
        // message to the user.
        pendingDisposable = model2.deleteComment(momentId, commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        code -> {
                            if (code.isSuccess())
                                ToastUtils.show(R.string.moment_delete_success);
                        },
                        e -> LogUtils.logError("deleteComment: ", e)
                );
    }

    public void deleteMoment(long rowId) {
        Moment moment = DatabaseManager.getRoomDao().findMoment(rowId);
        if (moment != null) {
            Log.d(TAG, "deleteMoment: 删除数据库数据");
            // The local row is deleted and observers notified before any server call, so the
            // moment disappears at once in either branch.
            DatabaseManager.getRoomDao().deleteById(moment.get_id());
            DatabaseManager.getRoomDao().notifyMomentChange(BaseApplication.getAppContext());

            // Only a moment already published exists on the server; one still being published only
            // has its pending WorkManager job to stop.
            if (moment.isPublishSuccess()) {
                Log.d(TAG, "deleteMoment: 已发布成功的通知, 请求删除时光接口");
                pendingDisposable = model2.deleteMoment(moment.getMomentId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                code -> {
                                    if (code.isSuccess())
                                        ToastUtils.show(R.string.moment_delete_success);
                                },
                                e -> LogUtils.logError("deleteMoment: ", e)
                        );
            } else {
                // Cancellation only reaches work enqueued with the tag "Publish_" plus this row's
                // _id; the log prints the returned Operation.
                Log.d(TAG, "deleteMoment: 发布时光任务是否成功中断==》" +
                        WorkManager.getInstance().cancelAllWorkByTag("Publish_" + moment.get_id()));
            }
        }
    }

    public void addComment(String momentId, String momentOwner, String atUserId, String comment, String atUserName) {
        // Order matters: the row must exist before refreshComments reads it back, and its rowId
        // goes into the upload job.
        long rowId = insertComment(momentId, atUserId, comment, atUserName);
        LogUtils.logDebug("【发布时光评论流程】插入临时评论: rowId = " + rowId);
        refreshComments(momentId);
        enqueueCommentWork(momentId, momentOwner, atUserId, comment, rowId);
    }

    /**
     * 查询新的时光通知
     */
    public void checkNewMomentNotice() {
        // Emits the merged note when one exists and completes silently when the DAO returns null,
        // so an empty database produces no error.
        Observable.create((ObservableOnSubscribe<MomentNote>) emitter -> {
            MomentNote note = DatabaseManager.getWalletDao().mergeLatestNotes();
            if (null != note) {
                emitter.onNext(note);
            } else {
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<MomentNote>() {
                    @Override
                    public boolean test(MomentNote note) throws Exception {
                        // Only notes with a positive total pass, so a note with total 0 reaches
                        // the subscriber as nothing.
                        return note != null && note.getTotal() > 0;
                    }
                })
                .subscribe(
                        note -> {
                        },
                        e -> LogUtils.logError("查询新的时光通知消息出错", e)
                );
    }
}
