/*
 * Loads article lists through RecommendListRepository, which onCursorChanged rebuilds for each
 * cursor. Each method sets the list type, then either loads by author through loadByArticleId or
 * calls loadData with getCursor() and true, null and true, or getCursor() and false.
 */
package com.syralia.community.viewmodel;

import androidx.lifecycle.LiveData;

import com.syralia.base.mvvm.viewmodel.BaseViewModel;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.community.repository.RecommendListRepository;
import com.syralia.database.bean.Article;

import java.util.List;

public class UserArticleViewModel extends BaseViewModel<RecommendListRepository> {

    @Override
    public void onCursorChanged(String cursor) {
        repository = new RecommendListRepository(cursor);
    }

    public LiveData<Resource<List<Article>>> loadArticlesOfCategory(int type) {
        repository.setListType(type);
        return repository.loadData(getCursor(), true);
    }

    /**
     * The author id goes to loadByArticleId unchanged; this path ignores the cursor.
     */
    public LiveData<Resource<List<Article>>> loadArticlesOfAuthor(int type, long userId) {
        this.repository.setListType(type);
        return repository.loadByArticleId(userId);
    }
    public LiveData<Resource<List<Article>>> loadAllArticles(int type) {
        this.repository.setListType(type);
        return repository.loadData(null, true);
    }

    public LiveData<Resource<List<Article>>> loadArticlesUncached(int type) {
        this.repository.setListType(type);
        return repository.loadData(getCursor(), false);
    }
}
