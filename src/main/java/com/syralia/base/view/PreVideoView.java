/*
 * Plays a video in a box of caller-supplied size and drives external control views (time labels,
 * seek bar, poster, play icons, control bar) passed in through bindViews. bindViews starts a 200
 * ms self-reposting progress task, and setupListeners installs prepared, error and completion
 * callbacks that fit the view to the video's aspect ratio, hide or restore the poster and reset
 * state. playVideo, pauseVideo, toggleControls and those callbacks share the pausedByUser and
 * complete flags, and a delayed hideControlsTask hides the control bar 2 s after playback starts
 * or the bar is shown. start, pause and seekTo fall back to releaseResources when the player
 * throws.
 */
package com.syralia.base.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.base.util.TimeFormatter;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.base.util.LogUtils;

public class PreVideoView extends VideoView {

    /**
     * Uses the looper of the thread that builds the view; carries both the progress task and the
     * auto-hide task, which onDetachedFromWindow removes.
     */
    private Handler handler = new Handler();

    /**
     * Hides both the control bar and the centre play icon.
     */
    private Runnable hideControlsTask = () -> updateControls(false, false);

    public static final String TAG = "PreviewMedia";
    /**
     * Set only through setPreparing; cleared once the video size is reported, or on release.
     */
    private boolean preparing;

    // 宽高
    private int fixedWidth;
    /**
     * Size forced in onMeasure via setMeasure; 0 in either dimension keeps the parent's size.
     */
    private int fixedHeight;
    /**
     * True after the user pauses or starts a seek drag; it keeps the progress task refreshing
     * while paused and makes the next playVideo leave the control bar shown.
     */
    private boolean pausedByUser;
    /**
     * Set on error or through setComplete; cleared by playVideo, the size callback and
     * releaseResources.
     */
    private boolean complete;
    private boolean looping;
    private ErrorListener errorListener;

    private TextView currentTimeView;
    private TextView durationView;
    private SeekBar seekBar;
    private View controlBar;
    private ImageView posterView;
    private ImageView centerPlayIcon;
    private ImageView controlPlayIcon;
    private ControlsVisibilityListener visibilityListener;
    private CompletionListener completeListener;

    private String logTag;
    /**
     * Whether playback was running when a seek drag began, so onStopTrackingTouch knows to resume.
     */
    private boolean resumeAfterSeek;

    public PreVideoView(Context context) {
        super(context);
    }

    public PreVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 进度更新
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Updates the labels and seek bar only while playing or user-paused, but reposts
            // itself regardless, stopping only when onDetachedFromWindow removes it.
            if (isPlaying() || getPausedByUser()) {
                int currentPosition = getCurrentPosition();
                int duration = getDuration();

                if (seekBar != null) {
                    // Progress is in milliseconds, matching the seek bar maximum set to
                    // getDuration() in the size callback.
                    seekBar.setProgress(currentPosition);
                }
                if (durationView != null) {
                    durationView.setText(TimeFormatter.formatDuration(duration));
                }
                if (currentTimeView != null) {
                    currentTimeView.setText(TimeFormatter.formatDuration(currentPosition));
                }
            }
            // 每200毫秒更新一次
            handler.postDelayed(progressUpdater, 200);
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Skips changes made by the progress task, so only user drags seek.
            if (!fromUser) {
                return;
            }

