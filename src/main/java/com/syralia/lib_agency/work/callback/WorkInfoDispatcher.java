package com.syralia.lib_agency.work.callback;

import androidx.work.WorkInfo;

/**
 * The single dispatch point for work info sent to callbacks.
 */
public final class WorkInfoDispatcher {

    /**
     * Hands a finished work's output data to a DataCallback; other callbacks and unfinished work
     * are not reached.
     */
    public static void dispatchWorkInfo(WorkInfoCallback callback, WorkInfo workInfo) {
        if (callback instanceof DataCallback && workInfo != null && workInfo.getState().isFinished()) {
            ((DataCallback) callback).onOutputData(workInfo.getOutputData());
        }
    }
}
