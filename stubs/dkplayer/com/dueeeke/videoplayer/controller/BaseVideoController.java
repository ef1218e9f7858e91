// Stand-in for DKVideoPlayer 3.2 (com.dueeeke.videoplayer) BaseVideoController: the overlay of a VideoView,
// inflated from getLayoutId(), told of each play state and, while playing, of the progress once a second.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

public abstract class BaseVideoController extends FrameLayout {

    protected VideoView mVideoView;
    private int mPlayState = VideoView.STATE_IDLE;

    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            if (mVideoView == null) {
                return;
            }
            setProgress((int) mVideoView.getDuration(), (int) mVideoView.getCurrentPosition());
            if (mVideoView.isPlaying()) {
                postDelayed(this, 1000);
            }
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        }
    }

    protected abstract int getLayoutId();

    public void setMediaPlayer(VideoView videoView) {
        mVideoView = videoView;
    }

    public int getPlayState() {
        return mPlayState;
    }

    public void setPlayState(int playState) {
        mPlayState = playState;
        removeCallbacks(mShowProgress);
        if (playState == VideoView.STATE_PLAYING || playState == VideoView.STATE_BUFFERED) {
            post(mShowProgress);
        }
        onPlayStateChanged(playState);
    }

    protected void onPlayStateChanged(int playState) {
    }

    protected void setProgress(int duration, int position) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mShowProgress);
    }
}
