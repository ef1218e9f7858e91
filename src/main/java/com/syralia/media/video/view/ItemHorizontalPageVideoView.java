/*
 * Page view for a community video with its own seek strip: a play/pause checkbox, current and
 * total time, a progress bar and a button that opens the video full screen. setData fills the
 * inherited video, then sizes the video container to the screen width, sets a fixed scale type and
 * shows the stored duration. Player callbacks keep the strip in step: onPrepared records the
 * duration into the video, and progress updates refresh the times and the bar. The checkbox is
 * checked while paused, and resumeVideo, startVideo and resetToCover keep it in line with that
 * rule.
 */
package com.syralia.media.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syralia.base.BaseApplication;
import com.syralia.base.util.TimeFormatter;
import com.syralia.comp.base.d.VideoPlayer;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.media.R;
import com.syralia.router.navigation.RouteNavigator;

/**
 * 水平（宽高比大于1）视频的展示页面
 *
 */
public class ItemHorizontalPageVideoView extends ItemCommunityVideoView {

    private ViewGroup seekLayout;
    private CheckBox seekPlayCheckBox;
    private TextView seekCurrentTv;
    private SeekBar seekBar;
    private TextView seekTotalTv;
    private ImageView seekResizeIv;

    private static final String TAG9 = "ItemHorizontalVideoView";


    public ItemHorizontalPageVideoView(Context context) {
        this(context, null);
    }

    public ItemHorizontalPageVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemHorizontalPageVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        seekLayout = findViewById(R.id.seek_layout);
        seekPlayCheckBox = (CheckBox) findViewById(R.id.seek_play_cb);
        seekPlayCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects the toggle from this click. Checked pauses; unchecked
                // resumes a prepared player, or otherwise hands the start to the play listener.
                if (seekPlayCheckBox.isChecked()) {
                    pauseVideo();
                } else {
                    if (proxyVideoView.isPrepared()) {
                        resumeVideo();
                    } else {
                        if (onPlayClickListener != null) {
                            onPlayClickListener.onPlayClick(ItemHorizontalPageVideoView.this);
                        }
                    }
                }
            }
        });
        seekCurrentTv = (TextView) findViewById(R.id.seek_current_tv);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        seekTotalTv = (TextView) findViewById(R.id.seek_total_tv);
        seekResizeIv = (ImageView) findViewById(R.id.seek_resize_iv);

        seekResizeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.openVideoFullScreen(videoExt);
            }
        });

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        Log.d(TAG9, String.format("视频宽度 = %d, 视频高度 = %d", width, height));
        int[] fitSize = computeFitSize(width, height);
        ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
        layoutParams.width = fitSize[0];
        layoutParams.height = fitSize[1];
        Log.d(TAG9, String.format("调整后的视频容器宽度 = %d, 调整后的视频容器高度 = %d", layoutParams.width, layoutParams.height));
        videoContainer.setLayoutParams(layoutParams);
    }

    /**
     * The full screen width is always used; height is that width divided by the aspect ratio,
     * capped at the screen height minus the status bar. With a 1080 x 2340 screen and an 80 px
     * status bar, 1920 x 1080 gives {1080, 607}, while 720 x 1600 gives 2400, capped to {1080,
     * 2260}, where the aspect ratio is no longer kept.
     */
    public static int[] computeFitSize(int videoWidth, int videoHeight) {
        int maxWidth = DensityUtil.getScreenWidth(BaseApplication.getAppContext());
        int maxHeight = DensityUtil.getScreenHeight(BaseApplication.getAppContext()) - DensityUtil.getStatusBarHeight(BaseApplication.getAppContext());

        float ratio = videoWidth / (videoHeight * 1.0F);

        int scalaWidth = maxWidth;
        int scalaHeight = (int) (maxWidth / ratio);
        try {
            if (scalaHeight <= maxHeight) {
                return new int[]{scalaWidth, scalaHeight};
            } else {
                return new int[]{scalaWidth, maxHeight};
            }
        } catch (ArithmeticException e) {
            return new int[]{videoWidth, videoHeight};
        }
    }

    @Override
    protected void initVideoView() {
        super.initVideoView();
        proxyVideoView.setOnPreparedListener(new VideoPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(VideoPlayer player) {
                seekTotalTv.setText(TimeFormatter.formatDuration(proxyVideoView.getDuration()));
                // Storing the duration in the video lets each progress update show the total from
                // it.
                videoExt.setDuration(proxyVideoView.getDuration());
            }
        });
        proxyVideoView.setOnProgressUpdatedListener(new VideoPlayer.OnProgressUpdatedListener() {
            @Override
            public void onProgressUpdated(VideoPlayer player, int progress, long currentPosition, long duration) {
                seekCurrentTv.setText(TimeFormatter.formatSeconds(currentPosition));
                // Values outside 0 to 100 reset the bar to 0 rather than being clamped to the
                // nearer edge.
                seekBar.setProgress(progress < 0 || progress > 100 ? 0 : progress);
                seekTotalTv.setText(TimeFormatter.formatDuration(videoExt.getDuration()));
            }
        });
    }

    @Override
    public void resumeVideo() {
        super.resumeVideo();
        seekPlayCheckBox.setChecked(false);
    }

    @Override
    public void startVideo() {
        super.startVideo();
        // The strip is marked as playing only when, after super.startVideo, the player is in none
        // of the playing, prepared or completed states.
        if (!proxyVideoView.isPlaying() && !proxyVideoView.isPrepared() && !proxyVideoView.isCompleted()) {
            seekPlayCheckBox.setChecked(false);
        }
    }

    @Override
    public void resetToCover() {
        super.resetToCover();
        seekPlayCheckBox.setChecked(true);
    }

    @Override
    public void setControlsVisibility(int visibility) {
        // Inverted: the seek strip is shown when the inherited controls are hidden, and hidden
        // when they are shown.
        seekLayout.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
    }

    @Override
    public void setVideoScaleType(int videoWidth, int videoHeight) {
        // Both sizes are ignored; this view always uses scale type 5.
        proxyVideoView.setScaleType(5);
    }

    @Override
    public void setData(String data) {
        super.setData(data);
        // Runs after super.setData so that videoExt is already set; these sizes come from the
        // parsed data, before the player reports its own.
        onVideoSizeChanged(videoExt.getWidth(), videoExt.getHeight());
        setVideoScaleType(videoExt.getWidth(), videoExt.getHeight());
        seekTotalTv.setText(TimeFormatter.formatDuration(videoExt.getDuration()));
    }

}
