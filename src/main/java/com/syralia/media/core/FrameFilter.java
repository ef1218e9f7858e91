/*
 * Turns incoming I420 video frames into a skin-smoothed bitmap and, on request, a one-off preview
 * bitmap, all on one worker thread. queueFrame puts frames into a small queue whose monitor is
 * shared with the thread created by start(). That thread polls the queue, crops and scales each
 * frame to the region set by setCrop and the size set by setOutputSize, runs the native smoothing
 * and hands the result to the listener. stop() sets a flag and joins the thread, which then
 * releases any frames still queued and destroys the native smoothing state.
 */
package com.syralia.media.core;

import android.graphics.Bitmap;
import android.util.Log;

import com.syralia.ffmpeg.libnative.VideoConvertNative;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

import org.webrtc.VideoFrame;

public class FrameFilter {
    private final String TAG = FrameFilter.class.getSimpleName();

    /**
     * Output bitmaps are reallocated only when the required size changes, so listeners receive the
     * same Bitmap instance frame after frame.
     */
    private Bitmap smoothBitmap, previewBitmap;

    /**
     * stopped is volatile because stop() and queueFrame run on threads other than the worker that
     * reads it.
     */
    private volatile boolean stopped = false;
    private volatile boolean sampleEnabled;    // 是否可采样获取前处理帧图像
    private int sampleInterval, sampleCounter = 0;  // 控制从前处理中的抽帧间隔

    private int cropX, cropY, cropWidth, cropHeight;
    private int outWidth, outHeight;

    private long lastTimeMillis;
    private Thread filterThread;
    /**
     * Holds at most two pending frames. It is also the monitor for the wait/notify handshake
     * between offerFrame and the worker.
     */
    private final Queue<FrameTask> frameQueue = new LinkedList<>();
    FilterListener listener;

    public FrameFilter(FilterListener listener) {
        this.listener = listener;
    }

    private boolean offerFrame(FrameTask task) {
        if (stopped) return false;
        synchronized (frameQueue) {
            // With two frames already waiting, a third is rejected. The false result makes
            // queueFrame release that buffer.
            if (frameQueue.size() > 1) {
                Log.d(TAG, "processVideoFrame: drop frame");
                return false; // 队列已满，不处理多余的帧
            }
            if (frameQueue.add(task)) {
                // Wakes the worker if it is waiting on an empty queue.
                frameQueue.notify();
                return true;
            }
            return false;
        }
    }

    /**
     * Runs on the worker after its loop ends and releases every buffer still queued.
     */
    private void clearQueue() {
        while (!frameQueue.isEmpty()) {
            FrameTask t = frameQueue.poll();
            if (t == null) {
                break;
            }
            t.buffer.release();
        }
    }

    private void logElapsed() {
        long nowMillis = System.currentTimeMillis();
        Log.d(TAG, String.format("spent time = : %d", nowMillis - lastTimeMillis));
        lastTimeMillis = nowMillis;
    }

    private void processFrame(FrameTask task) {
        VideoFrame.I420Buffer i420 = task.buffer;
        float smoothLevel = task.smoothLevel;
        int rotation = task.rotation;
        previewFrame(i420);

        // cropAndScale returns a separate buffer that must be released on its own. That is why the
        // original can be released right away, while the crop stays alive until the native calls
        // have finished with its planes.
        VideoFrame.I420Buffer crop = (VideoFrame.I420Buffer) i420.cropAndScale(cropX, cropY, cropWidth, cropHeight, outWidth, outHeight);
        i420.release();  // 生成crop帧后即释放原帧
        ByteBuffer planeY = crop.getDataY(), planeU = crop.getDataU(), planeV = crop.getDataV();
        // The native crop call must run before ltSmoothSkin, which receives only the level and the
        // target bitmap.
        VideoConvertNative.ltI420Crop(planeY, crop.getStrideY(), planeU, crop.getStrideU(), planeV, crop.getStrideV(),
                crop.getWidth(), crop.getHeight(), rotation, cropX, cropY, cropWidth, cropHeight, outWidth, outHeight);

        // 计算磨皮bitmap
        if (smoothBitmap == null || smoothBitmap.getWidth() != outWidth || smoothBitmap.getHeight() != outHeight) {
            smoothBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }
        VideoConvertNative.ltSmoothSkin(smoothLevel, smoothBitmap);

        crop.release();
        // The listener is called on the worker thread, not the main thread.
        listener.onSmoothBitmap(smoothBitmap);
    }

