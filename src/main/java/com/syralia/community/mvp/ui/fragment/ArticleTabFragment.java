/*
 * An embedded, refreshable article-list tab whose subclasses only supply two LiveData sources: the
 * latest articles, and the articles for one topic. Pull-to-refresh, load more and topic switching
 * each feed one of these sources into observeArticles. setupRecyclerView adds an optional
 * scroll-to-top button listener, builds a fresh load-more decorator and then creates the
 * notification header decorator. Item, image and comment taps each derive a load status from the
 * load-more decorator and open the article detail through RouteNavigator. Article and moment-note
 * database changes, plus EventMessage codes read on the main thread, reload notifications or
 * finish the refresh.
 */
package com.syralia.community.mvp.ui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.BaseApplication;
import com.syralia.base.mvvm.viewmodel.BaseViewModel;
import com.syralia.base.decorator.LoadMoreRecyclerViewDecorator;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.base.mvvm.network.Status;
import com.syralia.base.util.AnimationUtil;
import com.syralia.base.view.ToastUtils;
import com.syralia.community.R;
import com.syralia.community.mvp.ui.adapter.PiPiXiaArticleAdapter;
import com.syralia.community.mvp.ui.adapter.PiPiXiaArticleVideoAdapter;
import com.syralia.community.mvp.ui.view.EmptyArticleView;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.base.view.TopSpacingDecoration;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.MomentNote;
import com.syralia.database.loader.DatabaseProviders;
import com.syralia.database.utils.DatabaseChangedObserver;
import com.syralia.lib.base.icon.EventMessage;
import com.syralia.lib.base.util.ClickThrottle;
import com.syralia.media.video.view.ItemVideoView;
import com.syralia.moment.components.decorator.NotificationHeaderRecyclerViewDecorator;
import com.syralia.router.navigation.RouteNavigator;

import java.util.List;

