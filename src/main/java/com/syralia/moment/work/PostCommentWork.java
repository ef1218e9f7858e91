/*
 * Background work that posts a comment on a moment to the server and, once the server accepts it,
 * ties the local comment row to the id the server returns. startWork reads the moment id, the
 * owner, the reply user, the content and a local row id (default -1) from the input data. It
 * builds a PostComment, sends it as JSON through MomentRepository and returns a future that the
 * callbacks complete. On success the row gets the server id and status 0, the moment's cached
 * comments are reloaded from the database and change listeners are notified.
 */
package com.syralia.moment.work;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.syralia.base.BaseApplication;
import com.syralia.database.bean.Moment;
import com.syralia.database.bean.MomentComment;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.moment.bean.PostComment;
import com.syralia.moment.repository.MomentRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PostCommentWork extends ListenableWorker {
    public static final String KEY_MOMENT_ID = "MOMENT_ID";
    public static final String KEY_MOMENT_OWNER = "MOMENT_OWNER";
    public static final String KEY_REPLY_USER_ID = "REPLY_USER_ID";
    public static final String KEY_CONTENT = "CONTENT";
    public static final String KEY_ROW_ID = "ROW_ID";
    private static final String TAG = "PostCommentWork";

    /**
     * Created anew in each startWork call and completed once, by one of the two subscribe
     * callbacks.
     */
    private WorkResultFuture<Result> resultFuture;
    private MomentRepository service;

    public PostCommentWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        service = new MomentRepository();
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        resultFuture = WorkResultFuture.create();

        sendComment(getInputData().getString(KEY_MOMENT_ID), getInputData().getString(KEY_MOMENT_OWNER),
                getInputData().getString(KEY_REPLY_USER_ID), getInputData().getString(KEY_CONTENT),
                getInputData().getLong(KEY_ROW_ID, -1L));

        return resultFuture;
    }

    /**
     * Unlike MomentUtils.createComment, only an empty replyUserId is left unset; a value of "0" is
     * sent as given.
     */
    private PostComment buildPostComment(String momentId, String momentOwner, String replyUserId, String content) {
        PostComment comment = new PostComment();
        comment.setMomentId(momentId);
        comment.setMomentOwner(momentOwner);
        if (!TextUtils.isEmpty(replyUserId)) {
            comment.setReplyUserId(replyUserId);
        }
        comment.setContent(content);

        return comment;
    }


    /**
     * Rebuilds the moment's comment list from the comment table so the new id and status appear in
     * the cached moment; when there are no comments, null is stored.
     */
    private void refreshMomentComments(String momentId) {

        Moment moment = DatabaseManager.getRoomDao().findMomentByKey(momentId);
        if (moment != null) {
            List<MomentComment> comments = DatabaseManager.momentCommentDao().loadCommentsByMomentId(momentId);
            moment.setComments(comments == null || comments.isEmpty() ? null : comments);
            DatabaseManager.getRoomDao().updateMoment(moment);

            DatabaseManager.getRoomDao().notifyMomentChange(BaseApplication.getAppContext());
        }
    }

    /**
     * The row is found by its local key and its id is replaced with the server's; a missing row is
     * ignored.
     */
    private void updateCommentId(long rowId, String newCommentId) {
        MomentComment comment = DatabaseManager.momentCommentDao().loadCommentByRowId(rowId);
        if (comment != null) {
            comment.setId(newCommentId);
            comment.setStatus(0);
            DatabaseManager.momentCommentDao().updateComment(comment);
        }
    }

    /**
     * @param rowId  key值，方便检索
     */
    public void sendComment(String momentId, String momentOwner, String replyUserId, String content, long rowId) {
        LogUtils.logDebug("\u3010\u53d1\u5e03\u65f6\u5149\u8bc4\u8bba\u6d41\u7a0b\u3011\u8bf7\u6c42\u53d1\u5e03\u65f6\u5149\u8bc4\u8bba\u63a5\u53e3");
        // The request runs on an io thread and the callbacks on the main thread, so the database
        // writes in the success branch run on the main thread.
        service.publishComment(JsonUtils.toJson(buildPostComment(momentId, momentOwner, replyUserId, content)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // If the server reports failure, or the row id is -1, the work finishes as
                    // failed.
                    if (result.isSuccessNoHint() && rowId != -1) {
                        LogUtils.logDebug("\u3010\u53d1\u5e03\u65f6\u5149\u8bc4\u8bba\u6d41\u7a0b\u3011\u53d1\u5e03\u6210\u529f");
                        // result.getData() is taken as the comment id assigned by the server.
                        updateCommentId(rowId, result.getData());
                        refreshMomentComments(momentId);

                        resultFuture.set(Result.success());
                    } else {
                        resultFuture.set(Result.failure());
                    }
                }, throwable -> {
                    LogUtils.logError("\u3010\u53d1\u5e03\u65f6\u5149\u8bc4\u8bba\u6d41\u7a0b\u3011\u53d1\u5e03\u5931\u8d25: ", throwable);
                    // A thrown error also completes the work as failed.
                    resultFuture.set(Result.failure());
                });
    }
}
