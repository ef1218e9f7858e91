/*
 * Wraps greenDAO calls on the comment table: lookups by comment id, by momentId or by SQLite row
 * ID, plus writes that use insertOrReplace, so saving a comment whose primary key already exists
 * overwrites that row.
 */
package com.syralia.database;

import com.syralia.database.bean.MomentComment;
import com.syralia.database.dao.MomentCommentDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class MomentCommentDatabase {

    private static final String TAG = "MomentCommentDatabase";

    private MomentCommentDao dao;

    public MomentCommentDatabase(MomentCommentDao dao) {
        this.dao = dao;
    }

    /**
     * Looks the comment up first and deletes it only when found, so an unknown id does nothing.
     */
    public void deleteComment(String commentId) {
        MomentComment comment = loadCommentById(commentId);
        if (comment != null) {
            dao.delete(comment);
        }
    }

    public void deleteCommentsByMomentId(String momentId) {
        List<MomentComment> list = loadCommentsByMomentId(momentId);
        // Deletes the whole list in one transaction, and calls deleteInTx even when the query
        // found nothing.
        dao.deleteInTx(list);
    }

    public void deleteCommentsIfAny(String momentId) {
        List<MomentComment> list = loadCommentsByMomentId(momentId);
        // Returns early when there is nothing to delete, so no transaction is started.
        if (list == null || list.isEmpty()) {
            return;
        }

        dao.deleteInTx(list);
    }

    public void saveComment(MomentComment comment) {
        dao.insertOrReplace(comment);
    }

    public void saveComments(List<MomentComment> comments) {
        dao.insertOrReplaceInTx(comments);
    }

    public long saveCommentAndGetId(MomentComment comment) {
        // Returns the row ID that insertOrReplace reports for the written row.
        return dao.insertOrReplace(comment);
    }

    public List<MomentComment> loadCommentsByMomentId(String momentId) {
        QueryBuilder<MomentComment> builder = dao.queryBuilder();
        builder.where(MomentCommentDao.Properties.momentId.eq(momentId));
        // Comments come back oldest first by created.
        builder.orderAsc(MomentCommentDao.Properties.created);
        return builder.list();
    }

    public MomentComment loadCommentByRowId(long rowId) {
        return dao.loadByRowId(rowId);
    }

    public MomentComment loadCommentById(String commentId) {
        QueryBuilder<MomentComment> builder = dao.queryBuilder();
        builder.where(MomentCommentDao.Properties.id.eq(commentId));
        // unique returns null when no comment matches and throws if more than one does.
        return builder.unique();
    }

    public void updateComment(MomentComment comment) {
        dao.update(comment);
    }
}
