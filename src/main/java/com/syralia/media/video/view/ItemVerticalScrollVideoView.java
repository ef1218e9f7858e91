/*
 * Extends the community video item for a vertically scrolling list. It inflates a card layout and
 * adds a bottom progress bar, a duration or remaining-time label, a full-screen button and a mute
 * checkbox. It also turns looping off, so a finished video shows the play icon again. The player's
 * prepared and progress callbacks feed the label, the bar and the stored duration in videoExt;
 * detaching or resetting to the cover puts the bar back to 0 and the label back to the full
 * duration. The mute checkbox mirrors the system music-stream mute state, and a click changes that
 * state and posts event code 37, which onVolumeChange handles to resync the checkbox.
 */
package com.syralia.media.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syralia.base.storage.SystemVolumeManager;
import com.syralia.base.util.TimeFormatter;
import com.syralia.comp.base.d.VideoPlayer;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.media.R;
import com.syralia.router.navigation.RouteNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static android.media.AudioManager.STREAM_MUSIC;

/**
 * 纵向滚动列表中的视频条目视图
 */
public class ItemVerticalScrollVideoView extends ItemCommunityVideoView {
    private ProgressBar bottomSeekBar;
    private TextView durationTv;
    protected ImageView resizeIv;
    protected CheckBox silenceCb;

    // 包裹控制条的布局
    private ViewGroup controlLayout;

    public ItemVerticalScrollVideoView(Context context) {
        this(context, null);
    }

