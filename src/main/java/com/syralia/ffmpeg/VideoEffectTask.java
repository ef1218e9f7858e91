/*
 * Runs one video effect job: it loads the input's media info, sets up a native handle with paster
 * and SVGA effect configuration, encodes, and reports the result code to the listener. Hardware
 * encoding is tried first, and a failed hardware encode is retried in software with the same
 * inputs.
 */
package com.syralia.ffmpeg;

import android.content.Context;
import android.util.Log;

import com.syralia.ffmpeg.libnative.VideoConvertNative;
import com.syralia.ffmpeg.model.MediaCodecEncode;
import com.syralia.ffmpeg.paster.SvgaPasterLayer;
import com.syralia.ffmpeg.util.MediaInfoCache;

public class VideoEffectTask extends BaseVideoConverter {

    private final String TAG = VideoEffectTask.class.getSimpleName();

    private SvgaPasterLayer svgaConfig;
    private PasterRenderer effectPipeline;

    public VideoEffectTask(Context context, String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        //优先硬编码，不支持自动切软
        hardwareEncode = true;
    }

    private int processPlain(String input, String output) {
        videoInfo = MediaInfoCache.getInstance().loadFromPath(input);
        return -1;
    }

    /**
     * Every native config is cleared after each encode, and the handle is destroyed unless a
     * software retry still needs the SVGA layer's own handle.
     */
    private int processWithEffect(String input, String output) {
        videoInfo = MediaInfoCache.getInstance().loadFromPath(input);
        if (videoInfo.creationTime != null) {
            setTag(videoInfo.title);
        }

        // With an SVGA layer the job works on that layer's own native handle; otherwise a new
        // handle is created for this run.
        if (svgaConfig != null) {
            ffmpegPtr = svgaConfig.nativePtr;
        } else {
            ffmpegPtr = VideoConvertNative.ltCreatLtffmpegPtr();
        }

        if (effectPipeline != null) {
            effectPipeline.setLayerIndex(MediaCodecEncode.getSuitableColorFormat());
            // render receives the handle, media info and encode mode; a negative result maps to
            // error 800 before anything is encoded.
            if (effectPipeline.render(ffmpegPtr, videoInfo, hardwareEncode) < 0) {
                return ErrorCodes.toErrorCode(800);
            }
            VideoConvertNative.applyPasterConfig(ffmpegPtr, effectPipeline);
        }

        if (svgaConfig != null) {
            String filePath = svgaConfig.getOutputPath();
            // The SVGA effect is registered only when the layer reports an output path, which goes
            // to native code with the layer's sizes and frame count.
            if (filePath != null) {
                VideoConvertNative.ltOnAddSvgaEffert(ffmpegPtr, svgaConfig.getEntityWidth(), svgaConfig.getFrameCount(), svgaConfig.getSourceWidth(), svgaConfig.getSourceHeight(), filePath);
            }
        }

        Log.d(TAG, "videoSpecialEffert: 视频特效开始");

        //调用编码
        int ret = encode(input, videoInfo, output);

        // Example: with an SVGA layer and a failing hardware encode, retrySoftware is true, so the
        // shared handle survives cleanup and the second pass reuses it; that pass has
        // hardwareEncode false, so retrySoftware is false and the handle is destroyed then.
        boolean retrySoftware = ret < 0 && hardwareEncode;

        // These cleanup calls run whether encode succeeded or failed, and they must come before
        // the retry, which creates or reuses a handle again. The SVGA layer's handle is kept
        // alive for the retry, which reuses it.
        VideoConvertNative.ltResetGifDecodeFrameOptions(ffmpegPtr);
        VideoConvertNative.ltOnClearStaticPasterConfig(ffmpegPtr);
        VideoConvertNative.ltOnclearDynamicPasterConfig(ffmpegPtr);
        if (svgaConfig == null || !retrySoftware) {
            VideoConvertNative.ltConvertVideoFileDestory(ffmpegPtr);
        }

        //特效编码不支持可能需要自动改转硬-软编
        if (retrySoftware) {
            Log.e(TAG, "videoEncodeWithMediaCodec: 特效硬件编码不支持 开启软编:" + input);
            // Stays false on the object, so any later run of this task encodes in software from
            // the start.
            hardwareEncode = false;
            return processWithEffect(input, output);
        }
        return ret;
    }

    @Override
    public int runTask() {
        // The inherited running flag picks the full effect path; otherwise processPlain only loads
        // media info and returns -1, which the listener receives as an error.
        int ret = running ?
                processWithEffect(inputPath, outputPath) :
                processPlain(inputPath, outputPath);

        if (listener != null) {
            if (ret == 0) {
                listener.onComplete();
            } else {
                listener.onError2(ret);
            }
        }
        return ret;
    }

    public void setEffectPipeline(PasterRenderer effectPipeline) {
        this.effectPipeline = effectPipeline;
    }

    public void setSvgaConfig(SvgaPasterLayer svgaConfig) {
        this.svgaConfig = svgaConfig;
    }
}
