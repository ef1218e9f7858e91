/*
 * Loads article lists through FollowListRepository, which onCursorChanged rebuilds for each
 * cursor. Each method sets the list type, then either loads by user through loadByArticleId or
 * calls loadData with getCursor() and true, null and true, or getCursor() and false.
 */
package com.syralia.community.viewmodel;

import androidx.lifecycle.LiveData;

import com.syralia.base.mvvm.viewmodel.BaseViewModel;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.community.repository.FollowListRepository;
import com.syralia.database.bean.Article;

import java.util.List;

public class TopicArticleViewModel extends BaseViewModel<FollowListRepository> {

    @Override
    public void onCursorChanged(String cursor) {
        this.repository = new FollowListRepository(cursor);
    }

    public LiveData<Resource<List<Article>>> loadArticlesOfList(int listType) {
        repository.setListType(listType);
        return repository.loadData(getCursor(), true);
    }

    /**
     * The user id is handed to loadByArticleId unchanged, and no cursor is used.
     */
    public LiveData<Resource<List<Article>>> loadArticlesByUser(int type, long userId) {
        this.repository.setListType(type);
        return repository.loadByArticleId(userId);
    }
    public LiveData<Resource<List<Article>>> loadHotArticles(int type) {
        this.repository.setListType(type);
        return repository.loadData(null, true);
    }

    public LiveData<Resource<List<Article>>> loadArticlesNoCache(int type) {
        this.repository.setListType(type);
        return repository.loadData(getCursor(), false);
    }

}
