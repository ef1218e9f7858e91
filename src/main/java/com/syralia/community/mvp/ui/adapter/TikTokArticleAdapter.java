/*
 * Binds full-screen vertical feed items for text, picture and video articles, layering
 * page-specific styling on top of the inherited binders. convert first runs the parent binding. It
 * then calls bindContent for the article's type, and for pictures or videos a media binder that
 * ends with layoutTranslateSupport(holder, true), replacing the text layout bindContent set a
 * moment earlier. Likes made through the guide's click handler or a double tap on a picture or
 * video go through onLikeClick, which refreshes the count and its color. The follow icon and the
 * nickname both look up the author in the local user repository by owner id.
 */
package com.syralia.community.mvp.ui.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.BaseApplication;
import com.syralia.base.util.NumberFormatUtil;
import com.syralia.base.view.PhotoView;
import com.syralia.community.R;
import com.syralia.comp.base.e.ClickableSpanTouchListener;
import com.syralia.comp.base.e.DoubleClickListener;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.User;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LottieUtils;
import com.syralia.media.video.view.ItemVerticalPageVideoView;
import com.syralia.moment.mvp.ui.fragment.PreviewImageView;
import com.syralia.moment.utils.LikeAnimationUtils;

public class TikTokArticleAdapter extends VideoSupportArticleAdapter {


    /**
     * Registers one layout per item type; the keys 1, 2 and 3 are the same article types that
     * convert switches on.
     */
    public TikTokArticleAdapter(Activity context, int type) {
        super(context, type);
        addItemType(1, R.layout.community_layout_tiktok_text_detail);
        addItemType(2, R.layout.community_layout_tiktok_pic_detail);
        addItemType(3, R.layout.community_layout_tiktok_video_detail);
    }

    /**
     * Repositions the nickname and the translatable content block for media versus text items.
     * Every constraint it touches is assigned in both branches, so a recycled holder keeps no
     * value from an earlier bind. With media, the nickname sits above the block, which wraps its
     * height and is pinned to the parent bottom with a 25dp margin. For text, the nickname is
     * pinned to the parent bottom and the block fills the space from below back_iv down to the
     * nickname, with a 70dp top and a 103dp bottom margin.
     */
    private void layoutTranslateSupport(BaseViewHolder viewHolder, boolean isMedia) {
        TextView nicknameTv = viewHolder.getView(R.id.nickname_tv);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) nicknameTv.getLayoutParams();
        params.bottomToTop = isMedia ? R.id.translateSupportLayout : ConstraintLayout.LayoutParams.UNSET;
        // 0 is ConstraintLayout's parent id, so text items pin the nickname to the bottom of the
        // parent.
        params.bottomToBottom = isMedia ? ConstraintLayout.LayoutParams.UNSET : 0;

        nicknameTv.setLayoutParams(params);

        View contentLayout = viewHolder.getView(R.id.translateSupportLayout);

        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
        params2.height = isMedia ? ConstraintLayout.LayoutParams.WRAP_CONTENT : ConstraintLayout.LayoutParams.MATCH_PARENT;
        params2.topToBottom = isMedia ? ConstraintLayout.LayoutParams.UNSET : R.id.back_iv;
        params2.bottomToBottom = !isMedia ? ConstraintLayout.LayoutParams.UNSET : 0;
        params2.bottomToTop = !isMedia ?  nicknameTv.getId() : ConstraintLayout.LayoutParams.UNSET;
        params2.topMargin = DensityUtil.dpToPx(BaseApplication.getAppContext(), isMedia ? 0.0F : 70.0F);
        params2.bottomMargin = DensityUtil.dpToPx(BaseApplication.getAppContext(), isMedia ? 25.0F : 103.0F);

