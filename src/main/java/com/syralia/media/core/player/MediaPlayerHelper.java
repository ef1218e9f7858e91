package com.syralia.media.core.player;

import com.syralia.media.manager.MediaPlayerManager;

/**
 * Stops the video the app is playing (the one MediaPlayerManager holds), as signing in or out does.
 */
public final class MediaPlayerHelper {

    private MediaPlayerHelper() {
    }

    public static void stop() {
        MediaPlayerManager.getInstance().releaseOthers(null);
    }
}
