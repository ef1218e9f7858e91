/*
 * Exposes the repository's paging cursor to the screen. Subclasses must assign repository before
 * getCursor or setCursor runs, and must implement onCursorChanged.
 */
package com.syralia.base.mvvm.viewmodel;

import androidx.lifecycle.ViewModel;

import com.syralia.base.mvvm.repository.BaseRepository;

public abstract class BaseViewModel<R extends BaseRepository> extends ViewModel {
    protected R repository;

    public String getCursor() {
        return repository.getCursor();
    }

    public void setCursor(String cursor) {
        repository.setCursor(cursor);
    }

    /**
     * Cursor变化的回调
     * @param cursor 修改后的游标
     */
    public abstract void onCursorChanged(String cursor);

}
