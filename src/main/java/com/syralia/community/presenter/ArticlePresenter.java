/*
 * Connects an article feed screen to the ArticleApi network model and the local article DAO. Most
 * operations follow one pattern: a request from the inherited model runs on the io scheduler, and
 * its result arrives on the Android main thread. On success the presenter rewrites cached Article
 * or ArticleComment rows, calls notifyArticleChange so observers of the store reload, and/or calls
 * back into the inherited view; errors are usually only logged. Queries such as fetchArticleFeed
 * and getArticle go straight to the DAO on the caller's thread. Commenting is optimistic:
 * reportArticle first inserts a temporary local comment and raises the article's count, then swaps
 * in the server id once publishing succeeds.
 */
package com.syralia.community.presenter;

import com.syralia.base.BaseApplication;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.share.Share;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.LocationHelper;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.view.ToastUtils;
import com.syralia.community.R;
import com.syralia.community.api.ArticleApi;
import com.syralia.community.bean.request.SetVisibilityRequest;
import com.syralia.community.bean.response.ResponseArticleComment;
import com.syralia.community.contract.ArticleContract;
import com.syralia.comp.base.bean.Banner;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.ArticleComment;
import com.syralia.database.bean.MomentNote;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.Statis;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.message.URLArticleShareExtra;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.media.manager.MediaPlayerManager;

