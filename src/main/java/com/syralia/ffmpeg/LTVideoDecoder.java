/*
 * Plays a video file through a native decoder handle and renders frames into two reusable RGB_565
 * bitmaps; when the file has audio, it also drives a native audio player. createDecoder configures
 * and initializes the handle, then starts a worker thread that decodes, previews one frame, blocks
 * until decoding ends, and then tears down audio and the handle. Public controls either toggle the
 * native video callback or destroy and rebuild the decoder, with nextPlayPos carrying the resume
 * position into each rebuild. The on_* methods store timestamps in milliseconds and forward frames
 * or slow-decode notices to DecoderCallback.
 */
package com.syralia.ffmpeg;

import android.graphics.Bitmap;
import android.util.Log;

import com.syralia.ffmpeg.libnative.VideoConvertNative;
import com.syralia.ffmpeg.util.MediaInfoCache;

import java.nio.ByteBuffer;

public class LTVideoDecoder {
    private static final String TAG = LTVideoDecoder.class.getSimpleName();
    /**
     * Finish codes passed to ltVideoDecoderCancel. Only a wait result of NORMAL or CANCEL is
     * reported through onDecodeStop, so reinit and seek rebuilds stay silent.
     */
    private static final int LT_NORMAL_CODE = 0;
    private static final int LT_CANCEL_CODE = 255;           //手动停止解码
    private static final int LT_REINIT_CODE = 253;           //重新初始化
    private static final int LT_SEEK_CODE = 254;             //拖动播放位置

    private static final int LT_YUV420_BITMAP = 0;           //YUV 位图
    private static final int LT_ABGR_BITMAP = 27;            //ABGR 位图
    private static final int LT_RGB565_BITMAP = 37;          //RGB565 位图
    private static final int LT_BGRA_BUFFER = 28;            //BGRA 缓冲区


    private static final int LT_MAX_PLAY_TIME_S = 30;       //最多允许解码 30 秒的数据
    /**
     * 30 s limit in milliseconds, passed with the start position on every decoder creation.
     */
    private static final int LT_MAX_DECODER_TIME = 1000 * LT_MAX_PLAY_TIME_S;       //最多允许解码 30 秒的数据

    /**
     * Positions are multiplied by this when stored in nextPlayPos; for example, videoPts 4000 at
     * speed 1.5 gives 6000.
     */
    private float dataSpeed = 1.0f;
    private long nextPlayPos = 0; //下次播放位置
    /**
     * Both timestamps are in milliseconds (pts / 1000), so they can be compared directly for lag.
     */
    private long videoPts = 0;
    private long audioPts = 0;
    private String decodeFileName;

    private DecoderCallback callback;
    private boolean hasAudio;                //是否有音频数据
    /**
     * Set just before the worker starts; cleared when the worker exits or destroyVideoDecoder
     * finishes.
     */
    private boolean isInit;                  //是否初始化了
    boolean isMainThreadWorking;             //主线程在工作
    Thread mainThread;                          //解码视频线程
    /**
     * bitmap receives rendered frames and preBitmap receives previews. The same objects are reused
     * for every frame and reallocated only on a size change.
     */
    private Bitmap bitmap;
    private Bitmap preBitmap;

    boolean isAudioBufferCbOpen = true;     //是否打开音频数据回调

    /**
     * Passed as the hardware-decode-first flag on each creation; while it is true, audio callbacks
     * count decode lag.
     */
    boolean openGpuDecodeMode = true;      //打开gpu性能模式， false：代表当前不开启

    /**
     * Number of consecutive audio callbacks in which audio led video by more than 1 s.
     */
    int cpuDecoderSlowCount;
    /**
     * 0 means the size is derived from the source, capped near 1280x720.
     */
    private int outputWidth;
    private int outputHeigh;

    /**
     * 0 means no native object exists.
     */
    private long videoDecoderPtr;
    private long audioPlayerPtr;

    public LTVideoDecoder(String path, DecoderCallback callback) {
        this.decodeFileName = path;
        this.callback = callback;
    }

    private boolean checkAudioPlayer() {
        if (audioPlayerPtr == 0) {
            return createAudioPlayer();
        }
        return true;
    }

    private boolean checkVideoDecoder() {
        if (!isInit) {
            return createDecoder();
        }
        return true;
    }

