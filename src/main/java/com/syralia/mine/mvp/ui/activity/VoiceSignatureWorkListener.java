/*
 * Routes work results for the voice signature screen: output data goes to the activity's
 * onDeleteSuccess, and work info updates go to WorkInfoDispatcher along with this listener.
 */
package com.syralia.mine.mvp.ui.activity;

import androidx.work.WorkInfo;
import androidx.work.Data;

import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

public final class VoiceSignatureWorkListener implements DataCallback {
    public final VoiceSignatureActivity activity;

    public VoiceSignatureWorkListener(VoiceSignatureActivity voiceSignatureActivity) {
        this.activity = voiceSignatureActivity;
    }

    @Override
    public final void onOutputData(Data dataRef) {
        this.activity.onDeleteSuccess(dataRef);
    }

    @Override
    public void onWorkInfo(WorkInfo workInfo) {
        WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
    }
}
