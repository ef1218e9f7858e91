// Stand-in for DKVideoPlayer 3.2 (com.dueeeke.videoplayer) VideoView: a FrameLayout that plays a url or path
// through android.media.MediaPlayer onto a TextureView (fitted to the video's aspect), with a controller
// overlay that is told of each play state (the STATE_* values below).
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

public class VideoView<P extends AbstractPlayer> extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;
    public static final int STATE_START_ABORT = 8;

    private static final String TAG = "VideoView";

    private MediaPlayer mMediaPlayer;
    private BaseVideoController mVideoController;
    private final FrameLayout mPlayerContainer;
    private RenderView mRenderView;
    private Surface mSurface;
    private String mUrl;
    protected int currentPlayState = STATE_IDLE;
    private long mCurrentPosition;
    protected boolean looping;
    private int mBufferPercentage;
    private int mScreenScaleType;
    private float mLeftVolume = 1f;
    private float mRightVolume = 1f;
    private float mSpeed = 1f;
    private boolean mEnableAudioFocus;
    private AudioManager mAudioManager;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mEnableAudioFocus = VideoViewManager.getConfig().mEnableAudioFocus;
        mPlayerContainer = new FrameLayout(getContext());
        mPlayerContainer.setBackgroundColor(0xFF000000);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // ---------------------------------------------------------------- set-up

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) {
            mPlayerContainer.removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            mPlayerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setLooping(boolean looping) {
        looping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        applySpeed();
    }

    public void setEnableAudioFocus(boolean enableAudioFocus) {
        mEnableAudioFocus = enableAudioFocus;
    }

    /** The position (ms) that the next prepared playback starts from. */
    public void skipPositionWhenPlay(int position) {
        mCurrentPosition = position;
    }

    // ---------------------------------------------------------------- playback

    public void start() {
        if (currentPlayState == STATE_IDLE || currentPlayState == STATE_ERROR
                || currentPlayState == STATE_START_ABORT) {
            startPrepare();
        } else if (currentPlayState == STATE_PLAYBACK_COMPLETED) {
            replay(true);
        } else if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            startInPlaybackState();
        }
    }

    private void startPrepare() {
        if (mUrl == null || mUrl.isEmpty()) {
            setPlayState(STATE_START_ABORT);
            return;
        }
        releasePlayer();
        addDisplay();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(mp -> onPrepared());
        mMediaPlayer.setOnCompletionListener(mp -> onCompletion());
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "play error " + what + "/" + extra + " for " + mUrl);
            onError();
            return true;
        });
        mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
            onInfo(what, extra);
            return true;
        });
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> onVideoSizeChanged(width, height));
        mMediaPlayer.setOnBufferingUpdateListener((mp, percent) -> mBufferPercentage = percent);
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        try {
            mMediaPlayer.setDataSource(getContext(), Uri.parse(mUrl));
            mMediaPlayer.setLooping(looping);
            mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
            mMediaPlayer.prepareAsync();
            setPlayState(STATE_PREPARING);
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + mUrl, e);
            onError();
        }
    }

    private void addDisplay() {
        if (mRenderView != null) {
            mPlayerContainer.removeView(mRenderView);
        }
        mRenderView = new RenderView(getContext());
        mPlayerContainer.addView(mRenderView, 0,
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void startInPlaybackState() {
        requestAudioFocus();
        mMediaPlayer.start();
        setPlayState(STATE_PLAYING);
        setKeepScreenOn(true);
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
            setKeepScreenOn(false);
        }
    }

    public void resume() {
        if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            startInPlaybackState();
        }
    }

    public void replay(boolean resetPosition) {
        if (resetPosition) {
            mCurrentPosition = 0;
        }
        startPrepare();
    }

    public void release() {
        if (currentPlayState == STATE_IDLE) {
            return;
        }
        releasePlayer();
        if (mRenderView != null) {
            mPlayerContainer.removeView(mRenderView);
            mRenderView = null;
        }
        mCurrentPosition = 0;
        setPlayState(STATE_IDLE);
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnInfoListener(null);
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnVideoSizeChangedListener(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        abandonAudioFocus();
        setKeepScreenOn(false);
    }

    public void seekTo(long position) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo((int) position);
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public int getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
            return (int) mCurrentPosition;
        }
        return 0;
    }

    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    public int getAudioSessionId() {
        return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
    }

    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    /** The older name of release(). */
    public void stopPlayback() {
        release();
    }

    /** SCREEN_SCALE_MATCH_PARENT (3) fills the view, SCREEN_SCALE_CENTER_CROP (5) covers it, others fit. */
    public void setScreenScaleType(int screenScaleType) {
        mScreenScaleType = screenScaleType;
        if (mRenderView != null) {
            mRenderView.requestLayout();
        }
    }

    public int getCurrentPlayState() {
        return currentPlayState;
    }

    protected boolean isInPlaybackState() {
        return mMediaPlayer != null && currentPlayState != STATE_ERROR && currentPlayState != STATE_IDLE
                && currentPlayState != STATE_PREPARING && currentPlayState != STATE_START_ABORT;
    }

    private void applySpeed() {
        if (isInPlaybackState() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(mSpeed));
            } catch (Exception e) {
                Log.w(TAG, "cannot set speed " + mSpeed, e);
            }
        }
    }

    // ---------------------------------------------------------------- player events

    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        if (mCurrentPosition > 0) {
            mMediaPlayer.seekTo((int) mCurrentPosition);
        }
        if (mSpeed != 1f) {
            applySpeed();
        }
        startInPlaybackState();
    }

    public void onCompletion() {
        setKeepScreenOn(false);
        mCurrentPosition = 0;
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    public void onVideoSizeChanged(int width, int height) {
        if (mRenderView != null) {
            mRenderView.setVideoSize(width, height);
        }
    }

    public void onError() {
        setKeepScreenOn(false);
        setPlayState(STATE_ERROR);
    }

    public void onInfo(int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                setPlayState(STATE_BUFFERING);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                setPlayState(STATE_BUFFERED);
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (currentPlayState != STATE_PAUSED) {
                    setPlayState(STATE_PLAYING);
                }
                break;
            default:
                break;
        }
    }

    protected void setPlayState(int playState) {
        currentPlayState = playState;
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
    }

    // ---------------------------------------------------------------- audio focus

    private void requestAudioFocus() {
        if (!mEnableAudioFocus) {
            return;
        }
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void abandonAudioFocus() {
        if (mEnableAudioFocus && mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
        }
    }

    /** The video surface: a TextureView measured to the video's aspect ratio inside the player. */
    private final class RenderView extends TextureView implements TextureView.SurfaceTextureListener {
        private int mVideoWidth;
        private int mVideoHeight;

        RenderView(Context context) {
            super(context);
            setSurfaceTextureListener(this);
        }

        void setVideoSize(int width, int height) {
            if (width > 0 && height > 0) {
                mVideoWidth = width;
                mVideoHeight = height;
                requestLayout();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0 && mScreenScaleType != 3) {
                if ((mVideoWidth * height > width * mVideoHeight) == (mScreenScaleType == 5)) {
                    width = height * mVideoWidth / mVideoHeight;
                } else if (mVideoWidth * height != width * mVideoHeight) {
                    height = width * mVideoHeight / mVideoWidth;
                }
            }
            setMeasuredDimension(width, height);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            mSurface = new Surface(surfaceTexture);
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(mSurface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(null);
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    }
}
