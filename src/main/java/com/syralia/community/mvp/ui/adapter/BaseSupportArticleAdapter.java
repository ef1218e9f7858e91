/*
 * Binds Article rows in a multi-type RecyclerView list. convert hands each row to bindArticle,
 * which fills the header counters and then runs the avatar, gender, nickname, location, content,
 * like, forward, comment and chat binders in that order. Two integers steer the output: scene,
 * fixed at construction (0, 1 or 2), changes location text, margins and which views show, and mode
 * is set later and only read through the isMode queries. Content binding edits the TextView's
 * editable text directly: topic links are inserted before the body, and a pre-draw pass may cut
 * the body to three lines and insert them again. List updates go through a diff callback keyed on
 * article id, deferred while the RecyclerView is computing layout.
 */
package com.syralia.community.mvp.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.SpannableData;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.util.NetworkUtils;
import com.syralia.base.util.TimeFormatter;
import com.syralia.base.util.RegionUtils;
import com.syralia.base.util.TextCopyHelper;
import com.syralia.base.util.UriRouteHelper;
import com.syralia.base.util.NumberFormatUtil;
import com.syralia.base.view.CompletableAvatarView;
import com.syralia.base.view.TranslateSupportLayout;
import com.syralia.base.view.item.ItemStubView;
import com.syralia.community.R;
import com.syralia.community.mvp.ui.view.ArticleCommentListView;
import com.syralia.community.mvp.ui.view.EmptyArticleView;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.ArticleTopic;
import com.syralia.database.constants.FriendType;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.moment.mvp.ui.fragment.PreviewImageView;
import com.syralia.router.navigation.RouteNavigator;

import app.channel.AnalyticsTracker;

import java.util.List;

public abstract class BaseSupportArticleAdapter extends BaseMultiItemQuickAdapter<Article, BaseViewHolder> {
    /**
     * Article view-type values; TYPE_ONE articles are never collapsed by ellipsizeLongContent.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    /**
     * Starts at 0, so none of the isMode checks match until setMode is called.
     */
    protected int mode;
    protected Activity activity;
    protected ArticleItemClickListener itemClickListener;
    protected ArticleChildClickListener childClickListener;
    protected PreviewImageView.OnImageLongClickListener imagePreviewListener;
    /**
     * Set once in the constructor; a value other than 0, 1 or 2 matches none of the scene checks,
     * which hides the location and falls back to distance text.
     */
    private int scene;

    /**
     * Passes null to the parent so the list starts empty; rows arrive through updateData.
     */
    public BaseSupportArticleAdapter(Activity activity, int scene) {
        super(null);
        this.activity = activity;
        this.scene = scene;
    }

    /**
     * The translate layout is optional in the row layout; translation is turned off for the
     * current user's own articles, and visibility is refreshed only after the source and
     * availability are set.
     */
    private void bindTranslateLayout(BaseViewHolder helper, Article article) {
        TranslateSupportLayout translateLayout = helper.getView(R.id.translateSupportLayout);
        if (translateLayout != null) {
            translateLayout.setSourceId(article.getId());
            translateLayout.setSourceText(article.getContent());
            translateLayout.setAvailable(!isOwner(article));
            translateLayout.updateTranslateVisibility();
            translateLayout.setTranslateResult(article.getTranslation());
        }
    }

    /**
     * Scene 0 needs a non-zero distance, while scenes 1 and 2 need a non-empty address; && binds
     * tighter than ||, so each scene test stands on its own.
     */
    private boolean shouldShowLocation(Article article) {
        return isSceneZero() && article.getDistance() != 0 ||
                isSceneOne() && !TextUtils.isEmpty(article.getAddress()) ||
                isSceneTwo() && !TextUtils.isEmpty(article.getAddress());
    }

