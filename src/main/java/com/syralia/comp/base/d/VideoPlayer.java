package com.syralia.comp.base.d;

import android.net.Uri;
import android.widget.MediaController;

/**
 * Playback contract layered on MediaController's control interface; listeners receive this player
 * rather than a MediaPlayer.
 */
public interface VideoPlayer extends MediaController.MediaPlayerControl {
    /**
     * Sets content uri to play in the video view
     */
    void setVideoURI(Uri uri);

    /**
     * Return whether current video content has completed playback
     */
    boolean isCompleted();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setScaleType(int scaleType);

    /**
     * Start or resume playback.
     */
    void resume();

    void setLooping(boolean looping);

    void setVolume(float left, float right);

    /**
     * To release any resource used by video player
     */
    void stopPlayback();

    /**
     * Return whether the video player has been prepared
     */
    boolean isPrepared();

    /**
     * Return whether the video player has been started
     */
    boolean isStarted();


    void setOnProgressUpdatedListener(OnProgressUpdatedListener listener);

    /**
     * Reports playback progress; percent is derived from current over total, both in the same time
     * unit.
     */
    interface OnProgressUpdatedListener {

        void onProgressUpdated(VideoPlayer videoPlayer, int percent, long current, long total);
    }

    interface OnPreparedListener {
        void onPrepared(VideoPlayer videoPlayer);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(VideoPlayer videoPlayer, int width, int height);
    }

    interface OnErrorListener {
        /**
         * Returning true marks the error as handled by the listener.
         */
        boolean onError(VideoPlayer videoPlayer, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(VideoPlayer videoPlayer);
    }

    interface OnInfoListener {
        /**
         * Returning true marks the info event as consumed.
         */
        boolean onInfo(VideoPlayer videoPlayer, int what, int extra);
    }

    /**
     * Fired when preparation or buffering exceeds an implementation-defined limit; the boolean
     * reports whether it was handled.
     */
    interface OnTimeoutListener {
        boolean onTimeout(VideoPlayer videoPlayer);
    }

    void setOnTimeoutListener(OnTimeoutListener listener);
}
