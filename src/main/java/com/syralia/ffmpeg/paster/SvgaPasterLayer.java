/*
 * Renders an SVGA animation frame by frame into a bitmap and passes each frame to a native writer
 * that stores the result under a cache directory, as a layer over a video. loadVideo starts the
 * chain: it analyses the main video, parseSvga decodes the animation, and computeLayout sizes and
 * places the layer. startWriter then initialises the native writer and runs writeFrames on a new
 * thread. That thread posts each stepToFrame to the view and waits on frameState, which the
 * drawable callback resets after each frame. finishWriting releases the writer, reports through
 * SvgaWriterCallback and detaches the view.
 */
package com.syralia.ffmpeg.paster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syralia.ffmpeg.libnative.VideoConvertNative;
import com.syralia.ffmpeg.model.LTFFmpegMediaParam;
import com.syralia.ffmpeg.model.VideoFileMediaParam;
import com.syralia.ffmpeg.util.CacheDirUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.utils.SVGARect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.jetbrains.annotations.NotNull;

public class SvgaPasterLayer extends PasterLayer {

    private final String TAG = SvgaPasterLayer.class.getSimpleName();
    private Context context;

    /**
     * 0 准备好开始渲染并写入第N帧
     * 1 正在写入,等待回调完成
     * -1 写入出错
     */
    private static final int STATE_READY = 0;
    private static final int STATE_ERROR = -1;
    private static final int STATE_BUSY = 1;

    private int sourceWidth;
    private int sourceHeight;

    private int frameCount;
    /**
     * Holds the animation's frame rate from getFPS, which is passed to the native writer init.
     */
    private int entityWidth;
    private Bitmap frameBitmap;

    private Canvas frameCanvas;

    public SVGAImageView svgaView;
    /**
     * Written by the writer thread (busy) and by the drawable callback (ready or error); volatile
     * makes each change visible to the waiting loop.
     */
    volatile int frameState;
    private volatile boolean writing = false;

    SvgaWriterCallback callback;
    public long nativePtr;

    private String cachePath;
    private static final String CACHE_DIR = "/ffmpeg/cache/paster/svga";

    public SvgaPasterLayer(Context context, File sourceF) {
        super(sourceF.getName());
        frameState = STATE_READY;

        this.context = context;

        sourcePath = sourceF.getAbsolutePath();
        svgaView = new SVGAImageView(context);
        svgaView.setBackgroundColor(0);

        setupCallbacks();
        CacheDirUtil.prepareDir(context.getCacheDir() + CACHE_DIR + "/cache");
        CacheDirUtil.prepareCacheDir(context, CACHE_DIR + "/cache");
        cachePath = context.getCacheDir() + CACHE_DIR + "/cache";
    }

    /**
     * Frames 1 to frameCount are requested one at a time. The state is set busy before the post,
     * so the wait cannot see a stale ready, and the next frame is posted only after onFrameDrawn
     * has handled the current one.
     */
    private void writeFrames() {
        for (int frameIndex = 1; frameIndex <= frameCount; frameIndex ++) {
            frameState = STATE_BUSY;
            final int frame = frameIndex;
            svgaView.post(new Runnable() {
                @Override
                public void run() {
                    svgaView.stepToFrame(frame, false);
                }
            });
            Log.d(TAG, "processFrameWriter: frameIndex = " + frameIndex);

            // wait until the drawable callback has handled this frame
            while(frameState == STATE_BUSY) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // After an error the loop stops and finishWriting(false) runs, so outputPath stays
            // unset after onError3.
            if (frameState == STATE_ERROR) {
                if (callback != null) callback.onError3();
                break;
            }

        }
        // With frameCount zero the loop never runs and this counts as success.
        finishWriting(frameState != STATE_ERROR);
    }


