package com.syralia.router;

import androidx.work.Data;

public interface ResultCallback {
    /**
     * Receives the result as a Data value.
     */
    void onResult(Data result);
}
