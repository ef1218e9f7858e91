/*
 * Adapts the library's VideoView to the app's VideoPlayer interface. Each listener setter stores
 * one listener, and each overridden player callback runs the library's handling first, then
 * forwards the event to that listener. start() launches two RxJava timers observed on the main
 * thread: a one-shot two-second timeout and a one-second poll that reports elapsed seconds,
 * remaining seconds and a percentage. The timeout is disposed by an info event with what 3, by
 * pause, stopPlayback or detachment; the poll stops itself or on detachment. A requested seek
 * position is remembered and reapplied once the player reports prepared.
 */
package com.syralia.comp.videoplayer.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.player.AbstractPlayer;
import com.dueeeke.videoplayer.player.VideoView;
import com.syralia.comp.base.d.VideoPlayer;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class AdapterVideoView<P extends AbstractPlayer> extends VideoView<P> implements VideoPlayer {

    private static final String TAG = "AdapterVideoView";

    /**
     * 播放超时计时器，在 start 之后两秒回调超时，开始渲染、暂停或停止时取消
     */
    private Disposable timeoutDisposable;

    /**
     * 播放进度回调定时器
     */
    private Disposable progressDisposable;

    /**
     * Each slot holds at most one listener, so a later setter call replaces the earlier one; every
     * dispatch checks for null, so passing null switches that callback off.
     */
    private OnTimeoutListener timeoutListener;
    private OnProgressUpdatedListener progressListener;
    private OnCompletionListener completionListener;
    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private OnVideoSizeChangedListener videoSizeListener;
    private OnErrorListener errorListener;

    /**
     * Last position in milliseconds passed to seekTo, replayed once in onPrepared and then reset;
     * 0 means nothing is pending, so a seek to 0 is never replayed.
     */
    private int seekPosition;

    public AdapterVideoView(@NonNull Context context) {
        super(context);
    }

    public AdapterVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void scheduleTimeout() {
        // Disposing any earlier timer first keeps a single timeout alive, so calling start again
        // restarts the full two seconds.
        cancelTimeout();
        // 超时计时器
        timeoutDisposable = Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        // Clearing the field before notifying lets the listener call start again
                        // without that new timer being disposed right afterwards.
                        cancelTimeout();
                        if (timeoutListener != null) {
                            timeoutListener.onTimeout(AdapterVideoView.this);
                        }
                    }
                })
        ;
    }

    private void startProgressTimer() {
        cancelProgressTimer();
        progressDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long tick) throws Exception {
                        // Ticks are dropped while currentPlayState is 4, the same value isPrepared
                        // reports as prepared.
                        return 4 != currentPlayState;
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        // 如果视频总长度为 0 就不需要计算了
                        if (getDuration() <= 0) return;
                        if (progressListener != null) {
                            // 毫秒转换成秒
                            long progress = new BigDecimal(getCurrentPosition() / 1000F).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
                            long max = new BigDecimal((getDuration() - getCurrentPosition()) / 1000F).setScale(0, BigDecimal.ROUND_DOWN).longValue();
                            // Example: position 65400 ms, duration 120000 ms gives progress 65
                            // (65.4 rounded half up), max 54 (54.6 rounded down) and percent
                            // 6500/119 = 54.6, which rounds to 55. Percent reaches 100 only when
                            // max is 0, meaning under a second is left, e.g. position 119500 gives
                            // 120 and 0.
                            int percent = new BigDecimal(progress * 100F / (progress + max)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                            progressListener.onProgressUpdated(AdapterVideoView.this, percent, progress, max);
                            // 取消进度计数器
                            if (!looping && percent >= 100) {
                                cancelProgressTimer();
                            }
                        } else {
                            // Without a progress listener the poll stops, and setting a listener
                            // later has no effect until the next start.
                            cancelProgressTimer();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error ends the interval stream, so progress reports stop until start
                        // is called again.
                        LogUtils.logError("\u8fdb\u5ea6\u8ba1\u7b97\u51fa\u73b0\u9519\u8bef: ", throwable);
                    }
                })
        ;
    }

    public void cancelProgressTimer() {
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
    }

    public void cancelTimeout() {
        if (null != timeoutDisposable) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }

    @Override
    public boolean isPrepared() {
        return 4 == currentPlayState;
    }

    @Override
    public boolean isCompleted() {
        return 5 == currentPlayState;
    }

    @Override
    public boolean isStarted() {
        return 3 == currentPlayState;
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both timers are disposed before detaching so that no later tick reaches a listener
        // through a view that is off screen.
        cancelTimeout();
        cancelProgressTimer();
        super.onDetachedFromWindow();
    }

    @Override
    public void onError() {
        super.onError();
        if (errorListener != null) {
            // The library callback carries no codes, so zeros are passed for what and extra.
            errorListener.onError(this, 0, 0);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        if (infoListener != null) {
            infoListener.onInfo(this, what, extra);
        }
        // The timeout is cancelled only when what is 3.
        if (3 == what) {
            cancelTimeout();
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }

        if (seekPosition != 0) {
            // Calls super.seekTo directly so the position is not recorded again; clearing it
            // afterwards makes the replay happen only once per seek.
            super.seekTo(seekPosition);
            seekPosition = 0;
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        if (videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(this, width, height);
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Only the timeout is cancelled; the progress poll keeps running while paused.
        cancelTimeout();
    }

    @Override
    public void seekTo(int milliseconds) {
        // Recorded before delegating so that a seek made before preparation can be reapplied in
        // onPrepared.
        seekPosition = milliseconds;
        super.seekTo(milliseconds);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnProgressUpdatedListener(OnProgressUpdatedListener listener) {
        progressListener = listener;
    }

    @Override
    public void setOnTimeoutListener(OnTimeoutListener listener) {
        timeoutListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    @Override
    public void setScaleType(int scaleType) {
        setScreenScaleType(scaleType);
    }

    @Override
    public void setVideoURI(Uri uri) {
        // A null uri throws here; a new source also drops any pending seek.
        setUrl(uri.toString());
        seekPosition = 0;
    }

    @Override
    public void start() {
        // The library starts playback first, then both timers are restarted from zero, each
        // disposing its earlier subscription.
        super.start();
        startProgressTimer();
        scheduleTimeout();
    }

    @Override
    public void stopPlayback() {
        cancelTimeout();
        super.stopPlayback();
    }

}
