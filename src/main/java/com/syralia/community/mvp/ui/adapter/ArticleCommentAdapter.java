/*
 * Binds article comments into list rows: owner avatar, name, time, text, hot marker and like
 * state. Tapping the avatar or name opens the owner's profile. A hot comment gets a gray
 * background and a visible hot icon. The like checkbox forwards the click to the adapter's item
 * child click listener and then updates the count, colour and model in place, without rebinding
 * the row.
 */
package com.syralia.community.mvp.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.NumberFormatUtil;
import com.syralia.base.util.TimeFormatter;
import com.syralia.base.view.CircleImageView;
import com.syralia.community.R;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.ArticleComment;
import com.syralia.database.bean.User;
import com.syralia.router.navigation.RouteNavigator;

public class ArticleCommentAdapter extends BaseQuickAdapter<ArticleComment, BaseViewHolder> {

    private Activity activity;

    public ArticleCommentAdapter(Activity activity) {
        super(R.layout.community_item_article_comment_list);
        this.activity = activity;
    }

    /**
     * Assistants found in the local user repository open assistant detail; everyone else,
     * including owners not stored locally, opens friend detail.
     */
    private void openUserProfile(String userId) {
        User user = DatabaseManager.getUserRepository().findUser(userId);
        if (user != null && user.isAssistant()) {
            RouteNavigator.openAssistantDetail(userId);
        } else {
            RouteNavigator.openFriendDetail(userId);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, ArticleComment comment) {

        CircleImageView avatarIv = holder.getView(R.id.avatar_iv);
        ImageLoader.loadAvatar(BaseApplication.getAppContext(), comment.getOwnerAvatar(), R.drawable.default_avatar, avatarIv);
        avatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfile(String.valueOf(comment.getOwner()));
            }
        });
        avatarIv.setIconShown(comment.isAuthor());
        TextView nicknameTv = holder.getView(R.id.nickname_tv);
        // A locally stored user's name takes precedence over the nickname carried on the comment.
        User user = DatabaseManager.getUserRepository().findUser(String.valueOf(comment.getOwner()));
        if (user != null) {
            nicknameTv.setText(user.getName());
        } else {
            nicknameTv.setText(comment.getOwnerNickname());
        }
        nicknameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfile(String.valueOf(comment.getOwner()));
            }
        });
        // setGone shows a view when its flag is true. The hot icon appears only for hot comments,
        // and the like count appears only when it is above zero. The count text turns blue when
        // the comment is liked.
        holder.setBackgroundColor(R.id.root_layout, ResourceUtils.getColor3(mContext, comment.isHot() ? R.color.base_gray_fafafa : R.color.base_main_white))
                .setGone(R.id.hot_iv, comment.isHot())
                .setText(R.id.created_tv, TimeFormatter.formatCommentTime(mContext, comment.getCreated()))
                .setText(R.id.content_tv, comment.getContent())
                .setText(R.id.like_num_tv, NumberFormatUtil.formatCount(comment.getStatis().getTotalLikes()))
                .setGone(R.id.like_num_tv, comment.getStatis().getTotalLikes() > 0)
                .setChecked(R.id.like_cb, comment.isLike())
                .addOnClickListener(R.id.like_cb)
                .setGone(R.id.divider, getData() != null && getData().size() > 1)
                .setTextColor(R.id.like_num_tv, ResourceUtils.getColor3(BaseApplication.getAppContext(), comment.isLike() ? R.color.base_blue_3bc3ff : R.color
                        .base_text_333333));
        // This listener calls the adapter's item child click listener itself, then adjusts the row
        // locally.
        holder.getView(R.id.like_cb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnItemChildClickListener().onItemChildClick(ArticleCommentAdapter.this, v, holder.getAdapterPosition());

                // A CheckBox toggles before its click listener runs, so this reads the new state.
                boolean isLike = ((CheckBox) holder.getView(R.id.like_cb)).isChecked();
                int likeCount = comment.getStatis().getTotalLikes();
                // With 3 likes, checking gives 4. Unchecking from 1 gives 0, and the count text is
                // hidden on the next line.
                if (isLike) {
                    likeCount = likeCount + 1;
                } else {
                    likeCount = likeCount - 1;
                }

                // The new count and like flag go into the model so a later rebind of this row
                // shows the same values.
                comment.getStatis().setTotalLikes(likeCount);
                comment.setLike(isLike);

                holder.setGone(R.id.like_num_tv, comment.getStatis().getTotalLikes() > 0);
                holder.setText(R.id.like_num_tv, NumberFormatUtil.formatCount(likeCount));
                holder.setTextColor(R.id.like_num_tv, ResourceUtils.getColor3(BaseApplication.getAppContext(), isLike ? R.color.base_blue_3bc3ff : R.color.base_text_333333));
            }
        });
    }

}