import app.channel.AnalyticsTracker;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ArticleTabFragment<A extends PiPiXiaArticleVideoAdapter, VM extends BaseViewModel> extends CommentArticleFragment<A, VM> {

    /**
     * Created at the end of setupRecyclerView; until then it is null, and onMomentNoteUpdated
     * drops any notes that arrive.
     */
    private NotificationHeaderRecyclerViewDecorator notificationHeaderDecorator;


    /**
     * 创建适配器
     */
    @Override
    protected A createAdapter(Activity activity, int type) {
        // The cast to A is unchecked and erased, so a subclass that binds A to a narrower adapter
        // type needs to override this method.
        return (A) new PiPiXiaArticleVideoAdapter(activity, type);
    }

    /**
     * 判断在显示当前页面是否显示置顶的按钮
     */
    protected boolean shouldShowScrollButton() {
        // Read once in setupRecyclerView; returning false skips the scroll listener that shows and
        // hides mImageButton.
        return true;
    }

    /**
     * Source for the unfiltered list, used by pull-to-refresh and by the load-more listener.
     */
    protected abstract LiveData<Resource<List<Article>>> getLatestArticles();

    /**
     * Source for one topic's list, requested again on every topic switch.
     */
    protected abstract LiveData<Resource<List<Article>>> getArticlesByTopic(long topicId);

    @Override
    protected void onDataLoaded() {

    }

    @Override
    protected void onLoadEnd() {

    }

    /**
     * Called by the load-more scroll listener; it requests the latest articles again, exactly as
     * onRefreshPage does, and subscribes through observeArticles.
     */
    protected void reloadArticles() {
        LiveData<Resource<List<Article>>> liveData = getLatestArticles();
        observeArticles(liveData);
    }

    /**
     * 处理触屏事件
     */
    @Override
    public void handleTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (((PiPiXiaArticleVideoAdapter) this.adapter).getHeaderLayout() != null) {
                boolean needSlideOutRight = getParentFragment() instanceof PlazaFragment;

            }
        }

    }

    @Override
    public void onProviderChanged(Uri uri) {
        super.onProviderChanged(uri);
        // The check compares references with ==, so it matches only when the callback passes the
        // provider's CONTENT_URI object itself.
        if (DatabaseProviders.MomentNoteProvider.CONTENT_URI == uri) {
            if (this.presenter != null) {
                this.presenter.loadNewNotifications();
            }
        }
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.initView(inflater, container, bundle);
        // Loads notifications once when the view is created; onProviderChanged and the
        // publish-failed event reload them later.
        if (this.presenter != null){
            this.presenter.loadNewNotifications();
        }
    }

    /**
     * 响应话题切换
     */
    @Override
    public void onTopicSwitched(long topicId) {
        super.onTopicSwitched(topicId);
        // Stops any playing video first, so the old list's playback does not continue while the
        // new topic's data loads.
        if (this.autoPlayDecorator != null) {
            this.autoPlayDecorator.stopPlayingVideo();
        }
        LiveData<Resource<List<Article>>> liveData = getArticlesByTopic(topicId);
        observeArticles(liveData);
    }

    /**
     * 创建分隔符
     */
    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // A 0.5dp top spacing between items, converted to pixels for this activity's screen
        // density.
        return new TopSpacingDecoration(DensityUtil.dp2px(activity, 0.5f));
    }

    /**
     * 创建列表布局
     */
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new VirtualLayoutManager(activity);
    }


    @Override
    protected boolean isEmbedded() {
        return true;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    /**
     * 初始化事件监听
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        ((PiPiXiaArticleVideoAdapter) adapter).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            // Gives the detail screen the current playback position of the row's video; it returns
            // 0 when no ItemVideoView is found for that position.
            private int getVideoPosition(int position) {
                ItemVideoView item = (ItemVideoView) ((PiPiXiaArticleVideoAdapter) adapter).getViewByPosition(position, R.id.itemVideoView);
                return item != null ? item.getCurrentPosition() : 0;
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps that come too soon after the last one, so a double tap opens only
                // one detail screen.
                if (ClickThrottle.isRapidClick()) {
                    return;
                }
                // Sends the IDLE ordinal unless the load-more decorator has reached its end state;
                // in that case it sends the LOAD_MORE_END ordinal.
                int loadStatus = Status.IDLE.ordinal();
                if (loadMoreDecorator != null && loadMoreDecorator.isEndState()) {
                    loadStatus = Status.LOAD_MORE_END.ordinal();
                }
                Article article = (Article) adapter.getItem(position);
                if (article != null) {
                    AnalyticsTracker.trackEventWithLabel(BaseApplication.getAppContext(), "Wow_Image_Click", String.valueOf(article.getId()));

                    // An article still being posted shows a toast and does not open its detail.
                    if (article.isDraft()) {
                        ToastUtils.show(R.string.posting);
                        return;
                    }
                    // getArguments() must be non-null and should carry CACHE_TYPE and TOPIC_ID; if
                    // a key is missing, the default 0 is sent.
                    RouteNavigator.openArticleDetailWithPos(position, 1, viewModel.getCursor(), loadStatus, getVideoPosition(position), article.getType(),
                            getArguments().getInt("CACHE_TYPE"), getArguments().getLong("TOPIC_ID"));

                }
            }
        });

        ((PiPiXiaArticleVideoAdapter) adapter).setImageClickListener(new PiPiXiaArticleAdapter.ImageClickListener() {

            @Override
            public void onImageClick(int position, int picturePosition) {
                int loadStatus = Status.IDLE.ordinal();
                if (loadMoreDecorator != null && loadMoreDecorator.isEndState()) {
                    loadStatus = Status.LOAD_MORE_END.ordinal();
                }
                // Same status logic as an item tap, but it also passes which picture inside the
                // item was tapped.
                Article article = ((PiPiXiaArticleVideoAdapter) adapter).getItem(position);
                if (article != null) {
                    RouteNavigator.openArticleDetailOffset(position, 1, viewModel.getCursor(), loadStatus,
                            getArguments().getInt("CACHE_TYPE"), picturePosition, article.getType(), getArguments().getLong("TOPIC_ID"));
                }
            }
        });
    }


    /**
     * 设置recyclerView相关的设置
     */
    @Override
    protected void setupRecyclerView(int topicId) {
        super.setupRecyclerView(topicId);
        if (shouldShowScrollButton()) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Returns early while fewer than two non-header items sit above the viewport,
                    // and only when a LinearLayoutManager is in use. Example: first visible 2 with
                    // 1 header gives 1 < 2, so the button state is not changed.
                    if (mRecyclerView.getLayoutManager() != null &&
                            mRecyclerView.getLayoutManager() instanceof LinearLayoutManager &&
                            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition()
                                    - ((PiPiXiaArticleVideoAdapter) adapter).getHeaderLayoutCount() < 2) {
                        return;
                    }

                    // The button slides out while the list is dragged or settling, and comes back
                    // with its translation reset once scrolling stops.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            mImageButton.setVisibility(View.VISIBLE);
                            AnimationUtil.resetTranslationX(mImageButton);
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            AnimationUtil.slideOutRight(mImageButton);
                            break;
                    }
                }

            });
        }

        // A new decorator is created on every call and replaces the one held in the field.
        loadMoreDecorator = new LoadMoreRecyclerViewDecorator(activity);
        loadMoreDecorator.setComponent(mRecyclerView);

        loadMoreDecorator.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reloads only when the adapter already holds articles, so this state does nothing
                // on an empty list.
                if (newState == 991 &&
                        !((PiPiXiaArticleVideoAdapter) adapter).getData().isEmpty()) {
                    // 加载更多
                    reloadArticles();
                }
            }
        });

        loadMoreDecorator.setLoadingText(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.loading_article));
        loadMoreDecorator.setLoadEndText(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.base_no_more));
        loadMoreDecorator.setLoadFailText(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.load_article_fail));

        // Shows the loading footer, then puts the decorator into its idle state.
        loadMoreDecorator.displayLoadingLayout();
        loadMoreDecorator.setIdleState();
        notificationHeaderDecorator = new NotificationHeaderRecyclerViewDecorator(activity);
    }

    /**
     * 展示网路错误的状态
     */
    @Override
    protected void showNetworkErrorState() {
        // Does nothing unless loading happens on create. The adapter's empty view must be a
        // FrameLayout whose first child is an EmptyArticleView, or the casts fail.
        if (!isLoadOnCreate()) {
            return;
        }
        FrameLayout emptyFrame = (FrameLayout) ((PiPiXiaArticleVideoAdapter) adapter).getEmptyView();
        EmptyArticleView emptyArticleView = (EmptyArticleView) emptyFrame.getChildAt(0);
        emptyArticleView.setImage(R.drawable.icon_network_no_content);

        String emptyMsg = ResourceUtils.getString(activity, R.string.community_network_failed);
        String retryMsg = ResourceUtils.getString(activity, R.string.community_click_retry);
        // Passes the full sentence and the retry part on its own, for example the network-failed
        // text followed by the click-retry text.
        emptyArticleView.setRetryText(emptyMsg + retryMsg, retryMsg);
    }

    /**
     * 展示没有帖子的状态
     */
    @Override
    protected void showNoDataState() {
        if (!isLoadOnCreate()) {
            return;
        }
        // Swaps in the no-data view only when the adapter has no items, so articles already shown
        // stay in place.
        if (((PiPiXiaArticleVideoAdapter) adapter).getData() == null ||
                ((PiPiXiaArticleVideoAdapter) adapter).getData().isEmpty()) {
            FrameLayout emptyFrame = (FrameLayout) ((PiPiXiaArticleVideoAdapter) adapter).getEmptyView();
            EmptyArticleView emptyArticleView = (EmptyArticleView) emptyFrame.getChildAt(0);
            emptyArticleView.setImage(R.drawable.icon_network_no_data);
            // An empty second argument means there is no retry part.
            emptyArticleView.setRetryText(getEmptyText(), "");
        }
    }

    @Override
    protected int getSpanCount() {
        return 3;
    }

    /**
     * 执行下拉刷新逻辑
     */
    @Override
    protected void onRefreshPage(int position) {
        // The position argument is ignored; every refresh reloads the latest articles.
        LiveData<Resource<List<Article>>> liveData = getLatestArticles();
        observeArticles(liveData);
    }

    /**
     * 注册数据库观察者
     */
    @Override
    protected void registerDatabaseObservers() {
        // Each observer is bound to this fragment's lifecycle and reports changes to
        // onProviderChanged, which handles only the moment-note URI here.
        DatabaseChangedObserver.create(BaseApplication.getAppContext())
                .bind(DatabaseProviders.ArticleProvider.CONTENT_URI, getLifecycle(), this);
        DatabaseChangedObserver.create(BaseApplication.getAppContext())
                .bind(DatabaseProviders.MomentNoteProvider.CONTENT_URI, getLifecycle(), this);
    }

    /**
     * 响应评论的事件
     */
    @Override
    protected void onCommentClick(View view, int position) {
        // Records the comment analytics event, then opens the detail with the same load status
        // rule as an item tap.
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Wow_Comments");

        int loadStatus = Status.IDLE.ordinal();
        if (loadMoreDecorator != null && loadMoreDecorator.isEndState()) {
            loadStatus = Status.LOAD_MORE_END.ordinal();
        }
        Article article = ((PiPiXiaArticleVideoAdapter) adapter).getItem(position);
        if (article != null) {
            RouteNavigator.openArticleDetailSimple(position, 3, viewModel.getCursor(), loadStatus,
                    article.getType(), getArguments().getInt("CACHE_TYPE"), getArguments().getLong("TOPIC_ID"));
        }
    }

    @Override
    public void onMomentNoteUpdated(MomentNote momentNote) {
        // Null before setupRecyclerView runs, so notes that arrive earlier are not shown.
        if (this.notificationHeaderDecorator != null) {
            this.notificationHeaderDecorator.displayNewMomentNotice(momentNote);
        }
    }

    /**
     * 响应动态发布失败事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishMomentFailed(EventMessage eventMessage) {
        // Both handlers receive every EventMessage, because their parameter types match; each one
        // acts only on its own code.
        if (eventMessage.code != 10004) return;
        if (this.presenter != null) {
            this.presenter.loadNewNotifications();
        }
        finishRefresh();
    }

    /**
     * 响应动态发布成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishSuccess(EventMessage eventMessage) {
        if (eventMessage.code != 10003) return;
        // Hides the scroll-to-top button and ends the refresh indicator.
        AnimationUtil.slideOutRight(mImageButton);
        finishRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
