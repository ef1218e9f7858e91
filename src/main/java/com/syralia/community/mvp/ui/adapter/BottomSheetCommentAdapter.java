/*
 * Binds ArticleComment rows of a bottom-sheet list from one layout: avatar, author badge,
 * nickname, content, hot styling, like state, divider, gender icon and translation. Top-level
 * comments show their plain text; replies show "reply nickname: text" with the nickname as a
 * colored clickable span. Tapping that span sets replyHighlighted, opens the replied user's
 * profile and, after 500 ms, hands the adapter to a CommentResetConsumer. Like taps notify the
 * child-click listener, then update the comment object and the counter in place.
 */
package com.syralia.community.mvp.ui.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.UIUtil;
import com.syralia.base.util.NumberFormatUtil;
import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.TranslateSupportLayout;
import com.syralia.community.R;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.ArticleComment;
import com.syralia.database.bean.User;
import com.syralia.database.DatabaseManager;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class BottomSheetCommentAdapter extends BaseQuickAdapter<ArticleComment, BaseViewHolder> {
    /**
     * Set true when a reply's nickname span is tapped; read through isReplyHighlighted.
     */
    boolean replyHighlighted = false;
    private Activity activity;

    public BottomSheetCommentAdapter(Activity activity) {
        super(R.layout.community_bottom_sheet_comment_list_item);
        this.activity = activity;
    }

    /**
     * Translation is turned off for the current user's own comments, and visibility is refreshed
     * after source and availability are set.
     */
    private void bindTranslateLayout(BaseViewHolder helper, ArticleComment item) {
        TranslateSupportLayout translateLayout = helper.getView(R.id.translateSupportLayout);
        if (translateLayout != null) {
            translateLayout.setSourceId(item.getId());
            translateLayout.setSourceText(item.getContent());
            translateLayout.setAvailable(!isOwner(item));
            translateLayout.updateTranslateVisibility();
            translateLayout.setTranslateResult(item.getTranslation());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleComment comment) {
        CircleImageView avatarIv = helper.getView(R.id.avatar_iv);
        TextView authorTv = helper.getView(R.id.author_tv);

        ImageLoader.loadAvatar(BaseApplication.getAppContext(), comment.getOwnerAvatar(), R.drawable.default_avatar, avatarIv);
        avatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomSheetCommentAdapter.this.openUserProfile(String.valueOf(comment.getOwner()));
            }
        });
        authorTv.setVisibility(comment.isAuthor() ? View.VISIBLE : View.GONE);

        TextView nicknameTv = helper.getView(R.id.nickname_tv);
        final User user = DatabaseManager.getUserRepository().findUser(String.valueOf(comment.getOwner()));
        if (user != null) {
            nicknameTv.setText(user.getName());
        } else {
            nicknameTv.setText(comment.getOwnerNickname());
        }
        nicknameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BottomSheetCommentAdapter.this.openUserProfile(String.valueOf(comment.getOwner()));
            }
        });
        //回复评论
        if (comment.getReplyCommentId() == 0) {
            // 0代表是一级评论，非评论的回复

            helper.setText(R.id.content_tv, comment.getContent());// 绑定评论的内容
            helper.addOnClickListener(R.id.content_tv);
            helper.addOnLongClickListener(R.id.content_tv);
        } else {
            // Text is the localized reply word, a space, the target nickname, ": " and the
            // content, for example "Reply Ann: hi". The first match of the nickname becomes the
            // clickable span.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(ResourceUtils.getString(BaseApplication.getAppContext(), com.syralia.community.R.string.moment_reply)).append(" ")
                    .append(comment.getReplyCommentUserNickName()).
                    append(": ").append(comment.getContent());
            UIUtil.clickSpanFirstMatch(spannableStringBuilder, comment.getReplyCommentUserNickName(), ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.moment_597492), view -> {
                replyHighlighted = true;
                BottomSheetCommentAdapter.this.openUserProfile(String.valueOf(comment.getReplyCommentUserId()));
                Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new CommentResetConsumer(BottomSheetCommentAdapter.this));
            });
            helper.addOnClickListener(R.id.content_tv);
            helper.addOnLongClickListener(R.id.content_tv);  //长按
            helper.setText(R.id.content_tv, spannableStringBuilder);
            TextView contentTv = helper.getView(R.id.content_tv);
            // LinkMovementMethod lets the nickname span receive taps.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            contentTv.setText(spannableStringBuilder);

        }

        // Hot comments get the lighter background and the hot icon; the like count turns pink when
        // liked.
        helper.setBackgroundColor(R.id.root_layout, ResourceUtils.getColor(mContext, comment.isHot() ? R.color.base_white_f5f8fa : R.color.base_main_white))
                .setGone(R.id.hot_iv, comment.isHot())
                .setText(R.id.like_num_tv, NumberFormatUtil.formatCount(comment.getStatis().getTotalLikes()))  //点赞数
                .setChecked(R.id.like_cb, comment.isLike())
                .addOnClickListener(R.id.like_cb)
                .addOnLongClickListener(R.id.root_layout)
                .setTextColor(R.id.like_num_tv, ResourceUtils.getColor(BaseApplication.getAppContext(), comment.isLike() ? R.color.base_pink_ff5e8a : R.color.base_gray_a6afb7));

        // Hides the divider on the last row. indexOf scans the data on each bind, and a comment
        // not found (-1) keeps its divider.
        int count = getData().size();   //最后一条不显示底栏
        final int index = getData().indexOf(comment);
        if (index == count - 1) {
            helper.getView(R.id.item_divider).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.item_divider).setVisibility(View.VISIBLE);
        }

        // Replaces the listener addOnClickListener set on like_cb. It notifies the child-click
        // listener with the data position first, then reads the already toggled box: 4 likes drop
        // to 3 when unchecked.
        helper.getView(R.id.like_cb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomSheetCommentAdapter.this.getOnItemChildClickListener().onItemChildClick(BottomSheetCommentAdapter.this, view, helper.getAdapterPosition() - BottomSheetCommentAdapter.this.getHeaderLayoutCount());
                CheckBox checkBox = (CheckBox) helper.getView(R.id.like_cb);
                int likesIncreased = checkBox.isChecked() ? 1 : -1;
                int fLikeCount = comment.getStatis().getTotalLikes() + likesIncreased;
                comment.getStatis().setTotalLikes(fLikeCount);
                comment.setLike(checkBox.isChecked());
                helper.setText(R.id.like_num_tv, NumberFormatUtil.formatCount(fLikeCount));
                helper.setTextColor(R.id.like_num_tv, ResourceUtils.getColor(BaseApplication.getAppContext(), checkBox.isChecked() ? R.color.base_pink_ff5e8a : R.color.base_gray_a6afb7));
            }
        });

        if (comment.getOwnerGender() == 1) {  //1表示男
            helper.setImageResource(R.id.sex_iv, R.drawable.ic_onlookers_details_page_man);

        } else if (comment.getOwnerGender() == 2) {
            helper.setImageResource(R.id.sex_iv, R.drawable.ic_onlookers_details_page_woman);
        } else {
            helper.setImageResource(R.id.sex_iv, R.drawable.ic_onlookers_details_page_male);
        }


        bindTranslateLayout(helper, comment);
    }

    /**
     * Assistants open assistant detail; unknown users and all others open friend detail.
     */
    private void openUserProfile(String userId) {
        User user = DatabaseManager.getUserRepository().findUser(userId);
        if (user != null && user.isAssistant()) {
            RouteNavigator.openAssistantDetail(userId);
        } else {
            RouteNavigator.openFriendDetail(userId);
        }
    }

    public boolean isReplyHighlighted() {
        return replyHighlighted;
    }

    public boolean isOwner(ArticleComment item) {
        // Parses the stored user id as a long, so a non-numeric id throws NumberFormatException.
        return item.getOwner() == Long.valueOf(AppPreferences.getInstance().getNowUserId());
    }

}
