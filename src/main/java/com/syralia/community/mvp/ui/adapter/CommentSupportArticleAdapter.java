/*
 * Extends the video-capable article adapter with a comment list for each article, an inline
 * comment input and a scroll container that can load more comments. isSceneOne() picks between two
 * presentations. Scene one shows an input box, zero margins around the comments, an empty-state
 * view when there are no comments and 53dp of bottom padding. Otherwise the comment list gets 16dp
 * side and 8dp vertical margins, and onItemBound is called. Clicks, long presses, sends and
 * load-more requests are forwarded to listeners set by the owner, and a listener that is null is
 * skipped.
 */
package com.syralia.community.mvp.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.gms.common.util.Strings;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.community.R;
import com.syralia.community.mvp.ui.view.ArticleCommentListView;
import com.syralia.community.mvp.ui.view.decorator.AutoPlayNestedScrollViewDecorator;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.ArticleComment;
import com.syralia.moment.components.InputTextView;
import com.syralia.moment.components.decorator.MomentInputTextViewDecorator;

import java.util.List;

/**
 * 支持评论的文章适配器
 */

public abstract class CommentSupportArticleAdapter extends VideoSupportArticleAdapter {

    private ChildClickListener childClickListener;
    private LongClickListener longClickListener;
    private SendListener sendListener;
    /**
     * Handed to the comment list once the nested scroll view reaches its exact bottom; while null,
     * reaching the bottom triggers nothing.
     */
    private RecyclerView.OnScrollListener scrollListener;


