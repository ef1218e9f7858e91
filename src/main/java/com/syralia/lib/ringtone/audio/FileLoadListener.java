/*
 * Load callback for PlayFileTask that, once the file is loaded, plays the stored sample id at the
 * task's volume and saves the stream id in the manager for stopCurrent.
 */
package com.syralia.lib.ringtone.audio;

import android.media.SoundPool;

class FileLoadListener implements SoundPool.OnLoadCompleteListener {
    final PlayFileTask task;
    final int soundId;

    FileLoadListener(PlayFileTask task, int soundId) {
        this.task = task;
        this.soundId = soundId;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (soundPool != null) {
            // Plays soundId, not sampleId, at priority 1, with no loop and at normal rate, then
            // forwards the load event to the task's own listener if it has one.
            task.manager.streamId = soundPool.play(soundId, task.volume, task.volume, 1, 0, 1);
            if (task.listener != null) {
                task.listener.onLoadComplete(soundPool, sampleId, status);
            }
        }
    }
}
