/*
 * Carries the file path and duration of one audio upload. When the work's output Data arrives,
 * MineViewModel.handleAudioUploadData receives them together with that output.
 */
package com.syralia.mine.mvp.model;

import androidx.work.Data;

import com.syralia.lib_agency.work.callback.DataCallback;

public final class AudioWorkCallback implements DataCallback {
    public final MineViewModel model;
    public final String filePath;
    public final long duration;

    @Override
    public final void onOutputData(Data data) {
        model.handleAudioUploadData(filePath, duration, data);
    }

    public AudioWorkCallback(MineViewModel model, String filePath, long duration) {
        this.model = model;
        this.filePath = filePath;
        this.duration = duration;
    }
}
