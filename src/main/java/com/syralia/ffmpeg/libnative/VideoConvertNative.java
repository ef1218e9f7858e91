/*
 * Binds static entry points from the ltffmpeg native library and wraps a few of them in Java
 * helpers. Most natives take a long ltffmpegPtr. MediaCodecEncode, for example, keeps that value
 * in a field and passes it to the frame-read, packet and end-of-stream calls. Some natives answer
 * with JSON strings: alignSize and limitMaxEncodeSize parse these with JsonUtil into small
 * width/height holders. applyPasterConfig first clears both native paster lists. It then re-adds
 * one static entry per watermark and PNG paster and one dynamic entry per GIF, skipping any whose
 * output path is null.
 */
package com.syralia.ffmpeg.libnative;

import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.syralia.ffmpeg.PasterRenderer;
import com.syralia.ffmpeg.paster.GifPaster;
import com.syralia.ffmpeg.paster.ImagePasterLayer;
import com.syralia.ffmpeg.paster.PngPaster;
import com.syralia.ffmpeg.util.JsonUtil;

import java.nio.ByteBuffer;

public class VideoConvertNative {
    static {
        // Runs once when the class is first initialized; if the library cannot be loaded, the
        // class fails to initialize and none of these methods can be called.
        System.loadLibrary("ltffmpeg");
    }

    public static native int ltSvagWriterInit(long ltffmpegPtr, int width, int height, int fps, int quality, int maxFrameNumber, String cacheFilePath);

    public static native int ltSvgaWriteToCacheFile(long ltffmpegPtr, Bitmap bitmap, int frameIndex);

    public static native int ltSvgaIsSameKey(long ltffmpegPtr, int svgaKey);

    public static native void ltSvgaWriteEof(long ltffmpegPtr);

    public static native void ltSvgaWriterDestrory(long ltffmpegPtr);

    public static native int ltVideoExtractKeyFrameProcess(long ltffmpegPtr);

    public static native long ltCreatLtffmpegPtr();

    public static native long ltVideoExtractKeyFrameInit(String cacheFile/*视频文件路径*/,
                                                         int frameWidth/*提取到的帧图的宽*/,
                                                         int frameHeight/*提取到的帧图的高*/,
                                                         int rotateWidth/*视频旋转角度后的宽*/,
                                                         int rotateHeight/*视频旋转角度后的高*/,
                                                         int rotateDegree/*视频旋转角度*/,
                                                         int quality/*压缩质量*/,
                                                         long startTime/*开始时间*/,
                                                         long endTime/*结束时间*/,
                                                         boolean saveKeyFrameOnly/*是否只保留关键帧*/
    );

    public static native long ltVideoExtractKeyFrameRead(long ltffmpegPtr, Bitmap bitmap);

    public static native void ltVideoExtractKeyFrameDestrory(long ltffmpegPtr);

    public static native int ltVideoExtractReadTotalFrames(long ltffmpegPtr);

    /**
     * Private; reached only through alignSize, which expects a JSON reply with ret, width and
     * height members.
     */
    private static native String ltAlignWidthHeight(int alignSize, int width, int height);

    public static native void ltOnAddSvgaEffert(long ltffmpegPtr, int x, int y, int width, int height, String itemJSON);

    public static native String ltReadVideoInfo(String filePath);

    public static native int ltConvertVideoFileInit(long ltffmpegPtr,//指针
                                                    String inputFile,//输入文件
                                                    String outputfile,//输出文件
                                                    int mimimumCompressPercent,//需要达到的最小文件压缩率
                                                    int alignSize,//宽高对齐尺寸
                                                    float rate,//帧率
                                                    int maxEncodeWidth,//最大编码宽
                                                    long minBitrate,//最小阈值
                                                    int codecType,//编码器模式
                                                    boolean hardwareDecoder,//硬解
                                                    String softLevel//x264预设
    );

    /**
     * MediaCodecEncode passes a codec input buffer here, then queues byteBuffer.limit() bytes and
     * reads dataSize and pts from the returned JSON; a pts equal to its AV_PACKET_EOF value marks
     * the end of input.
     */
    public static native String ltReadVideoFrameData(long ltffmpegPtr, ByteBuffer byteBuffer);

    public static native void ltVideoDecoderPreviewFrame(long ltffmpegPtr, boolean isPreview);

    /**
     * Private; applyPasterConfig is the only caller shown, feeding watermark and PNG pasters here
     * after clearing the static list.
     */
    private static native void ltOnAddStaticPasterConfig(long ltffmpegPtr, String fileName, int downOff, int endOff, int outputWidth, float downScale, float endScale);

    public static native void ltSetCutOffVideoInfo(long ltffmpegPtr, final long startCutTime, final long endCutTime);

    /**
     * Private; applyPasterConfig feeds one entry per GIF paster here after clearing the dynamic
     * list.
     */
    private static native void ltOnAddDynamicPasterConfig(long ltffmpegPtr, String fileName, int startTime, int endTime, int outputWidth, float scaleX, float scaleY);

