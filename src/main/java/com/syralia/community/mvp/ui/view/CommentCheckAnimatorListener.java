/*
 * When a comment's like animation ends, reads the check box and sends one of two presenter calls
 * for that comment.
 */
package com.syralia.community.mvp.ui.view;

import android.animation.Animator;
import android.widget.CheckBox;

import com.syralia.database.bean.ArticleComment;
import com.syralia.moment.utils.LikeAnimationUtils;

 class CommentCheckAnimatorListener extends LikeAnimationUtils.EmptyAnimatorListener {

    final CommentSheetDialog sheetDialog;
    final CheckBox checkBox;
    final ArticleComment comment;

    CommentCheckAnimatorListener(CommentSheetDialog sheetDialog, CheckBox checkBox, ArticleComment comment) {

        this.sheetDialog = sheetDialog;
        this.checkBox = checkBox;
        this.comment = comment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The box's checked state at the end of the animation picks the call: checked sends
        // unlikeWatchComment and unchecked sends cancelLikeComment, both with the comment id.
        if (checkBox.isChecked()) {
            sheetDialog.presenter.unlikeWatchComment(comment.getId());
        } else {
            sheetDialog.presenter.cancelLikeComment(comment.getId());
        }
    }
}
