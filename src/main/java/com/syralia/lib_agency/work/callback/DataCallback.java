package com.syralia.lib_agency.work.callback;

import androidx.work.Data;

/**
 * Receives a work's output data, plus work info through the parent.
 */
public interface DataCallback extends WorkInfoCallback {
    void onOutputData(Data outputData);
}
