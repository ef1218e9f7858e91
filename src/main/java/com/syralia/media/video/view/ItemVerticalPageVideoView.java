/*
 * Page view for a community video that loops, with a full-screen button, a mute checkbox tied to
 * the system music stream and a bottom seek bar whose drag shows a time overlay. The constructor
 * runs initView, which builds these controls. initVideoView makes the player loop, keeps the
 * parsed duration unless the player reports a positive one, and moves the bar from progress
 * updates while playing. Mute changes are posted as event type 37 on the event bus, and each
 * instance registered between attach and detach resyncs its checkbox from the system volume on
 * that event and whenever it becomes visible.
 */
package com.syralia.media.video.view;

import static android.media.AudioManager.STREAM_MUSIC;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.SystemVolumeManager;
import com.syralia.base.util.TimeFormatter;
import com.syralia.comp.base.d.VideoPlayer;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.media.R;
import com.syralia.media.preview.ScreenFitUtils;
import com.syralia.router.navigation.RouteNavigator;

import app.channel.AnalyticsTracker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 垂直（宽高比小于1）视频的展示页面
 *
 */
public class ItemVerticalPageVideoView extends ItemCommunityVideoView {

    protected ImageView resizeIv;
    protected CheckBox silenceCheckBox;

    private ViewGroup bottomSeekLayout;
    private SeekBar bottomSeekBar;
    private TextView bottomSeekCurrentTv;
    private TextView bottomSeekTotalTv;

    public ItemVerticalPageVideoView(Context context) {
        this(context, null);
    }

