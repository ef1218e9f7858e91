/*
 * Fixed media flags: the feature is disabled and the default mode is 1. The singleton holds no
 * state.
 */
package com.syralia.media.core;

public final class MediaSettings {

    public static final boolean ENABLED = false;
    public static final int DEFAULT_MODE = 1;

    public final static MediaSettings INSTANCE = new MediaSettings();

    private MediaSettings() {
    }
}
