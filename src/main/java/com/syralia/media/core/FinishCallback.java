/*
 * A single no-argument callback to run once an operation has finished.
 */
package com.syralia.media.core;

public interface FinishCallback {
    void onFinished();
}
