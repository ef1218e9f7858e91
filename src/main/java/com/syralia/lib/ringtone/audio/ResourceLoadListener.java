/*
 * Load callback for PlayResourceTask that plays the stored sample id at the task's volume on both
 * channels, with priority 1, no loop and normal rate, and saves the stream id in the manager for
 * stopCurrent.
 */
package com.syralia.lib.ringtone.audio;

import android.media.SoundPool;

class ResourceLoadListener implements SoundPool.OnLoadCompleteListener {
    final PlayResourceTask task;
    final int soundId;

    ResourceLoadListener(PlayResourceTask task, int soundId) {
        this.task = task;
        this.soundId = soundId;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (soundPool != null) {
            task.manager.streamId = soundPool.play(soundId, task.volume, task.volume, 1, 0, 1);
            if (task.listener != null) {
                // Forwarded after play starts, and only when the task was given a listener.
                task.listener.onLoadComplete(soundPool, sampleId, status);
            }
        }
    }
}
