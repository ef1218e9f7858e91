/*
 * Binds each MomentComment into a detail-page row: it looks up the commenter and any replied-to
 * user with findUser, then shows avatar, display name, content and publish time. Commenters found
 * in friendIds get a different name color and avatar rings. Display names picked during binding
 * are written back onto the bean. Content taps go to the listener set through
 * setCommentClickListener, along with the row's list index. The owning MomentDetailActivity's like
 * count decides whether the first row's top divider shows.
 */
package com.syralia.moment.mvp.ui.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.TimeFormatter;
import com.syralia.base.view.CircleImageView;
import com.syralia.database.bean.MomentComment;
import com.syralia.database.bean.User;
import com.syralia.moment.R;
import com.syralia.moment.mvp.ui.activity.MomentDetailActivity;

import java.util.List;

public class MomentDetailCommentAdapter extends MomentAdapter<MomentComment, BaseViewHolder> {

    /**
     * Asked for the like count while binding, to decide the first row's divider.
     */
    private MomentDetailActivity activity;
    public interface CommentClickListener {
        void onCommentClick(View view, int position);
    }

    /**
     * Null until setCommentClickListener is called; content taps do nothing while it is null.
     */
    private MomentLineAdapter.OnContentClickListener commentClickListener;

    public MomentDetailCommentAdapter(@Nullable List<MomentComment> data, MomentDetailActivity activity) {
        super(R.layout.moment_detail_comment_item, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentComment bean) {

        CircleImageView circleImageView = helper.getView(R.id.moment_detail_comment_item_avatar);
        User user = findUser(bean.getUserId());
        circleImageView.setIconShown(user!=null && user.isAssistant());
        helper.addOnClickListener(R.id.moment_detail_comment_item_avatar);
        //头像外圈
        if(screenWidth == 0){
            // With screenWidth at 0 every row gets the plain style, even for a commenter present
            // in friendIds.
            helper.setTextColor(R.id.moment_detail_comment_item_nickname,mContext.getResources().getColor(R.color.moment_597492));
            helper.getView(R.id.moment_avatar_shadow).setVisibility(View.GONE);
            helper.getView(R.id.moment_avatar_secrey_vip).setVisibility(View.GONE);
        } else {
            // Otherwise a commenter id present in friendIds gets the alternate name color and both
            // ring views; anyone else gets the plain style.
            if (friendIds.containsKey(bean.getUserId())) {
                helper.setTextColor(R.id.moment_detail_comment_item_nickname, mContext.getResources().getColor(R.color.moment_8C5992));
                helper.getView(R.id.moment_avatar_shadow).setVisibility(View.VISIBLE);
                helper.getView(R.id.moment_avatar_secrey_vip).setVisibility(View.VISIBLE);
            } else {
                helper.setTextColor(R.id.moment_detail_comment_item_nickname, mContext.getResources().getColor(R.color.moment_597492));
                helper.getView(R.id.moment_avatar_shadow).setVisibility(View.GONE);
                helper.getView(R.id.moment_avatar_secrey_vip).setVisibility(View.GONE);
            }
        }
        // A commenter missing from findUser falls back to the default avatar.
        ImageLoader.loadAvatar(mContext, user == null ? null : user.getAvatar(), R.drawable.default_avatar, circleImageView);

        // Real name wins over nickname; an empty real name falls back to the nickname, and the
        // chosen name is written back onto the bean for later use; an unknown commenter shows no name.
        String nickname = user == null ? "" : (TextUtils.isEmpty(user.getRealName()) ? user.getNickName() : user.getRealName());
        helper.setText(R.id.moment_detail_comment_item_nickname, nickname);
        if (user != null) {
            bean.setUserNickName(nickname);
        }
        // An empty reply id means a top-level comment, shown as plain text; a reply whose target
        // user can't be found is shown the same way.
        if (TextUtils.isEmpty(bean.getReplyUserId())) {
            helper.setText(R.id.moment_detail_comment_item_content, bean.getContent());
        } else {
            User toUser = findUser(bean.getReplyUserId());
            if (toUser != null) {
                String replyContent = bean.getContent();
                StringBuilder stringBuilder = new StringBuilder();
                String replyString = TextUtils.isEmpty(toUser.getRealName()) ? toUser.getNickName() : toUser.getRealName();
                // The replied-to name uses the same real-name-first rule and is stored on the
                // bean.
                bean.setReplyUserNickname(replyString);
                // user text is escaped before it goes into the HTML markup
                StringBuilder replyName = new StringBuilder().append("<font color='#1A5092'>").append(TextUtils.htmlEncode(replyString)).append("</font>");

                // Example: replying to Ann with content a<b builds the reply label, a space, <font
                // color='#1A5092'>Ann</font>, then ": a&lt;b", so Html.fromHtml colors only the
                // name and shows the content literally.
                stringBuilder.append(mContext.getResources().getString(R.string.moment_replay_text)).append(" ").append(replyName).append(": ").append(TextUtils.htmlEncode(replyContent));
                helper.setText(R.id.moment_detail_comment_item_content, Html.fromHtml(stringBuilder.toString()));
            } else {
                helper.setText(R.id.moment_detail_comment_item_content, bean.getContent());
            }
        }

        helper.addOnLongClickListener(R.id.moment_detail_comment_item_content);

        // The index is captured at bind time, so a tap reports the position the bean had when this
        // row was last bound.
        final int position = getData().indexOf(bean);
        helper.getView(R.id.moment_detail_comment_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(commentClickListener != null) {
                    commentClickListener.onContentClick(v, position);
                }
            }
        });

        helper.setText(R.id.moment_detail_comment_item_time, TimeFormatter.formatPublishTime(mContext, bean.getCreated()));

        // The first row hides its top line, keeping its space, only when the activity reports zero
        // likes; every other row shows it.
        if(getData().indexOf(bean) == 0 && activity.getLikeCount() == 0) {
            helper.getView(R.id.v_top_line).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.v_top_line).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除评论列表中的某一条评论
     *
     * @param commentId 要删除的评论的Id
     */
    public void removeComment(String commentId) {
        // Scans the whole list without stopping, so if several comments share the id, the index of
        // the last match is used; no match leaves -1 and nothing is removed.
        int index = -1;
        for (MomentComment c : getData()) {
            if (c.getCommentId().equals(commentId)) {
                index = getData().indexOf(c);
            }
        }
        if (index != -1) {
            remove(index);
        }

    }

    public void setCommentClickListener(MomentLineAdapter.OnContentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }


}
