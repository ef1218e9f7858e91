/*
 * Plays ringtones by resource or file URI through a RingtonePlayer and short completed and
 * disconnected cues through a one-stream SoundPool, all from one lazily created shared instance.
 * Stopping and the disconnected cue go through the same RingtonePlayer, so that cue first cuts off
 * any running ringtone.
 */
package com.syralia.lib.ringtone.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import com.syralia.lib.ringtone.R;
import com.syralia.lib.ringtone.RingtonePlayer;

import java.io.File;

public class RingtoneSoundPlayer {
    private static final String logTag = "d";
    private static RingtoneSoundPlayer instance;
    private final Context context;
    private final RingtonePlayer ringtonePlayer;
    private final SoundPool soundPool;
    private final int completedSoundId;
    private final int disconnectedSoundId;

    private RingtoneSoundPlayer(@NonNull Context context) {
        // Keeps the application context so the shared instance does not hold on to a caller's
        // activity.
        this.context = context.getApplicationContext();
        this.ringtonePlayer = new RingtonePlayer(context);
        // One stream at a time.
        this.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // SoundPool.load is asynchronous; the returned IDs are usable at once, but a cue played
        // before its load finishes stays silent.
        this.completedSoundId = this.soundPool.load(context, R.raw.webrtc_completed, 1);
        this.disconnectedSoundId = this.soundPool.load(context, R.raw.webrtc_disconnected, 1);
    }

    /**
     * Only the first caller's context is used; later arguments are ignored once the instance
     * exists.
     */
    public static synchronized RingtoneSoundPlayer getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new RingtoneSoundPlayer(context);
        }

        return instance;
    }

    public void requestAudioFocus() {
        AudioManager audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        // From KitKat on, exclusive transient focus asks other apps to stay silent rather than
        // duck; older releases get plain transient focus. The null listener means later focus
        // changes go unnoticed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            audioManager.requestAudioFocus((AudioManager.OnAudioFocusChangeListener)null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        } else {
            audioManager.requestAudioFocus((AudioManager.OnAudioFocusChangeListener)null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

    }

    public boolean isPlaying() {
        return this.ringtonePlayer.isPlaying();
    }

    public void stopPlaying() {
        this.ringtonePlayer.stop();
    }

    public void playResource(int resId, int streamType) {
        Uri outgoingRingtoneUri = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + resId);
        this.ringtonePlayer.playUri(outgoingRingtoneUri, streamType);
    }

    public void playFile(String filePath, int streamType) {
        File file = new File(filePath);
        this.ringtonePlayer.playUri(Uri.fromFile(file), streamType);
    }

    public void playCompletedTone(boolean forCall) {
        // Full volume on both channels, priority 0, no loop, normal rate.
        this.soundPool.play(this.completedSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
    }

    public void playResourceWithSound(int resId, int streamType, boolean forCall) {
        Uri outgoingRingtoneUri = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + resId);
        this.ringtonePlayer.playUri(outgoingRingtoneUri, streamType);
    }

    public void playDisconnectedTone(boolean forCall) {
        this.ringtonePlayer.stop();
        // The ringtone is stopped in every case, but the disconnected cue sounds only when forCall
        // is true.
        if (forCall) {
            this.soundPool.play(this.disconnectedSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
        }

    }

    public void stopRingtone() {
        this.ringtonePlayer.stop();
    }
}
