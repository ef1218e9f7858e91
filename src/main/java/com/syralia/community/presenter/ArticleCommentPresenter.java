/*
 * Keeps comments and replies on an article optimistic. Each publish first writes a temporary
 * comment to the local database, raises the article's comment total, notifies the view and then
 * posts to the server. On success the temporary row takes the server's comment id. On a failed
 * result or an error the row is deleted and the total lowered again. The row id from the local
 * insert links the insert, update and remove steps, with -1 meaning nothing was written. The other
 * public methods send single requests whose results only reach the log or the view's page count.
 */
package com.syralia.community.presenter;

import android.annotation.SuppressLint;

import com.syralia.base.BaseApplication;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.LocationHelper;
import com.syralia.base.view.ToastUtils;
import com.syralia.community.R;
import com.syralia.community.api.ArticleApi;
import com.syralia.community.bean.response.ResponseArticleComment;
import com.syralia.community.contract.LoadCallback;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.ArticleComment;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.Statis;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ArticleCommentPresenter {

    private static final String TAG = "CommentSheetPresenter";
    /**
     * Receives the refresh, item and page-count callbacks; its isRefreshing value is also read
     * while building local comments.
     */
    private LoadCallback         view;
    private ArticleApi api;

    public ArticleCommentPresenter(LoadCallback view) {
        this.view = view;
        api = new ArticleApi();
    }

    /**
     * Builds a top-level comment from the current user's stored profile and inserts it. Returns
     * the insert's row id, or -1 when no user matches the current id, in which case nothing is
     * written and the article total is left unchanged.
     */
    private long insertLocalComment(long articleId, String content) {
        long rowId = -1;
        User user = DatabaseManager.getUserDao().findUser(AppPreferences.getInstance().getNowUserId());
        if (user != null) {
            ArticleComment articleComment = new ArticleComment();
            // The current time in milliseconds serves as a placeholder id until updateLocalComment
            // replaces it with the id the server returns.
            articleComment.setId(System.currentTimeMillis());
            articleComment.setCreated(System.currentTimeMillis());
            articleComment.setOwner(Long.valueOf(user.getUserId()));
            articleComment.setOwnerNickname(user.getNickName());
            articleComment.setOwnerAvatar(user.getAvatar());
            articleComment.setContent(content);
            articleComment.setArticleId(articleId);
            articleComment.setStatis(new Statis());
            // This is only a default: when the article is found locally, the author flag is reset
            // below from whether the article's owner is the current user.
            articleComment.setAuthor(view.isRefreshing());
            articleComment.setType(1);
            articleComment.setOwnerGender(user.getGender());

            // removeLocalComment uses the same id-and-type-0 lookup, so the increment here and the
            // later decrement act on the same record.
            Article article = DatabaseManager.getArticleDao().findArticleByIdAndType(articleId, 0);
            if (article != null) {
                // The article's comment total goes up locally at once, before the server confirms.
                // A failed publish rolls it back in removeLocalComment.
                article.getStatis().setTotalComments(article.getStatis().getTotalComments() + 1);
                DatabaseManager.getArticleDao().updateArticle(article);
                articleComment.setAuthor(article.getOwner() == Long.valueOf(user.getUserId()));
            }

            // Only the row id is kept; updateLocalComment and removeLocalComment find the comment
            // through it, since the placeholder id may change.
            rowId = DatabaseManager.getArticleCommentDao().insertComment(articleComment);
        }
        return rowId;
    }

    @SuppressLint("CheckResult")
    private long insertLocalReply(ArticleComment parent, String content) {

        long rowId = -1;
        User user = DatabaseManager.getUserDao().findUser(AppPreferences.getInstance().getNowUserId());
        if (user != null) {

            ArticleComment articleComment = new ArticleComment();
            articleComment.setId(System.currentTimeMillis());
            articleComment.setCreated(System.currentTimeMillis());
            articleComment.setOwner(Long.valueOf(user.getUserId()));
            articleComment.setOwnerNickname(user.getNickName());
            articleComment.setOwnerAvatar(user.getAvatar());
            articleComment.setContent(content);
            articleComment.setArticleId(parent.getArticleId());
            articleComment.setStatis(new Statis());
            articleComment.setType(1);
            articleComment.setOwnerGender(user.getGender());
            articleComment.setAuthor(view.isRefreshing());
            articleComment.setReplyCommentUserId(parent.getOwner());
            articleComment.setReplyCommentUserNickName(parent.getOwnerNickname());
            articleComment.setReplyCommentId(parent.getId());

            Article article = DatabaseManager.getArticleDao().findArticleByIdAndType(parent.getArticleId(), 0);
            if (article != null) {
                // Replies also raise the article's total comment count, and a failed publish
                // lowers it again in removeLocalComment.
                article.getStatis().setTotalComments(article.getStatis().getTotalComments() + 1);
                DatabaseManager.getArticleDao().updateArticle(article);

                articleComment.setAuthor(article.getOwner() == Long.valueOf(user.getUserId()));
            }

            rowId = DatabaseManager.getArticleCommentDao().insertComment(articleComment);
        }

        return rowId;
    }

    /**
     * 服务端返回数据后，更新本地临时评论的id
     */
    private void updateLocalComment(long rowId, ResponseArticleComment responseArticleComment) {
        // The lookup is by row id because the id field itself is what gets replaced; if the row is
        // already gone nothing happens.
        ArticleComment comment = DatabaseManager.getArticleCommentDao().findCommentByRowId(rowId);
        if (comment != null) {
            // 替换为服务端返回的正式id
            comment.setId(responseArticleComment.getCommentId());
            DatabaseManager.getArticleCommentDao().saveComment(comment);
        }
    }

    /**
     * 发布失败时，删除本地临时评论并退回文章的评论数
     */
    private void removeLocalComment(long rowId, long articleId) {
        // -1 means the insert was skipped for lack of a user, so there is no row to delete and no
        // count to lower.
        if (rowId == -1) {
            return;
        }
        DatabaseManager.getArticleCommentDao().deleteCommentByRowId(rowId);
        Article article = DatabaseManager.getArticleDao().findArticleByIdAndType(articleId, 0);
        if (article != null) {
            article.getStatis().setTotalComments(article.getStatis().getTotalComments() - 1);
            DatabaseManager.getArticleDao().updateArticle(article);
        }
        // The view is notified after the delete whether or not the article record was found.
        view.onItemRemoved(articleId);
    }

    @SuppressLint("CheckResult")
    public void cancelLikeComment(long commentId){
        api.fetchArticleStats(commentId)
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

    @SuppressLint("CheckResult")
    public void loadArticleDetail(long articleId) {
        String[] coordinates = LocationHelper.getLastKnownCoordinates();
        api.fetchArticle(articleId, coordinates[1], coordinates[0])
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryResult<Article>>() {
                    @Override
                    public void accept(QueryResult<Article> result) throws Exception {
                        if (result.isSuccessNoHint()) {
                            view.onPageChanged(result.getData().getStatis().getTotalComments());
                        }
                    }
                }, error -> {
                    LogUtils.logError("取消详情失败: ", error);
                });
    }

    @SuppressLint("CheckResult")
    public void unlikeWatchComment(long commentId){
        api.fetchArticleTags(commentId)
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

    @SuppressLint("CheckResult")
    public void publishWatchComment(long articleId, String content) {
        long rowId = insertLocalComment(articleId, content);
        LogUtils.logDebug("插入临时评论: rowId = " + rowId);
        view.onItemRemoved(articleId);
        api.publishArticleComment(articleId, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryResult<ResponseArticleComment>>() {
                    @Override
                    public void accept(QueryResult<ResponseArticleComment> result) throws Exception {
                        // An unsuccessful result is handled like an error: the temporary comment
                        // and the count increment are rolled back, but no toast is shown here.
                        if (!result.isSuccessNoHint()) {
                            removeLocalComment(rowId, articleId);
                            return;
                        }
                        ToastUtils.showToast(R.string.moment_comment_success);
                        // With row id -1 there is no temporary row to update, so only the success
                        // toast is shown.
                        if (rowId != -1) {
                            // Order on success: the view refreshes, the row takes the server id,
                            // the view is notified again, and finally article observers are
                            // notified through the application context.
                            view.onRefresh();
                            updateLocalComment(rowId, result.getData());
                            view.onItemRemoved(articleId);
                            DatabaseManager.getArticleDao().notifyArticleChange(BaseApplication.getAppContext());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logError("围观评论接口发布失败: ", throwable);
                        // The rollback does nothing when rowId is -1; the network error toast is
                        // shown in both cases.
                        removeLocalComment(rowId, articleId);
                        ToastUtils.showToast(R.string.base_network_error);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void publishWatchReply(ArticleComment parent, String content) {
        long rowId = insertLocalReply(parent, content);
        LogUtils.logDebug("插入临时评论: rowId = " + rowId);

        view.onItemRemoved(parent.getArticleId());

        api.publishCommentReply(parent.getId(), content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryResult<ResponseArticleComment>>() {
                    @Override
                    public void accept(QueryResult<ResponseArticleComment> result) throws Exception {
                        if (!result.isSuccessNoHint()) {
                            removeLocalComment(rowId, parent.getArticleId());
                            return;
                        }
                        ToastUtils.showToast(R.string.community_comment_reply_success);
                        if (rowId != -1) {
                            view.onRefresh();
                            updateLocalComment(rowId, result.getData());
                            view.onItemRemoved(parent.getArticleId());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logError("围观评论接口发布失败: ", throwable);
                        removeLocalComment(rowId, parent.getArticleId());
                        ToastUtils.showToast(R.string.base_network_error);
                    }
                });
    }
}
