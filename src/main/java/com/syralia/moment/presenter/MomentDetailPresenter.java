/*
 * Drives the moment detail screen. It loads the user's own moment or another user's moment,
 * toggles likes, changes privacy, deletes moments, and adds or removes comments. A new comment
 * appears at once under a temporary id, "temp" plus a counter, while the server request runs.
 * commentCacheMap links each temporary id to its moment and, later, to the real id. A delete made
 * before the server answers is only flagged, and it is carried out once the real id arrives.
 * Privacy and delete results are also written to the local moment table, after which timeline
 * observers are notified.
 */
package com.syralia.moment.presenter;

import com.syralia.base.BaseApplication;
import com.syralia.base.bean.QueryResult;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.moment.R;
import com.syralia.moment.repository.MomentRepository;
import com.syralia.moment.bean.CommentCache;
import com.syralia.moment.bean.momentdetail.MomentMineDetail;
import com.syralia.moment.bean.momentdetail.MomentOtherDetail;
import com.syralia.moment.common.MomentCodes;
import com.syralia.moment.mvp.ui.activity.MomentDetailActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ConcurrentHashMap;

public class MomentDetailPresenter extends MvpContract.BasePresenter2<MomentRepository, MomentDetailActivity> {
    private static final String TAG = "MomentDetailPresenter";
    //临时评论id的序号
    private int tempCommentIndex = 0;

    /**
     * Keyed by temporary id. Entries are added by submitCommentWithTempId, and both the
     * server-reply handler and deleteComment read them.
     */
    private ConcurrentHashMap<String, CommentCache> commentCacheMap = new ConcurrentHashMap<>();

    public MomentDetailPresenter(MomentDetailActivity act) {
        super(new MomentRepository(), act);
    }

    private void notifyMomentRefresh() {
        EventBusHelper.post(MomentCodes.EVENT_COMMENT_DELETE);
    }