    public CommentSupportArticleAdapter(Activity activity, int layoutResId) {
        super(activity, layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder holder, Article article) {
        super.convert(holder, article);
        // Acts only in scene one; in the other presentation the row gets no input handling.
        bindCommentInput(holder, article);
    }

    @Override
    protected void bindCommentButton(BaseViewHolder holder, Article article) {
        super.bindCommentButton(holder, article);
        holder.addOnClickListener(R.id.comment_tv);
        ArticleCommentListView commentListView = bindStubView(holder, R.id.comment_list_view_stub, R.id.commentListView, ArticleCommentListView.class, article.getComments(), ArticleComment.class);
        commentListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleComment articleComment = (ArticleComment) adapter.getItem(position);
                // Long presses are forwarded only for comments that do not belong to the current
                // user id, so long-pressing your own comment does nothing here. Returning false
                // leaves the event unconsumed.
                if (!articleComment.isMine(AppPreferences.getInstance().getNowUserId()) && longClickListener != null) {
                    // The outer position has the header count removed, so with one header, adapter
                    // position 3 reaches the listener as article index 2. The child position is
                    // the index inside the comment list.
                    longClickListener.onChildItemLongClick(CommentSupportArticleAdapter.this, holder.getAdapterPosition() - getHeaderLayoutCount(), adapter, view, position);
                }
                return false;
            }
        });
        commentListView.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (childClickListener != null) {
                    // Uses the same header-adjusted article index as the long-press path, so both
                    // listeners can index the data list directly.
                    childClickListener.onChildItemClick(CommentSupportArticleAdapter.this, holder.getAdapterPosition() - getHeaderLayoutCount(), adapter, view, position);
                }
            }
        });
        // The empty-state view is shown only when scene one is active and the comments are null or
        // empty; in every other case it is gone.
        holder.setGone(R.id.empty_layout, isSceneOne() && (article.getComments() == null || article.getComments().isEmpty()));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commentListView.getLayoutParams();
        // In scene one all four margins are 0. Otherwise the margins are 16dp left and right and
        // 8dp top and bottom, each converted to pixels for the device density before being written
        // back.
        layoutParams.leftMargin = DensityUtil.convertDpToPx(BaseApplication.getAppContext(), isSceneOne() ? 0f : 16f);
        layoutParams.rightMargin = DensityUtil.convertDpToPx(BaseApplication.getAppContext(), isSceneOne() ? 0f : 16f);
        layoutParams.topMargin = DensityUtil.convertDpToPx(BaseApplication.getAppContext(), isSceneOne() ? 0f : 8f);
        layoutParams.bottomMargin = DensityUtil.convertDpToPx(BaseApplication.getAppContext(), isSceneOne() ? 0f : 8f);
        commentListView.setLayoutParams(layoutParams);
        if (!isSceneOne()) {
            onItemBound(holder);
        }
        if (isSceneOne()) {
            holder.getView(R.id.comment_layout).setPadding(0, 0, 0, DensityUtil.convertDpToPx(BaseApplication.getAppContext(), 53f));
        }
        // Runs on every bind, so each rebind attaches a fresh decorator and scroll listener to the
        // row's scroll view.
        bindScrollView(holder);
    }

    private void bindScrollView(BaseViewHolder holder) {
        NestedScrollView scrollView = holder.getView(R.id.nestedScrollView);
        // Layouts without a nested scroll view skip load-more and scroll-driven layout updates
        // entirely.
        if (scrollView != null) {
            AutoPlayNestedScrollViewDecorator scrollViewDecorator = new AutoPlayNestedScrollViewDecorator(mContext);
            scrollViewDecorator.setComponent(scrollView);
            scrollViewDecorator.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The bottom is reached when scrollY equals the content height minus the
                    // viewport height. For example, with 2000px of content and an 800px viewport
                    // this fires only at scrollY 1200, because the test is exact equality.
                    if(scrollY == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()){
                        ArticleCommentListView articleCommentListView = holder.getView(R.id.commentListView);
                        if (articleCommentListView != null && scrollListener != null) {
                            articleCommentListView.setLoadingState(scrollListener);
                        }
                    }
                    // Runs on every scroll change, whether or not the bottom was reached.
                    updateCommentLayout(holder);
                }
            });
        }
    }

    private void bindCommentInput(BaseViewHolder holder, Article article) {
        if (isSceneOne()) {
            InputTextView inputTextView = holder.getView(R.id.inputTextView);
            inputTextView.setHint("", false);
            new MomentInputTextViewDecorator(activity).setComponent(inputTextView);
            inputTextView.setOnSendListener(new InputTextView.SendListener() {
                @Override
                public void onSend(String content, String oHtml, String uHtml) {
                    // Blank or whitespace-only input is dropped. The position sent is the raw
                    // adapter position and, unlike the click callbacks, is not reduced by the
                    // header count.
                    if (sendListener != null && !Strings.isEmptyOrWhitespace(content)) {
                        sendListener.onSend(holder.getAdapterPosition(), content);
                    }
                }
            });
            // Posting defers the layout hook to a later turn of the UI thread, after this bind has
            // returned.
            inputTextView.post(new Runnable() {
                @Override
                public void run() {
                    updateCommentLayout(holder);
                }
            });
        }
    }

    /**
     * An empty hook that subclasses can override. It is called once after the input is set up in
     * scene one and again on every scroll change.
     */
    protected void updateCommentLayout(BaseViewHolder holder) {

    }

    /**
     * 刷新评论
     *
     * @param comments 评论列表
     */
    public void setComments(List<ArticleComment> comments) {
        // Always targets the first completely visible article rather than a given position; if
        // none is visible, the new comments are discarded.
        Article article = getFirstCompletelyVisibleArticle();
        if (article == null) {
            return;
        }
        article.setComments(comments);
        notifyItemChanged(getFirstCompletelyVisiblePosition());
    }


    public void setChildClickListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setScrollListener(RecyclerView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }

    public interface ChildClickListener {

        /**
         * position is the header-adjusted article index; childAdapter, childView and childPosition
         * identify the tapped comment view.
         */
        void onChildItemClick(BaseQuickAdapter adapter, int position, BaseQuickAdapter childAdapter, View childView, int childPosition);

    }

    public interface LongClickListener {

        void onChildItemLongClick(BaseQuickAdapter adapter, int position, BaseQuickAdapter childAdapter, View childView, int childPosition);

    }

    public interface SendListener {

        /**
         * position is the raw adapter position of the row whose input was sent.
         */
        void onSend(int position, String content);

    }

}
