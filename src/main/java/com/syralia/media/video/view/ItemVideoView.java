/*
 * Base view for a video inside a list item. It inflates a layout with a cover image, play icon,
 * loading bar and a ProxyVideoView, and wires player callbacks that hide or show those overlays.
 * Callers drive playback through startVideo, pauseVideo, resumeVideo and resetToCover, each of
 * which also sets overlay visibility; startVideo plays whatever is in videoUri. Subclasses
 * customise it through getLayoutId, initVideoView, setVideoScaleType and setControlsVisibility.
 * While attached, the view is registered with EventBusHelper, and on event code 7002 it restarts a
 * video left showing the loading bar once the network is back.
 */
package com.syralia.media.video.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.syralia.base.BaseApplication;
import com.syralia.base.util.RandomColors;
import com.syralia.base.view.item.ItemStubView;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.d.VideoPlayer;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.media.R;
import com.syralia.network.util.NetworkUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态列表视频播放基类视图
 * 数据为视频地址 {@link #setData(String)}
 */

public class ItemVideoView extends ItemStubView<String> {

    protected static final String TAG = "ItemArticleVideoView";

    protected ImageView coverIv;
    protected ImageView bottomIv;
    protected ImageView playIv;
    protected ProgressBar loadingPb;
    protected ProxyVideoView proxyVideoView;

    protected Uri videoUri;

    protected ViewGroup videoContainer;

    protected OnPlayClickListener onPlayClickListener;

    /**
     * Default visibility for the play icon. It is restored on detach and applied by
     * setPlayIconDefVisibility, and it also decides whether connectivity events may change the
     * icon.
     */
    private int playIconDefVisibility = GONE;

    public ItemVideoView(Context context) {
        this(context, null);
    }

    public ItemVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        // getLayoutId is overridable, so a subclass's layout is inflated here, and all ids below
        // must exist in it.
        inflate(context, getLayoutId(), this);

        videoContainer = findViewById(R.id.video_container_layout);
        coverIv = findViewById(R.id.cover_iv);
        bottomIv = findViewById(R.id.bottom_iv);
        playIv = findViewById(R.id.play_iv);
        loadingPb = findViewById(R.id.loading_pb);

        // initVideoView comes after the views are looked up because its listeners touch coverIv,
        // loadingPb and playIv.
        initVideoView();
    }

    /**
     * Subclasses that call super first can change settings afterwards, as setLooping(false) in the
     * vertical scroll view does.
     */
    protected void initVideoView() {
        proxyVideoView = findViewById(R.id.proxy_video_view);
        proxyVideoView.requestFocus();

        proxyVideoView.setOnInfoListener(new VideoPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(VideoPlayer player, int what, int extra) {
                Log.d(TAG, "onInfo: " + what);
                // Info code 3 is the only one acted on: it hides the cover, loading bar and play
                // icon together.
                if (what == 3) {
                    Log.d(TAG, "MEDIA_INFO_BUFFERING_START:");
                    coverIv.setVisibility(GONE);
                    loadingPb.setVisibility(GONE);
                    playIv.setVisibility(GONE);
                }
                return false;
            }
        });
        // Looping is the default; subclasses may turn it off after calling super.initVideoView.
        proxyVideoView.setLooping(true);
        proxyVideoView.setOnErrorListener(new VideoPlayer.OnErrorListener() {
            @Override
            public boolean onError(VideoPlayer player, int what, int extra) {
                // Clears itself on the first error. Through ProxyVideoView the null becomes a
                // wrapper that does nothing, so later errors reach no listener from here.
                proxyVideoView.setOnErrorListener(null);
                return false;
            }
        });
        proxyVideoView.setOnTimeoutListener(new VideoPlayer.OnTimeoutListener() {
            @Override
            public boolean onTimeout(VideoPlayer player) {
                // A visible loading bar is what onConnectivityChange later treats as a stalled
                // video to restart.
                loadingPb.setVisibility(VISIBLE);
                return false;
            }
        });

        // bottomIv gets a new random background color each time the player is set up.
        bottomIv.setBackgroundColor(RandomColors.randomColor());

        // 设置播放填充模式
        setVideoScaleType(0, 0);
    }

    /**
     * Reads the proxy server of ProxyVideoView, so setSubordinateModule must have been called on
     * it first.
     */
    public boolean isCachedVideo() {
        return proxyVideoView.isCached(videoUri);
    }

    public boolean isVideoPlaying() {
        return proxyVideoView.isPlaying();
    }

    public boolean isVideoPrepared() {
        return proxyVideoView.isPrepared();
    }

    public boolean isVideoCompleted() {
        return proxyVideoView.isCompleted();
    }

    public int getCurrentPosition() {
        return proxyVideoView.getCurrentPosition();
    }

    protected int getLayoutId() {
        return R.layout.layout_item_video;
    }

    /**
     * 播放器暂停播放
     */
    public void pauseVideo() {
        playIv.setVisibility(VISIBLE);
        loadingPb.setVisibility(GONE);
        proxyVideoView.pause();
    }

    /**
     * 播放器恢复播放
     */
    public void resumeVideo() {
        // During an active call, resuming is refused with a toast and the overlays stay as they
        // were.
        if (CallFlags.active) {
            ToastUtils.showToast(R.string.webrtc_mini_mode_working);
            return;
        }
        // If already playing, returns without touching the icons or calling resume.
        if (proxyVideoView.isPlaying()) return;

        playIv.setVisibility(GONE);
        loadingPb.setVisibility(GONE);
        proxyVideoView.resume();
    }

    /**
     * 拖动进度条到该视频进度位置
     *
     * @param progress 进度
     */
    public void seekVideo(int progress) {
        proxyVideoView.seekTo(progress);
    }

    public void startVideo() {
        if (CallFlags.active) {
            ToastUtils.showToast(R.string.webrtc_mini_mode_working);
            return;
        }
        // Only a player that is neither playing, prepared nor completed is started, so calls while
        // a video is loaded do nothing; onConnectivityChange calls resetToCover before startVideo
        // to force a restart.
        if (!proxyVideoView.isPlaying() && !proxyVideoView.isPrepared() && !proxyVideoView.isCompleted()) {
            playIv.setVisibility(GONE);
            // ProxyVideoView decides here whether videoUri is played directly or through the cache
            // proxy.
            proxyVideoView.setVideoURI(videoUri);
            proxyVideoView.start();
        }
    }

    /**
     * 显示视频封面并停止播放
     */
    public void resetToCover() {
        coverIv.setVisibility(VISIBLE);
        loadingPb.setVisibility(GONE);
        proxyVideoView.stopPlayback();
    }

    /**
     * 播放控制条显示模式
     */
    public void setControlsVisibility(int visibility) {

    }

    protected void onVideoSizeChanged(int width, int height) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts from attach to detach, so the event handlers only run while the view
        // is attached.
        EventBusHelper.register(this);
    }

    /**
     * Only code 7002 is handled; other codes pass through the switch without effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectivityChange(EventBusHelper.EventMessage message) {
        switch (message.code) {
            case 7002:
                // A restart happens only if the network is connected and the loading bar, made
                // visible by the timeout listener, is still showing.
                if (NetworkUtil.isNetworkConnected(getContext())) {
                    // 之前是显示加载动画状态，那么我们让他恢复播放
                    if (loadingPb != null && loadingPb.getVisibility() == VISIBLE) {
                        resetToCover();
                        startVideo();
                    }
                }

                // 默认不显示播放图标时，连上WiFi则隐藏图标，否则显示
                if (playIconDefVisibility != VISIBLE) {
                    // Runs whether or not the network is connected. When the default icon
                    // visibility is not VISIBLE, the icon is hidden on Wi-Fi and shown in any
                    // other connection state.
                    playIv.setVisibility(
                            NetworkUtil.isWifiConnected(BaseApplication.getAppContext()) ? GONE : VISIBLE);
                }

                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops playback and restores the cover and the default play icon before super and
        // unregistering; subclasses that call super first reset their own views after this.
        if (proxyVideoView != null) {
            proxyVideoView.stopPlayback();

            if (coverIv != null) {
                coverIv.setVisibility(VISIBLE);
            }

            if (playIv != null) {
                playIv.setVisibility(getPlayIconDefVisibility());
            }
        }

        if (loadingPb != null) {
            loadingPb.setVisibility(GONE);
        }

        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
    }

    public void setOnPlayClickListener(OnPlayClickListener onPlayClickListener) {
        this.onPlayClickListener = onPlayClickListener;
    }

    /**
     * 设置播放视频的缩放类型
     *
     * @param videoWidth  视频宽度
     * @param videoHeight 视频高度
     */
    protected void setVideoScaleType(int videoWidth, int videoHeight) {
        // Base scale type 5. initVideoView calls this with 0, 0, and subclasses may override it
        // with their own type.
        proxyVideoView.setScaleType(5);
    }

    /**
     * 播放按钮点击回调
     */
    public interface OnPlayClickListener {
        void onPlayClick(ItemVideoView videoView);
    }

    protected SeekBar.OnSeekBarChangeListener seekBarListener;

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        this.seekBarListener = seekBarChangeListener;
    }

    /**
     * 是否显示播放时的中间图标
     */
    public void setPlayIconDefVisibility(int visibility) {
        // Applied at once as well as stored, so playIv must already exist, which initView ensures.
        this.playIconDefVisibility = visibility;
        playIv.setVisibility(this.playIconDefVisibility);
    }

    public int getPlayIconDefVisibility() {
        return playIconDefVisibility;
    }

    /**
     * Sets only the current icon; the default restored on detach is unchanged.
     */
    public void setPlayIconVisibility(int visibility) {
        playIv.setVisibility(visibility);
    }
}
