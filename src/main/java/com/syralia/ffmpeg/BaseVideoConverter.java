/*
 * Base for video transcoders that share one native FFmpeg context, an input and output path, and
 * the source media info, with subclasses supplying runTask. encode runs one conversion. It picks
 * an output size, fixes the frame rate at 30 or 25 with a one-second GOP, and computes a bitrate.
 * It then initializes the native conversion, applies the cut range, and runs either a blocking
 * software encode or a MediaCodec encode while it waits on the native task. The cut range, tag,
 * target size, and use25Fps are read only inside encode, so they must be set before it runs.
 */
package com.syralia.ffmpeg;

import android.media.MediaCodecInfo;
import android.util.Log;

import com.syralia.ffmpeg.libnative.VideoConvertNative;
import com.syralia.ffmpeg.model.MediaCodecEncode;
import com.syralia.ffmpeg.model.MediaCodecEncodeConfig;
import com.syralia.ffmpeg.util.MediaInfoCache;

public abstract class BaseVideoConverter {
    final String logTag = "VideoEditSDK";
    /**
     * Native context handle passed to every native call in encode, and also given to the
     * MediaCodec encoder on the hardware path.
     */
    protected long ffmpegPtr;
    protected String inputPath;
    protected String outputPath;
    protected MediaInfoCache.MediaInfo videoInfo;

    MediaCodecEncode mediaCodecEncoder;
    /**
     * Selects the MediaCodec path in encode, where a new encoder instance is created for each run.
     */
    boolean hardwareEncode;
    protected ConvertListener listener;
    boolean running = true;
    /**
     * Cut range in whole seconds, converted to milliseconds when passed to the native layer.
     */
    private int cutStartSec = 0;
    private int cutEndSec = 0;
    /**
     * If either value is nonzero, both replace the computed size in encode, so setting only one
     * leaves the other at 0.
     */
    protected int targetWidth = 0;
    protected int targetHeight = 0;
    protected boolean use25Fps = false;
    private String ffmpegTag = "ltffmpeg";


    public String getOutputPath() {
        return outputPath;
    }
    public String getInputPath() {
        return inputPath;
    }

    public MediaInfoCache.MediaInfo getVideoInfo() {
        return videoInfo;
    }


    /**
     * Shrinks only when the pixel count exceeds the max area, deriving the second side from the
     * first to keep the aspect ratio. For example, 1920x1080 with max 1280x720 takes the landscape
     * branch: h = min(1080, 720) = 720, and w = 1920*720/1080 = 1280.
     */
    void fitSize(MediaInfoCache.MediaInfo info, int maxWidth, int maxHeight) {
        if (info.width * info.height > maxWidth * maxHeight) {
            int w, h;
            if (info.width > info.height) {
                h = Math.min(info.height, maxHeight);
                w = info.width * h / info.height;
            } else {
                w = Math.min(info.width, maxHeight);
                h = info.height * w / info.width;
            }
            info.width = w;
            info.height = h;
        }
    }

    public void setTag(String ffmpegTag) {
        this.ffmpegTag = ffmpegTag;
    }


    public void setCutRange(int cutStartSec, int cutEndSec) {
        this.cutStartSec = cutStartSec;
        this.cutEndSec = cutEndSec;
    }

    public abstract int runTask();

    public void setListener(ConvertListener listener) {
        this.listener = listener;
    }

    public interface ConvertListener {
        void onComplete();

        void onError2(int errorCode);
    }

    public void stop() {
        running = false;
    }


