/*
 * Four static methods mirror RecordListener's volume, cancel, failure and limit events; none of
 * them calls the listener.
 */
package com.syralia.base.storage;

public final class RecordListenerHelper {
    /**
     * RecorderManager calls onVolumeChanged on its listener directly, not through this method.
     */
    public static void notifyVolume(RecorderManager.RecordListener l, int v) {
    }
    public static void notifyCancelled(RecorderManager.RecordListener l) {
    }
    public static void notifyFailed(RecorderManager.RecordListener l) {
    }
    public static void notifyLimitReached(RecorderManager.RecordListener l) {
    }
}