        contentLayout.setLayoutParams(params2);
    }

    /**
     * The follow icon's visibility flag is true only when the viewer is not the author and the
     * author is either missing from the local repository or neither a friend nor followed; its
     * clicks go to the adapter's child-click listener.
     */
    private void bindFollowState(BaseViewHolder holder, Article article) {
        User user = DatabaseManager.getUserRepository().findUser(String.valueOf(article.getOwner()));
        holder.setGone(R.id.follow_state_iv, !isOwner(article) && (user == null || (!user.isFriend() && !user.isFollow())))
                .setImageResource(R.id.follow_state_iv, R.drawable.ic_quick_follow)
                .addOnClickListener(R.id.follow_state_iv);
    }

    /**
     * Feeds the article's images to the preview view and wires its gestures: a double tap likes,
     * zooming hides the author info, and a long press goes to the preview listener.
     */
    private void bindPicture(BaseViewHolder holder, Article article) {
        final PreviewImageView previewView = holder.getView(R.id.preview_view);
        previewView.setMomentImages(article.getExtra().getImages());
        previewView.setOnDoubleClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View view) {

            }

            @Override
            public void onDoubleClick(View view) {
                // The checked state is read before it is forced to true, so onLikeClick runs only
                // when the item was not yet liked, and a double tap never unlikes.
                CheckBox checkBox = holder.getView(R.id.like_tv);
                boolean isLiked = checkBox.isChecked();
                holder.setChecked(R.id.like_tv, true);
                if (!isLiked) {
                    onLikeClick(holder, article, view);
                }

                // The caller hears of every double tap through onItemLongClick, whether or not the
                // item was already liked.
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(view, article, holder.getAdapterPosition());
                }

            }
        });

        previewView.setOnScaleStateChangeListener(new PhotoView.OnScaleStateChangeListener() {
            @Override
            public void onScaleStateChanged(boolean isScaleState) {
                // The info layout's visibility flag is the inverse of the zoom state, so the
                // author info shows only while the image is not zoomed.
                holder.setGone(R.id.personal_info_layout, !isScaleState);
            }
        });

        previewView.setOnLongClickImageListener(new PreviewImageView.OnImageLongClickListener() {
            @Override
            public void onImageLongClick(@Nullable Object o) {
                if (imagePreviewListener != null) {
                    imagePreviewListener.onImageLongClick(article);
                }
            }
        });

        layoutTranslateSupport(holder, true);
    }

    /**
     * Passes the article extra to the video view as JSON, applies the media layout and attaches
     * the shared video gesture listeners from the parent class.
     */
    private void bindVideo(BaseViewHolder holder, Article article) {
        final ItemVerticalPageVideoView itemVideoView;
        itemVideoView = holder.getView(R.id.video_view);
        itemVideoView.setData(JsonUtils.toJson(article.getExtra()));
        layoutTranslateSupport(holder, true);
        bindVideoListeners(holder, article, itemVideoView);
    }

    /**
     * convert calls this before any media binder, so the text layout set here is final only for
     * type 1 items; pictures and videos replace it afterwards.
     */
    @Override
    protected void bindContent(BaseViewHolder holder, Article article) {
        super.bindContent(holder, article);
        layoutTranslateSupport(holder, false);
        TextView contentTv = holder.getView(R.id.content_tv);
        TextView nicknameTv = holder.getView(R.id.nickname_tv);

        if (nicknameTv.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) nicknameTv.getLayoutParams();
            // Example: visible content text leaves a 14dp gap under the nickname, while hidden
            // content leaves 25dp.
            params.bottomMargin = DensityUtil.dpToPx(BaseApplication.getAppContext(), contentTv.getVisibility() == View.VISIBLE ? 14.0F : 25.0F);
            nicknameTv.setLayoutParams(params);
        }
        contentTv.setMaxLines(3);
        contentTv.setTextColor(ResourceUtils.getColor3(BaseApplication.getAppContext(), R.color.base_gray_d8d8d8));
        TextView translationTv = holder.getView(R.id.translation_tv);
        // These views are null-checked because getView returns null for an id the inflated layout
        // does not contain.
        if (translationTv != null) {
            translationTv.setTextColor(ResourceUtils.getColor3(BaseApplication.getAppContext(), R.color.base_gray_bcbcbc));
        }
        Button translateBtn = holder.getView(R.id.translate_btn);
        if (translateBtn != null) {
            translateBtn.setTextColor(ResourceUtils.getColor3(BaseApplication.getAppContext(), R.color.base_gray_bcbcbc));
            translateBtn.setCompoundDrawables(ResourceUtils.getDrawable2(BaseApplication.getAppContext(), R.drawable.ic_translate_arrow_dark), null, null, null);
        }
    }

    @Override
    protected void bindTopics(BaseViewHolder holder, Article article) {
        super.bindTopics(holder, article);

        // Only items with topics switch content_tv from a movement method to
        // ClickableSpanTouchListener for touch handling.
        if (article.getTopics() != null && !article.getTopics().isEmpty()) {
            TextView contentTv = holder.getView(R.id.content_tv);

            contentTv.setMovementMethod(null);
            contentTv.setOnTouchListener(new ClickableSpanTouchListener());
        }
    }

    /**
     * The liked and unliked colors ignore the position, so every item uses the same pink and
     * white.
     */
    @Override
    public int getLikedColor(int position) {
        return R.color.base_pink_ff5e8a;
    }

    @Override
    public int getUnlikedColor(int position) {
        return R.color.base_main_white;
    }

    @Override
    protected int getTopicColor() {
        return R.color.base_main_white;
    }

    @Override
    protected void onLikeClick(BaseViewHolder holder, Article article, View view) {
        // Once the parent has handled the like, the heart's visibility follows article.isLike(),
        // the count is reloaded from the article's statistics, and the count color follows whether
        // the CheckBox is checked.
        super.onLikeClick(holder, article, view);
        CheckBox checkBox = holder.getView(R.id.like_tv);
        boolean isLike = checkBox.isChecked();
        holder.setVisible(R.id.like_tv, article.isLike())
                .setText(R.id.like_num_tv, NumberFormatUtil.formatCount(article.getStatis().getTotalLikes()))
                .setTextColor(
                        R.id.like_num_tv,
                        ResourceUtils.getColor3(
                                BaseApplication.getAppContext(),
                                isLike ? getLikedColor(holder.getAdapterPosition()) : getUnlikedColor(holder.getAdapterPosition())
                        )
                )
                .setText(R.id.like_tv, "");
    }

    /**
     * Types other than 1, 2 and 3 receive only the parent binding.
     */
    @Override
    protected void convert(BaseViewHolder helper, Article article) {
        super.convert(helper, article);

        switch (article.getType()) {
            case 1:
                bindContent(helper, article);
                break;
            case 2:
                bindContent(helper, article);
                bindPicture(helper, article);
                break;
            case 3:
                bindContent(helper, article);
                bindVideo(helper, article);
                break;
        }
    }

    @Override
    protected boolean isLongClickCopyEnabled() {
        return false;
    }

    @Override
    protected void bindArticle(BaseViewHolder holder, Article article) {
        // The count is made visible for every item. The CheckBox stays invisible rather than gone
        // until the article is liked, so it keeps its place in the layout, and its text is
        // cleared.
        super.bindArticle(holder, article);
        holder.setVisible(R.id.like_num_tv, true)
                .setVisible(R.id.like_tv, article.isLike())
                .setText(R.id.like_num_tv, NumberFormatUtil.formatCount(article.getStatis().getTotalLikes()))
                .setTextColor(
                        R.id.like_num_tv,
                        ResourceUtils.getColor3(
                                BaseApplication.getAppContext(),
                                article.isLike() ? getLikedColor(holder.getAdapterPosition()) : getUnlikedColor(holder.getAdapterPosition())
                        )
                )
                .setText(R.id.like_tv, "")
                .setGone(R.id.more_iv, true);

        bindFollowState(holder, article);

    }

    /**
     * A liked article gets a disabled CheckBox and no guide animation. Otherwise the guide is
     * shown, and the click handler, the replay listener and the animation asset are set up in a
     * task posted to the guide view's queue.
     */
    @Override
    protected void bindLikeButton(BaseViewHolder holder, Article article) {
        super.bindLikeButton(holder, article);

        final LottieAnimationView likeGuideView = holder.getView(R.id.like_guide_view);
        final CheckBox likeCheckBox = holder.getView(R.id.like_tv);

        likeCheckBox.setEnabled(!article.isLike());

        if (article.isLike()) {
            likeGuideView.clearAnimation();
            likeGuideView.setVisibility(View.GONE);
            return;
        }
        likeGuideView.setVisibility(View.VISIBLE);
        likeGuideView.post(new Runnable() {
            @Override
            public void run() {
                // A tap plays the like animation on the top activity, dismisses the guide, marks
                // the item liked through onLikeClick and then disables the CheckBox so the like
                // cannot be repeated.
                likeCheckBox.setOnClickListener(v -> {
                    LikeAnimationUtils.showLikeAnimation(BaseApplication.getTopActivity());
                    likeGuideView.clearAnimation();
                    likeGuideView.setVisibility(View.GONE);
                    likeCheckBox.setChecked(true);
                    onLikeClick(holder, article, likeCheckBox);
                    likeCheckBox.setEnabled(false);
                });

                // Old listeners are removed first because a recycled holder reuses the same guide
                // view, and each bind would otherwise stack another replay listener.
                likeGuideView.removeAllAnimatorListeners();
                likeGuideView.addAnimatorListener(new LikeAnimationUtils.EmptyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        likeGuideView.setVisibility(View.GONE);
                        likeCheckBox.setVisibility(View.VISIBLE);
                        likeGuideView.postDelayed(new Runnable() { // 15秒后仍未点赞则重新播放引导动画
                            @Override
                            public void run() {
                                // A checked box cancels the replay; otherwise the CheckBox is
                                // hidden so it does not show at the same time as the replaying
                                // guide.
                                if (likeCheckBox != null) {
                                    if (likeCheckBox.isChecked()) {
                                        return;
                                    }
                                    likeCheckBox.setVisibility(View.INVISIBLE);
                                }
                                if (likeGuideView != null) {
                                    likeGuideView.setVisibility(View.VISIBLE);
                                    likeGuideView.playAnimation();
                                }
                            }
                        }, 15000L);
                    }
                });

                // Loads the guide animation from the asset named like_guide.json into the guide
                // view.
                LottieUtils.loadAnimation(likeGuideView, "like_guide.json");

            }
        });

    }

    @Override
    protected void bindNickname(BaseViewHolder holder, Article article) {
        super.bindNickname(holder, article);
        TextView nicknameTv = holder.getView(R.id.nickname_tv);
        // The locally stored user name wins over the nickname saved with the article, and either
        // one is prefixed with @.
        User user = DatabaseManager.getUserRepository().findUser(String.valueOf(article.getOwner()));
        if (user != null) {
            nicknameTv.setText("@" + user.getName());
        } else {
            nicknameTv.setText("@" + article.getOwnerNickname());
        }
        nicknameTv.setMaxLines(20);
    }

    @Override
    protected void bindForwardButton(BaseViewHolder holder, Article article) {
        super.bindForwardButton(holder, article);
        // The forward button's visibility flag is article.isVerified().
        holder.setGone(R.id.forward_tv, article.isVerified());
    }

    @Override
    protected boolean isCollapsible() {
        return true;
    }
}
