package com.syralia.lib_agency.work.callback;

import androidx.work.e_2;

/**
 * Receives a work's output data, plus work info through the parent.
 */
public interface DataCallback extends WorkInfoCallback {
    void onOutputData(e_2 outputData);
}