            int newPosition = (int) ((long) progress);
            seekTo(newPosition);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Keeps the controls up during the drag; pausing holds the frame while pausedByUser
            // keeps the progress task refreshing the time label.
            handler.removeCallbacks(hideControlsTask);
            resumeAfterSeek = isPlaying();
            pause();
            pausedByUser = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // If playback was already stopped when the drag began, it stays paused with
            // pausedByUser left true.
            if (resumeAfterSeek) {
                start();
                pausedByUser = false;
                handler.postDelayed(hideControlsTask, 2000);
            }
        }
    };

    /**
     * 监听控制栏的显示与隐藏
     */
    public interface ControlsVisibilityListener {
        /**
         * 控制栏改变时的回调
         * @param controlsHidden 控制栏是否隐藏
         */
        void onVisibilityChanged(boolean controlsHidden);
    }

    public interface ErrorListener {
        /**
         * 播放失败的回调
         */
        void onError();
    }

    public interface CompletionListener {
        /**
         * 播放结束的回调
         */
        void onComplete();
    }

    /**
     * 定义控制栏的显示与隐藏
     * @param controlVisible 控制栏是否显示
     * @param progressVisible 中间播放按钮是否显示
     */
    private void updateControls(boolean controlVisible, boolean progressVisible) {
        // The listener receives the hidden state, the inverse of controlVisible.
        if (null != controlBar) {
            controlBar.setVisibility(controlVisible ? View.VISIBLE : View.GONE);
        }

        if (null != centerPlayIcon) {
            centerPlayIcon.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
        }

        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(!controlVisible);
        }
    }

    /**
     * 播放/暂停
     */
    private void onPlayPauseClick(View view) {
        if (isPlaying()) {
            pauseVideo();
        } else {
            playVideo();
        }
    }

    /**
     * Shows the control bar and centre icon with a play glyph and cancels the auto-hide, so they
     * stay until playback resumes.
     */
    public void pauseVideo() {
        LogUtils.logDebug(logTag + "暂停播放视频");
        pause();
        pausedByUser = true;
        handler.removeCallbacks(hideControlsTask);

        if (controlPlayIcon != null) {
            controlPlayIcon.setImageResource(R.drawable.message_ic_video_play_small);
        }
        updateControls(true, true);
    }

    /**
     * 显示控制栏
     */
    public void toggleControls(View view) {
        // Cancel any potential queued task
        handler.removeCallbacks(hideControlsTask);

        // While not playing, user-paused or finished, it always shows bar and centre icon instead
        // of toggling.
        if (!isPlaying() || pausedByUser || complete) {
            LogUtils.logDebug(logTag + "触摸显示控制栏");
            if (null != controlPlayIcon) {
                controlPlayIcon.setImageResource(R.drawable.message_ic_video_play_small);
            }
            updateControls(true, true);
            return;
        }

        // Reads controlBar without a null check, so bindViews must have supplied
        // it before this branch runs while playing.
        if (View.GONE == controlBar.getVisibility()) {
            LogUtils.logDebug(logTag + "触摸显示控制栏");

            // pausedByUser is false on this path, so the centre icon stays hidden; the bar hides
            // again after 2 s.
            updateControls(true, pausedByUser);
            handler.postDelayed(hideControlsTask, 2000);
        } else {
            LogUtils.logDebug(logTag + "触摸隐藏控制栏");
            updateControls(false, false);
        }
    }

    /**
     * 开始播放
     */
    public void playVideo() {
        // While CallFlags.active is set, playback is refused with a toast and no state changes.
        if (CallFlags.active) {
            ToastUtils.show(R.string.webrtc_mini_mode_working);
            return;
        }

        LogUtils.logDebug(logTag + "开始播放视频");
        // Captured before pausedByUser is cleared: resuming from a user pause hides the poster
        // here and leaves the bar shown until the auto-hide, while a first play keeps the bar
        // hidden and leaves the poster to the size callback.
        boolean controlPlayIconVisible = pausedByUser;

        // 开启播放
        start();
        pausedByUser = false;
        complete = false;
        handler.removeCallbacks(hideControlsTask);

        // Undoes the GONE set by releaseResources.
        setVisibility(View.VISIBLE);
        if (null != posterView && controlPlayIconVisible) {
            posterView.setVisibility(View.GONE);
        }

        if (null != centerPlayIcon) {
            centerPlayIcon.setVisibility(View.GONE);
        }
        if (null != controlPlayIcon) {
            controlPlayIcon.setImageResource(R.drawable.message_ic_video_pause_small);
        }

        updateControls(controlPlayIconVisible, false);
        handler.postDelayed(hideControlsTask, 2000);
    }


    public void setCompleteListener(CompletionListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setErrorListener(ErrorListener onErrorListener) {
        this.errorListener = onErrorListener;
    }

    public void setControlVisibilityListener(ControlsVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /**
     * Any view may be null and its updates are then skipped; the seek bar and both play icons get
     * their listeners here, and the progress task starts at once.
     */
    public void bindViews(TextView currentTimeView, TextView durationView, SeekBar seekBar, ImageView posterView, ImageView centerPlayIcon, ImageView controlPlayIcon, View controlBar) {
        this.currentTimeView = currentTimeView;
        this.durationView = durationView;
        this.seekBar = seekBar;
        this.posterView = posterView;
        this.centerPlayIcon = centerPlayIcon;
        this.controlPlayIcon = controlPlayIcon;
        this.controlBar = controlBar;

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekBarListener);
        }
        handler.postDelayed(progressUpdater, 0);

        if (null != controlPlayIcon) {
            controlPlayIcon.setOnClickListener(this::onPlayPauseClick);
        }
        if (null != centerPlayIcon) {
            centerPlayIcon.setOnClickListener(this::onPlayPauseClick);
        }
    }

    public void setupListeners(final int videoWidth, final int videoHeight) {
        // The size listener is attached once prepared and fits the video into the videoWidth x
        // videoHeight box keeping its aspect ratio. Example: a 1080x1080 box (ratio 1) with a
        // 720x1280 video (0.5625) takes the first branch and gets 607x1080; a 1920x1080 video
        // (1.78) takes the second and gets 1080x607.
        setOnPreparedListener(mp -> mp.setOnVideoSizeChangedListener((mp1, mWidth, mHeight) -> {
            float ratio = videoWidth * 1.0f / videoHeight;
            float videoRatio = mp1.getVideoWidth() * 1.0f / mp1.getVideoHeight();

            if (ratio >= videoRatio) {
                setMeasure((int) (videoHeight * videoRatio), videoHeight);
            } else {
                setMeasure(videoWidth, (int) (videoWidth / videoRatio));
            }
            // 重新请求布局
            requestLayout();

            // 隐藏预览海报图
            if (null != posterView) {
                postDelayed(() -> posterView.setVisibility(View.GONE), 100);
            }

            // 设置进度条最大值
            if (null != seekBar) {
                seekBar.setMax(getDuration());
            }

            // The player's looping comes from the field at this moment; a later setLooping only
            // changes how completion is handled.
            mp1.setLooping(looping);

            preparing = false;
            complete = false;
        }));

        setOnErrorListener((mp, what, extra) -> {
            // The unsupported-format toast is shown only for these three extra codes; every error
            // still notifies the listener and releases the player.
            if (-1010 == extra || -1007 == extra || -38 == extra) {
                ToastUtils.show(R.string.message_no_support_video);
            }

            if (null != errorListener) {
                errorListener.onError();
            }

            complete = true;
            handler.removeCallbacks(hideControlsTask);
            releaseResources();
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(false);
            }
            // Returning true marks the error handled, so the player does not go on to call the
            // completion listener.
            return true;
        });

        setOnCompletionListener(mp -> {
            // Without looping it rewinds and pauses, which shows the controls and centre icon,
            // then resets time and progress to 0 and brings the poster back; the completion
            // listener is told in both cases.
            if (!looping) {
                seekTo(0);
                pauseVideo();
                if (null != currentTimeView) {
                    currentTimeView.setText(TimeFormatter.formatDuration(0L));
                }

                if (seekBar != null) {
                    seekBar.setProgress(0);
                }

                if (null != posterView) {
                    posterView.setVisibility(View.VISIBLE);// 播放完毕重置海报图
                    posterView.setBackgroundColor(ResourceUtils.getColor3(BaseApplication.getAppContext(), R.color.base_transparent));
                }
            }

            if (null != PreVideoView.this.completeListener) {
                PreVideoView.this.completeListener.onComplete();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        handler.removeCallbacks(progressUpdater);
        handler.removeCallbacks(hideControlsTask);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 设置VideoView的宽高
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The size from setMeasure replaces the spec sizes; without it the spec sizes are used as
        // given rather than the size VideoView measured.
        if (fixedWidth > 0 && fixedHeight > 0) {
            width = fixedWidth;
            height = fixedHeight;
        }
        setMeasuredDimension(width, height);
    }

    public void releaseResources(){
        LogUtils.logDebug(logTag + "释放视频资源");
        try {
            // Failures while stopping are printed and ignored so the reset below always runs.
            stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }

        pausedByUser = false;
        complete = false;
        preparing = false;

        // Restores the pre-play look: view hidden, centre icon and poster shown.
        setVisibility(GONE);
        if (null != centerPlayIcon) {
            centerPlayIcon.setVisibility(View.VISIBLE);
        }

        if (null != posterView) {
            posterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void pause() {
        try {
            super.pause();
        } catch (Exception e) {
            e.printStackTrace();
            // A failing pause, like a failing start or seekTo, tears playback down instead of
            // throwing.
            this.releaseResources();
        }
    }


    public boolean getComplete() {
        return complete;
    }

    public boolean getLooping() {
        return looping;
    }

    public boolean getPausedByUser() {
        return pausedByUser;
    }

    @Override
    public void seekTo(int msec) {
        try {
            super.seekTo(msec);
        } catch (Exception e) {
            e.printStackTrace();
            this.releaseResources();
        }
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    /**
     * Prefix for this view's log lines.
     */
    public void setIDF(String logTag) {
        this.logTag = logTag;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setMeasure(int width, int height) {
        this.fixedWidth = width;
        this.fixedHeight = height;
    }

    public void setPreparing(boolean preparing) {
        this.preparing = preparing;
    }

    @Override
    public void start() {
        try {
            super.start();
        } catch (Exception e) {
            e.printStackTrace();
            this.releaseResources();
        }
    }

    /**
     * 是否正在播放或初始化
     */
    public boolean isPreparingOrPlaying() {
        return this.preparing || this.isPlaying();
    }
}
