/*
 * Static hooks for upload start, call and progress events on an UploadCallback; as shown, each
 * body does nothing.
 */
package com.syralia.base.network;

public final class UploadCallbacks {

    public static void onStart(UploadClient.UploadCallback callback) {
    }

    public static void onCall(UploadClient.UploadCallback callback, HttpStatusCall call) {
    }

    public static void onProgress(UploadClient.UploadCallback callback, int progress) {
    }

}
