package com.syralia.webrtc.util;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;

/**
 * The system AudioManager, looked up once from the application context.
 */
public final class AudioManagerProvider {
    private static volatile AudioManager audioManager;

    private AudioManagerProvider() {
    }

    public static AudioManager get(@NonNull Context context) {
        if (audioManager == null) {
            synchronized (AudioManagerProvider.class) {
                if (audioManager == null) {
                    audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                }
            }
        }
        return audioManager;
    }
}
