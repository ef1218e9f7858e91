/*
 * Adds a single string result notice on top of WorkInfoCallback.
 */
package com.syralia.lib_agency.work.callback;

public interface ResultCallback extends WorkInfoCallback {
    void onResult(String value);
}
