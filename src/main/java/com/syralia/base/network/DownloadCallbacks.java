/*
 * Holds static notify methods taking a DownloadListener2 plus start, progress or failure details;
 * every body is empty, so calls have no effect.
 */
package com.syralia.base.network;

import java.io.IOException;

/**
 *
 * @description 下载回调的空实现
 */
public final class DownloadCallbacks {

    public static void notifyStart(FileDownloader2.DownloadListener2 listener) {
    }

    public static void notifyProgress(FileDownloader2.DownloadListener2 listener, int progress) {
    }

    public static void notifyFailure(FileDownloader2.DownloadListener2 listener, IOException e) {
    }
}
