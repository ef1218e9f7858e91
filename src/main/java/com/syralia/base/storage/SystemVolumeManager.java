/*
 * Reads and sets Android stream volumes through AudioManager and keeps a single saved level for
 * mute and restore. muteVolume and saveCurrentVolume write savedVolume, and restoreVolume writes
 * it back to whichever stream is named, so the saved value is shared across all stream types. A
 * ContentObserver on system settings posts a bus event on every change once registered.
 */
package com.syralia.base.storage;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.syralia.lib.base.icon.EventBusHelper;

public class SystemVolumeManager {
    private static final String LOG_TAG = "SystemVolumeManager";
    /**
     * One slot for all streams; as a static int it is 0 until first saved, so restoring before any
     * save sets the volume to 0.
     */
    public static int savedVolume;
    private static SystemVolumeObserver volumeObserver;

    public static int getVolume(Context context, int streamType) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(streamType);
    }

    public static boolean isMuted(Context context, int streamType) {
        // Muted means a current level of exactly 0; it does not check a separate mute state.
        return getVolume(context, streamType) == 0;
    }

    // Records the given stream's volume.
    public static void saveCurrentVolume(Context context, int streamType) {
        savedVolume = getVolume(context, streamType);
    }

    public static void registerVolumeObserver(Context context) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        volumeObserver = new SystemVolumeObserver(context, new Handler());
        context.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, volumeObserver);

    }

    public static void restoreVolume(Context context, int streamType) {
        setVolume(context, streamType, savedVolume);
    }

    public static void setVolume(Context context, int streamType, int volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // FLAG_PLAY_SOUND asks the system to play a feedback sound when the level changes.
        audioManager.setStreamVolume(streamType, volume, AudioManager.FLAG_PLAY_SOUND);
    }

    // Saves the given stream's volume, then mutes the given stream.
    public static void muteVolume(Context context, int streamType) {
        savedVolume = getVolume(context, streamType);

        setVolume(context, streamType, 0);
    }


    public static void unregisterVolumeObserver(Context context) {
        // Does nothing if no observer was ever registered.
        if (volumeObserver != null) {
            context.getContentResolver().unregisterContentObserver(volumeObserver);
        }
    }

    public static class SystemVolumeObserver extends ContentObserver {
        Context context;

        public SystemVolumeObserver(Context c, Handler handler) {
            super(handler);
            context = c;
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            Log.d(LOG_TAG, "onChange: ");
            // Posts the integer event 37 on every settings change; the observer does not check
            // what changed.
            EventBusHelper.post(37);
        }

    }
}
