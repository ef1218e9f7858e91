/*
 * Bridges worker results to a SearchCompositePresenter: output Data goes to onSearchWorkResult,
 * and each WorkInfo update is passed to WorkInfoDispatcher together with this callback.
 */
package com.syralia.contact.presenter;

import androidx.work.Data;
import androidx.work.WorkInfo;

import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

public final class SearchCompositeWorkCallback implements DataCallback {

    public final SearchCompositePresenter presenter;

    public SearchCompositeWorkCallback(SearchCompositePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onOutputData(Data data) {
        presenter.onSearchWorkResult(data);
    }

    /**
     * @param workInfo 任务
     */
    @Override
    public void onWorkInfo(WorkInfo workInfo) {
        WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
    }
}
