/*
 * Keeps the locally stored comments of articles, grouped by article id, through a greenDAO
 * ArticleCommentDao. Lists are replaced or deleted in single transactions, a per-article type
 * reset and a translation update modify the matching rows in bulk, and notifyCommentChange tells
 * content observers of the comment URI to reload.
 */
package com.syralia.database;

import android.content.Context;

import com.syralia.database.bean.ArticleComment;
import com.syralia.database.bean.Translation;
import com.syralia.database.dao.ArticleCommentDao;
import com.syralia.database.loader.DatabaseProviders;

import java.util.List;

public class ArticleCommentDatabase {

    private static final String TAG = "ArticleCommentDatabase";

    private ArticleCommentDao articleCommentDao;

    public ArticleCommentDatabase(ArticleCommentDao commentDao) {
        this.articleCommentDao = commentDao;
    }

    public void deleteCommentsByArticleId(long articleId) {
        // Loads the article's comments first because deleteInTx takes entities rather than a
        // query.
        List<ArticleComment> commentList = queryCommentsByArticleId(articleId);
        articleCommentDao.deleteInTx(commentList);
    }

    public void saveComment(ArticleComment articleComment) {
        articleCommentDao.insertOrReplace(articleComment);
    }

    public void saveComments(List<ArticleComment> articleComments) {
        articleCommentDao.insertOrReplaceInTx(articleComments);
    }

    /**
     * Same upsert as saveComment, but returns the row id that insertOrReplace reports.
     */
    public long insertComment(ArticleComment articleComment) {
        return articleCommentDao.insertOrReplace(articleComment);
    }

    public List<ArticleComment> queryCommentsByArticleId(long articleId) {
        // Sorted by type, highest first, then by creation time, oldest first. For example, a type
        // 2 comment created at 200 comes before a type 0 comment created at 100.
        return articleCommentDao.queryBuilder()
                .where(ArticleCommentDao.Properties.articleId.eq(articleId))
                .orderDesc(ArticleCommentDao.Properties.type)
                .orderAsc(ArticleCommentDao.Properties.created)
                .list();
    }

    public void deleteCommentByRowId(long rowId) {
        articleCommentDao.deleteByKey(rowId);
    }

    public ArticleComment findCommentByRowId(long rowId) {
        return articleCommentDao.loadByRowId(rowId);
    }

    public void notifyCommentChange(Context context) {
        // Passing a null observer means no registered observer is skipped.
        context.getContentResolver().notifyChange(DatabaseProviders.ArticleCommentProvider.CONTENT_URI, null);
    }

    /**
     * Rewrites every comment of the article that has type 2 to type 0 in one transaction. If no
     * comment matches, nothing is written.
     */
    public void resetCommentTypes(long articleId) {
        List<ArticleComment> commentList = articleCommentDao
                .queryBuilder()
                .where(ArticleCommentDao.Properties.articleId.eq(articleId),
                        ArticleCommentDao.Properties.type.eq(2))
                .list();
        if (commentList != null && !commentList.isEmpty()) {
            for (ArticleComment comment : commentList) {
                comment.setType(0);
            }
            articleCommentDao.updateInTx(commentList);
        }
    }

    public void applyTranslation(long commentId, Translation translation) {
        // Every row with this comment id receives the same translation object, and they are saved
        // together in one transaction.
        List<ArticleComment> commentList = articleCommentDao.queryBuilder().where(ArticleCommentDao.Properties.id.eq(commentId))
                .list();
        if (commentList != null && !commentList.isEmpty()) {
            for (ArticleComment comment : commentList) {
                comment.setTranslation(translation);
            }
            articleCommentDao.updateInTx(commentList);
        }
    }
}
