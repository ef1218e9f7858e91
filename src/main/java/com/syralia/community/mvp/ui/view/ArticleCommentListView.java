/*
 * Shows an article's comments in a RecyclerView that does not scroll or take focus by itself. It
 * either lists every comment with a load-more footer or lists only the comments marked hot.
 * initAdapter must run once before setData or the listener setters, because it creates the adapter
 * and fixes the mode for the life of the view. setData hands the list to the adapter, filtered in
 * hot-only mode. The three load-more methods pass the paging state to the decorator, which is
 * attached to the list only in show-all mode.
 */
package com.syralia.community.mvp.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.BaseApplication;
import com.syralia.base.decorator.LoadMoreRecyclerViewDecorator;
import com.syralia.base.view.item.ItemStubView;
import com.syralia.community.R;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.community.mvp.ui.adapter.ArticleCommentAdapter;
import com.syralia.database.bean.ArticleComment;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;

public class ArticleCommentListView extends ItemStubView<ArticleComment> {

    private static final String TAG = "ArticleCommentListView";

    private RecyclerView commentList;
    private ArticleCommentAdapter adapter;
    private LoadMoreRecyclerViewDecorator loadMoreDecorator;
    /**
     * Set on the first initAdapter call only. True shows every comment and attaches the load-more
     * decorator; false shows hot comments only.
     */
    private boolean showAllComments;


    public ArticleCommentListView(Context context) {
        this(context, null);
    }

    public ArticleCommentListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleCommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        inflate(context, R.layout.community_layout_comment_list, this);
        commentList = findViewById(R.id.comment_list_rv);
        commentList.setHasFixedSize(true);
        // Vertical scrolling is turned off in the layout manager, and focus and nested scrolling
        // are disabled below, so the list neither scrolls nor takes focus by itself.
        commentList.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        commentList.setFocusable(false);
        commentList.setFocusableInTouchMode(false);
        commentList.setNestedScrollingEnabled(false);

        // The decorator gets its loading, end and fail texts here, but it joins the list only in
        // initAdapter when all comments are shown. Only the top divider is on; the end and fail
        // states draw no dividers.
        loadMoreDecorator = new LoadMoreRecyclerViewDecorator(getContext());
        loadMoreDecorator.setLoadingText(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.loading_comment));
        loadMoreDecorator.setLoadEndText(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.load_comment_end));
        loadMoreDecorator.setLoadFailText(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.load_comment_fail));
        loadMoreDecorator.showTopDivider();
        loadMoreDecorator.hideLoadEndDividers();
        loadMoreDecorator.hideLoadFailDividers();
    }

    /**
     * Later calls do nothing, so the adapter and mode from the first call stay. The Activity goes
     * only to the adapter.
     */
    public void initAdapter(Activity activity, boolean showAllComments) {
        if (null == adapter) {
            this.adapter = new ArticleCommentAdapter(activity);
            commentList.setAdapter(adapter);
            adapter.bindToRecyclerView(commentList);
            this.showAllComments = showAllComments;
            if (showAllComments) {
                loadMoreDecorator.setComponent(commentList);
            }
        }
    }

    public void completeLoadMore() {
        if (null != loadMoreDecorator) {
            loadMoreDecorator.setIdleState();
        }
    }

    public void failLoadMore() {
        if (null != loadMoreDecorator) {
            loadMoreDecorator.setFailState();
        }
    }

    public void endLoadMore() {
        if (null != loadMoreDecorator) {
            loadMoreDecorator.setEndState();
        }
    }

    @Override
    public void setData(List<ArticleComment> commentList) {
        // Adapter data must not change while the RecyclerView computes its layout, so the call is
        // posted to the list and retried on a later pass with the same list.
        if (this.commentList.isComputingLayout()) {
            this.commentList.post(new Runnable() {
                @Override
                public void run() {
                    setData(commentList);
                }
            });
            return;
        }

        if (showAllComments) {
            adapter.setNewData(commentList);
        } else {
            // No scheduler is given, so the filter runs on the calling thread and the adapter gets
            // the result before setData returns. For five comments of which two return true from
            // isHot, the adapter gets those two in their original order.
            Observable.fromIterable(commentList)
                    .filter(new Predicate<ArticleComment>() {
                        @Override
                        public boolean test(ArticleComment articleComment) throws Exception {
                            return articleComment.isHot();
                        }
                    })
                    .toList()
                    .subscribe(new Consumer<List<ArticleComment>>() {
                        @Override
                        public void accept(List<ArticleComment> articleComments) throws Exception {
                            adapter.setNewData(articleComments);
                        }
                    });
        }
    }

    public void setLoadingState(RecyclerView.OnScrollListener state) {
        if (null != loadMoreDecorator) {
            loadMoreDecorator.setLoadingState(state);
        }
    }

    /**
     * Has no effect before initAdapter, since the adapter is still null. The wrapper passes the
     * adapter, clicked view and position through unchanged.
     */
    public void setOnItemChildClickListener(final BaseQuickAdapter.OnItemChildClickListener listener) {
        if (null != adapter) {
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    listener.onItemChildClick(adapter, view, position);
                }
            });
        }
    }

    /**
     * Also ignored before initAdapter. The wrapper drops the given listener's result and returns
     * false, so every long click is reported to the adapter as not consumed.
     */
    public void setOnItemLongClickListener(final BaseQuickAdapter.OnItemLongClickListener listener) {
        if (null != adapter) {
            adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    listener.onItemLongClick(adapter, view, position);
                    return false;
                }
            });
        }
    }


}