    public static native void ltSmoothBitmap(Bitmap bitmap, float smooth);

    public static native int ltSmoothSkin(final float skinSmooth, final Bitmap bitmap);


    public static native void ltSmoothDestroy();

    public static native void ltOnClearStaticPasterConfig(long ltffmpegPtr);

    public static native void ltResetGifDecodeFrameOptions(long ltffmpegPtr);

    public static native void ltSmoothBitmap2(Bitmap srcBitmap, Bitmap desBitmap, float smooth);

    public static native int ltalculateuitableEncodeBitrate(int outputWidth, int outputHeight, int fps);

    public static native void ltI4202NV21(ByteBuffer src_i420_data_y, int src_i420_stride_y,
                                          ByteBuffer src_i420_data_u, int src_i420_stride_u,
                                          ByteBuffer src_i420_data_v, int src_i420_stride_v,
                                          ByteBuffer dst_nv21_y_data, int dst_nv21_stride_y,
                                          int width);

    public static native void ltI420ToRGBA(ByteBuffer src_i420_data_y, int src_i420_stride_y,
                                           ByteBuffer src_i420_data_u, int src_i420_stride_u,
                                           ByteBuffer src_i420_data_v, int src_i420_stride_v,
                                           ByteBuffer dst_rgba_y_data, int src_rgba_stride_y,
                                           int width);


    public static native double ltGetRotatedW(int width, int height, int degree);

    public static native double ltGetRotatedH(int width, int height, int degree);

    public static native int
    ltI420Crop(ByteBuffer src_i420_y_data, int src_i420_y_stride,
               ByteBuffer src_i420_u_data, int src_i420_u_stride,
               ByteBuffer src_i420_v_data, int src_i420_v_stride,
               int src_width, int src_height,
               int crop_x, int crop_y, int crop_width, int crop_height,
               int dst_i420_y_stride, int dst_i420_u_stride, int dst_i420_v_stride);

    public static native int ltConvertVideoFile(long ltffmpegPtr);

    public static native int ltConvertVideoStart(long ltffmpegPtr);

    public static native int ltConvertVideoWait(long ltffmpegPtr);

    public static native void ltConvertVideoFileDestory(long ltffmpegPtr);

    /**
     * Called from MediaCodecEncode's output thread for each encoded packet whose flags are exactly
     * 0 and whose presentation time is not negative.
     */
    public static native void ltOnGetVideoPacket(long ltffmpegPtr, ByteBuffer videoPacket, int videoPacketSize, long presentationTimeUs);

    /**
     * Receives key-frame packets together with the codec-config bytes captured earlier from the
     * encoder's output; configbyte is null if no config buffer has arrived yet.
     */
    public static native void ltOnGetVideoKeyFramePacket(long ltffmpegPtr, byte[] configbyte, ByteBuffer videoPacket, int videoPacketSize, long presentationTimeUs);

    /**
     * Called by the encoder output thread when it sees the end-of-stream flag or the end-of-input
     * sentinel timestamp, just before that thread leaves its loop.
     */
    public static native void ltOnGetVideoEofPacket(long ltffmpegPtr);

    public static native void ltCancelConvertVideoTask(long ltffmpegPtr, int errorCode);


    public static native int ltGifDecoderHelper(long ltffmpegPtr, String fileName, int width, int height, int loop, int frameIndex, String desFileName);

    public static native void ltGifDecoderHelperInitCrop(long ltffmpegPtr, int srcWidth, int srcHeight, int destWidth, int destHeight);

    public static native int ltI420ToBitmap(ByteBuffer src_i420_y_data, int src_i420_y_stride,
                                            ByteBuffer src_i420_u_data, int src_i420_u_stride,
                                            ByteBuffer src_i420_v_data, int src_i420_v_stride,
                                            Bitmap bitmap);

    public static native int ltI420ToBitmap2(Bitmap bitmap);

    public static native int ltVideoCut(String inputfile, int startTime, int endTime, String outputfile, String cacheFile, String cutFormat);

    public static native int ltVideoSpeed(String inputfile, String outputfile, float factor, String cutFormat);

    public static native void ltVideoDecoderPauseVideoCb(long ltffmpegPtr, boolean isPause);

    public static native long ltVideoDecoderInitAudioPlayer(long ltffmpegPtr);

    public static native void ltVideoDecoderStartAudioPlayer(long ltffmpegPtr);

    public static native void ltVideoDecoderStopAudioPlayer(long ltffmpegPtr);

    public static native void ltVideoDecoderPauseAudioPlayer(long ltffmpegPtr);

    public static native void ltVideoDecoderSetRenderSpeed(long ltffmpegPtr, float speed);

    public static native void ltVideoDecoderSetRenderInfo(long ltffmpegPtr, int width, int height, int rotate);

    public static native long ltVideoDecoderCreate(String ltFFmpegMediaParamJson);

    public static native int ltVideoDecoderInit(long ltffmpegPtr);

