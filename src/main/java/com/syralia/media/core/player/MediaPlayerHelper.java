package com.syralia.media.core.player;

import android.media.MediaPlayer;

/**
 * The one MediaPlayer the app plays through; stop() ends and releases it, as signing out does.
 */
public final class MediaPlayerHelper {

    private static MediaPlayer player;

    private MediaPlayerHelper() {
    }

    public static synchronized void stop() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
            // never prepared: nothing to stop
        }
        player.release();
        player = null;
    }
}
