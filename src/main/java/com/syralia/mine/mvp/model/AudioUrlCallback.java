/*
 * Adapter that AudioSignatureViewModel passes to AgencyRouter. It forwards work updates to
 * WorkInfoDispatcher with itself as the target, and passes each resulting URL back to the view
 * model through onSignatureUrlReady.
 */
package com.syralia.mine.mvp.model;

import androidx.work.WorkInfo;

import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

import com.syralia.lib_agency.work.callback.ResultCallback;

public final class AudioUrlCallback implements ResultCallback {
    public final AudioSignatureViewModel model;

    @Override
    public void onWorkInfo(WorkInfo workInfo) {
        WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
    }

    @Override
    public final void onResult(String url) {
        model.onSignatureUrlReady(url);
    }

    public AudioUrlCallback(AudioSignatureViewModel model) {
        this.model = model;
    }
}
