/*
 * Supplies the article list for a video tab by routing each loader hook of the base fragment to an
 * ArticleViewModel query. The queries take the DATA_TYPE and CACHE_TYPE values stored in the
 * fragment's arguments. The static factories pack those arguments through buildArguments and the
 * loaders read them back, so the arguments must be set before any loader runs. Page reset and page
 * selection do nothing, and no default topic is given.
 */
package com.syralia.community.mvp.ui.fragment;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.syralia.base.mvvm.network.Resource;
import com.syralia.base.mvvm.network.Status;
import com.syralia.community.viewmodel.ArticleViewModel;
import com.syralia.community.mvp.ui.adapter.PiPiXiaArticleVideoAdapter;
import com.syralia.database.bean.Article;

import java.util.List;

/**
 * Article video list fragment.
 */
public class ArticleVideoListFragment extends PiPiXiaArticleFragment<PiPiXiaArticleVideoAdapter, ArticleViewModel>{



    public static BaseSupportArticleFragment newInstance(int type, int date ) {
        // Fills in fixed defaults so only type and date vary: IDLE's ordinal as the data type,
        // cursor "0", minId 0, maxId -1, and 0 for book position, page, cache type, screen type
        // and direction.
        return newInstanceWithArguments(type, 0, 0, Status.IDLE.ordinal(), "0", 0, -1, 0, 0, 0, date);
    }

    /**
     * Every argument goes to buildArguments unchanged; the last two buildArguments arguments are always null.
     */
    public static BaseSupportArticleFragment newInstanceWithArguments(int type, int bookPosition, int wrapPage, int dataType, String cursor, long minId, long maxId, int cacheType, int screenType, int direction, int date) {
        ArticleVideoListFragment f = new ArticleVideoListFragment();
        Bundle bundle = BaseSupportArticleFragment.buildArguments(type, bookPosition, wrapPage, dataType, cursor, minId, maxId, cacheType, screenType, direction, date,null, null);
        // The bundle is attached through setArguments, so Android keeps it when it re-creates the
        // fragment and the loaders can still read it.
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected LiveData<Resource<List<Article>>> getLatestArticles() {
        // Loading by menu and by recommendation both use DATA_TYPE, and CACHE_TYPE as the list type.
        return viewModel.loadArticlesByMenu(getArguments().getInt("DATA_TYPE"), getArguments().getInt("CACHE_TYPE"));
    }

    @Override
    protected LiveData<Resource<List<Article>>> getArticlesByTopic(long articleId) {
        // The given id goes straight to the author query, and the arguments bundle is not read
        // here.
        return viewModel.loadArticlesByAuthor(articleId);
    }

    @Override
    public Class<ArticleViewModel> getViewModelClass() {
        return ArticleViewModel.class;
    }


    @Override
    protected LiveData<Resource<List<Article>>> loadDataSource() {
        return viewModel.loadRecommendedArticles(getArguments().getInt("DATA_TYPE"), getArguments().getInt("CACHE_TYPE"));
    }

    @Override
    protected LiveData<Resource<List<Article>>> loadCacheSource() {
        // Cache loading reads the same two argument values. With the newInstance defaults these
        // are IDLE's ordinal and 0.
        return viewModel.loadArticlesPage(getArguments().getInt("DATA_TYPE"), getArguments().getInt("CACHE_TYPE"));
    }

    @Override
    public void onPageReset() {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    protected String getDefaultTopic() {
        return null;
    }
}