    private boolean createAudioPlayer() {
        Log.d(TAG, "createAudioPlayer: ");
        // Needs a live decoder handle, so it is called only after checkVideoDecoder succeeds in
        // startDecoder.
        audioPlayerPtr = VideoConvertNative.ltVideoDecoderInitAudioPlayer(videoDecoderPtr);
        return audioPlayerPtr != 0;
    }

    //开启任务
    private boolean createDecoder() {
        Log.d(TAG, "createDecoder: fileName = " + decodeFileName);
        videoDecoderPtr = VideoConvertNative.ltVideoDecoderCreate(decodeFileName);
        // A failed create returns false with isInit still false, so the next check tries again.
        if (videoDecoderPtr == 0) {
            return false;
        }
        VideoConvertNative.ltVideoDecoderSetHwDecodeFirst(videoDecoderPtr, openGpuDecodeMode);
        //设置输出数据格式
        setRendInfo(LT_RGB565_BITMAP, outputWidth, outputHeigh);
        // The new decoder starts at nextPlayPos with the 30 s limit and the current speed.
        VideoConvertNative.ltVideoDecoderSetPlayTime(videoDecoderPtr, nextPlayPos, LT_MAX_DECODER_TIME);
        VideoConvertNative.ltVideoDecoderSetRenderSpeed(videoDecoderPtr, dataSpeed);
        int ret = VideoConvertNative.ltVideoDecoderInit(videoDecoderPtr);
        if (ret < 0) {
            // On init failure the handle is destroyed and videoDecoderPtr is cleared, and
            // isInit stays false, so the next check tries again.
            VideoConvertNative.ltVideoDecoderDestroy(videoDecoderPtr);
            videoDecoderPtr = 0;
            return false;
        }
        //暂停视频回调，由解码线程预览第一帧
        VideoConvertNative.ltVideoDecoderPauseVideoCb(videoDecoderPtr, true);
        // Set before the thread starts, so a concurrent destroyVideoDecoder cancels and joins the
        // worker instead of destroying the handle directly.
        isMainThreadWorking = true;
        mainThread = new Thread(new Runnable() {
            @Override
            public void run() {
                VideoConvertNative.ltVideoDecoderStart(videoDecoderPtr);
                VideoConvertNative.ltVideoDecoderPreviewFrame(videoDecoderPtr, true);
                int finishCode = VideoConvertNative.ltVideoDecoderWait(videoDecoderPtr);
                if (hasAudio) {
                    destroyAudioPlayer();
                }
                // The worker destroys the handle itself, which is why destroyVideoDecoder only
                // cancels and joins when a worker is running.
                VideoConvertNative.ltVideoDecoderDestroy(videoDecoderPtr);
                videoDecoderPtr = 0;
                if (callback != null && (finishCode == LT_CANCEL_CODE || finishCode == LT_NORMAL_CODE)) {
                    callback.onDecodeStop(finishCode);
                }
                Log.d(TAG, "createDecoder mainThread run: stop " + finishCode);
                isMainThreadWorking = false;
                isInit = false;
            }
        });
        // Each new decoder resets the slow-decode streak.
        cpuDecoderSlowCount = 0;
        isInit = true;
        mainThread.start();

        return true;
    }


    private void destroyAudioPlayer() {
        // Returns early when no player exists, so repeated calls are harmless.
        if (audioPlayerPtr == 0) {
            return;
        }
        Log.d(TAG, "stopAudioPlayer: ");
        VideoConvertNative.ltVideoDecoderStopAudioPlayer(audioPlayerPtr);
        audioPlayerPtr = 0;
    }

