/*
 * Passes the outcome of a contact task to a VoicePlayClickListener: each result string goes to
 * dispatchPlay, which drops null, and work-info updates go to WorkInfoDispatcher with this
 * callback as receiver.
 */
package com.syralia.contact.view;

import androidx.work.WorkInfo;

import com.syralia.lib_agency.work.callback.ResultCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

public final class AudioDownloadCallback implements ResultCallback {

    public final UserInfoHeaderView.VoicePlayClickListener handler;

    public AudioDownloadCallback(UserInfoHeaderView.VoicePlayClickListener handler) {
        this.handler = handler;
    }

    @Override
    public final void onResult(String result) {
        handler.dispatchPlay(result);
    }

    @Override
    public void onWorkInfo(WorkInfo workInfo) {
        WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
    }
}
