/*
 * Runnable posted to the main looper that stops the manager's current stream, loads the file at
 * path into its SoundPool and hands the returned sample id to a FileLoadListener.
 */
package com.syralia.lib.ringtone.audio;

import android.media.SoundPool;

class PlayFileTask implements Runnable {
    final NotificationSoundManager manager;
    final String path;
    final float volume;
    final SoundPool.OnLoadCompleteListener listener;

    PlayFileTask(NotificationSoundManager manager, String path, float volume, SoundPool.OnLoadCompleteListener listener) {
        this.manager = manager;
        this.path = path;
        this.volume = volume;
        this.listener = listener;
    }

    @Override
    public void run() {
        manager.stopCurrent();
        int soundId = manager.soundPool.load(path, 1);
        // Replaces any earlier load listener on the shared pool, so only the most recently posted
        // task's listener reacts to later loads.
        manager.soundPool.setOnLoadCompleteListener(new FileLoadListener(this, soundId));
    }
}
