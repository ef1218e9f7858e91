package com.syralia.mine.mvp.ui.activity;

import com.syralia.base.storage.RecordListenerHelper;
import com.syralia.base.storage.RecorderManager;

import java.io.File;

/**
 * Maps recorder events onto the voice-signature screen. Cancel, error and interrupt all restore
 * the state held before recording began.
 */
class VoiceSignatureRecorderListener implements RecorderManager.RecordListener {

    final VoiceSignatureActivity activity;

    VoiceSignatureRecorderListener(VoiceSignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.setState(activity.lastState);
    }

    @Override
    public void onError() {
        activity.setState(activity.lastState);
    }

    @Override
    public void onInterrupt() {
        activity.setState(activity.lastState);
    }

    @Override
    public void onProgress(long duration) {
        activity.updateTimeText(duration);
    }


    @Override
    public void onComplete(long duration, File file) {
        // A finished recording stores its path and length and marks the signature as modified
        // before switching to state 3, so that state can rely on these fields.
        activity.audioPath = file.getAbsolutePath();
        activity.durationMs = duration;
        activity.modified = true;
        activity.setState(3);
    }

    @Override
    public void onVolume(int volume) {
        RecordListenerHelper.onVolume(this, volume);
    }
}
