/*
 * Loads a user's article list through TopicListRepository, which onCursorChanged rebuilds from
 * each new cursor. The three loaders set list type and user id, then differ only in the cursor and
 * flag they pass: getCursor() with true, the fixed "0" with true, or getCursor() with false.
 */
package com.syralia.community.viewmodel;

import androidx.lifecycle.LiveData;

import com.syralia.base.mvvm.viewmodel.BaseViewModel;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.community.repository.TopicListRepository;
import com.syralia.database.bean.Article;
import com.syralia.lib.base.icon.EventBusHelper;

import java.util.List;

public class LikedArticleViewModel extends BaseViewModel<TopicListRepository> {

    @Override
    public void onCursorChanged(String cursor) {
        this.repository = new TopicListRepository(cursor);
    }

    public LiveData<Resource<List<Article>>> loadArticlesForUser(int listType, long userId) {
        repository.setListType(listType);
        repository.setGroupId(userId);
        return repository.loadData(getCursor(), true);
    }

    public LiveData<Resource<List<Article>>> loadLatestArticlesForUser(int listType, long userId) {
        repository.setListType(listType);
        repository.setGroupId(userId);
        return repository.loadData("0", true);
    }
    public LiveData<Resource<List<Article>>> loadArticlesRefreshForUser(int listType, long userId) {
        repository.setListType(listType);
        repository.setGroupId(userId);
        return repository.loadData(getCursor(), false);
    }

    /**
     * The listener goes on the current repository, and onCursorChanged builds a new one without
     * it, so call this again after a cursor change.
     */
    public void setCallback(EventBusHelper.LoadCallback callback) {
        repository.setListener(callback);
    }
}