    public ItemVerticalPageVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemVerticalPageVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);


        resizeIv = findViewById(R.id.resize_iv);
        resizeIv.setVisibility(VISIBLE);
        resizeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.openVideoFullScreen(videoExt);
            }
        });

        // The resize button and the mute checkbox get the same right-aligned spot, 50 dp from the
        // right and 32 dp from the top; the checkbox is set GONE, so only the button shows.
        FrameLayout.LayoutParams resizeLp = (FrameLayout.LayoutParams) resizeIv.getLayoutParams();
        resizeLp.rightMargin = DensityUtil.dp2px(BaseApplication.getAppContext(), 50F);
        resizeLp.topMargin = DensityUtil.dp2px(BaseApplication.getAppContext(), 32F);
        resizeLp.gravity = Gravity.RIGHT;
        resizeIv.setLayoutParams(resizeLp);

        silenceCheckBox = findViewById(R.id.silence_cb);
        // The checkbox mirrors the system mute state of the music stream rather than a flag kept
        // in this view.
        silenceCheckBox.setChecked(SystemVolumeManager.isMuted(getContext(), STREAM_MUSIC));
        silenceCheckBox.setVisibility(GONE);
        silenceCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the real system state, then reads it back, so the checkbox matches
                // even if it had drifted.
                if (SystemVolumeManager.isMuted(getContext(), STREAM_MUSIC)) {
                    SystemVolumeManager.restoreVolume(getContext(), STREAM_MUSIC);
                } else {
                    SystemVolumeManager.muteVolume(getContext(), STREAM_MUSIC);
                }
                silenceCheckBox.setChecked(SystemVolumeManager.isMuted(getContext(), STREAM_MUSIC));
                // Event type 37 reaches onVolumeChange in every registered instance, this one
                // included, so all mute checkboxes resync.
                EventBusHelper.postEvent(37);
            }
        });

        FrameLayout.LayoutParams slienceLp = (FrameLayout.LayoutParams) silenceCheckBox.getLayoutParams();
        slienceLp.rightMargin = DensityUtil.dp2px(BaseApplication.getAppContext(), 50F);
        slienceLp.topMargin = DensityUtil.dp2px(BaseApplication.getAppContext(), 32F);
        slienceLp.gravity = Gravity.RIGHT;
        silenceCheckBox.setLayoutParams(slienceLp);


        initBottomSeekBar();
    }

    private void initBottomSeekBar() {
        bottomSeekBar = (SeekBar) findViewById(R.id.bottom_seek_bar);
        bottomSeekBar.setVisibility(VISIBLE);
        bottomSeekBar.setProgress(0);
        bottomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to a position in the units of the stored duration, multiplying
                // before the integer division to keep precision: duration 90000 at progress 25 of
                // max 100 gives 22500.
                int seekPosition = videoExt.getDuration() * seekBar.getProgress() / seekBar.getMax();
                bottomSeekCurrentTv.setText(TimeFormatter.formatDuration(seekPosition));
                bottomSeekTotalTv.setText(TimeFormatter.formatDuration(videoExt.getDuration()));
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                bottomSeekLayout.setVisibility(VISIBLE);
                if (seekBarListener != null) {
                    seekBarListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Wow_ProgressBar");
                // The seek target uses the player's duration, while the labels above use the
                // duration stored in the video.
                int seekPosition = proxyVideoView.getDuration() * seekBar.getProgress() / seekBar.getMax();
                seekVideo(seekPosition);
                // Playback resumes after a seek only if the player is prepared; the time overlay
                // stays on screen for another 500 ms.
                if (isVideoPrepared()) {
                    resumeVideo();
                }
                seekBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomSeekLayout.setVisibility(GONE);
                    }
                }, 500);
                if (seekBarListener != null) {
                    seekBarListener.onStopTrackingTouch(seekBar);
                }
            }
        });
        bottomSeekLayout = (ViewGroup) findViewById(R.id.bottom_seek_progress_layout);
        bottomSeekCurrentTv = (TextView) findViewById(R.id.bottom_seek_current_tv);
        bottomSeekTotalTv = (TextView) findViewById(R.id.bottom_seek_total_tv);
    }

    @Override
    protected void onVideoSizeChanged(int videoWidth, int videoHeight) {
        // Sizes the proxy video view itself, not the container, taking width then height from
        // ScreenFitUtils.calcFitSizeLimited.
        int[] screenSize = ScreenFitUtils.calcFitSizeLimited(videoWidth, videoHeight);
        ProxyVideoView videoView = findViewById(R.id.proxy_video_view);
        FrameLayout.LayoutParams vvLp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        vvLp.width = screenSize[0];
        vvLp.height = screenSize[1];
        videoView.setLayoutParams(vvLp);
    }

    @Override
    protected void initVideoView() {
        super.initVideoView();
        proxyVideoView.setLooping(true);
        proxyVideoView.setOnPreparedListener(new VideoPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(VideoPlayer player) {
                // A zero or negative duration from the player is ignored, so the value parsed with
                // the data stays.
                if (proxyVideoView.getDuration() > 0) {
                    videoExt.setDuration(proxyVideoView.getDuration());
                }
            }
        });
        proxyVideoView.setOnProgressUpdatedListener(new VideoPlayer.OnProgressUpdatedListener() {
            @Override
            public void onProgressUpdated(VideoPlayer player, int progress, long currentPosition, long duration) {
                // Updates apply only while playing, so a paused or reset bar is not moved; values
                // outside 0 to 100 reset it to 0.
                if (proxyVideoView.isPlaying()) {
                    bottomSeekBar.setProgress(progress < 0 || progress > 100 ? 0 : progress);
                }
            }
        });
    }

    @Override
    public void resetToCover() {
        super.resetToCover();
        bottomSeekBar.setProgress(0);
        // The play icon stays hidden after a reset in this view.
        playIv.setVisibility(GONE);
    }

    /**
     * Does nothing here; this view does not toggle the inherited controls.
     */
    @Override
    public void setControlsVisibility(int visibility) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so only attached views receive volume events.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Resyncing when the view becomes visible picks up mute changes made while it was hidden;
        // the null check covers calls before initView has assigned the checkbox.
        if (visibility == VISIBLE) {
            if (silenceCheckBox != null) {
                silenceCheckBox.setChecked(SystemVolumeManager.isMuted(getContext(), STREAM_MUSIC));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVolumeChange(EventBusHelper.EventMessage msg) {
        // Ignores every event type but 37, the one the mute checkbox posts.
        if (msg.type != 37) return;
        if (silenceCheckBox != null) {
            silenceCheckBox.setChecked(SystemVolumeManager.isMuted(getContext(), STREAM_MUSIC));
        }
    }

    @Override
    protected void loadBackground() {
        bottomIv.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void setVideoScaleType(int videoWidth, int videoHeight) {
        // Both sizes are ignored; this view always uses scale type 6.
        proxyVideoView.setScaleType(6);
    }

    @Override
    public void setData(String data) {
        super.setData(data);
        onVideoSizeChanged(videoExt.getWidth(), videoExt.getHeight());
        // The full-screen button shows only for videos wider than they are tall, by the width and
        // height parsed with the data.
        resizeIv.setVisibility(videoExt.getWidth() > videoExt.getHeight() ? VISIBLE : GONE);
    }

}
