/*
 * Shows comments in a normally scrolling vertical RecyclerView, always with a load-more decorator
 * attached. initAdapter must run once before setData or the listener setters, because it builds
 * the adapter and hooks the decorator to the list. After each request, callers drive paging
 * through completeLoadMore, failLoadMore, endLoadMore or resetLoadMore. The getters give direct
 * access to the adapter and the decorator.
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
import com.syralia.community.mvp.ui.adapter.BottomSheetCommentAdapter;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.ArticleComment;

import java.util.List;

public class BottomSheetCommentListView extends ItemStubView<ArticleComment> {

    private static final String TAG = "ArticleCommentListView";

    private RecyclerView commentList;
    private BottomSheetCommentAdapter adapter;
    private LoadMoreRecyclerViewDecorator loadMoreDecorator;


    public BottomSheetCommentListView(Context context) {
        this(context, null);
    }

    public BottomSheetCommentListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSheetCommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        inflate(context, R.layout.community_bottom_sheet_comment_list, this);
        commentList = findViewById(R.id.comment_list_rv);
        commentList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentList.setLayoutManager(layoutManager);

        // Sets the texts for the loading, end and fail footers. The top divider starts hidden
        // until showLoadMore turns it on, and the end and fail dividers are hidden.
        loadMoreDecorator = new LoadMoreRecyclerViewDecorator(getContext());
        loadMoreDecorator.setLoadingText(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.loading_comment));
        loadMoreDecorator.setLoadEndText(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.load_comment_end));
        loadMoreDecorator.setLoadFailText(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.load_comment_fail));

        loadMoreDecorator.hideTopDivider();

        loadMoreDecorator.hideLoadEndDividers();
        loadMoreDecorator.hideLoadFailDividers();
    }


    /**
     * Only the first call builds the adapter. Unlike the article list, the decorator is attached
     * in every case.
     */
    public void initAdapter(Activity activity) {
        if (null == adapter) {
            this.adapter = new BottomSheetCommentAdapter(activity);
            commentList.setAdapter(adapter);
            adapter.bindToRecyclerView(commentList);
            loadMoreDecorator.setComponent(commentList);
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

    /**
     * Sets the decorator's empty state, the fourth state besides idle, fail and end.
     */
    public void resetLoadMore() {
        if (null != loadMoreDecorator) {
            loadMoreDecorator.setEmptyState();
        }
    }

    /**
     * Shows the top divider that initView hides.
     */
    public void showLoadMore() {
        if (null != loadMoreDecorator) {
            loadMoreDecorator.showTopDivider();
        }
    }

    /**
     * Null until initAdapter has run.
     */
    public BottomSheetCommentAdapter getAdapter() {
        return adapter;
    }

    public LoadMoreRecyclerViewDecorator getLoadMoreDecorator() {
        return loadMoreDecorator;
    }

    /**
     * Jumps to the first row without a smooth scroll.
     */
    public void scrollToTop() {
        if (commentList != null) {
            commentList.scrollToPosition(0);
        }
    }

    @Override
    public void setData(List<ArticleComment> commentList) {

        // Adapter data must not change while the RecyclerView computes its layout, so the call is
        // posted and retried later with the same list.
        if (this.commentList.isComputingLayout()) {
            this.commentList.post(new Runnable() {
                @Override
                public void run() {
                    setData(commentList);
                }
            });
            return;
        }

        // Unlike the article list, every comment is passed on without filtering.
        adapter.setNewData(commentList);
    }

    public void setLoadingState(RecyclerView.OnScrollListener state) {
        if (null != loadMoreDecorator) {
            loadMoreDecorator.setLoadingState(state);
        }
    }

    /**
     * Has no effect before initAdapter. The wrapper forwards the adapter, view and position
     * unchanged.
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
     * Ignored before initAdapter. The given listener's result is dropped and false is returned, so
     * the long click is reported as not consumed.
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