    public ItemVerticalScrollVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemVerticalScrollVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the duration stored in videoExt as soon as data is set, before the player has
     * prepared; onPrepared may later overwrite it with the player's own duration.
     */
    @Override
    public void setData(String url) {
        super.setData(url);

        durationTv.setText(TimeFormatter.formatDuration(videoExt.getDuration()));
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        // findViewById can only find these ids once the layout from getLayoutId has been inflated,
        // so the lookups run after super.initView.
        durationTv = findViewById(R.id.duration_tv);
        durationTv.setVisibility(VISIBLE);

        // Hidden by default; a click opens the full-screen route with the current videoExt.
        resizeIv = findViewById(R.id.resize_iv);
        resizeIv.setVisibility(GONE);
        resizeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.openVideoFullScreen(videoExt);
            }
        });

        silenceCb = findViewById(R.id.silence_cb);
        // Starts out matching the system mute state of the music stream rather than a fixed value.
        silenceCb.setChecked(SystemVolumeManager.isMuted(getContext(), STREAM_MUSIC));
        silenceCb.setVisibility(GONE);
        silenceCb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the system state, not just this view: if the stream is muted, its volume
                // is restored, otherwise it is muted.
                if (SystemVolumeManager.isMuted(getContext(), STREAM_MUSIC)) {
                    SystemVolumeManager.restoreVolume(getContext(), STREAM_MUSIC);
                } else {
                    SystemVolumeManager.muteVolume(getContext(), STREAM_MUSIC);
                }
                // The checked state is read back from the system after the change, so the box
                // shows the real result instead of the CheckBox's own click toggle.
                silenceCb.setChecked(SystemVolumeManager.isMuted(getContext(), STREAM_MUSIC));

                // Code 37 is the same code onVolumeChange reacts to, so views receiving the event
                // resync their mute boxes, this one included.
                EventBusHelper.post(37);
            }
        });

        bottomSeekBar = findViewById(R.id.bottom_seek_bar);
        bottomSeekBar.setVisibility(VISIBLE);
        // Progress starts at 0; onProgressUpdated fills it in only while the video plays.
        bottomSeekBar.setProgress(0);

        controlLayout = findViewById(R.id.control_layout);
    }

    @Override
    public void setControlsVisibility(int visibility) {
        // The mapping is inverted: a request for VISIBLE hides the control layout, and any other
        // value (GONE or INVISIBLE) shows it.
        controlLayout.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
    }

    /**
     * Replaces the base layout; the card layout must contain every id looked up by initView here
     * and in the superclasses.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.layout_item_video_wrapped_by_cardview;
    }

    /**
     * 纵向视频滚动的布局不允许这个被点击
     */
    @Override
    protected boolean isPlayClickEnabled() {
        return false;
    }

    public ImageView getmResizeIv() {
        return resizeIv;
    }

    /**
     * 设置视频容器的布局大小
     *
     * @param videoWidth  视频宽度，单位像素
     * @param videoHeight 视频高度，单位像素
     */
    public void setVideoDisplayAreaParams(int videoWidth, int videoHeight) {
        // 视频的外边距
        int videoMargin = ((FrameLayout.LayoutParams) this.getLayoutParams()).leftMargin
                + ((FrameLayout.LayoutParams) this.getLayoutParams()).rightMargin;
        // 视频的宽高比例
        float videoRatio = videoWidth / (float) videoHeight;
        // 视频正常显示的宽度(扣除了左右外边距)
        float availableWidth = DensityUtil.getScreenWidth(getContext()) - videoMargin;
        // 宽高比超过 1.4495798 的横向视频按自身比例显示，其余按固定比例显示
        int actualVideoHeight;
        // The parent must supply FrameLayout.LayoutParams, since the margins are read through a
        // cast. Example with availableWidth 1040: a 1920x1080 video has ratio 1.778, above the
        // threshold, so the height is (int)(1040/1.778)=585; a 1080x1920 portrait video, or a
        // 1200x1000 landscape one (ratio 1.2), takes the fixed ratio, giving
        // (int)(1040/1.4495798)=717.
        if (videoWidth > videoHeight &&
                (videoRatio > 1.4495798f)) {
            actualVideoHeight = (int) (availableWidth / videoRatio);
        } else {
            actualVideoHeight = (int) (availableWidth / 1.4495798f);
        }
        // Only the height of videoContainer changes; its width is left to the layout.
        ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
        layoutParams.height = actualVideoHeight;
        videoContainer.setLayoutParams(layoutParams);
    }

    /**
     * 设置播放视频的缩放类型
     *
     * @param videoWidth  视频宽度
     * @param videoHeight 视频高度
     */
    @Override
    public void setVideoScaleType(int videoWidth, int videoHeight) {
        // Ignores both dimensions and always uses scale type 6 instead of the base class's 5.
        // ItemVideoView.initVideoView calls setVideoScaleType(0, 0), so this override is what
        // applies during setup.
        proxyVideoView.setScaleType(6);
    }

    @Override
    public void resetToCover() {
        super.resetToCover();
        // After the base shows the cover and stops playback, the bar is cleared and the play icon
        // goes back to its configured default.
        bottomSeekBar.setProgress(0);

        playIv.setVisibility(getPlayIconDefVisibility());
    }

    @Override
    protected void initVideoView() {
        super.initVideoView();
        // Overrides the looping default set by super.initVideoView, so playback ends and the
        // completion listener can show the play icon.
        proxyVideoView.setLooping(false);

        proxyVideoView.setOnCompletionListener(new VideoPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(VideoPlayer player) {
                playIv.setVisibility(VISIBLE);
            }
        });
        proxyVideoView.setOnPreparedListener(new VideoPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(VideoPlayer player) {
                // A duration of 0 or less from the player keeps the value already in videoExt and
                // on the label.
                if (proxyVideoView.getDuration() > 0) {
                    durationTv.setText(TimeFormatter.formatDuration(proxyVideoView.getDuration()));
                    videoExt.setDuration(proxyVideoView.getDuration());
                }
            }
        });

        proxyVideoView.setOnProgressUpdatedListener(new VideoPlayer.OnProgressUpdatedListener() {
            @Override
            public void onProgressUpdated(VideoPlayer player, int percent, long position, long remainingTime) {
                // Updates are ignored unless playing. A percent outside 0..100 resets the bar to
                // 0. A negative remainingTime falls back to the full duration from videoExt;
                // otherwise remainingTime is shown through formatSeconds.
                if (proxyVideoView.isPlaying()) {
                    // 进度条
                    bottomSeekBar.setProgress(percent < 0 || percent > 100 ? 0 : percent);

                    // 视频时长或剩余时间
                    durationTv.setText(remainingTime < 0 ? TimeFormatter.formatDuration(videoExt.getDuration()) :
                            TimeFormatter.formatSeconds(remainingTime));
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // super runs first, so playback is already stopped and the cover shown before the bar and
        // label are reset.
        super.onDetachedFromWindow();

        // The null checks cover a detach before initView has assigned these views.
        if (bottomSeekBar != null) {
            bottomSeekBar.setProgress(0);
        }

        if (durationTv != null) {
            durationTv.setText(TimeFormatter.formatDuration(videoExt.getDuration()));
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The checkbox is re-read from the system mute state only on becoming visible, since the
        // state may have changed while the view was hidden.
        if (visibility == View.VISIBLE) {
            if (silenceCb != null) {
                silenceCb.setChecked(SystemVolumeManager.isMuted(getContext(), STREAM_MUSIC));
            }
        }
    }

    /**
     * Receives every EventMessage on the main thread, as onConnectivityChange in ItemVideoView
     * also does; only code 37 is acted on here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVolumeChange(EventBusHelper.EventMessage message) {
        switch (message.code) {
            case 37:
                if (silenceCb != null) {
                    silenceCb.setChecked(SystemVolumeManager.isMuted(getContext(), STREAM_MUSIC));
                }
                break;
            default:
                break;
        }
    }
}