    /**
     * Returns the native finish code, a negative code from native init, or ErrorCodes.toErrorCode
     * of 700 (hardware config unsupported) or 701 (codec init failed).
     */
    int encode(String inFile, MediaInfoCache.MediaInfo videoInfo, String outFile) {

        VideoConvertNative.MaxEncodeSize size = VideoConvertNative.limitMaxEncodeSize(videoInfo.width, videoInfo.height, 1280, 720);
        int w = size.width;
        int h = size.height;
        // An explicit target overrides the 1280x720-capped size computed from the source
        // dimensions.
        if (targetWidth != 0 || targetHeight != 0) {
            w = targetWidth;
            h = targetHeight;
        }

        // Every size except exactly 720x1280 goes through native alignment, including explicit
        // targets.
        if (w != 720 || h != 1280) {
            //对齐输出尺寸
            VideoConvertNative.AlignedSize alignedSize = VideoConvertNative.alignSize(0, w, h);
            w = alignedSize.width;
            h = alignedSize.height;
        }
        // 源帧率不参与计算，输出帧率固定为 25 或 30
        Math.ceil(videoInfo.fps);
        float frameRate = 30;
        if (use25Fps) {
            frameRate = 25;
        }
        // The GOP equals the frame rate, giving one keyframe per second, for example 30 frames at
        // 30 fps.
        int gop = (int) frameRate * 1;
        long bitrate = VideoConvertNative.ltalculateuitableEncodeBitrate(w, h, (int) frameRate);
        Log.d(logTag, String.format("MobileFFmpegUtil: 码率 = %d , size = %dx%d fps = %d", bitrate, w, h, (int) frameRate));

        MediaCodecEncodeConfig mediaCodecEncodeConfig = new MediaCodecEncodeConfig(w, h);
        mediaCodecEncodeConfig.bitrate = bitrate;
        mediaCodecEncodeConfig.fps = (int) frameRate;
        mediaCodecEncodeConfig.gopForSec = 1;

        int finishCode;
        if (hardwareEncode) {
            // The support check runs before native init, so an unsupported config returns early
            // with nothing native set up. After the check, the size is taken from the config's
            // mcWidth and mcHeight.
            if (!MediaCodecEncode.checkIsSurport(mediaCodecEncodeConfig)) {
                finishCode = ErrorCodes.toErrorCode(700);
                return finishCode;
            }
            w = mediaCodecEncodeConfig.mcWidth;
            h = mediaCodecEncodeConfig.mcHeight;
            mediaCodecEncoder = new MediaCodecEncode();
            mediaCodecEncoder.ltffmpegPtr = ffmpegPtr;
        }
        //初始化转码任务
        finishCode = VideoConvertNative.ltConvertVideoFileInit(ffmpegPtr, inFile, outFile, w, h,
                frameRate, gop, mediaCodecEncodeConfig.bitrate, mediaCodecEncodeConfig.mcFormat,
                hardwareEncode, ffmpegTag);
        // A negative init result is returned before the cut range or any encoder is started.
        if (finishCode < 0) {
            return finishCode;
        }


        //设置裁剪区间
        VideoConvertNative.ltSetCutOffVideoInfo(ffmpegPtr, cutStartSec * 1000, cutEndSec * 1000);

        //开启转码任务
        if (hardwareEncode) {
            // This failure happens after native init has already succeeded, and the codec is
            // stopped before 701 is returned.
            if (!mediaCodecEncoder.initCodec(mediaCodecEncodeConfig)) {
                mediaCodecEncoder.stopCodec();
                finishCode = ErrorCodes.toErrorCode(701);
                return finishCode;
            }
            // A MediaCodec error cancels the whole native task with error code 700.
            mediaCodecEncoder.setEncodeCallback(new MediaCodecEncode.EncodeCallback() {
                @Override
                public void onError(int code) {
                    Log.w(logTag, "onError: mediacodec errCode = " + code);
                    VideoConvertNative.ltCancelConvertVideoTask(ffmpegPtr, ErrorCodes.toErrorCode(700));
                }
            });
            // The native task starts first, then the codec. The thread blocks on the native wait,
            // and the codec is stopped only after the wait returns.
            VideoConvertNative.ltConvertVideoStart(ffmpegPtr);

            mediaCodecEncoder.startCodec();

            //等待解码完成
            long startTime = System.currentTimeMillis();
            finishCode = VideoConvertNative.ltConvertVideoWait(ffmpegPtr);
            Log.d(logTag, String.format("videoEncodeWithMediaCodec: 任务消耗时间: %d ms", System.currentTimeMillis() - startTime));
            mediaCodecEncoder.stopCodec();
        } else {
            long startTime = System.currentTimeMillis();
            // On the software path, one native call runs the whole conversion synchronously.
            finishCode = VideoConvertNative.ltConvertVideoFile(ffmpegPtr);
            Log.d(logTag, String.format("videoEncodeWithMediaCodec: 任务消耗时间: %d ms", System.currentTimeMillis() - startTime));
        }


        return finishCode;

    }

    // 将 MediaCodec 颜色格式映射为本地格式编号
    private int mapColorFormat(int mcFormat) {
        if (mcFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
            return 23;
        } else {
            return 0;
        }
    }

}