    private void previewFrame(VideoFrame.I420Buffer i420) {
        if (!sampleEnabled) {
            return;
        }
        // Example: with interval 3, calls 1 to 3 return early and the 4th frame after enabling is
        // sampled. Sampling then switches itself off, so each setSampling(true, n) produces at
        // most one preview.
        if (++sampleCounter <= sampleInterval) {
            return;
        }
        sampleEnabled = false;
        sampleCounter = 0;
        // The preview uses the same crop region but is always scaled to 1280x720, whatever
        // outWidth and outHeight are.
        VideoFrame.I420Buffer crop = (VideoFrame.I420Buffer) i420.cropAndScale(cropX, cropY, cropWidth, cropHeight, 1280, 720);
        ByteBuffer planeY = crop.getDataY(), planeU = crop.getDataU(), planeV = crop.getDataV();
        int strideY = crop.getStrideY(), strideU = crop.getStrideU(), strideV = crop.getStrideV();
        int width = crop.getWidth(), height = crop.getHeight();
        if (previewBitmap == null || previewBitmap.getWidth() != width || previewBitmap.getHeight() != height) {
            previewBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        VideoConvertNative.ltI420ToBitmap(planeY, strideY, planeU, strideU, planeV, strideV, previewBitmap);
        crop.release();
        listener.onPreviewBitmap(previewBitmap);
    }

    /**
     * Takes ownership of i420. If the frame cannot be queued because the filter is stopped or the
     * queue is full, it is released here; otherwise the worker releases it.
     */
    public void queueFrame(VideoFrame.I420Buffer i420, int rotation, float smoothLevel) {
        FrameTask task = new FrameTask();
        task.buffer = i420;
        task.rotation = rotation;
        task.smoothLevel = smoothLevel;
        if (!offerFrame(task)) {
            task.buffer.release();
        }
    }

    /**
     * Arms a one-shot preview capture; previewFrame clears sampleEnabled once the preview has been
     * taken.
     */
    public void setSampling(boolean enable, int interval) {
        sampleEnabled = enable;
        sampleInterval = interval;
    }

    public void setCrop(int x, int y, int width, int height) {
        cropX = x;
        cropY = y;
        cropWidth = width;
        cropHeight = height;
    }

    public void setOutputSize(int width, int height) {
        outWidth = width;
        outHeight = height;
    }

    /**
     * Each call creates and starts a new worker thread that runs until stopped is set.
     */
    public void start() {
        Log.d(TAG, "FilterSubThread: start");
        stopped = false;
        filterThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    FrameTask task = null;
                    synchronized (frameQueue) {
                        if (frameQueue.isEmpty()) {
                            try {
                                // The 10 ms bound makes the worker recheck stopped even though
                                // stop() never notifies, so an idle filter ends within about that
                                // time.
                                frameQueue.wait(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // The check comes before poll, so a frame still queued at stop is released
                        // by clearQueue instead of being processed.
                        if (stopped) break;
                        task = frameQueue.poll();
                    }
                    if (task != null) {
                        processFrame(task);
                    }
                    if (stopped) {
                        break;
                    }
                }
                Log.d(TAG, "FilterSubThread: stop");
                clearQueue();
                // The native smoothing state is destroyed on the same thread that used it, after
                // the last frame has been processed.
                VideoConvertNative.ltSmoothDestroy();
            }
        });
        filterThread.start();
    }

    /**
     * Blocks the caller until the worker has finished its current frame, drained the queue and
     * destroyed the native state.
     */
    public void stop() {
        stopped = true;
        try {
            filterThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * One queued frame together with the rotation and smoothing level captured when it was queued.
     */
    private class FrameTask {
        VideoFrame.I420Buffer buffer;
        int rotation;
        float smoothLevel;
    }

    public interface FilterListener {
        void onSmoothBitmap(Bitmap smoothBitmap);
        void onPreviewBitmap(Bitmap previewBitmap);
    }
}