    private void setupCallbacks() {
            /**
             * 用于播放过程中control
             * */
            svgaView.setCallback(new SVGACallback() {
                @Override
                public void onStep(int frame, double percentage) {
                    Log.d(TAG, "onStep: " + frame);
                }

                @Override
                public void onRepeat() {
                    Log.d(TAG, "onRepeat: ");
                }

                @Override
                public void onFinished() {
                    Log.d(TAG, "onFinished: ");
                }

                @Override
                public void onPause() {
                    Log.d(TAG, "onPause: ");
                }
            });
            /**
             * 用于捕获每一帧的Canvas,写入数据,并只唤醒一个等待的生产者
             * */
            svgaView.setDrawableCallback(new com.opensource.svgaplayer.SVGADrawableCallback() {
                @Override
                public void onFrameDrawn(int frame) {
                    // A positive ltSvgaIsSameKey result skips the write, but the canvas is still
                    // cleared so the next frame starts transparent.
                    if (VideoConvertNative.ltSvgaIsSameKey(nativePtr, frame) > 0) {
                        frameCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        frameState = STATE_READY;
                        return;
                    }

                    if (VideoConvertNative.ltSvgaWriteToCacheFile(nativePtr, frameBitmap, frame) < 0) {
                        //写入错误?
                        frameState = STATE_ERROR;
                    }
                    // Clearing after the write captures the bitmap first; clearing before ready is
                    // set keeps the writer thread from requesting the next frame onto an uncleared
                    // canvas.
                    frameCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    if (frameState != STATE_ERROR)
                        frameState = STATE_READY;
                }
            });
    }

