/*
 * Stand-in for ProgressManager 1.5 (me.jessyan.progressmanager.ProgressListener), not served here.
 */
package me.jessyan.progressmanager;

import me.jessyan.progressmanager.body.ProgressInfo;

public interface ProgressListener {
    void onProgress(ProgressInfo progressInfo);

    void onError(long id, Exception e);
}
