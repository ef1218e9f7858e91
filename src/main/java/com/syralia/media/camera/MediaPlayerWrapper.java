/*
 * Wraps one android.media.MediaPlayer behind the VideoPlayer interface, adding looping, a render
 * surface and listener callbacks. A caller sets the surface and listeners, then calls
 * prepareFromPath or prepareFromUri. The player prepares asynchronously, and its prepared callback
 * starts playback and a progress loop. The loop runs on a private HandlerThread and reports
 * duration and position about every 20 ms until an error, stop() or release() ends it. After
 * release() the player field is null and the methods that check for null do nothing.
 */
package com.syralia.media.camera;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.syralia.media.video.interfaces.VideoPlayer;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaPlayerWrapper implements VideoPlayer {

    private String dataSource;

    /**
     * Read when playback completes or fails: when true, completion starts playback again and
     * errors are reported to MediaPlayer as handled.
     */
    private boolean looping = false;
    /**
     * Handed to the player only at prepare time, so setSurface must be called before
     * prepareFromPath or prepareFromUri; it is released in release().
     */
    private Surface surface;

    /**
     * Set to null by release(); the progress loop and release() lock on this object so the loop
     * never reads a released player.
     */
    private MediaPlayer mediaPlayer;

    // 进度回调
    private VideoPlayer.ProgressListener progressListener;
    private VideoPlayer.StateListener playbackListener;
    private VideoPlayer.PlayerListener errorListener;

    /**
     * Background thread whose looper runs the progress loop, so the 20 ms sleeps never block the
     * caller's thread.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Shared between the caller's thread and the loop thread; clearing it ends the loop within one
     * tick.
     */
    private AtomicBoolean progressPolling;



    public MediaPlayerWrapper() {
        mediaPlayer = new MediaPlayer();
        handlerThread = new HandlerThread(MediaPlayerWrapper.class.getSimpleName());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        progressPolling = new AtomicBoolean(false);
    }

    /**
     * Does nothing without a progress listener, so that listener must be set before preparing. The
     * handler's looper runs posted tasks one at a time, so a second call while a loop runs queues
     * another loop that starts only after the first ends.
     */
    private void startProgressUpdates() {
        if (progressListener == null) {
            return;
        }

        progressPolling.set(true);
        handler.post(new Runnable() {

            @Override
            public void run() {

                while(progressPolling.get()) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Reads the field once so the null check and the lock use the same object even
                    // if release() nulls the field meanwhile.
                    MediaPlayer player = mediaPlayer;
                    if (player == null) {
                        return;
                    }
                    synchronized (player) {
                        // Checked again under the lock: release() nulls the field while holding
                        // this lock, so a player seen here has not been released.
                        if (mediaPlayer == null) {
                            return;
                        }
                        // Checked again so no progress is reported after stop has cleared the flag
                        // during the sleep.
                        if (progressPolling.get()) {
                            progressListener.onProgress(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                        }
                    }

                }

            }
        });
    }

    private void stopProgressUpdates() {
        progressPolling.set(false);
    }

    @Override
    public void setProgressListener(VideoPlayer.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void setStateListener(VideoPlayer.StateListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    @Override
    public void setErrorListener(VideoPlayer.PlayerListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Quits the loop thread first; quitSafely lets a running loop finish, and that loop returns
     * once it sees the player field null.
     */
    public void release() {

        handlerThread.quitSafely();

        if (mediaPlayer != null) {
            synchronized (mediaPlayer) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        if (surface != null) {
            surface.release();
        }
    }

    /**
     * Returns -1 after release, which keeps a released player apart from a position of zero.
     */
    public long getPosition() {
        return mediaPlayer == null ? -1 : mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mediaPlayer == null ? -1 : mediaPlayer.getDuration();
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public void seekPrecise(int position) {
        if (mediaPlayer != null) {
            // SEEK_CLOSEST needs API 26 (O). Older devices use the default seekTo(int).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo(position);
            }
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }


    @Override
    public void play() {
        // Starts only when not already playing, and reports the video size to the state listener
        // on each such start.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (playbackListener != null) {
                playbackListener.onSizeChanged(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            }
        }
    }

    /**
     * Unlike prepareFromPath, failures here never reach the error listener: the IOException is
     * only printed, and playback errors only stop progress updates.
     */
    public void prepareFromUri(Context context, Uri uri) {
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopProgressUpdates();
                    // Returning false makes MediaPlayer also invoke the completion listener below,
                    // so true is returned while looping to keep it from restarting the player.
                    return looping;
                }
            });
            // Playback and progress polling both begin only after asynchronous preparation
            // completes.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    play();
                    startProgressUpdates();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (playbackListener != null) playbackListener.onCompletion();
                    // Calling start after completion plays again from the beginning, which gives
                    // the looping behaviour.
                    if (looping) play();
                }
            });

            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void prepareFromPath(final String path) {
        this.dataSource = path;
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (errorListener != null) {
                        errorListener.onPlayError(what, extra);
                    }
                    stopProgressUpdates();
                    return looping;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    play();
                    startProgressUpdates();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (playbackListener != null) playbackListener.onCompletion();
                    if (looping) play();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            if (errorListener != null) {
                this.errorListener.onError(e);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void resume() {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) mediaPlayer.start();
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * reset returns the player to its idle state, so a new prepare call with a data source is
     * needed before playing again.
     */
    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            stopProgressUpdates();
        }
    }

    /**
     * Only stored: a surface set after preparing is never handed to the player.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }
}
