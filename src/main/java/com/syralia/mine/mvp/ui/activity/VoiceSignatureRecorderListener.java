/*
 * Feeds recorder events back into the voice signature activity: cancel, failure and reaching the
 * limit all restore the activity's lastState, duration ticks update the time text, and a finished
 * recording stores its file path and length, marks the signature modified and switches to state 3.
 */
package com.syralia.mine.mvp.ui.activity;

import com.syralia.base.storage.RecordListenerHelper;
import com.syralia.base.storage.RecorderManager;

import java.io.File;

class VoiceSignatureRecorderListener implements RecorderManager.RecordListener {

    final VoiceSignatureActivity activity;

    VoiceSignatureRecorderListener(VoiceSignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecordCancelled() {
        activity.setState(activity.lastState);
    }

    @Override
    public void onRecordFailed() {
        activity.setState(activity.lastState);
    }

    @Override
    public void onRecordLimitReached() {
        activity.setState(activity.lastState);
    }

    @Override
    public void onDurationChanged(long duration) {
        activity.updateTimeText(duration);
    }


    @Override
    public void onRecordFinished(long duration, File file) {
        // The fields are set before setState, so the switch to state 3 already sees the new path
        // and duration.
        activity.audioPath = file.getAbsolutePath();
        activity.durationMs = duration;
        activity.modified = true;
        activity.setState(3);
    }

    @Override
    public void onVolumeChanged(int volume) {
        // Volume goes through RecordListenerHelper with this listener rather than to the activity
        // directly.
        RecordListenerHelper.notifyVolume(this, volume);
    }
}
