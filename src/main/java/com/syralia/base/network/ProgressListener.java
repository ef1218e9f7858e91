/*
 * Callbacks for a byte count with a done flag, and a size.
 */
package com.syralia.base.network;

public interface ProgressListener {
    void onProgress(long currentBytes, boolean done);
    void onSize(long size);
}
