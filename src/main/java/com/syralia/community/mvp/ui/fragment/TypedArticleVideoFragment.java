/*
 * Shows a video article feed for one typed tab, backed by TagArticleViewModel. onCreate reads the
 * tab type from the arguments. Items are laid out with a VirtualLayoutManager and auto-play is on.
 * Paging is driven three ways: reaching the bottom while scrolling, onRefreshPage, and event-bus
 * messages whose code must match the tab type. Item, image and comment clicks open article detail
 * screens and pass LOAD_MORE_END as the data type once the load-more decorator is at its end. The
 * host activity must implement OnFragmentInteractionListener or onAttach throws.
 */
package com.syralia.community.mvp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.BaseApplication;
import com.syralia.base.decorator.LoadMoreRecyclerViewDecorator;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.base.mvvm.network.Status;
import com.syralia.community.R;
import com.syralia.community.viewmodel.TagArticleViewModel;
import com.syralia.community.mvp.ui.adapter.PiPiXiaArticleAdapter;
import com.syralia.community.mvp.ui.adapter.PiPiXiaArticleVideoAdapter;
import com.syralia.community.mvp.ui.view.decorator.AutoPlayRecyclerViewDecorator;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.base.view.TopSpacingDecoration;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.MomentNote;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.ClickThrottle;
import com.syralia.router.navigation.RouteNavigator;
import app.channel.AnalyticsTracker;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class TypedArticleVideoFragment extends CommentArticleFragment<PiPiXiaArticleVideoAdapter, TagArticleViewModel> {


    private static final String ARG_TYPE = "type";

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    // 1, 2, 3
    private int type;

    /**
     * Set from the host context in onAttach and cleared in onDetach, so no reference to a detached
     * activity is kept.
     */
    private OnFragmentInteractionListener listener;

    private boolean loaded = false;

    public TypedArticleVideoFragment() {
    }

    public static TypedArticleVideoFragment newInstance( int type) {
        TypedArticleVideoFragment fragment = new TypedArticleVideoFragment();
        // buildArguments receives type in the cache-type slot and zeros elsewhere; type is also stored under
        // ARG_TYPE so onCreate can read it back without knowing buildArguments's keys.
        Bundle bundle = BaseSupportArticleFragment.buildArguments(0, 0, 0, Status.IDLE.ordinal(), null, 0, 0, type, 0, 0, 0, null, null);
        bundle.putInt(ARG_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected PiPiXiaArticleVideoAdapter createAdapter(Activity activity, int type) {
        return new PiPiXiaArticleVideoAdapter(activity, type);
    }

    @Override
    public void onTopicSwitched(long newArticleId) {
        super.onTopicSwitched(newArticleId);

        // 停止当前播放的视频
        if (autoPlayDecorator != null) {
            // Playback stops before the list is replaced, so the old video does not keep running
            // over the new items.
            autoPlayDecorator.stopPlayingVideo();
        }

        // The query takes the type field, not the new id (which only goes to super), so every
        // topic switch reloads the same tab list.
        observeData(viewModel.loadArticlesRefresh(type));
        loadData();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Adds 4 dp of top spacing per item, converted to pixels for the current screen density.
        return new TopSpacingDecoration(DensityUtil.dpToPx(activity, 4f));
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new VirtualLayoutManager(activity);
    }

    /**
     * 数据源
     */
    @Override
    protected LiveData<Resource<List<Article>>> loadDataSource() {
        // The tab's own type (CACHE_TYPE), as the cache source reads it.
        return viewModel.loadLatestArticles(getArguments().getInt("CACHE_TYPE"));
    }

    @Override
    protected LiveData<Resource<List<Article>>> loadCacheSource() {
        return viewModel.loadArticlesRefresh(getArguments().getInt("CACHE_TYPE"));
    }

    @Override
    protected boolean isLoadOnCreate() {
        return true;
    }

    @Override
    protected void onDataLoaded() {

    }

    @Override
    public Class<TagArticleViewModel> getViewModelClass() {
        return TagArticleViewModel.class;
    }

    @Override
    public void onPageReset() {

    }

    @Override
    public void onProviderChanged(Uri uri) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    protected String getDefaultTopic() {
        return "-1";
    }

    @Override
    protected int getSpanCount() {
        return 3;
    }

    @Override
    protected void onCommentClick(View view, int position) {
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Wow_Comments");
        // The data type starts as IDLE and becomes LOAD_MORE_END only when the decorator exists
        // and is at its end. The detail screen then gets the position, the constant 5 and this
        // tab's type.
        int dataType = Status.IDLE.ordinal();

        if (loadMoreDecorator != null && loadMoreDecorator.isEndState()) {
            dataType = Status.LOAD_MORE_END.ordinal();
        }

        RouteNavigator.openArticleDetailIds(position, 5, dataType, type);

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rapid repeat taps are dropped before any tracking or navigation.
                if (ClickThrottle.isRapidClick()) {
                    return;
                }
                int dataType = Status.IDLE.ordinal();

                if (loadMoreDecorator != null && loadMoreDecorator.isEndState()) {
                    dataType = Status.LOAD_MORE_END.ordinal();
                }

                // The click is tracked with the article id only when the item exists. Navigation
                // then passes the article's own cache type instead of the tab type.
                Article article = (Article) adapter.getItem(position);
                if (article != null) {
                    AnalyticsTracker.trackEventWithLabel(BaseApplication.getAppContext(), "Wow_Image_Click", String.valueOf(article.getId()));
                }
                if (TypedArticleVideoFragment.this.adapter.getItem(position) != null) {
                    RouteNavigator.openArticleDetailIds(position, 4, dataType, article.getCacheType());
                }

            }
        });
        adapter.setImageClickListener(new PiPiXiaArticleAdapter.ImageClickListener() {
            @Override
            public void onImageClick(int position, int index) {
                int dataType = Status.IDLE.ordinal();
                if (loadMoreDecorator != null && loadMoreDecorator.isEndState()) {
                    dataType = Status.LOAD_MORE_END.ordinal();
                }

                // Image taps pass the view model's current cursor, the tab type and the tapped
                // image index, where item clicks pass the article's cache type and no cursor.
                RouteNavigator.openArticleDetailWithPos(position, 4, viewModel.getCursor(), dataType, type, index, 0, 0);
            }
        });
    }

    @Override
    public void refreshData() {
        // Any playing video stops before the refresh. super.refreshData is not called, so this
        // query replaces the base refresh.
        if (autoPlayDecorator != null) {
            autoPlayDecorator.stopPlayingVideo();
        }
        observeData(viewModel.loadLatestArticles(type));
    }

    @Override
    public boolean isEmbedded() {
        return true;
    }

    @Override
    protected void showNoDataState() {

    }

    @Override
    protected boolean isAutoPlayEnabled() {
        return true;
    }

    @Override
    protected void registerDatabaseObservers() {
    }

    @Override
    protected void onLoadEnd() {
    }

    @Override
    protected void setupRecyclerView(int themeColor) {
        super.setupRecyclerView(themeColor);
        // A new decorator is created after the base setup and bound to the recycler view before
        // the scroll listener and the texts are added to it.
        loadMoreDecorator = new LoadMoreRecyclerViewDecorator(activity);
        loadMoreDecorator.setComponent(mRecyclerView);

        // 创建滚动监听器
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 991: the decorator's scrolled-to-bottom state
                if (newState == 991 && !adapter.getData().isEmpty()) {
                    // Skipped when the list is empty. Otherwise the callback-less load for this
                    // tab type is observed like the other loads.
                    observeData(viewModel.loadArticlesWithCallback(type, null));
                }
            }

        };
        loadMoreDecorator.addOnScrollListener(scrollListener);

        //设置默认提示文案
        loadMoreDecorator.setLoadingText(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.loading_article));
        loadMoreDecorator.setLoadEndText(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.base_no_more));
        loadMoreDecorator.setLoadFailText(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.load_article_fail));
        // Divider lines are hidden on both the end row and the failure row.
        loadMoreDecorator.hideLoadEndDividers();
        loadMoreDecorator.hideLoadFailDividers();

    }

    @Override
    public void onMomentNoteUpdated(MomentNote note) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            // A host that does not implement the interface fails at attach time with a
            // RuntimeException naming the context.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If there are no arguments, type keeps its default of 0.
            type = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Subscribe
    public void onLoadMoreForViewed(EventBusHelper.EventMessage msg) {
        // Each tab type accepts only its own code: type 3 needs 110007, type 2 needs 110008 and
        // type 1 needs 110009. For example, a 110008 message is dropped by tabs 1 and 3 and
        // handled by tab 2.
        if (3 == type && msg.code != 110007) {
            return;
        }

        if (2 == type && msg.code != 110008) {
            return;
        }

        if (1 == type && msg.code != 110009) {
            return;
        }

        // A tab that is not visible to the user ignores the message.
        if (!getUserVisibleHint()) {
            return;
        }

        EventBusHelper.LoadCallback callback = (EventBusHelper.LoadCallback) msg.data;
        // At the end of the list the callback is finished at once without a request, so the sender
        // still hears back.
        if (loadMoreDecorator != null && loadMoreDecorator.isEndState()) {
            callback.onFinish();
            return;
        }
        // Otherwise the load runs with the sender's callback. Its LiveData is not observed here,
        // unlike scroll and onRefreshPage paging.
        viewModel.loadArticlesWithCallback(type, callback);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onRefreshPage(int page) {
        // The page number is ignored, and the same callback-less load as scroll paging is
        // observed.
        observeData(viewModel.loadArticlesWithCallback(type, null));
    }

    @Override
    public void onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateContentView(inflater, container, savedInstanceState);

    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