import androidx.work.WorkInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ArticlePresenter extends MvpContract.BasePresenter2<ArticleApi, ArticleContract.ArticleView> implements ArticleContract.ArticlePresenter {

    private static final String TAG = "ArticlePresenter";

    /**
     * Creates a fresh ArticleApi as the inherited model; every callback below reports to the view
     * passed here, which the base class holds as the inherited view.
     */
    public ArticlePresenter(ArticleContract.ArticleView view) {
        super(new ArticleApi(), view);
    }

    public void loadNewNotifications() {
        Observable.create(new ObservableOnSubscribe<MomentNote>() {

            @Override
            public void subscribe(ObservableEmitter<MomentNote> emitter) throws Exception {
                // Runs on an io thread because of the subscribeOn below; a null result means there
                // is no note to show.
                MomentNote note = DatabaseManager.getWalletDao().mergeLatestNotes();
                if (note != null) {
                    emitter.onNext(note);
                } else {
                    // This code runs on an io thread, so clearing the view with null is posted to
                    // the main thread through a one-item Observable whose value is ignored; the
                    // outer stream then completes without emitting.
                    Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {

                        @Override
                        public void accept(String s) throws Exception {
                            view.showMomentNote(null);
                        }
                    });
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<MomentNote>() {
                    @Override
                    public boolean test(MomentNote note) throws Exception {
                        // A merged note with a total of 0 or less is dropped, so the view gets no
                        // call at all, unlike the null case above, which clears it. Example: a
                        // total of 3 shows the note, and a total of 0 leaves the current display
                        // unchanged.
                        return note != null && note.getTotal() > 0;
                    }
                })
                .subscribe(new Consumer<MomentNote>() {
                    @Override
                    public void accept(MomentNote note) throws Exception {
                        view.showMomentNote(note);
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logError("查询新的时光通知消息出错", throwable);
                    }
                });
    }


    /**
     * Synchronous DAO read on the caller's thread; position is passed as the lookup's second key.
     */
    public Article getArticle(long id, int position) {
        return DatabaseManager.getFileDao().findArticleByIdAndType(id, position);
    }

    /**
     * Failure only shows a toast; success asks the view to update the count at position.
     */
    public void onFollowResult(int position, boolean isSuccess) {
        if (!isSuccess) {
            ToastUtils.show(R.string.follow_failed_tip);
        } else {
            view.showTotalCount(position);
        }
    }

    @Override
    public void loadMoreArticles(final int offset, long userId) {
        // Only a finished state (succeeded, failed or cancelled) is acted on, and only SUCCEEDED
        // counts as success, so FAILED and CANCELLED both show the failure toast. offset is
        // forwarded as the position, and userId is sent as its decimal string.
        AgencyRouter.startContactTask(info -> {
            if (info.getState().isFinished()) onFollowResult(offset, info.getState() == WorkInfo.State.SUCCEEDED);
        }, String.valueOf(userId), false);
    }

    @Override
    public void deleteArticle(final long id) {
        // The result is passed only to isSuccessNoHint and its return value is discarded, so
        // neither the database nor the view changes here; an error only produces a log line.
        model.fetchArticleComments(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryResult<String>>() {
                    @Override
                    public void accept(QueryResult<String> result) throws Exception {
                        result.isSuccessNoHint();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logError("围观评论点赞失败: ", throwable);
                    }
                });
    }

    @Override
    public void setCommentState(final long id, final int position, final int likeCount, final boolean refresh) {
        model.fetchArticleStatus(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryResult<String>>() {
                    @Override
                    public void accept(QueryResult<String> result) throws Exception {
                        if (result.isSuccessNoHint()) {
                            // The cached row is found by id with the caller's position as second
                            // key; if no such row exists, the server change is not mirrored
                            // locally.
                            Article article = DatabaseManager.getFileDao().findArticleByIdAndType(id, position);
                            if (article != null) {
                                // likeCount replaces the stored total rather than adding to it: a
                                // stored 4 with likeCount 5 becomes 5. The like flag is set to
                                // true.
                                article.getStatis().setTotalLikes(likeCount);
                                article.setLike(true);
                                DatabaseManager.getFileDao().updateArticle(article);
                                // When refresh is false, the row is written but observers are not
                                // notified of this update.
                                if (refresh) {
                                    DatabaseManager.getFileDao().notifyArticleChange(BaseApplication.getAppContext());
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logError("围观点赞失败: ", throwable);
                    }
                });
    }

    @Override
    public void loadArticleComments(final long id) {
        // Same shape as deleteArticle: the outcome goes only to isSuccessNoHint and errors are
        // logged, so nothing local changes.
        model.fetchArticleStats(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryResult<String>>() {
                    @Override
                    public void accept(QueryResult<String> result) throws Exception {
                        result.isSuccessNoHint();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logError("取消点赞评论失败: ", throwable);
                    }
                });
    }

    @Override
    public void maskArticle(final long id) {
        model.fetchArticleSummary(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryResult<String>>() {
                    @Override
                    public void accept(QueryResult<String> result) throws Exception {
                        // Only a successful result removes content; a non-success result leaves
                        // local data as it is.
                        if (result.isSuccess()) {
                            ToastUtils.showWithContext(BaseApplication.getAppContext(), R.string.contact_already_mask);
                            // Rows are deleted by source id before notifyArticleChange, so a
                            // reload triggered by the notification no longer finds them; the view
                            // is then told to drop the id.
                            DatabaseManager.getFileDao().deleteArticlesBySource(id);
                            DatabaseManager.getFileDao().notifyArticleChange(BaseApplication.getAppContext());
                            view.showArticleRemoved(id);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logError("围观屏蔽失败: ", throwable);
                    }
                });
    }

    @Override
    public void refreshArticles() {
        model.fetchBanners()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryResult<List<Banner>>>() {
                    @Override
                    public void accept(QueryResult<List<Banner>> result) throws Exception {
                        // Banners reach the view only on success. An error goes to the empty
                        // consumer below, which swallows it, so RxJava does not raise
                        // OnErrorNotImplementedException.
                        if (result.isSuccessNoHint()) {
                            List<Banner> banners = result.getData();
                            view.showBanners(banners);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    public List<Article> fetchArticleFeed(int offset, int suffix) {
        // Example: suffix 6 with secret mode off reads only visible articles. Suffix 6 with secret
        // mode on, or any other suffix, reads through queryArticles with the same offset and
        // suffix.
        if (suffix == 6 && !SecretModeHelper.isSecretModeOn()) {
            return DatabaseManager.getFileDao().queryVisibleArticles(offset, suffix);
        } else {
            return DatabaseManager.getFileDao().queryArticles(offset, suffix);
        }
    }

    @Override
    public List<Article> getUserArticles(long leanCloudUserId) {
        return DatabaseManager.getFileDao().queryType8ArticlesByOwner(leanCloudUserId);
    }

    @Override
    public List<Article> getRecommendArticles(int offset, int size) {
        return DatabaseManager.getFileDao().queryArticles(0, size);
    }

    @Override
    public void markArticleRead(long articleId, final int position) {
        // Elements 1 and 0 of the cached coordinates are passed, in that order, as the second and
        // third arguments of fetchArticle.
        String[] locations = LocationHelper.getLastKnownCoordinates();
        model.fetchArticle(articleId, locations[1], locations[0])
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Code 100005 is checked before isSuccess and handled as a missing article: a
                    // toast is shown, other media players are released, and after 500 ms
                    // DelayedRefresher asks the view for its empty state. Any other non-success
                    // code is ignored.
                    if (100005 == result.getCode()) { // 文章不存在
                        ToastUtils.show(R.string.article_is_not_exist);
                        MediaPlayerManager.getInstance().releaseOthers(null);

                        Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new DelayedRefresher(ArticlePresenter.this));
                    } else if (result.isSuccess()) {
                        Article article = result.getData();
                        // The server copy replaces the item at position in the view only; the
                        // local database is not written here.
                        view.updateArticleItem(article, position);
                    }
                }, error -> {
                    LogUtils.logInfo(error.getMessage());
                });
    }

    @Override
    public void shareArticle(final long id) {
        model.getArticleInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(code -> {
                    // On success the loading indicator is hidden, and the local rows with this
                    // article id are deleted and announced to observers.
                    if (code.isSuccess()) {
                        view.hideLoading2();
                        DatabaseManager.getFileDao().deleteArticlesByArticleId(id);
                        DatabaseManager.getFileDao().notifyArticleChange(BaseApplication.getAppContext());
                    }
                }, error -> {
                    LogUtils.logError("删除围观失败: ", error);
                });
    }

    @Override
    public void editArticleComment(final long id, final int position, String comment) {
        // The comment text is sent as the request's code argument.
        model.fetchArticleByCode(comment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryResult<String>>() {
                    @Override
                    public void accept(QueryResult<String> result) throws Exception {
                        // This block runs for every delivered result without checking success;
                        // only an error skips it. Example: a cached article with 3 shares is
                        // stored with 4, and observers are notified.
                        Article article = DatabaseManager.getFileDao().findArticleByIdAndType(id, position);
                        if (article != null) {
                            int totalShare = article.getStatis().getTotalShares() + 1;
                            article.getStatis().setTotalShares(totalShare);
                            DatabaseManager.getFileDao().updateArticle(article);
                            DatabaseManager.getFileDao().notifyArticleChange(BaseApplication.getAppContext());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logError("围观分享成功上报接口请求失败: ", throwable);
                    }
                });
    }

    @Override
    public void setArticleLiked(final long id, final int likeCount, final boolean refresh) {
        model.fetchArticleUrl(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryResult<String>>() {
                    @Override
                    public void accept(QueryResult<String> result) throws Exception {
                        if (result.isSuccessNoHint()) {
                            // Unlike setCommentState, the row is always looked up with 0 as the
                            // second key, and the like flag is cleared; likeCount again replaces
                            // the stored total.
                            Article article = DatabaseManager.getFileDao().findArticleByIdAndType(id, 0);
                            if (article != null) {
                                article.getStatis().setTotalLikes(likeCount);
                                article.setLike(false);
                                DatabaseManager.getFileDao().updateArticle(article);
                                if (refresh) {
                                    DatabaseManager.getFileDao().notifyArticleChange(BaseApplication.getAppContext());
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logError("取消点赞失败: ", throwable);
                    }
                });
    }

    /**
     * Returns the new local row id, or -1 when the current user is not in the local user store; in
     * that case nothing is inserted and no count changes.
     */
    private long insertLocalComment(long id, String content) {
        // 插入一条临时评论
        long rowId = -1;
        User user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
        if (user != null) {
            ArticleComment comment = new ArticleComment();
            // The time-based id is a placeholder until updateCommentId swaps in the server id; id
            // and created come from two clock reads and can differ by a millisecond.
            comment.setId(System.currentTimeMillis());
            comment.setCreated(System.currentTimeMillis());
            comment.setOwner(Long.valueOf(user.getUserId()));
            comment.setOwnerNickname(user.getNickName());
            comment.setOwnerAvatar(user.getAvatar());
            comment.setContent(content);
            comment.setArticleId(id);
            comment.setStatis(new Statis());
            comment.setType(1);
            // The comment count is raised on the article stored with second key 0 before the
            // server call in reportArticle runs, and nothing in this class lowers it again if
            // publishing fails.
            Article article = DatabaseManager.getFileDao().findArticleByIdAndType(id, 0);
            if (article != null) {
                article.getStatis().setTotalComments(article.getStatis().getTotalComments() + 1);
                DatabaseManager.getFileDao().updateArticle(article);
                // The comment is marked as the author's when the article owner equals the current
                // user's id.
                comment.setAuthor(article.getOwner() == Long.valueOf(user.getUserId()).longValue());
            }
            rowId = DatabaseManager.getSessionDao().insertComment(comment);
        }
        return rowId;
    }

    /**
     * Finds the temporary comment by row id and overwrites its placeholder id with the
     * server-assigned one; if the row no longer exists, the server id is not stored.
     */
    private void updateCommentId(long rowId, ResponseArticleComment responseArticleComment) {
        ArticleComment comment = DatabaseManager.getSessionDao().findCommentByRowId(rowId);
        if (comment != null) {
            comment.setId(responseArticleComment.getCommentId());
            DatabaseManager.getSessionDao().saveComment(comment);
        }
    }

    @Override
    public void reportArticle(final long id, String content) {
        // The local insert comes first so the comment can appear at once; the view is asked to
        // refresh right after it and again once the server id is stored.
        long rowId = insertLocalComment(id, content);
        LogUtils.logDebug("插入临时评论: rowId = " + rowId);

        view.showArticleLiked(id);

        model.publishArticleComment(id, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryResult<ResponseArticleComment>>() {
                    @Override
                    public void accept(QueryResult<ResponseArticleComment> result) throws Exception {
                        // A non-success result returns early and leaves the temporary comment with
                        // its placeholder id.
                        if (!result.isSuccess()) {
                            return;
                        }
                        ToastUtils.show(R.string.moment_comment_success);
                        // A rowId of -1 means no local comment was inserted, so only the toast is
                        // shown.
                        if (rowId != -1) {
                            updateCommentId(rowId, result.getData());
                            view.showArticleLiked(id);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logError("围观评论接口发布失败: ", throwable);
                    }
                });
    }

    @Override
    public void updateArticleStatus(final long articleId, final int published) {
        model.setArticleVisibility(new SetVisibilityRequest(published, articleId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryResult<String>>() {
                    @Override
                    public void accept(QueryResult<String> result) throws Exception {
                        // Local visibility is set from the requested value without checking the
                        // result; request errors are only logged.
                        DatabaseManager.getFileDao().updateVisibility(articleId, published);
                        // Notifying after the write lets observers reload with the new visibility.
                        DatabaseManager.getFileDao().notifyArticleChange(BaseApplication.getAppContext());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logError("设置围观可见性失败: ", throwable);
                    }
                });
    }

    @Override
    public void publishArticle(final long articleId, final String username, final String userAvatar, final long userId, final int articleType, final String content) {
        model.fetchShareInfo(articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryResult<Share>>() {
                    @Override
                    public void accept(QueryResult<Share> result) throws Exception {
                        // Code 100005 gets the same missing-article toast as in markArticleRead;
                        // other failures, and a success with null data, show nothing.
                        if (100005 == result.getCode()) { // 文章不存在
                            ToastUtils.show(R.string.article_is_not_exist);
                        } else if (result.isSuccess()) {
                            Share share = result.getData();
                            if (share != null) {
                                // The share extra is built from the caller's arguments rather than
                                // from the server data: content becomes the url and userId its
                                // decimal string, while the server Share is passed to the dialog
                                // alongside it.
                                URLArticleShareExtra urlArticleShareExtra = new URLArticleShareExtra();
                                urlArticleShareExtra.setId(articleId);
                                urlArticleShareExtra.setUserNickname(username);
                                urlArticleShareExtra.setUserAvatar(userAvatar);
                                urlArticleShareExtra.setUserId(String.valueOf(userId));
                                urlArticleShareExtra.setType(articleType);
                                urlArticleShareExtra.setUrl(content);
                                view.showShareDialog(articleId, share, urlArticleShareExtra);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logError("围观分享接口请求失败: ", throwable);
                    }
                });
    }
}