    /**
     * 停止解码器
     *
     * @param code LT_REINIT_CODE 重新初始化，LT_SEEK_CODE拖动进度，LT_CANCEL_CODE 退出清理，LT_NORMAL_CODE 正常播放完成
     */
    private void destroyVideoDecoder(int code) {
        // Does nothing unless a decoder exists. If the join is interrupted, the worker fields are
        // left as they are, but the handle and isInit are still cleared.
        if (!isInit) return;
        Log.d(TAG, "destroyVideoDecoder: ");
        if (isMainThreadWorking) {
            try {
                VideoConvertNative.ltVideoDecoderCancel(videoDecoderPtr, code);
                mainThread.join();
                isMainThreadWorking = false;
                mainThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            VideoConvertNative.ltVideoDecoderDestroy(videoDecoderPtr);
        }
        Log.d(TAG, "destroyVideoDecoder: done");
        videoDecoderPtr = 0;
        isInit = false;
    }

    //拖动时，重新初始化解码器
    private void onSeekDecoder() {
        // Recreates the decoder from the nextPlayPos that seekDecoder stored.
        createDecoder();
    }


    private void pauseAudioPlayer() {
        if (audioPlayerPtr == 0) {
            return;
        }
        Log.d(TAG, "pauseAudioPlayer: ");
        VideoConvertNative.ltVideoDecoderPauseAudioPlayer(audioPlayerPtr);
    }

    private boolean reInitVideoDecoder() {
        if (isInit) {
            destroyVideoDecoder(LT_REINIT_CODE);
        }
        // The rebuilt decoder starts with the video callback paused, so startDecoder is needed to
        // resume frame delivery.
        return createDecoder();
    }

    private void setRendInfo(int format, int w, int h) {
        MediaInfoCache.MediaInfo info = MediaInfoCache.getInstance().getMediaInfo(decodeFileName);
        // Also refreshes hasAudio from the cached media info, which later gates audio setup and
        // teardown.
        hasAudio = info.hasAudio;
        if (w == 0 || h == 0) {
            VideoConvertNative.MaxEncodeSize size = VideoConvertNative.limitMaxEncodeSize(info.width, info.height, 1280, 720);
            w = size.width;
            h = size.height;
        }

        Log.d(TAG, String.format("setRendInfo: src_size = %dx%d, fmt = %d, size = %dx%d fps = %f",
                info.width, info.height, format, w, h, info.fps));
        VideoConvertNative.ltVideoDecoderSetRenderInfo(videoDecoderPtr, format, w, h);
        //针对RGB格式的
        if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            preBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        }
        ltVideoDecoderSetRenderBitmapCache(videoDecoderPtr, bitmap, preBitmap);

    }

    private void startAudioPlayer() {
        if (audioPlayerPtr == 0) {
            return;
        }
        Log.d(TAG, "startAudioPlayer: ");
        VideoConvertNative.ltVideoDecoderStartAudioPlayer(audioPlayerPtr);
    }


    //挂起解码：记录下次播放位置并释放音频播放器
    public void hangupDecoder() {
        Log.d(TAG, "--hangupDecoder: " + videoPts);
        // Records the resume position and frees the audio player, but leaves the video decoder
        // running.
        nextPlayPos = (long) (videoPts * dataSpeed);
        destroyAudioPlayer();
    }

    private ByteBuffer audioBuffer;

    //接收音频数据的时间戳
    public void on_preview_audio_data(long pts) {
        // Audio that stays more than 1 s ahead of video for 30 consecutive callbacks fires
        // onCpuDecoderSlow. It fires again on each further lagging callback until the gap closes.
        // For example, audio 5200 and video 4100 is a 1100 ms lead, which counts. Any callback
        // within 1 s resets the streak.
        audioPts = pts / 1000;
        // 音频领先视频超过 1 秒且连续 30 次时，通知解码过慢
        if (openGpuDecodeMode) { //为false时，代表不使能gpu模式
            if (audioPts - videoPts > 1000) {
                if (++cpuDecoderSlowCount >= 30) {
                    openGpuDecodeMode = true;
                    if (callback != null) {
                        Log.w(TAG, "onCPUDecoderSlow ");
                        callback.onCpuDecoderSlow(audioPts);
                    }
                }
            } else {
                cpuDecoderSlowCount = 0;
            }
        }
    }

    public void on_preview_frame(long pts) {
        Log.d(TAG, String.format("on_preview_frame: pts = %d", pts));
        videoPts = pts / 1000;
        if (callback != null) {
            // The callback receives the shared preBitmap, which the next preview overwrites.
            callback.onPreviewFrame(preBitmap, videoPts);
        }
    }

    public void on_rend_frame(long pts) {
        videoPts = pts / 1000;
        if (callback != null) {
            callback.onRendFrame(bitmap, videoPts);
        }
    }


    //关闭和开启音频数据缓冲区
    public void openAudioRecordBufferCb(boolean open) {
        isAudioBufferCbOpen = open;
    }

