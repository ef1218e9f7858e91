/*
 * Click handler that asks the moment fragment's presenter to delete one comment, identified by the
 * moment and comment it was built with.
 */
package com.syralia.moment.mvp.ui.fragment;

import android.view.View;

import com.syralia.database.bean.Moment;
import com.syralia.database.bean.MomentComment;
import com.syralia.moment.presenter.MomentMachinePresenter;

/**
 * 评论点击事件
 */
class MomentCommentClickListener implements View.OnClickListener {

    final MomentMachineFragment fragment;
    final Moment moment;
    final MomentComment comment;

    MomentCommentClickListener(MomentMachineFragment fragment, Moment moment, MomentComment comment) {
        this.fragment = fragment;
        this.moment = moment;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        // Ids are read from the held objects at click time, not copied at construction.
        fragment.presenter.deleteComment(moment.getMomentId(), comment.getCommentId());
    }
}