    //准备好所有粘贴所需数据,自销毁
    private void startWriter() {

        // The view draws into frameCanvas, whose bitmap onFrameDrawn hands to the native writer.
        svgaView.setFrameCanvas(frameCanvas);
        nativePtr = VideoConvertNative.ltCreatLtffmpegPtr();

        // On a negative result finishWriting(false) still sends EOF and destroys the handle, so
        // the callback gets onError3 followed by onFinish.
        int ret = VideoConvertNative.ltSvagWriterInit(nativePtr, entityWidth, frameCount, paramSource.writerWidth, paramSource.writerHeight, paramSource.writerRotate, cachePath);
        if (ret < 0) {
            if (callback != null)
                callback.onError3();
            finishWriting(false);
            return;
        }

        //start frame write
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeFrames();
            }
        }).start();

    }

    private void finishWriting(boolean success) {
        // Removed first so no drawn frame reaches the native writer after it is destroyed.
        svgaView.setDrawableCallback(null);

        VideoConvertNative.ltSvgaWriteEof(nativePtr);
        VideoConvertNative.ltSvgaWriterDestrory(nativePtr);
        // Only success publishes cachePath as outputPath; onFinish is called either way.
        if (success)
            outputPath = cachePath;
        if (callback != null) {
            callback.onFinish();
        }

        // Posted because this may run on the writer thread, and Android requires view hierarchy
        // changes on the UI thread.
        svgaView.post(new Runnable() {
            @Override
            public void run() {
                if (svgaView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) svgaView.getParent();
                    parent.removeView(svgaView);
                }
            }
        });
    }

    public void setCallback(SvgaWriterCallback callback) {
        this.callback = callback;
    }

    private void parseSvga(String sourcePath, final SvgaLoadCallback loadCallback) {
        SVGAParser.Companion.shareParser().init(context);

        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(sourcePath);
            SVGAParser.Companion.shareParser().decodeFromInputStream(inputStream, sourcePath, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {

                SVGARect videoSize = videoItem.getVideoSize();
                Log.d(TAG, String.format("onComplete: %fx%f frames = %d", videoSize.getWidth(), videoSize.getHeight(),
                        videoItem.getFrames()));

                entityWidth = videoItem.getFPS();
                frameCount = videoItem.getFrames();
                sourceWidth = (int) videoSize.getWidth();
                sourceHeight = (int) videoSize.getHeight();
                // Needs mediaParam from loadVideo; fills the writer size used just below.
                computeLayout(mediaParam, paramSource);

                // getLayoutParams is null until the view has layout params, for example from being
                // added to a parent via getImageView, so it must be attached before decoding
                // completes.
                ViewGroup.LayoutParams lp = svgaView.getLayoutParams();
                lp.width = paramSource.writerWidth;
                lp.height = paramSource.writerHeight;
                svgaView.setLayoutParams(lp);

                frameBitmap = Bitmap.createBitmap(
                        paramSource.writerWidth,
                        paramSource.writerHeight,
                        Bitmap.Config.ARGB_8888);
                frameCanvas = new Canvas(frameBitmap);

                svgaView.setVideoItem(videoItem);

                if (loadCallback != null)
                    loadCallback.onLoaded();
            }

            @Override
            public void onError() {
                if (loadCallback != null)loadCallback.onLoadFailed();

            }
        }, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (loadCallback != null)loadCallback.onLoadFailed();
        }
    }


    /**
     * Fits the animation inside the displayed video frame, then maps it back to stored
     * coordinates. For 90 and 270 the displayed size swaps width and height. A landscape display
     * fits the height and any other fits the width, keeping the source aspect, and the layer is
     * centred. Example: stored 1920x1080 at 90 with a 750x750 source gives a 1080x1920 display and
     * a 1080x1080 layer at (0, 420), mapped to (420, 0) with writerRotate -90. The writer size
     * stays unrotated, and a zero source size throws ArithmeticException.
     */
    private void computeLayout(VideoFileMediaParam videoParam, LTFFmpegMediaParam paramSource) {


        //左上角为坐标起点
        int pasterRotate = 0;   //粘贴渲染4条边与画面4条边对齐考虑画面旋转

        int videoRotate = videoParam.videoRotate;

        int videoAlignWidth = videoParam.videoAlignWidth;
        int videoAlignHeight = videoParam.videoAlignHeight;

        pasterRotate -= videoRotate;

        int pWidth = videoAlignWidth;
        int pHeight = videoAlignHeight;

        if (videoRotate == 90 || videoRotate == 270) {
            pWidth = videoAlignHeight;
            pHeight = videoAlignWidth;
        }

        int rWidth;
        int rHeight;

        if (pWidth > pHeight) {
            rHeight = pHeight;
            rWidth = rHeight * sourceWidth / sourceHeight;
        } else {
            rWidth = pWidth;
            rHeight = rWidth * sourceHeight / sourceWidth;
        }

        int rX = (pWidth - rWidth) / 2;
        int rY = (pHeight - rHeight) / 2;

        if (videoRotate == 90) {
            int tempX = rX;
            rX = rY;
            rY = pWidth - (tempX + rWidth);
        } else if (videoRotate == 180) {
            rX = pWidth - (rX + rWidth);
            rY = pHeight - (rY + rHeight);
        } else if (videoRotate == 270) {
            int tempX = rX;
            rX = pHeight - (rY + rHeight);
            rY = tempX;
        }

        paramSource.writerRotate = pasterRotate;
        paramSource.layerX = rX;
        paramSource.layerY = rY;
        paramSource.writerWidth = rWidth;
        paramSource.writerHeight = rHeight;

    }


    @Override
    public int checkSupport(String path){
        return -1;
    }

    /**
     * Set the SvgaWriterCallback before calling. The rotation is normalised so the displayed frame
     * is portrait: 1920x1080 at 0 becomes 90, 1080x1920 at 270 becomes 0, while 1920x1080 at 270
     * and 1080x1920 at 180 are kept; equal sides take the portrait branch.
     */
    public void loadVideo(String path) {
        mediaParam = new VideoFileMediaParam(path);
        mediaParam.processAnalysis();

        if (mediaParam.videoAlignWidth > mediaParam.videoAlignHeight) {
            if (mediaParam.videoRotate == 0 || mediaParam.videoRotate == 180) {
                mediaParam.videoRotate = 90;
            }
        } else {
            if (mediaParam.videoRotate == 90 || mediaParam.videoRotate == 270) {
                mediaParam.videoRotate = 0;
            }
        }

        parseSvga(sourcePath, new SvgaLoadCallback() {
            @Override
            public void onLoaded() {
                startWriter();

            }

            @Override
            public void onLoadFailed() {
                // A load failure reports only onError3, because no native writer exists yet, so
                // finishWriting and onFinish do not run.
                if (callback != null) callback.onError3();
            }
        });
    }

    public ImageView getImageView() {
        return svgaView;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getEntityWidth() {
        return entityWidth;
    }

    public interface SvgaWriterCallback {
        void onFinish();
        void onError3();
    }

    private interface SvgaLoadCallback {
        void onLoaded();
        void onLoadFailed();
    }
}
