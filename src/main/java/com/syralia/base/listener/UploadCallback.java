/*
 * Reports an upload's outcome as success or failure, with no further detail.
 */
package com.syralia.base.listener;

public interface UploadCallback {

    void onFailure();

    void onSuccess();
}
