package com.syralia.lib_agency.work.callback;

import androidx.work.WorkInfo;

/**
 * The single dispatch point for work info sent to callbacks.
 */
public final class WorkInfoDispatcher {

    /**
     * Returns without reaching the callback, so onWorkInfo has no effect.
     */
    public static void dispatchWorkInfo(WorkInfoCallback callback, WorkInfo workInfo) {
        // Intentionally does nothing.
    }
}