    public static native int ltVideoDecoderStart(long ltffmpegPtr);

    public static native int ltVideoDecoderWait(long ltffmpegPtr);

    public static native void ltVideoDecoderDestroy(long ltffmpegPtr);

    public static native void ltVideoDecoderCancel(long ltffmpegPtr, int errorCode);

    public static native void ltVideoDecoderSetPlayTime(long ltffmpegPtr, long startTime, long endTime);

    public static native void ltVideoDecoderSetHwDecodeFirst(long ltffmpegPtr, boolean isHwDecodeFirst);

    public static native void ltOnclearDynamicPasterConfig(long ltffmpegPtr);

    /**
     * Private; wrapped by limitMaxEncodeSize, which reads width and height from the JSON reply.
     */
    private static native String ltLimitMaxEncodeWidthHeight(int srcVideoWidth, int srcVideoHeight, int maxEncodeWidth, int maxEncodeHeight);

    //最大编码大小
    public static class MaxEncodeSize {
        public int width;
        public int height;
    }

    //对齐后的大小
    public static class AlignedSize {
        public int width;
        public int height;
    }

    //对齐宽高 对齐失败时返回原始宽高
    public static AlignedSize alignSize(int alignSize, int sizeWidth, int sizeHeight) {
        // Preset with the inputs so that any failure reported by the native side returns the size
        // unchanged.
        AlignedSize alignedSize = new AlignedSize();
        alignedSize.width = sizeWidth;
        alignedSize.height = sizeHeight;

        String s = VideoConvertNative.ltAlignWidthHeight(alignSize, sizeWidth, sizeHeight);

        JsonObject jsonObject = JsonUtil.fromJson(s, JsonObject.class);
        int ret = jsonObject.get("ret").getAsInt();
        // Only ret equal to 0 counts as success; a reply with ret -1 turns 1080x1920 in into
        // 1080x1920 out, whatever width and height members it carries.
        if (ret == 0) {
            alignedSize.width = jsonObject.get("width").getAsInt();
            alignedSize.height = jsonObject.get("height").getAsInt();
        }
        return alignedSize;
    }

    //限制编码大小
    public static MaxEncodeSize limitMaxEncodeSize(int srcVideoWidth, int srcVideoHeight, int maxEncodeWidth, int maxEncodeHeight) {
        // Unlike alignSize there is no ret check or fallback: width and height are taken straight
        // from the reply, so the reply has to carry both members.
        String s = ltLimitMaxEncodeWidthHeight(srcVideoWidth, srcVideoHeight, maxEncodeWidth, maxEncodeHeight);
        JsonObject jsonObject = JsonUtil.fromJson(s, JsonObject.class);
        MaxEncodeSize maxEncodeSize = new MaxEncodeSize();
        maxEncodeSize.width = jsonObject.get("width").getAsInt();
        maxEncodeSize.height = jsonObject.get("height").getAsInt();
        return maxEncodeSize;
    }

    //清空后重新添加静态和动态贴纸配置
    public static void applyPasterConfig(long ltffmpegPtr, PasterRenderer pasterRenderer) {
        // Both native lists are cleared before anything is added, so each call re-sends the full
        // set held by the renderer rather than appending to an earlier one.
        ltOnClearStaticPasterConfig(ltffmpegPtr);
        ltOnclearDynamicPasterConfig(ltffmpegPtr);

        // Entries whose output path is still null are skipped; watermarks and PNG pasters go to
        // the static list with the same argument order: layer X, layer Y, index, start time, end
        // time.
        for (ImagePasterLayer imagePaster : pasterRenderer.getWatermarks()) {
            String outputPath = imagePaster.getOutputPath();
            if (outputPath != null) {
                ltOnAddStaticPasterConfig(ltffmpegPtr, outputPath,
                        imagePaster.getLayerX(),
                        imagePaster.getLayerY(),
                        imagePaster.getIndex(),
                        imagePaster.getStartTime(),
                        imagePaster.getEndTime());
            }
        }

        for (PngPaster pngPaster :pasterRenderer.getPasters() ) {
            String outputPath = pngPaster.getOutputPath();
            if (outputPath != null) {
                ltOnAddStaticPasterConfig(ltffmpegPtr, outputPath,
                        pngPaster.getLayerX(),
                        pngPaster.getLayerY(),
                        pngPaster.getIndex(),
                        pngPaster.getStartTime(),
                        pngPaster.getEndTime());
            }
        }

        // GIF pasters go to the dynamic list instead, passing z-order and the two scale factors in
        // the last three slots.
        for (GifPaster gifPaster : pasterRenderer.getGifs()) {
            String outputPath = gifPaster.getOutputPath();
            if (outputPath != null) {
                ltOnAddDynamicPasterConfig(ltffmpegPtr, outputPath,
                        gifPaster.getLayerX(),
                        gifPaster.getLayerY(),
                        gifPaster.getZOrder(),
                        gifPaster.getScaleX(),
                        gifPaster.getScaleY());
            }
        }
    }
}
