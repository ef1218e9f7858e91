/*
 * Adds progress and state-change notices, each carrying numeric status values, on top of
 * WorkInfoCallback.
 */
package com.syralia.lib_agency.work.callback;

public interface ProgressCallback extends WorkInfoCallback {
    void onProgressUpdate(long progress, int workStatus, int workInterval);

    void onStateChanged(long workId, boolean isSuccess, int interval);
}