    /**
     * 真实点赞
     *
     * @param momentId
     * @param currentUserId
     * @param isLike
     */
    public void toggleMomentLike(String momentId, String currentUserId, boolean isLike) {
        // The result and any error are both ignored, so whatever like state the screen already
        // shows stays unchanged even if the request fails.
        model.setMomentLike(momentId, currentUserId, isLike).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                }, throwable -> {
                });
    }


    /**
     * 使用临时id提交评论
     *
     * @param momentId
     * @param content
     */
    public void submitCommentWithTempId(String momentId, String content) {
        // Because of the subscribeOn below, the whole chain runs on an io thread, so view updates
        // are posted with runOnUiThread. The placeholder row is added before the network call
        // starts.
        Observable.just("")
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String o) throws Exception {
                        // Example: with tempCommentIndex at 2, the id is temp2, it is shown at
                        // once as both the new id and the replaced id, and the counter then
                        // becomes 3.
                        final String tempId = "temp" + tempCommentIndex;
                        if (view != null) {
                            LogUtils.logInfo("生成临时id评论:" + tempId);
                            view.runOnUiThread(() -> {
                                view.onCommentAdded(tempId, tempId);
                            });
                        }

                        // The entry must exist before the server reply is handled, because both
                        // the reply handler and deleteComment look it up by temporary id.
                        CommentCache cache = new CommentCache();
                        cache.momentId = momentId;
                        commentCacheMap.put(tempId, cache);
                        tempCommentIndex++;
                        return tempId;
                    }
                })
                .flatMap(new Function<String, ObservableSource<Object[]>>() {
                    @Override
                    public ObservableSource<Object[]> apply(final String tempId) throws Exception {
                        // The temporary id is paired with the server reply so the subscriber knows
                        // which placeholder the returned id belongs to.
                        return model.publishComment(content).subscribeOn(Schedulers.io())
                                .map(new Function<QueryResult<String>, Object[]>() {
                                    @Override
                                    public Object[] apply(QueryResult<String> queryResult) throws Exception {
                                        return new Object[]{tempId, queryResult};
                                    }
                                });
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Object[]>() {
                    @Override
                    public void accept(Object[] objects) throws Exception {
                        final String tempId = (String) objects[0];
                        QueryResult<String> result = (QueryResult<String>) objects[1];
                        // Only code 0 is handled; for any other code, or for an error, the
                        // placeholder stays on screen under its temporary id.
                        if (result.getCode() == 0) {
                            CommentCache commentCache = commentCacheMap.get(tempId);
                            commentCache.commentId = result.getData();
                            // The placeholder was removed while the request ran. deleteComment is
                            // scheduled on the main thread with the real id, so it takes the
                            // non-temp branch and deletes the comment on the server.
                            if (commentCache.isDelete) {
                                //已经执行了删除评论
                                LogUtils.logInfo("执行删除" + result.getData());
                                AndroidSchedulers.mainThread().scheduleDirect(() ->
                                        deleteComment(commentCache.momentId, commentCache.commentId));
                            } else {
                                //未执行删除评论
                                if (view != null) {
                                    LogUtils.logInfo("更换临时id评论:" + tempId + "为" + result.getData());
                                    view.runOnUiThread(() -> {
                                        // The first argument is the server id and the second the
                                        // temporary id, so the placeholder row takes on its real
                                        // id.
                                        view.onCommentAdded(result.getData(), tempId);
                                    });
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logInfo(throwable.getLocalizedMessage());
                    }
                });
    }

    /**
     * 加载时光细节
     *
     * @param momentId
     */
    public void loadMomentDetail(String momentId) {
        // The subscription is stored in pendingDisposable, replacing any earlier one held there.
        pendingDisposable = model.getMineMomentDetail(momentId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    int code = result.getCode();
                    if (result.isSuccessNoHint()) {
                        MomentMineDetail momentDetail = result.getData();
                        view.showMomentDetail(momentDetail);

                    } else if (code == 70001) {
                        //被删除
                        view.showToast(R.string.moment_be_delete_hint);
                        view.finish();
                    }

                }, throwable -> {
                    LogUtils.logInfo(throwable.getLocalizedMessage());
                });
    }

    /**
     * 加载他人时光细节
     *
     * @param momentId
     * @param userId
     */
    public void loadOtherMomentDetail(String momentId, String userId) {
        // Same flow as loadMomentDetail, except that codes 70001 and 30004 both show the deleted
        // hint and close the screen, and errors are dropped without logging.
        pendingDisposable = model.getOtherMomentDetail(momentId, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    int code = result.getCode();
                    if (result.isSuccessNoHint()) {
                        MomentOtherDetail momentDetail = result.getData();
                        view.showMomentDetail(momentDetail);

                    } else if (code == 70001
                            || code == 30004) {
                        view.showToast(R.string.moment_be_delete_hint);
                        view.finish();
                    }

                }, throwable -> {
                });
    }

    public void setMomentPrivacy(String momentId, boolean isPrivacy) {
        // On success the toast, the view flag, the local row and the timeline notification are
        // updated in that order. The local table changes only after the server accepts the change.
        pendingDisposable = model.setMomentPrivacy(momentId, isPrivacy).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(qcd -> {
                    if (qcd.isSuccess()) {
                        if (isPrivacy) {
                            view.showToast(R.string.moment_toast_privact_text);
                        } else {
                            view.showToast(R.string.moment_toast_open_text);
                        }
                        view.setPrivate(isPrivacy);
                        //更新本地数据
                        DatabaseManager.getMineMomentDao().updateVisibility(momentId, isPrivacy);
                        //发出更新通知数据
                        DatabaseManager.getMineMomentDao().notifyMomentLineChanged(BaseApplication.getAppContext());
                    }
                }, throwable -> {
                });
    }

    public void deleteMoment(String momentId) {
        // The local row is removed and the change announced before the screen closes. A failed
        // result leaves the screen open, and an error is only logged.
        pendingDisposable = model.deleteMoment(momentId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        //删除数据库的数据，并通知更新
                        DatabaseManager.getMineMomentDao().deleteByMomentId(momentId);
                        DatabaseManager.getMineMomentDao().notifyMomentLineChanged(BaseApplication.getAppContext());
                        view.finish();
                    }
                }, throwable -> {
                    LogUtils.logError("删除时光失败: ", throwable);
                });
    }


    /**
     * The row is removed from the view before anything else. For an id starting with "temp", the
     * cache entry must exist, which holds for ids made by submitCommentWithTempId. Its isDelete
     * flag is then checked when the server reply arrives.
     */
    public void deleteComment(String momentId, String id) {
        //立即删除评论
        view.onCommentRemoved(id);
        //临时评论只标记删除，待提交成功后再删除；真实评论直接删除
        if (id.startsWith("temp")) {
            LogUtils.logInfo("执行删除临时评论:" + id);
            CommentCache cache = commentCacheMap.get(id);
            cache.isDelete = true;
        } else {
            LogUtils.logInfo("执行删除真实评论:" + id);
            // The result and any error are ignored, because the row is already gone from the view.
            model.deleteComment(momentId, id).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(qcr -> {
                    }, throwable -> {
                    });
        }
    }
}
