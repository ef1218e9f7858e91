/*
 * Overlays an image watermark on a video and reports the result code to the listener. runTask
 * tries the native hardware path first, which builds a paster pipeline with the watermark as its
 * one image layer, and on a failed encode switches the task to software and runs that method
 * again. The software path and a resolution-based variant instead run an ffmpeg command that
 * places the overlay 8 pixels in from the top-left corner.
 */
package com.syralia.ffmpeg;

import android.content.Context;
import android.util.Log;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.syralia.ffmpeg.libnative.VideoConvertNative;
import com.syralia.ffmpeg.paster.ImagePasterLayer;
import com.syralia.ffmpeg.util.FFmpegExecutor;
import com.syralia.ffmpeg.util.MediaInfoCache;

import java.io.File;

public class WatermarkTask extends BaseVideoConverter {

    private String watermarkPath;
    private PasterRenderer effectPipeline;
    private Context context;

    public WatermarkTask(Context context, String inputPath, String watermarkPath, String outputPath) {
        //总是尝试硬件
        hardwareEncode = true;
        this.context = context;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.watermarkPath = watermarkPath;
    }

    public static void cancel() {
        // Static and tied to no instance: it calls the mobile-ffmpeg cancel for whatever execution
        // that library is running.
        FFmpeg.cancel();
    }

    private int overlayByResolution(File input, File output) {
        videoInfo = MediaInfoCache.getInstance().loadFromFile(input);

        // The watermark file is picked by video height through ResolutionFileSelector, so
        // setResolutionPaths must have run first or the path is null.
        String watermarkFilePath = ResolutionFileSelector.pathForHeight(videoInfo.height);

        String command = String.format("-y -i %s -i %s -filter_complex overlay=8:8 %s",
                input.getAbsoluteFile(), watermarkFilePath, output.getAbsoluteFile());

        return FFmpegExecutor.execute(command);
    }

    private int overlaySoftWatermark(String input, String output) {
        videoInfo = MediaInfoCache.getInstance().loadFromPath(input);

        // Video encoder settings come from the source's media info, while audio is copied and data
        // and subtitle streams are dropped.
        String codecParams = FFmpegExecutor.buildCodecArgs(videoInfo);
        String command = String.format("-y -i %s -i %s -c:a copy -c:v libx264 %s -filter_complex overlay=8:8 -dn -sn %s",
                input, watermarkPath, codecParams, output);

        //软编
        Log.d("VideoEditSDK", "overlayForVideo: 软水印");
        int ret = FFmpegExecutor.execute(command);
        // 0 成功, 255 取消
        if (ret != 0 && ret != 255) {
            ret = ErrorCodes.toErrorCode(600);
        }
        return ret;
    }

    @Override
    public int runTask() {
        //水印始终优先硬编码
        int ret;

        // hardwareEncode starts true and in this class is cleared only by a failed hardware
        // encode, so the software branch runs on later calls of a task that has already fallen
        // back.
        if (hardwareEncode) {
            ret = overlayHardWatermark(inputPath, outputPath);
        } else {
            ret = overlaySoftWatermark(inputPath, outputPath);
        }

        if (listener != null) {
            if (ret == 0) {
                listener.onComplete();
            } else {
                listener.onError2(ret);
            }
        }
        return ret;
    }

    /**
     * Stores the four paths in shared static fields, so they apply to every task; always returns
     * 0.
     */
    public int setResolutionPaths(File path360p, File path480p, File path720p, File pathHigher) {
        ResolutionFileSelector.setPaths(
            path360p.getAbsolutePath(),
            path480p.getAbsolutePath(),
            path720p.getAbsolutePath(),
            pathHigher.getAbsolutePath()
        );
        return 0;
    }

    //硬编水印
    public int overlayHardWatermark(String input, String output) {
        videoInfo = MediaInfoCache.getInstance().loadFromPath(input);
        if (videoInfo.creationTime != null) {
            setTag(videoInfo.title);
        }

        String watermarkFilePath = watermarkPath;

        // A new pipeline is built on every call, including the retry, and a negative render result
        // returns error 801 before encoding.
        effectPipeline = new PasterRenderer(context);
        ImagePasterLayer watermarkLayer = new ImagePasterLayer("waterMask.png");
        watermarkLayer.filePath = watermarkFilePath;
        effectPipeline.addWatermark(watermarkLayer);

        //布局水印
        ffmpegPtr = VideoConvertNative.ltCreatLtffmpegPtr();
        if (effectPipeline.render(ffmpegPtr, videoInfo, hardwareEncode) < 0) {
            return ErrorCodes.toErrorCode(801);
        }
        VideoConvertNative.applyPasterConfig(ffmpegPtr, effectPipeline);

        //调用编码
        Log.d("VideoEditSDK", "overlayForVideo3: 硬水印");
        int ret = encode(input, videoInfo, output);

        // The handle is destroyed before any retry, which creates a fresh one.
        VideoConvertNative.ltConvertVideoFileDestory(ffmpegPtr);

        //硬件不支持自动切软件
        if (ret < 0 ) {
            if ( hardwareEncode) {
                Log.e("VideoEditSDK", "overlayForVideo3: 硬编不支持 自动软编:" + input);
                hardwareEncode = false;
                // The retry repeats this method with hardwareEncode false rather than calling
                // overlaySoftWatermark, so a second failure returns its own code.
                return overlayHardWatermark(input, output);
            }
        }
        return ret;
    }
}