    /**
     * Runs only when the subclass allows collapsing and the article is not TYPE_ONE; it waits for
     * pre-draw because line counts exist only after layout.
     */
    private void ellipsizeLongContent(BaseViewHolder helper, TextView contentTv, final Article entity) {

        if (isCollapsible() && TYPE_ONE != entity.getType()) {
            // 帖子内容行数大于3时，截断内容并重新添加话题
            contentTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // Removed first so it fires once per bind; the setText below triggers a new
                    // layout that would otherwise call it again on every frame.
                    contentTv.getViewTreeObserver().removeOnPreDrawListener(this);

                    // lineEnd(2) is the character offset just past the third line of the rendered
                    // text, which already starts with the topic tags; for example lineEnd 90 keeps
                    // content characters 0 to 87 plus "...".
                    if (contentTv.getLineCount() > 3) {
                        int lineEnd = contentTv.getLayout().getLineEnd(2);
                        String text = TextUtils.isEmpty(entity.getContent()) ? "" :
                                entity.getContent().length() >= lineEnd - 2 ? entity.getContent().subSequence(0, lineEnd - 2) + "..." : "";
                        // setText replaces the whole buffer and drops the topic spans, so
                        // bindTopics puts them back in front of the cut text.
                        contentTv.setText(text);
                        bindTopics(helper, entity);
                    }

                    // Returning false cancels this frame's draw, so the shortened text is what
                    // first appears.
                    return false;
                }
            });
        }

    }


    /**
     * The chat button shows only on other users' articles, by comparing the stored user id string
     * with the owner id as a string.
     */
    private void bindChatButton(BaseViewHolder helper, Article entity) {
        if (helper.getView(R.id.chat_iv) != null) {
            helper.setGone(R.id.chat_iv, !AppPreferences.getInstance().getNowUserId().equals(String.valueOf(entity.getOwner())))
                    .addOnClickListener(R.id.chat_iv);
        }
    }

    /**
     * Scenes 1 and 2 show the address text; any other scene shows the distance formatted by
     * RegionUtils.
     */
    private void bindLocation(BaseViewHolder helper, Article entity) {
        helper.setGone(R.id.location_tv, shouldShowLocation(entity))
                .setText(R.id.location_tv, isSceneOne() || isSceneTwo() ? entity.getAddress() : RegionUtils.formatNearbyDistance(mContext, entity.getDistance()));
    }

    /**
     * Gender 1 and 2 map to their own icons; any other value, including 0, gets the third
     * drawable.
     */
    private void bindGender(BaseViewHolder helper, Article item) {
        int gender = item.getGender();
        int genderResId = gender == 1 ? R.drawable.ic_onlookers_details_page_man :
                (gender == 2 ? R.drawable.ic_onlookers_details_page_woman : R.drawable.ic_onlookers_details_page_male);
        helper.setImageResource(R.id.sex_iv, genderResId);

    }

    /**
     * The text view hides only when there is no content and no topic. Otherwise the raw content is
     * set, the collapse pass is scheduled, and bindTopics then prepends topics at once, so the
     * later pre-draw pass measures topics plus content.
     */
    protected void bindContent(BaseViewHolder helper, Article item) {
        String contentText = item.getContent();
        TextView contentTv = helper.getView(R.id.content_tv);
        if (TextUtils.isEmpty(contentText) && (item.getTopics() == null || item.getTopics().isEmpty())) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(item.getContent());
            ellipsizeLongContent(helper, contentTv, item);

            if (isLongClickCopyEnabled()) {
                contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        TextCopyHelper.showCopyMenu(activity, view, ResourceUtils.getString(activity, R.string.base_copied));
                        return true;
                    }
                });
            }

            // Top margin is 16dp in scene one and 0 elsewhere, applied only when the parent is a
            // ConstraintLayout.
            if (contentTv.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentTv.getLayoutParams();
                params.topMargin = DensityUtil.dpToPx(BaseApplication.getAppContext(), isSceneOne() ? 16f : 0f);
                contentTv.setLayoutParams(params);
            }

        }

        // The divider shows only when the article has text, so a topics-only article hides it.
        if (helper.getView(R.id.comment_list_divider) != null) {
            helper.setGone(R.id.comment_list_divider, !TextUtils.isEmpty(contentText));
        }

        bindTranslateLayout(helper, item);
        bindTopics(helper, item);
    }

    /**
     * Walks topics from last to first and inserts each at offset 0, so they end up in list order:
     * for topics [A, B], B goes in first, then A before it, giving "#A #B content". Each span
     * opens the article_topic URI with the topic id through UriRouteHelper.
     */
    protected void bindTopics(BaseViewHolder helper, Article item) {
        TextView contentTv = helper.getView(R.id.content_tv);
        if (item.getTopics() == null || item.getTopics().isEmpty()) {
            return;
        }

        for (int index = item.getTopics().size() - 1; index >= 0; index--) {
            ArticleTopic topic = item.getTopics().get(index);
            final String uriStr = String.format("syralia://turn/article_topic?id=%d", topic.getId());

            SpannableData spannableData = new SpannableData(String.valueOf(topic.getId()),
                    topic.getContent(), "#",
                    uriStr, getTopicColor());

            spannableData.setListener(v -> UriRouteHelper.handleUri(Uri.parse(uriStr)));
            // getEditableText is non-null only when the TextView holds an editable buffer;
            // otherwise this topic is skipped.
            if (contentTv.getEditableText() != null) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                contentTv.getEditableText().insert(0, spannableStringBuilder.append(spannableData.spannedText()).append(" "));
            }
        }
        // LinkMovementMethod is what lets the clickable topic spans receive taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * While the stub still has a parent it has not been inflated, so inflate it; after that the
     * stub is gone and the inflated view is found by viewId. Null data hides the view; otherwise a
     * comment list gets its adapter set up again, the subclass hook runs, and visibility follows
     * whether the list is empty.
     */
    protected <V extends ItemStubView, D> V bindStubView(BaseViewHolder helper, int vsId, int viewId, Class<V> viewClass, List<D> data, Class<D> class_
    ) {
        ViewStub stub = helper.getView(vsId);
        //noinspection unchecked
        final V itemStubView = stub.getParent() != null ? (V) stub.inflate() : (V) helper.getView(viewId);

        if (data != null) {
            if (itemStubView instanceof ArticleCommentListView) {
                ArticleCommentListView commentListView = (ArticleCommentListView) itemStubView;
                commentListView.initAdapter(activity, isSceneOne());
            }
            onStubBound(helper, itemStubView);
            itemStubView.setVisibility(data == null || data.isEmpty() ? View.GONE : View.VISIBLE);
            itemStubView.setData(data);

        } else {
            itemStubView.setVisibility(View.GONE);
        }
        return itemStubView;
    }

    /**
     * Returns an adapter position, header rows included, or -1 when the adapter is not attached or
     * the layout manager is not a LinearLayoutManager (GridLayoutManager passes, being a
     * subclass).
     */
    public int getFirstCompletelyVisiblePosition() {
        if (getRecyclerView() == null) {
            return -1;
        }
        RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
        if (layoutManager == null || !(layoutManager instanceof LinearLayoutManager)) {
            return -1;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        // 第一个完全可见的条目
        return linearLayoutManager.findFirstCompletelyVisibleItemPosition();
    }

    /**
     * Subtracts the header count to index the data: with one header, adapter position 3 maps to
     * item 2.
     */
    public Article getFirstCompletelyVisibleArticle() {
        int position = getFirstCompletelyVisiblePosition();
        if (position == -1) {
            return null;
        }
        return getItem(position - getHeaderLayoutCount());
    }


    /**
     * Same as the fully visible lookup, but a partly visible row also counts.
     */
    public int getFirstVisiblePosition() {
        if (getRecyclerView() == null) {
            return -1;
        }
        RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
        if (layoutManager == null || !(layoutManager instanceof LinearLayoutManager)) {
            return -1;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        // 第一个可见的条目
        return linearLayoutManager.findFirstVisibleItemPosition();
    }



    /**
     * Liked and unliked colors are the same by default; subclasses may vary them per adapter
     * position.
     */
    public int getLikedColor(int position) {
        //获取点赞的颜色
        return R.color.base_gray_a6afb7;
    }

    public int getUnlikedColor(int position) {
        //获取没点赞的颜色
        return R.color.base_gray_a6afb7;
    }

    protected int getTopicColor() {
        return R.color.base_blue_00a7ff;
    }

    public boolean isModeOne() {
        return 1 == mode;
    }

    public boolean isModeSix() {
        return 6 == mode;
    }

    public boolean isModeFour() {
        return 4 == mode;
    }

    public boolean isModeFive() {
        return 5 == mode;
    }


    public boolean isModeTwo() {
        return 2 == mode;
    }

    public boolean isModeThree() {
        return 3 == mode;
    }

    public boolean isSceneOne() {
        return 1 == scene;
    }

    /**
     * Parses the stored user id as a long, so a non-numeric id throws NumberFormatException.
     */
    public boolean isOwner(Article item) {
        return item.getOwner() == Long.valueOf(AppPreferences.getInstance().getNowUserId()).longValue();
    }


    public boolean isSceneTwo() {
        return 2 == scene;
    }

    public boolean isSceneZero() {
        return scene == 0;
    }


    /**
     * RecyclerView rejects adapter changes made while it is computing layout, so in that case the
     * diff is posted to run afterwards. Needs an attached RecyclerView.
     */
    public void updateData(final List<Article> data) {
        if (getRecyclerView().isComputingLayout()) {
            getRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    setNewDiffData(new ArticleDiffCallback(data));
                }
            });
            return;
        }
        setNewDiffData(new ArticleDiffCallback(data));
    }

    protected String getLoadFailedText() {
        return ResourceUtils.getString(activity, R.string.load_article_fail);
    }

    protected String getRetryText() {
        return ResourceUtils.getString(activity, R.string.community_click_retry);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setImagePreviewListener(PreviewImageView.OnImageLongClickListener imagePreviewListener) {
        this.imagePreviewListener = imagePreviewListener;
    }


    public void setItemClickListener(ArticleItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setChildClickListener(ArticleChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }


    public interface ArticleChildClickListener {
        void onChildAction(View childView, Article article, int parentPosition, int childPosition);
    }

    public interface ArticleItemClickListener {
        void onItemClick(View view, Article article, int position);

        void onItemLongClick(View view, Article article, int position);
    }

    /**
     * Expects the empty view to be a ViewGroup whose first child is an EmptyArticleView. When
     * offline, the message is the network-failure text followed by the retry text; the retry text
     * is also passed on its own.
     */
    public void updateEmptyRetryText() {
        if (getEmptyView() != null) {
            ViewGroup emptyViewGroup = (ViewGroup) getEmptyView();
            EmptyArticleView emptyArticleView = (EmptyArticleView) emptyViewGroup.getChildAt(0);
            if (emptyArticleView != null) {
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
                    String text = ResourceUtils.getString(activity, com.syralia.community.R.string.community_network_failed) + ResourceUtils.getString(activity, com.syralia.community.R.string.community_click_retry);
                    emptyArticleView.setRetryText(text, ResourceUtils.getString(activity, com.syralia.community.R.string.community_click_retry));
                } else {
                    emptyArticleView.setRetryText(getLoadFailedText(), getRetryText());
                }
            }
        }
    }

    /**
     * Copies only stats, like flag, address and visibility onto the stored article, then rebinds
     * the row at that same index.
     */
    public void updateArticleAt(Article article, int position) {
        getItem(position).setStatis(article.getStatis());
        getItem(position).setLike(article.getLike());
        getItem(position).setAddress(article.getAddress());
        getItem(position).setVisibility(article.getVisibility());
        notifyItemChanged(position);
    }

    /**
     * Runs after the CheckBox has toggled, so checked means a new like: 10 likes become 11,
     * unchecked turns 10 into 9. The count is written back to the article, shown, stored as the
     * view tag, and the child-click listener is told the data position; that listener must be set.
     */
    protected void onLikeClick(BaseViewHolder helper, Article item, View v) {
        CheckBox checkBox = (CheckBox) helper.getView(R.id.like_tv);
        int likesIncreased = checkBox.isChecked() ? 1 : -1;
        int fLikeCount = item.getStatis().getTotalLikes() + likesIncreased;
        item.getStatis().setTotalLikes(fLikeCount);
        item.setLike(checkBox.isChecked());
        helper.setText(R.id.like_tv, NumberFormatUtil.formatCount(fLikeCount));
        helper.setTextColor(R.id.like_tv, ResourceUtils.getColor(BaseApplication.getAppContext(), checkBox.isChecked() ? getLikedColor(helper.getAdapterPosition()) : getUnlikedColor(helper.getAdapterPosition()))
        );
        helper.setTag(R.id.like_tv, fLikeCount);
        getOnItemChildClickListener().onItemChildClick(this, v, helper.getAdapterPosition() - getHeaderLayoutCount());
    }

    @Override
    protected void convert(BaseViewHolder helper, Article item) {
        bindArticle(helper, item);
    }

    /**
     * Frame id comes from the article if non-zero, else the cached user, else -1; -1 is also
     * passed when frames are disabled. A tap routes by cached user type to assistant, official or
     * friend detail, and an unknown user opens friend detail. The layout params are cast to
     * ConstraintLayout params, 0dp left margin in scene one and 7dp elsewhere.
     */
    protected void bindAvatar(BaseViewHolder helper, Article item) {
        CompletableAvatarView avatarIv = helper.getView(R.id.avatar_iv);
        final String userId = String.valueOf(item.getOwner());
        final User user = DatabaseManager.getUserRepository().findUser(userId);
        long avatarFrameId = item.getAvatarFrame() != 0 ? item.getAvatarFrame() : (user != null ? user.getAvatarFrame() : -1);
        avatarIv.setSecret(isAvatarFrameShown(item)).setAvatarAndFrame(item.getOwnerAvatar(), isAvatarFrameEnabled() ? avatarFrameId : -1);
        avatarIv.setOnClickListener(view -> {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Wow_User_Avatar");
            if (user != null) {
                if (FriendType.isAssistant(user.getType())) {
                    RouteNavigator.openAssistantDetail(userId);
                } else if (FriendType.isOfficial(user.getType())) {
                    RouteNavigator.openOfficialDetail(userId);
                } else {
                    RouteNavigator.openFriendDetail(userId);
                }
            } else {
                RouteNavigator.openFriendDetail(userId);
            }
        });
        CompletableAvatarView cav = helper.getView(R.id.avatar_iv);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cav.getLayoutParams();
        layoutParams.leftMargin = DensityUtil.dpToPx(BaseApplication.getAppContext(), isSceneOne() ? 0f : 7f);
        cav.setLayoutParams(layoutParams);
    }

    protected void bindCommentButton(BaseViewHolder helper, Article item) {
        helper.addOnClickListener(R.id.comment_tv);
    }


    /**
     * Back button shows in scenes 1 and 2, forward count only for verified articles, divider only
     * in scene one, and the more button only on other users' articles.
     */
    protected void bindArticle(BaseViewHolder helper, final Article item) {
        helper
                .setGone(R.id.back_iv, isSceneOne() || isSceneTwo())
                .setText(R.id.created_tv, TimeFormatter.formatPublishTime(activity, item.getCreated()))
                .setText(R.id.like_tv, NumberFormatUtil.formatCount(item.getStatis().getTotalLikes()))  //点赞数
                .setText(R.id.comment_tv, NumberFormatUtil.formatCount(item.getStatis().getTotalComments())) //评论数
                .setText(R.id.forward_tv, NumberFormatUtil.formatCount(item.getStatis().getTotalShares()))    //转发数
                .setGone(R.id.forward_tv, item.isVerified())
                .setChecked(R.id.like_tv, item.isLike())
                .setTextColor(R.id.like_tv, ResourceUtils.getColor(BaseApplication.getAppContext(), item.isLike() ? getLikedColor(helper.getAdapterPosition()) : getUnlikedColor(helper.getAdapterPosition()))) //是否点赞并绑定相应的色值
                .setGone(R.id.divider, isSceneOne())
                .setGone(R.id.more_iv, !AppPreferences.getInstance().getNowUserId().equals(String.valueOf(item.getOwner())))
                .addOnClickListener(R.id.back_iv)
                .addOnClickListener(R.id.more_iv);

        bindAvatar(helper, item);
        bindGender(helper, item);
        bindNickname(helper, item);
        bindLocation(helper, item);
        bindContent(helper, item);
        bindLikeButton(helper, item);
        bindForwardButton(helper, item);
        bindCommentButton(helper, item);
        bindChatButton(helper, item);
    }

    /**
     * The optional guide view passes its taps on to the like button.
     */
    protected void bindLikeButton(BaseViewHolder helper, final Article item) {

        if (helper.getView(R.id.like_guide_view) != null) {
            helper.getView(R.id.like_guide_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    helper.getView(R.id.like_tv).performClick();
                }
            });
        }
        helper.addOnClickListener(R.id.like_tv);
        // This direct listener replaces the one addOnClickListener installed, which is why
        // onLikeClick calls the child-click listener itself.
        helper.getView(R.id.like_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClick(helper, item, v);
                if (helper.getView(R.id.like_guide_view) != null) {
                    v.setVisibility(View.INVISIBLE);
                    helper.setVisible(R.id.like_guide_view, true);
                }
                // After a tap the button is disabled, and at bind it is enabled only when not yet
                // liked, so a like cannot be undone from this row.
                v.setEnabled(false);
            }
        });

        helper.getView(R.id.like_tv).setEnabled(!item.isLike());
    }

    /**
     * Shows the cached user's name when the user is known locally, else the nickname stored on the
     * article.
     */
    protected void bindNickname(BaseViewHolder helper, final Article item) {
        TextView nicknameTv = helper.getView(R.id.nickname_tv);
        final User user = DatabaseManager.getUserRepository().findUser(String.valueOf(item.getOwner()));
        if (user != null) {
            nicknameTv.setText(user.getName());
        } else {
            nicknameTv.setText(item.getOwnerNickname());
        }
        nicknameTv.setOnClickListener(view -> {
            RouteNavigator.openFriendDetail(String.valueOf(item.getOwner()));
        });

        // 显示位置时取消约束，否则约束到头像
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) nicknameTv.getLayoutParams();
        if (shouldShowLocation(item)) {
            // -1 is ConstraintLayout's unset value.
            layoutParams.bottomToBottom = -1;
        } else {
            layoutParams.bottomToBottom = helper.getView(R.id.avatar_iv).getId();
        }
        nicknameTv.setLayoutParams(layoutParams);
    }

    protected void bindForwardButton(BaseViewHolder helper, Article item) {
        helper.addOnClickListener(R.id.forward_tv);
    }


    public void onItemBound(BaseViewHolder helper) {
    }

    protected <V extends ItemStubView> void onStubBound(BaseViewHolder helper, V itemStubView) {
    }


    protected boolean isLongClickCopyEnabled() {
        return true;
    }

    protected boolean isAvatarFrameEnabled() {
        return false;
    }

    protected boolean isAvatarFrameShown(Article item) {
        return false;
    }

    /**
     * Subclasses decide whether long content is cut to three lines.
     */
    protected abstract boolean isCollapsible();

    /**
     * Rows match by article id. Contents count as equal only when the old article has non-empty
     * text equal to the new text and the JSON forms of the compared comment and extra data match;
     * an old article with empty text always rebinds.
     */
    class ArticleDiffCallback extends BaseQuickDiffCallback<Article> {

        public ArticleDiffCallback(@Nullable List<Article> newList) {
            super(newList);
        }

        @Override
        protected boolean areItemsTheSame(@NonNull Article e1, @NonNull Article e2) {
            return e1.getId() == e2.getId();
        }

        @Override
        protected boolean areContentsTheSame(@NonNull Article e1, @NonNull Article e2) {
            return !TextUtils.isEmpty(e1.getContent())
                    && e1.getContent().equals(e2.getContent())
                    && JsonUtils.toJson(e1.getComments()).equals(JsonUtils.toJson(e2.getExtra()))
                    && JsonUtils.toJson(e1.getExtra()).equals(JsonUtils.toJson(e2.getExtra()));
        }

    }


}
