package com.syralia.base.storage;

import androidx.work.WorkInfo;
import androidx.work.Data;

import com.syralia.base.listener.UploadCallback;
import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

/**
 * Passes work output data on to {@link UserAccountManager} together with the upload callback.
 */
public final class WorkEventForwarder implements DataCallback {

    public final UploadCallback listener;

    public WorkEventForwarder(UploadCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onOutputData(Data data) {
        // Hands both the callback and the output data to the static helper in UserAccountManager.
        UserAccountManager.onUpdateUserOutput(listener, data);
    }

    @Override
    public void onWorkInfo(WorkInfo workInfo) {
        // Routes work info through the shared dispatcher, which may call onOutputData.
        WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
    }
}
