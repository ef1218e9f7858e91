/*
 * Wraps loadData for list screens. refreshList fetches from the current cursor, and loadInitial
 * fetches from getInitialCursor, which is null by default and so counts as the first page.
 * getCachedList only posts cached data, with no request.
 */
package com.syralia.base.mvvm.viewmodel;

import androidx.lifecycle.LiveData;

import com.syralia.base.mvvm.network.Resource;
import com.syralia.base.mvvm.repository.BaseRepository;

import java.util.List;

public abstract class ListViewModel<T,R extends BaseRepository> extends BaseViewModel<R> {

    public LiveData<Resource<List<T>>> refreshList() {
        return repository.loadData(getCursor(), true);
    }

    public LiveData<Resource<List<T>>> loadInitial() {
        return repository.loadData(getInitialCursor(), true);
    }

    public LiveData<Resource<List<T>>> getCachedList() {
        return repository.loadData(getCursor(), false);
    }
    protected String getInitialCursor(){
        return null;
    }
}
