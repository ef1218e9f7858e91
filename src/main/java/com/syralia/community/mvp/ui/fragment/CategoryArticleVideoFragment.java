/*
 * Provides a video article list backed by UserArticleViewModel. Every loader is hard-wired to list
 * type 4 instead of reading the arguments bundle. The factories build the bundle the same way as
 * the other video list fragments, and the default factory records 4 as the cache type.
 */
package com.syralia.community.mvp.ui.fragment;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.syralia.base.mvvm.network.Resource;
import com.syralia.base.mvvm.network.Status;
import com.syralia.community.viewmodel.UserArticleViewModel;
import com.syralia.community.mvp.ui.adapter.PiPiXiaArticleVideoAdapter;
import com.syralia.database.bean.Article;

import java.util.List;

/**
 * Article video list fragment.
 */
public class CategoryArticleVideoFragment extends PiPiXiaArticleFragment<PiPiXiaArticleVideoAdapter, UserArticleViewModel>{



    public static BaseSupportArticleFragment newInstance(int type, int date ) {
        // Unlike ArticleVideoListFragment's defaults, the cursor is null and the cache type is 4,
        // so the stored arguments agree with the constant the loaders use.
        return newInstanceWithArguments(type, 0, 0, Status.IDLE.ordinal(), null, 0, -1, 4, 0, 0, date);
    }

    public static BaseSupportArticleFragment newInstanceWithArguments(int type, int bookPosition, int wrapPage, int dataType, String cursor, long minId, long maxId, int cacheType, int screenType, int direction, int date) {
        CategoryArticleVideoFragment f = new CategoryArticleVideoFragment();
        Bundle bundle = BaseSupportArticleFragment.buildArguments(type, bookPosition, wrapPage, dataType, cursor, minId, maxId, cacheType, screenType, direction, date,null, null);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected LiveData<Resource<List<Article>>> getLatestArticles() {
        // The list type is the constant 4 rather than the CACHE_TYPE argument, so a fragment built
        // through newInstanceWithArguments with another cacheType still loads type 4.
        return viewModel.loadArticlesOfCategory(4);
    }

    @Override
    protected LiveData<Resource<List<Article>>> getArticlesByTopic(long articleId) {
        // The author query gets the same type 4 plus the id it is given.
        return viewModel.loadArticlesOfAuthor(4, articleId);
    }

    @Override
    public Class<UserArticleViewModel> getViewModelClass() {
        return UserArticleViewModel.class;
    }


    @Override
    protected LiveData<Resource<List<Article>>> loadDataSource() {
        return viewModel.loadAllArticles(4);
    }

    @Override
    protected LiveData<Resource<List<Article>>> loadCacheSource() {
        return viewModel.loadArticlesUncached(4 );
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
