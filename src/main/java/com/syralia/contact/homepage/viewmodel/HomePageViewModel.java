/*
 * Sends home-page article loads to a HomePageRepository and sets the list type and user id before
 * every load. onCursorChanged swaps in a fresh repository that starts without those values.
 * Because each load method sets them again first, this order keeps them in place.
 */
package com.syralia.contact.homepage.viewmodel;

import androidx.lifecycle.LiveData;

import com.syralia.base.mvvm.network.Resource;
import com.syralia.base.mvvm.viewmodel.BaseViewModel;
import com.syralia.contact.homepage.HomePageRepository;
import com.syralia.database.bean.Article;

import java.util.List;

public class HomePageViewModel extends BaseViewModel<HomePageRepository> {

    @Override
    public void onCursorChanged(String cursor) {
        repository = new HomePageRepository(cursor);
    }

    public LiveData<Resource<List<Article>>> loadLatestArticles(int listType, String selfId) {
        repository.setListType(listType);
        repository.setUserId(selfId);
        return repository.loadData(getCursor(), true);
    }

    public LiveData<Resource<List<Article>>> loadDefaultArticles(int listType, String selfId) {
        repository.setListType(listType);
        repository.setUserId(selfId);
        // Same as loadLatestArticles, except that it always starts from the fixed cursor "0"
        // instead of the current one.
        return repository.loadData("0", true);
    }

    public LiveData<Resource<List<Article>>> loadOlderArticles(int listType, String selfId) {
        repository.setListType(listType);
        repository.setUserId(selfId);
        return repository.loadData(getCursor(), false);
    }
}
