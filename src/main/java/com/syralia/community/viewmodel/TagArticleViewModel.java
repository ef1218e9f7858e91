/*
 * Loads article lists through ArticleRefreshRepository, which onCursorChanged replaces for each
 * new cursor. The int passed in, named tag in two methods, is stored as the list type before each
 * loadData call.
 */
package com.syralia.community.viewmodel;

import androidx.lifecycle.LiveData;

import com.syralia.base.mvvm.viewmodel.BaseViewModel;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.community.repository.ArticleRefreshRepository;
import com.syralia.database.bean.Article;
import com.syralia.lib.base.icon.EventBusHelper;

import java.util.List;

public class TagArticleViewModel extends BaseViewModel<ArticleRefreshRepository> {

    @Override
    public void onCursorChanged(String cursor) {
        repository = new ArticleRefreshRepository(cursor);
    }

    public LiveData<Resource<List<Article>>> loadArticlesWithCallback(int listType, EventBusHelper.LoadCallback callBacks) {
        repository.setListType(listType);
        repository.setListener(callBacks);
        return repository.loadData(getCursor(), true);
    }
    /**
     * Passes the fixed string "-1" as the cursor instead of getCursor(), with the same true flag
     * as loadArticlesWithCallback.
     */
    public LiveData<Resource<List<Article>>> loadLatestArticles(int tag) {
        repository.setListType(tag);
        return repository.loadData("-1", true);
    }

    public LiveData<Resource<List<Article>>> loadArticlesRefresh(int tag) {
        repository.setListType(tag);
        return repository.loadData(getCursor(), false);
    }
}
