/*
 * Adapts worker callbacks for a FriendDetailPresenter: output Data is forwarded to its
 * onWorkResult, and each WorkInfo update is passed to WorkInfoDispatcher together with this
 * callback.
 */
package com.syralia.contact.presenter;

import androidx.work.Data;
import androidx.work.WorkInfo;

import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

public final class OfficialHistoryWorkCallback implements DataCallback {

    public final FriendDetailPresenter presenter;

    public OfficialHistoryWorkCallback(FriendDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onOutputData(Data data) {
        presenter.onWorkResult(data);
    }

    /**
     * @param workInfo 任务
     */
    @Override
    public void onWorkInfo(WorkInfo workInfo) {
        WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
    }
}
