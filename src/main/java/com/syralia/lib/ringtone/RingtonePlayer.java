/*
 * Plays a ringtone with a MediaPlayer on the music stream, from either a Uri or a file path.
 * playUri and playPath stop any current player, create a new one, reset the play counter, set the
 * source and call preparePlayer, which prepares asynchronously and, once prepared, starts playback
 * with looping on. The completion listener sets the saved uri, or else the path, again and
 * prepares once more while playCount is below the requested count. stop releases the player and
 * sets it to null, which isPlaying and the completion listener check.
 */
package com.syralia.lib.ringtone;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syralia.lib.base.util.LogUtils;

import java.io.IOException;

public class RingtonePlayer {
    private static final String TAG = "b";
    /**
     * Volatile because listener callbacks read it; null means no player exists, and stop sets it
     * back to null.
     */
    private volatile MediaPlayer player;
    private final Context context;
    /**
     * Counts prepare calls since the last play call. With repeatingCount 3, the first prepare
     * makes it 1, completions re-prepare at 1 and 2, and at 3 the completion listener stops
     * re-preparing.
     */
    private int playCount = 0;
    private Uri uri;
    private String path;

    public RingtonePlayer(@NonNull Context context) {
        this.context = context;
    }

    /**
     * reset returns the player to its idle state so setDataSource is accepted again on reuse;
     * failures are only logged.
     */
    private void setSourceUri(Uri ringtoneUri) {
        try {
            player.reset();
            player.setDataSource(context, ringtoneUri);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            Log.w(TAG, "setRingtoneSource: ", e);
        }
    }

    private void setSourcePath(String path) {
        try {
            player.reset();
            player.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "setRingtoneSource: ", e);
        }
    }

    /**
     * The repeat count is captured by the completion lambda, so each re-prepare compares against
     * the value given to the original play call.
     */
    private void preparePlayer(final int repeateCount) {
        if (player == null) {
            return;
        }
        playCount++;
        try {
            player.prepareAsync();
            player.setOnPreparedListener(mp -> {
                mp.start();
                mp.setLooping(true);
            });
            player.setOnCompletionListener(mp -> {
                if (player == null) {
                    return;
                }
                // Re-sets the source and prepares again. A uri takes precedence over path because
                // the uri field is checked first.
                if (playCount < repeateCount) {
                    if (uri != null) {
                        setSourceUri(uri);
                    } else {
                        setSourcePath(path);
                    }
                    preparePlayer(repeateCount);
                }

            });
            player.setOnErrorListener((mp, what, extra) -> {
                LogUtils.logInfo(String.format("播放铃声错误，what = %d, extra = %d", what, extra));
                // Returning false reports the error as unhandled, so MediaPlayer goes on to call
                // the completion listener.
                return false;
            });
        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
            Log.w(TAG, "播放错误:" + e);
        }
    }

    public boolean isPlaying() {
        // False when no player exists, so it can be called at any time, including after stop.
        return player != null && player.isPlaying();
    }

    public void playUri(@Nullable Uri uri, int repeatingCount) {
        // The uri is stored before stop so the completion listener can replay it on repeats.
        this.uri = uri;
        stop();
        Log.d(TAG, "start: uri = " + uri);
        // Each play call uses a new player; playCount is reset so repeats are counted from this
        // call only.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        playCount = 0;
        setSourceUri(uri);
        preparePlayer(repeatingCount);
    }

    public void playPath(@Nullable String path, int repeatingCount) {
        stop();
        this.path = path;
        Log.d(TAG, "start: String = " + path);
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        playCount = 0;
        setSourcePath(path);

        preparePlayer(repeatingCount);
    }

    public void stop() {
        if (player == null) {
            return;
        }
        Log.i(TAG, "正在停止铃声...");
        try {
            // The player is set to null even if stopping throws, so later callbacks and isPlaying
            // see no player.
            player.stop();
            player.release();
        } catch (IllegalStateException e) {
            Log.w(TAG, e);
        }
        player = null;
    }
}
