/*
 * Routes upload work results for the voice signature screen: output data goes straight to the
 * activity's onUploadSuccess, while work info updates are passed, together with this listener, to
 * WorkInfoDispatcher.
 */
package com.syralia.mine.mvp.ui.activity;

import androidx.work.WorkInfo;
import androidx.work.Data;

import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

public final class VoiceSignatureUploadListener implements DataCallback {
    public final VoiceSignatureActivity activity;

    public VoiceSignatureUploadListener(VoiceSignatureActivity voiceSignatureActivity) {
        this.activity = voiceSignatureActivity;
    }

    @Override
    public final void onOutputData(Data dataRef) {
        // The Data is forwarded untouched; any reading of its keys happens in the activity.
        this.activity.onUploadSuccess(dataRef);
    }

    @Override
    public void onWorkInfo(WorkInfo workInfo) {
        WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
    }
}
