/*
 * Carries one reportWorkResult request across a frame-version sync. When the sync reports,
 * onEnabledChanged passes the saved arguments and the flag to fetchProductionIfAllowed, which
 * either repeats the lookup or answers failure to the saved callback. Work-info updates go to
 * WorkInfoDispatcher together with this object.
 */
package com.syralia.comp.pay.agency;

import androidx.work.WorkInfo;

import com.syralia.lib_agency.work.callback.FlagCallback;
import com.syralia.lib_agency.work.callback.WorkInfoCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

public final class RetryCallback implements FlagCallback {

    public final PayAgencyWorker worker;
    public final long productionId;
    public final String fileUrl;
    public final String fileMd5;
    public final int productionType;
    /**
     * The original caller's callback; it is null when the request came from scheduleWork.
     */
    public final WorkInfoCallback callback;

    public RetryCallback(PayAgencyWorker worker, long productionId, String fileUrl, String fileMd5, int productionType, WorkInfoCallback callback) {
        this.worker = worker;
        this.productionId = productionId;
        this.fileUrl = fileUrl;
        this.fileMd5 = fileMd5;
        this.productionType = productionType;
        this.callback = callback;
    }

    @Override
    public final void onEnabledChanged(boolean enabled) {
        worker.fetchProductionIfAllowed(productionId, fileUrl, fileMd5, productionType, callback, enabled);
    }

    @Override
    public void onWorkInfo(WorkInfo workInfo) {
        WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
    }
}
