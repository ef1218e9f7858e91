/*
 * Lists the articles for one topic id, using LikedArticleViewModel with the constant list type 8.
 * The factory stores the id under TOPIC_ID and each loader reads it back. On the event bus, a
 * message with code 110006 hands a load callback to the view model and triggers a reload.
 * refreshData posts code 160001 after the base refresh. When there is no data, a short list is
 * marked as complete.
 */
package com.syralia.community.mvp.ui.fragment;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.syralia.base.mvvm.network.Resource;
import com.syralia.base.mvvm.network.Status;
import com.syralia.community.viewmodel.LikedArticleViewModel;
import com.syralia.community.mvp.ui.adapter.PiPiXiaArticleVideoAdapter;
import com.syralia.database.bean.Article;
import com.syralia.lib.base.icon.EventBusHelper;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Article video list fragment.
 */
public class TopicArticleVideoFragment extends ArticleTabFragment<PiPiXiaArticleVideoAdapter, LikedArticleViewModel>{


    /**
     * The topic id is stored under TOPIC_ID next to the buildArguments arguments; the loaders read it back
     * from there.
     */
    public static BaseSupportArticleFragment newInstanceWithArguments(int type, int bookPosition, int wrapPage, int dataType, String cursor, long minId, long maxId, int cacheType, int screenType, int direction, int date, long topicId) {
        TopicArticleVideoFragment f = new TopicArticleVideoFragment();
        Bundle bundle = BaseSupportArticleFragment.buildArguments(type, bookPosition, wrapPage, dataType, cursor, minId, maxId, cacheType, screenType, direction, date,null, null);
        bundle.putLong("TOPIC_ID", topicId);
        f.setArguments(bundle);
        return f;
    }

    public static BaseSupportArticleFragment newInstance(long topicId) {
        // Defaults are cursor "0", maxId -1, type and date 0, and cache type 8, which matches the
        // constant the loaders pass.
        return newInstanceWithArguments(0, 0, 0, Status.IDLE.ordinal(), "0", 0, -1, 8, 0, 0, 0, topicId);
    }

    @Override
    protected LiveData<Resource<List<Article>>> getLatestArticles() {
        // Only the topic id comes from the arguments, and the list type 8 is fixed.
        return viewModel.loadArticlesForUser(8, getArguments().getLong("TOPIC_ID"));
    }

    @Override
    public Class<LikedArticleViewModel> getViewModelClass() {
        return LikedArticleViewModel.class;
    }

    @Override
    protected LiveData<Resource<List<Article>>> getArticlesByTopic(long articleId) {
        return null;
    }

    // 接收事件消息处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadMore(EventBusHelper.EventMessage msg) {

        // Messages with any other code are ignored, so one code drives this handler.
        if (msg.code != 110006) {
            return;
        }

        // The payload is cast without a type check, so a 110006 message must carry a LoadCallback
        // or a ClassCastException is thrown.
        EventBusHelper.LoadCallback callback = (EventBusHelper.LoadCallback) msg.data;

        // The callback is set on the view model before reloadArticles, so it is already in place
        // when the reload starts.
        viewModel.setCallback(callback);
        reloadArticles();
    }


    @Override
    protected LiveData<Resource<List<Article>>> loadDataSource() {
        return viewModel.loadLatestArticlesForUser(8, getArguments().getLong("TOPIC_ID"));
    }

    @Override
    protected LiveData<Resource<List<Article>>> loadCacheSource() {
        return viewModel.loadArticlesRefreshForUser(8, getArguments().getLong("TOPIC_ID"));
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // The 160001 message goes out only after the base class's refresh has run.
        EventBusHelper.post(160001);
    }

    @Override
    public void onPageReset() {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    protected String getDefaultTopic() {
        return "0";
    }

    @Override
    protected void showNoDataState() {
        super.showNoDataState();
        // A list with fewer than 20 items, for example 12, is treated as complete and load-more
        // shows its end state. With 20 or more items paging stays open. With null data the check
        // is skipped.
        if (adapter.getData() != null && adapter.getData().size() < 20) {
            loadMoreDecorator.setEndState();
        }
    }
}
