/*
 * Stateless singleton that forwards a work's output Data to the static
 * MineViewModel.handleDownloadData; the private constructor keeps INSTANCE the only instance.
 */
package com.syralia.mine.mvp.model;

import androidx.work.Data;

import com.syralia.lib_agency.work.callback.DataCallback;

public final class SyncWorkCallback implements DataCallback {
    public static final SyncWorkCallback INSTANCE = new SyncWorkCallback();

    @Override
    public final void onOutputData(Data data) {
        MineViewModel.handleDownloadData(data);
    }

    private SyncWorkCallback() {
    }
}
