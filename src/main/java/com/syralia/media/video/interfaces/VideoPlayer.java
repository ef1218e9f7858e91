package com.syralia.media.video.interfaces;

public interface VideoPlayer {

    //控制接口
    void play();
    void pause();
    void resume();
    void stop();
    /**
     * The position is in milliseconds, matching the ms values reported to PlayerListener.
     */
    void seekTo(int ms);

    //监听
    void setProgressListener(VideoPlayer.ProgressListener listener);
    void setStateListener(VideoPlayer.StateListener listener);
    /**
     * Takes a PlayerListener, which reports position changes as well as errors.
     */
    void setErrorListener(VideoPlayer.PlayerListener listener);

    /**
     * 进度
     */
    interface ProgressListener {
        /**
         * @param progress
         * @param total
         */
        void onProgress(int progress, int total);
    }

    /**
     * 状态监听
     */
    interface StateListener {
        /**
         * 播放回调
         */
        void onPrepared();


        /**
         * Reports the video size in pixels, which can differ from the view size.
         */
        void onSizeChanged(int width, int height);

        /**
         * Playback reached the end (once per loop when looping).
         */
        default void onCompletion() {
        }
    }

    /**
     * 错误回调
     */
    interface PlayerListener {
        /**
         * @param ms 当前进度
         * @param total 总时长
         */
        void onPositionChanged(int ms, int total);

        /**
         * 各种错误回调
         * @param e
         */
        void onError(Throwable e);

        /**
         * The player's own error codes (MediaPlayer what/extra).
         */
        default void onPlayError(int what, int extra) {
        }
    }

}