    //设置性能模式
    public void openGpuDecodeMode() {
        Log.d(TAG, "--openGpuDecodeMode: ");
        // Clears the flag, which disables lag counting. The next decoder creation receives false
        // as its hardware-first setting.
        this.openGpuDecodeMode = false;
    }

    //暂停解码数据
    public void pauseDecoder() {
        Log.d(TAG, "--pauseDecoder: " + videoPts);
        // Only the video callback is paused, so the decoder stays alive and startDecoder can
        // resume without a rebuild.
        nextPlayPos = (long) (videoPts * dataSpeed);
        if (hasAudio) {
            pauseAudioPlayer();
        }
        if (videoDecoderPtr != 0) {
            VideoConvertNative.ltVideoDecoderPauseVideoCb(videoDecoderPtr, true);
        }
    }

    //暂停时，请求预览
    public void requestPreview() {
        Log.d(TAG, "--requestPreview: ");
        // Creates the decoder on demand, so a preview can be requested before startDecoder.
        if (!checkVideoDecoder()) {
            return;
        }
        VideoConvertNative.ltVideoDecoderPreviewFrame(videoDecoderPtr, true);
    }

    public void seekDecoder(long seekTime) {
        Log.d(TAG, "--seekDecoder: " + seekTime);
        // The seek time is scaled by speed, and the rebuild uses the SEEK code so no stop callback
        // is sent.
        nextPlayPos = (long) (seekTime * dataSpeed);
        destroyVideoDecoder(LT_SEEK_CODE);
        onSeekDecoder();
    }

    public void setDataSpeed(float dataSpeed) {
        Log.d(TAG, "--setDataSpeed: " + dataSpeed);
        this.dataSpeed = dataSpeed;
        // Any speed change rebuilds the decoder, which resumes from the last recorded nextPlayPos
        // rather than the current frame.
        reInitVideoDecoder();
    }

    //切换播放地址
    public void setPlayerUrl(String playUrl) {
        Log.d(TAG, "--setPlayerUrl: " + playUrl);
        decodeFileName = playUrl;
        reInitVideoDecoder();
    }

    public void setScaleOutputSize(int w, int h) {
        Log.d(TAG, String.format("--setScaleOutputSize: %dx%d", w, h));
        outputWidth = w;
        outputHeigh = h;
        // A size change rebuilds the decoder, which applies the new size through setRendInfo.
        reInitVideoDecoder();
    }

    //开始解码数据，必要时创建解码器和音频播放器，并打开视频数据回调。未设置输出尺寸时默认压缩到 ≤ 1280x720
    public void startDecoder() {
        Log.d(TAG, "--startDecoder: ");
        // The decoder is created first, then the audio player, because the player needs the
        // decoder handle. Video frames are unpaused last.
        if (!checkVideoDecoder()) {
            return;
        }
        if (hasAudio) {
            if (!checkAudioPlayer()) {
                return;
            }
            startAudioPlayer();
            if (isAudioBufferCbOpen) {
                if (audioBuffer == null) {
                    // A 4096-byte direct buffer, allocated once and reused for every audio buffer
                    // registration.
                    audioBuffer = ByteBuffer.allocateDirect(1024 * 4);
                }
                ltVideoDecoderSetAudioBufferCb(audioPlayerPtr, audioBuffer);
            }
        }
        VideoConvertNative.ltVideoDecoderPauseVideoCb(videoDecoderPtr, false);
    }

    //停止解码数据
    public void stopDecoder() {
        Log.d(TAG, "--stopDecoder: " + videoPts);
        // Cancels with the CANCEL code. onDecodeStop follows only if the worker's wait returns the
        // normal or cancel code.
        destroyVideoDecoder(LT_CANCEL_CODE);
        destroyAudioPlayer();
    }

    public native void ltVideoDecoderSetRenderBitmapCache(long ptr, Bitmap buff1, Bitmap buff2);

    public interface DecoderCallback {
        void onDecodeStop(int reason);   //停止或者播放完成

        void onDecodeStart();  //开始解码

        void onPreviewFrame(Bitmap bitmap, long ms);

        void onRendFrame(Bitmap bitmap, long ms);

        void onCpuDecoderSlow(long playTimeMs);

        void onAudioBuffer(ByteBuffer audioByteBuffer, long last_time);
    }

    public native void ltVideoDecoderSetAudioBufferCb(long ptr, ByteBuffer audioDest);

}
