package com.syralia.community.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.base.mvvm.viewmodel.BaseViewModel;
import com.syralia.community.mvp.ui.adapter.TikTokArticleAdapter;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.MomentNote;
import com.syralia.media.video.view.ItemVideoView;

import java.util.Iterator;
import java.util.List;

/**
 * Full-screen pager of articles (the detail screen): one post a page, the comment sheet on the
 * comment button, the base fragment's hooks handed on to the pager's own.
 */
public abstract class VideoArticleFragment<A extends TikTokArticleAdapter, VM extends BaseViewModel>
        extends BaseSupportArticleFragment<A, VM> {

    protected abstract boolean isPagingEnabled();

    protected abstract RecyclerView.ItemDecoration createItemDecoration();

    protected abstract RecyclerView.LayoutManager onCreateLayoutManager();

    /** Network source of the next pages. */
    protected abstract LiveData<Resource<List<Article>>> getDataSource();

    /** Cached articles of the list that the screen was opened from. */
    protected abstract LiveData<Resource<List<Article>>> getTopicDataSource();

    protected abstract void registerDatabaseObserver();

    protected abstract void onLoadMore();

    protected abstract void onPageSelected(int position);

    protected abstract void onItemClick(View view, int position);

    protected abstract void onRefreshComplete();

    protected abstract void onEmptyDataLoaded();

    public abstract void onExit();

    public abstract void onFollowed(int position);

    public abstract void onCommentDeleted(long articleId);

    public abstract void onLikeChanged(long id);

    public abstract void onMomentNoteUpdated(MomentNote momentNote);

    public void onTouchEvent(MotionEvent event) {
        hideInputOnTouch(event);
    }

    @Override
    public void onDispatchTouchEvent(MotionEvent event) {
        onTouchEvent(event);
    }

    public void onContentCreated(LayoutInflater inflater, ViewGroup contentView, Bundle savedBundle) {
        initView(inflater, contentView, savedBundle);
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onContentCreated(inflater, container, savedInstanceState);
    }

    /** Removes the rows of a removed article, or of a masked author; with none left the screen closes. */
    public void onItemRemoved(long id) {
        Iterator<Article> iterator = adapter.getData().iterator();
        while (iterator.hasNext()) {
            Article article = iterator.next();
            if (article.getId() == id || article.getOwner() == id) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
        if (adapter.getData().isEmpty()) {
            onExit();
        }
    }

    /** Rereads the shown articles after the article tables changed. */
    protected void refreshPage() {
        List<Article> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            Article article = DatabaseManager.getFileDao().findArticleByIdAndType(data.get(i).getId(), getArguments().getInt("CACHE_TYPE"));
            if (article != null) {
                data.set(i, article);
            }
        }
        adapter.notifyDataSetChanged();
    }

    protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    protected void showArticleMenu(Article article) {
        super.showMoreMenu(article);
    }

    protected String getTrackingTag(Article article) {
        return getArticleUrl(article);
    }

    protected void dismissNetworkDialog() {
        if (autoPlayDecorator != null) {
            autoPlayDecorator.dismissNetWorkDialog();
        }
    }

    protected void playVideo(ItemVideoView videoView, int seekPosition) {
        videoView.startVideo();
        videoView.seekVideo(seekPosition);
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return createItemDecoration();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return onCreateLayoutManager();
    }

    @Override
    protected LiveData<Resource<List<Article>>> getRefreshData() {
        return getDataSource();
    }

    @Override
    protected LiveData<Resource<List<Article>>> getCacheData() {
        return getTopicDataSource();
    }

    @Override
    protected void setupObservers() {
        registerDatabaseObserver();
    }

    @Override
    protected void initData(int position) {
        onLoadMore();
        if (isPagingEnabled()) {
            observeData(getDataSource());
        }
        onPageSelected(position);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void onCommentClick(View view, int position) {
        onItemClick(view, position);
    }

    @Override
    protected void onOtherChildClick(BaseQuickAdapter adapter, View view, int position) {
        onItemChildClick(adapter, view, position);
    }

    @Override
    protected void showMoreMenu(Article article) {
        showArticleMenu(article);
    }

    @Override
    protected void onLoadMoreEnd() {
        onRefreshComplete();
    }

    @Override
    protected void onDataLoaded() {
        if (adapter.getData().isEmpty()) {
            onEmptyDataLoaded();
        }
    }

    @Override
    public void showEmptyState() {
        onExit();
    }

    @Override
    public void showMomentNote(MomentNote momentNote) {
        onMomentNoteUpdated(momentNote);
    }

    @Override
    public void showTotalCount(int position) {
        onFollowed(position);
    }

    @Override
    public void showArticleDeleted(long articleId) {
        onCommentDeleted(articleId);
    }

    @Override
    public void showArticleRemoved(long articleId) {
        onItemRemoved(articleId);
    }

    @Override
    public void showArticleLiked(long articleId) {
        onLikeChanged(articleId);
    }

    @Override
    public void hideLoading2() {
        hideLoading();
    }
}
