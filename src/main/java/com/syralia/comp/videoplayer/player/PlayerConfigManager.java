package com.syralia.comp.videoplayer.player;

import com.dueeeke.videoplayer.player.VideoViewManager;

/**
 * The player settings the app's player code reads, taken from the global VideoViewManager config
 * that MediaSdk sets up.
 */
public final class PlayerConfigManager {

    public static final class Config {
        public final boolean logEnabled;

        Config(boolean logEnabled) {
            this.logEnabled = logEnabled;
        }
    }

    private PlayerConfigManager() {
    }

    public static Config getConfig() {
        return new Config(VideoViewManager.getConfig().mIsEnableLog);
    }
}
