/*
 * Wraps a real video player, found as the video_view child of its inflated layout, behind the same
 * VideoPlayer interface and forwards calls to it. Two calls add behavior: setOnErrorListener wraps
 * the given listener, and setVideoURI sends non-file URIs through an HTTP caching proxy when one
 * has been set. The proxy comes from setSubordinateModule, which looks up a per-module server from
 * VideoCacheManager. It must be called before setVideoURI for caching to apply, and before
 * isCached.
 */
package com.syralia.media.video.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.danikula.videocache.HttpProxyCacheServer;
import com.syralia.base.BaseApplication;
import com.syralia.comp.base.d.VideoPlayer;
import com.syralia.media.R;
import com.syralia.media.manager.VideoCacheManager;

/**
 * Title: 支持HTTP代理的视图播放器
 * 在视图中封装视频播放器内核
 *
 * @see #setSubordinateModule(String)
 */

public class ProxyVideoView extends FrameLayout implements VideoPlayer {
    /**
     * Null until setSubordinateModule is called; while it is null, network URIs play directly.
     */
    protected HttpProxyCacheServer proxyServer;
    /**
     * The inner player that receives every VideoPlayer call.
     */
    private VideoPlayer player;

    public ProxyVideoView(@NonNull Context context) {
        this(context, null);
    }

    public ProxyVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProxyVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_video_view, this);

        // The view with id video_view must implement VideoPlayer, or this assignment throws a
        // ClassCastException.
        player = findViewById(R.id.video_view);
    }

    @Override
    public boolean canPause() {
        return player.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return player.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return player.canSeekForward();
    }

    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    @Override
    public int getBufferPercentage() {
        return player.getBufferPercentage();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public boolean isCompleted() {
        return player.isCompleted();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return player.isPrepared();
    }

    @Override
    public boolean isStarted() {
        return player.isStarted();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void resume() {
        player.resume();
    }

    @Override
    public void seekTo(int duration) {
        player.seekTo(duration);
    }

    /**
     * provide subordinate module name and create a http proxy server to cache video.
     *
     * @param subordinate 模块名称
     * @see VideoCacheManager#getProxy(Context, String)
     */
    public void setSubordinateModule(String subordinate) {
        // Replaces any earlier server; only URIs passed to setVideoURI afterwards use the new one.
        this.proxyServer = createProxyServer(subordinate);
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    @Override
    public void setOnErrorListener(final OnErrorListener errorListener) {
        // A wrapper is always installed, even for null, so passing null leaves a listener that
        // does nothing rather than removing it.
        player.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(VideoPlayer player, int what, int extra) {
                if (errorListener != null) {
                    errorListener.onError(player, what, extra);
                }
                // The wrapped listener's return value is discarded; the player always sees false.
                return false;
            }
        });
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        player.setOnInfoListener(listener);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    @Override
    public void setOnProgressUpdatedListener(OnProgressUpdatedListener listener) {
        player.setOnProgressUpdatedListener(listener);
    }

    @Override
    public void setOnTimeoutListener(OnTimeoutListener listener) {
        player.setOnTimeoutListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public void setScaleType(int type) {
        player.setScaleType(type);
    }

    /**
     * videoUri must not be null. Only a scheme of exactly "file" plays the resource directly; a
     * missing or empty scheme, or any other one, takes the proxy path.
     */
    @Override
    public void setVideoURI(Uri videoUri) {
        // 如果是本地资源(file schema)，直接播放资源
        if (!TextUtils.isEmpty(videoUri.getScheme())
                && videoUri.getScheme().equals("file")) {
            player.setVideoURI(videoUri);
        } else {
            // 如果代理服务存在，进行代理缓冲处理
            // 否则，直接播放原始视频.

            if (proxyServer != null) {
                // The proxy server maps the original address to a URL it serves from its cache,
                // and that URL is played instead of the original.
                String videoProxyUrl = proxyServer.getProxyUrl(videoUri.toString());
                Uri proxyUri = Uri.parse(videoProxyUrl);

                player.setVideoURI(proxyUri);
            } else {
                player.setVideoURI(videoUri);
            }

        }
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stopPlayback() {
        player.stopPlayback();
    }

    /**
     * 创建Http代理服务
     *
     * @param subordinateModule 服务模块名称
     * @return 该模块的代理缓存服务
     */
    public HttpProxyCacheServer createProxyServer(String subordinateModule) {
        // Uses the application context rather than this view's context; the method is public, so
        // it can be overridden to supply another server.
        return VideoCacheManager.getProxy(BaseApplication.getAppContext(), subordinateModule);
    }

    public boolean isCached(Uri uri) {
        // Requires setSubordinateModule first, since proxyServer is read directly; the lookup is
        // by the URI's string form.
        return this.proxyServer.isCached(uri.toString());
    }
}
