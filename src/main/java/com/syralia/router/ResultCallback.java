package com.syralia.router;

import androidx.work.e_2;

public interface ResultCallback {
    /**
     * Receives the result as an e_2 value.
     */
    void onResult(e_2 result);
}
