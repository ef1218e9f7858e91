package com.syralia.ffmpeg;

import android.graphics.Bitmap;
import android.util.Log;

import com.syralia.ffmpeg.libnative.VideoConvertNative;
import com.syralia.ffmpeg.util.MediaInfoCache;

import java.io.File;

/*
 * 关键帧提取
 */

public class KeyFrameExtractor {

    private final static String TAG = "j";

    private final static long EOF_MARKER = -541478725L; //End of file标记
    private final static long ERROR_MARKER = -1094995529L;

    private Thread worker;
    private Bitmap frame;
    private ExtractCallback callback;

    private boolean running;
    private boolean onlyKeyFrameMode;
    private int frameCount = 10;
    private long startTime;
    private long endTime;
    private long nativeHandle;
    private int totalKeyFrames;
    private int extractedCount;
    private int frameIndex;

    public interface ExtractCallback {
        void onFrameCount(int frameCount);
        void onEof();
        void onError();
        void onFrame(Bitmap bmp, long pts);
    }

    /**
     * Returns true for frames to drop. When the requested count equals the key frame total, every
     * frame is kept. In key-frame mode a frame is kept only when its index is within 0.5 of
     * total*extracted/count. For example, with 30 key frames and 10 wanted, indexes 0, 3, 6 and so
     * on are kept.
     */
    private boolean shouldSkipFrame(int frameIndex, long pts) {
        //使用全部帧
        if (frameCount == totalKeyFrames) {
            return false;
        }
        if (extractedCount >= frameCount) {
            return true;
        }

        if (onlyKeyFrameMode) {
            if (Math.abs((float) totalKeyFrames * extractedCount / frameCount - frameIndex) > 0.5f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the worker thread until an error or EOF marker, or until running is cleared. The
     * same Bitmap is filled on every read, so callbacks must copy it if they keep it.
     */
    private void readFrames() {
        while (running) {
            long pts = VideoConvertNative.ltVideoExtractKeyFrameRead(nativeHandle, frame);
            if (pts == ERROR_MARKER) { //错误
                break;
            }
            if (pts == EOF_MARKER) {
                Log.d(TAG, "readBitmapLoop: eof");
                callback.onEof();
                break;
            }
            //可能进行帧过滤
            if (shouldSkipFrame(frameIndex, pts)) {
                frameIndex ++;
                continue;
            }
            extractedCount ++;
            // The native pts is divided by 1000 before it is logged and passed on.
            Log.d(TAG, "readBitmapLoop: pts = " + pts / 1000);
            callback.onFrame(frame, pts / 1000);
            frameIndex ++;
        }
        running = false;
    }

    /**
     * The frame total is read on the worker before the count callback, so key-frame mode and
     * frameCount are settled before any frame is read.
     */
    private void startReadThread() {
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "readBitmapThread run:");

                //获得总共读到的关键帧数量 决定是否跳帧处理
                totalKeyFrames = VideoConvertNative.ltVideoExtractReadTotalFrames(nativeHandle);

                if (totalKeyFrames != frameCount) {
                    if (totalKeyFrames > frameCount) {
                        onlyKeyFrameMode = true;
                    } else {
                        onlyKeyFrameMode = false;
                    }
                }

                //视频时长大于60s 只提取关键帧
                if (endTime - startTime > 60 * 1000) {
                    if (totalKeyFrames < frameCount) {
                        frameCount = totalKeyFrames;
                    }
                    onlyKeyFrameMode = true;
                }

                Log.d(TAG, String.format("run: totalKeyFrames = %d onlyKeyFrameMode = %s",
                        totalKeyFrames, onlyKeyFrameMode));

                callback.onFrameCount(frameCount);
                readFrames();
            }
        });
        // Set before start so joinThread waits even if the thread has not yet run.
        running = true;
        worker.start();
    }

    private void joinThread() {
        if (!running) {
            return;
        }
        try {
            worker.join();
            worker = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the caller until extraction ends. An empty or inverted time range means the whole
     * video. The count is 10 per minute with a minimum of 10, so a 3 minute range gives 30.
     */
    public void extractKeyFrames(File input, int displayHeight, ExtractCallback callback) {
        MediaInfoCache.MediaInfo videoInfo = MediaInfoCache.getInstance().loadFromFile(input);
        int videoWidth;
        int videoHeight;
        long videoDuration;

        videoWidth = videoInfo.width;
        videoHeight = videoInfo.height;
        videoDuration = videoInfo.duration / 1000;
        if (endTime - startTime <= 0) {
            startTime = 0;
            endTime = videoDuration;
        }
        frameCount = (int) ((endTime - startTime) / (60 * 1000.0f) * 10);
        if (frameCount < 10) {
            frameCount = 10;
        }
        //旋转视频转换
        if (videoInfo.videoRotate == 90 || videoInfo.videoRotate == 270) {
            int temp = videoWidth;
            videoWidth = videoHeight;
            videoHeight = temp;
        }
        int displayWidth = videoWidth * displayHeight / videoHeight;

        //创建Bitmap
        frame = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888);

        //输出宽高
        int scaledWidth = displayWidth;
        int scaledHeight = displayHeight;
        //指定旋转方向时，需要把宽度和高度调个位置
        if (videoInfo.videoRotate == 90 || videoInfo.videoRotate == 270) {
            scaledWidth = displayHeight;
            scaledHeight = displayWidth;
        }

        Log.d(TAG, String.format("extractVideoKeyFrame: needFrameCount = %d extractStartTime = %d extractEndTime = %d",
                frameCount, startTime, endTime));

        //初始化提取关键帧
        nativeHandle = VideoConvertNative.ltVideoExtractKeyFrameInit(
                input.getAbsolutePath(),
                videoInfo.width,
                videoInfo.height,
                scaledWidth,
                scaledHeight,
                videoInfo.videoRotate,
                frameCount,
                startTime,
                endTime,
                true);

        // A zero handle means init failed. The callback is not stored, no thread starts and
        // nothing is destroyed.
        if (nativeHandle == 0) {
            callback.onError();
            return;
        }
        this.callback = callback;

        //启动读取线程
        startReadThread();

        // Process runs on the calling thread while the worker reads frames, and on failure the
        // flag stops the reader.
        if (VideoConvertNative.ltVideoExtractKeyFrameProcess(nativeHandle) < 0) {
            running = false;
            callback.onError();
        }

        //等待读取线程结束
        joinThread();

        //关闭提取任务
        VideoConvertNative.ltVideoExtractKeyFrameDestrory(nativeHandle);
    }

    public void setTimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
