/*
 * Stand-in for ProgressManager 1.5 (me.jessyan.progressmanager.body.ProgressInfo), not served here:
 * the progress of one request body.
 */
package me.jessyan.progressmanager.body;

public class ProgressInfo {
    private final long id;
    private final long currentBytes;
    private final long contentLength;

    public ProgressInfo(long id, long currentBytes, long contentLength) {
        this.id = id;
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
    }

    public long getId() {
        return id;
    }

    /** Percent (0-100) of the body written so far; 0 while the length is unknown. */
    public int getPercent() {
        if (contentLength <= 0) return 0;
        return (int) (currentBytes * 100 / contentLength);
    }
}
