/*
 * Adapts a background-work callback to AvatarUploadPresenter: work info goes to WorkInfoDispatcher
 * together with this forwarder, and output data goes to the presenter's onWorkerResult.
 */
package com.syralia.mine.presenter;

import androidx.work.Data;
import androidx.work.WorkInfo;

import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

public final class WorkForwarder implements DataCallback {

    public final AvatarUploadPresenter host;

    public WorkForwarder(AvatarUploadPresenter host) {
        this.host = host;
    }

    @Override
    public void onWorkInfo(WorkInfo info) {
        WorkInfoDispatcher.dispatchWorkInfo(this, info);
    }

    @Override
    public final void onOutputData(Data output) {
        host.onWorkerResult(output);
    }

}
