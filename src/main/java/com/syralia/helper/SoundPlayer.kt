/*
 * Wraps a single-stream SoundPool that plays sounds at full volume on the media stream. Sounds are
 * loaded first and then played by the id loadSound returns. Only the most recent stream id is
 * tracked, for stop and release.
 */
package com.syralia.helper

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build

class SoundPlayer(val context: Context) {

    /**
     * The builder API is used from Lollipop onwards; older versions use the legacy constructor
     * with the music stream.
     */
    private var soundPool: SoundPool? = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA).build())
                .build()
        else -> SoundPool(1, AudioManager.STREAM_MUSIC, 0)
    }

    private var streamId = 0

    fun loadSound(resId: Int): Int {
        // Returns the SoundPool sound id that play expects.
        return soundPool!!.load(context, resId, 1)
    }

    fun play(resId: Int) {
        // The argument goes straight to SoundPool.play as the sound id, so it must come from
        // loadSound. A null pool stores 0.
        streamId = soundPool?.play(resId, 1.0f, 1.0f, 1, 0, 1.0f) ?: 0
    }

    fun release() {
        soundPool!!.unload(streamId)
        soundPool?.release()
        soundPool = null
    }

    fun stop() {
        // 0 means nothing is tracked as playing, so stop does nothing.
        if (streamId != 0) {
            soundPool!!.stop(streamId)
            streamId = 0
        }
    }
}
