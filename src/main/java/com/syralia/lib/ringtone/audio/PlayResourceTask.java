/*
 * Runnable posted to the main looper that stops the manager's current stream, loads the raw
 * resource through the manager's context and hands the returned sample id to a
 * ResourceLoadListener.
 */
package com.syralia.lib.ringtone.audio;

import android.media.SoundPool;

class PlayResourceTask implements Runnable {
    final NotificationSoundManager manager;
    final int resId;
    final float volume;
    final SoundPool.OnLoadCompleteListener listener;

    PlayResourceTask(NotificationSoundManager manager, int resId, float volume, SoundPool.OnLoadCompleteListener listener) {
        this.manager = manager;
        this.resId = resId;
        this.volume = volume;
        this.listener = listener;
    }

    @Override
    public void run() {
        manager.stopCurrent();
        int soundId = manager.soundPool.load(manager.context, resId, 1);
        // Replaces any earlier load listener on the shared pool, so only the most recently posted
        // task's listener reacts to later loads.
        manager.soundPool.setOnLoadCompleteListener(new ResourceLoadListener(this, soundId));
    }
}
