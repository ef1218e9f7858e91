/*
 * Stateless singleton that hands a work's output Data to the static
 * MineViewModel.handleUploadData; the private constructor leaves INSTANCE as the only instance.
 */
package com.syralia.mine.mvp.model;

import androidx.work.Data;

import com.syralia.lib_agency.work.callback.DataCallback;

public final class UploadWorkCallback implements DataCallback {
    public static final UploadWorkCallback INSTANCE = new UploadWorkCallback();

    @Override
    public final void onOutputData(Data data) {
        MineViewModel.handleUploadData(data);
    }

    private UploadWorkCallback() {
    }
}
