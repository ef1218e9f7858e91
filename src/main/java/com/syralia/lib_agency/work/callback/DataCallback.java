package com.syralia.lib_agency.work.callback;

import androidx.work.Data;
import androidx.work.WorkInfo;

/**
 * Receives a work's output data, plus work info through the parent.
 */
public interface DataCallback extends WorkInfoCallback {
    void onOutputData(Data outputData);

    /** The worker host hands finished output to onOutputData itself, so a lambda can stand for the callback. */
    @Override
    default void onWorkInfo(WorkInfo workInfo) {
    }
}
