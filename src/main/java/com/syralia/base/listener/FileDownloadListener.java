/*
 * Reports a download's outcome: the saved File, or an error message.
 */
package com.syralia.base.listener;

import java.io.File;

public interface FileDownloadListener {

    void onFileReady(File savedFile);

    void onFileError(String errorMessage);
}
