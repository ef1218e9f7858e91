package com.syralia.community.mvp.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.base.mvvm.network.Resource;
import com.syralia.base.mvvm.viewmodel.BaseViewModel;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.community.mvp.ui.adapter.CommentSupportArticleAdapter;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.MomentNote;

import java.util.List;

/**
 * Article list whose rows carry their comments: the base fragment's hooks are handed on to the
 * network and cache sources, load states and list setup that its subclasses give. Subscribes to
 * EventBus, as its subclasses answer publish and load-more events.
 */
public abstract class CommentArticleFragment<A extends CommentSupportArticleAdapter, VM extends BaseViewModel>
        extends BaseSupportArticleFragment<A, VM> {

    /** Network source, used on create and on refresh. */
    protected abstract LiveData<Resource<List<Article>>> loadDataSource();

    /** Cache source, shown first and again when the article tables change. */
    protected abstract LiveData<Resource<List<Article>>> loadCacheSource();

    protected abstract RecyclerView.ItemDecoration createItemDecoration();

    protected abstract void onLoadEnd();

    protected abstract void onRefreshPage(int position);

    protected abstract void registerDatabaseObservers();

    protected abstract int getSpanCount();

    protected abstract String getDefaultTopic();

    protected abstract boolean isEmbedded();

    public abstract void onPageReset();

    public abstract void onPageSelected(int position);

    public abstract void onMomentNoteUpdated(MomentNote momentNote);

    /** Whether the network source is asked for as soon as the list exists. */
    protected boolean isLoadOnCreate() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return false;
    }

    public void onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isToolbarEnabled()) {
            util = new ToolbarHelper.Builder().build(this);
        }
    }

    public void onTopicSwitched(long topicId) {
    }

    public void handleTouchEvent(MotionEvent ev) {
    }

    public void onProviderChanged(Uri uri) {
    }

    protected void setupRecyclerView(int position) {
    }

    protected void showNetworkErrorState() {
    }

    protected void showNoDataState() {
    }

    protected String getEmptyText() {
        return getNoContentText();
    }

    protected void observeArticles(LiveData<Resource<List<Article>>> liveData) {
        observeData(liveData);
    }

    protected void finishRefresh() {
        mRefreshLayout.setRefreshing(false);
    }

    public void refreshData() {
        onRefresh();
    }

    protected void loadData() {
        observeData(loadDataSource());
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater, container, savedInstanceState);
        onCreateContentView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initRecyclerView(int position) {
        super.initRecyclerView(position);
        setupRecyclerView(position);
    }

    @Override
    protected void initData(int position) {
        observeData(loadCacheSource());
        if (isLoadOnCreate()) {
            observeData(loadDataSource());
        }
    }

    @Override
    protected void setupObservers() {
        registerDatabaseObservers();
    }

    @Override
    public void onDatabaseChanged(Uri uri) {
        super.onDatabaseChanged(uri);
        onProviderChanged(uri);
    }

    @Override
    protected LiveData<Resource<List<Article>>> getRefreshData() {
        return loadDataSource();
    }

    @Override
    protected LiveData<Resource<List<Article>>> getCacheData() {
        return loadCacheSource();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return createItemDecoration();
    }

    @Override
    protected void onLoadMoreEnd() {
        onLoadEnd();
        showNoDataState();
    }

    @Override
    protected void onLoadError() {
        showNetworkErrorState();
    }

    @Override
    public void showMomentNote(MomentNote momentNote) {
        onMomentNoteUpdated(momentNote);
    }

    @Override
    public void showTotalCount(int position) {
        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
    }

    @Override
    public void showArticleRemoved(long articleId) {
        observeData(loadCacheSource());
    }

    @Override
    public void showArticleLiked(long articleId) {
        observeData(loadCacheSource());
    }

    @Override
    public void hideLoading2() {
        hideLoading();
    }
}
