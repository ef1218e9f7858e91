/*
 * Drives an Android H.264 encoder that pulls raw frames from the native ltffmpeg side and pushes
 * encoded packets back to it. Static helpers query the encoder once for width and height
 * alignment, supported widths and a YUV420 color format. They cache these in static fields shared
 * by checkIsSurport, getSuitableColorFormat and alignVideoSize. An instance needs ltffmpegPtr set,
 * then initCodec and setEncodeCallback, then startCodec. startCodec runs two threads: one fills
 * input buffers via ltReadVideoFrameData until the end-of-file pts, the other drains output and
 * forwards config, key-frame, ordinary and end-of-stream packets. stopCodec clears the shared
 * volatile flag, joins both threads and releases the codec.
 */
package com.syralia.ffmpeg.model;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.util.Range;

import com.google.gson.JsonObject;
import com.syralia.ffmpeg.libnative.VideoConvertNative;
import com.syralia.ffmpeg.util.JsonUtil;

import java.nio.ByteBuffer;

public class MediaCodecEncode {
    private static final String TAG = "MediaCodecEncode";

    public static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    /**
     * Upper bound of 10 ms on each dequeue wait, so an idle loop rechecks threadWorking at least
     * that often.
     */
    private static final int TIMEOUT_USEC = 10000;
    /**
     * Returned as pts by the native reader at end of input, then reused as the timestamp of the
     * queued end-of-stream buffer so the output loop can match it too.
     */
    private static final int AV_PACKET_EOF = -541478725; //ffmpeg读到文件尾

    /**
     * Encoder capabilities cached process-wide by readReadyInfo; zero or null means not yet read,
     * and MC_FORMAT becomes -1 when neither YUV420 format is offered.
     */
    private static Range<Integer> MC_WIDTH_RANGE = null; //宽区间
    private static int MC_FORMAT = 0;
    private static int MC_ALIGN_WIDTH = 0; //宽对齐
    private static int MC_ALIGN_HEIGHT = 0; //高对齐

    /**
     * Codec-config bytes copied from the encoder's latest config buffer and attached to every
     * key-frame packet; reset() clears them so a new session does not reuse an old header.
     */
    private byte[] configbyte = null;

    private MediaCodec mediaCodec;
    public long ltffmpegPtr;
    /**
     * Volatile because stopCodec and the output thread clear it while both worker loops read it.
     */
    private volatile boolean threadWorking = false;
    private Thread encodeSubThread;
    private Thread feedDataSubThread;
    /**
     * processVideoPacket calls this from the output thread without a null check, so it has to be
     * set before startCodec whenever an error can be reported.
     */
    EncodeCallback encodeCallback;

    public interface EncodeCallback {
        void onError(int errorcode);
    }

    /**
     * Parsed reply of ltReadVideoFrameData; dataSize is only logged, while pts drives end-of-input
     * detection and becomes the input buffer's timestamp.
     */
    private class VideoFrameInfo {
        long dataSize;
        long pts;
        VideoFrameInfo(long dataSize, long pts) {
            this.dataSize = dataSize;
            this.pts = pts;
        }
    }

    /**
     * Returns true only if capabilities are available (read on first use) and a throwaway encoder
     * accepts the aligned size, fps and a configure call. It writes mcFormat, mcWidth and mcHeight
     * into the config on the way, also when the size check then fails. Any exception releases the
     * encoder and yields false.
     */
    public static boolean checkIsSurport(MediaCodecEncodeConfig mediaCodecEncodeConfig) {
        // && binds tighter than ||, so readReadyInfo() runs only when some cached value is still
        // missing.
        if (MC_WIDTH_RANGE != null && MC_ALIGN_WIDTH != 0 && MC_ALIGN_HEIGHT != 0 && MC_FORMAT != 0 || readReadyInfo()) {
            MediaCodec mediaCodec = null;
            try {
                mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
                MediaCodecInfo.CodecCapabilities capabilitiesForType = mediaCodec.getCodecInfo().getCapabilitiesForType(MIME_TYPE);
                MediaCodecInfo.VideoCapabilities videoCapabilities = capabilitiesForType.getVideoCapabilities();
                mediaCodecEncodeConfig.mcFormat = MC_FORMAT;
                MediaCodecVideoSize mcSize = new MediaCodecVideoSize(mediaCodecEncodeConfig.width, mediaCodecEncodeConfig.height);
                // Rounds down to the codec's alignment; 1080x1920 with 16-pixel alignment gives
                // 1072x1920, which is then checked together with the fps.
                MediaCodecEncode.alignVideoSize(mcSize);
                mediaCodecEncodeConfig.mcWidth = mcSize.width;
                mediaCodecEncodeConfig.mcHeight = mcSize.height;
                if (videoCapabilities.areSizeAndRateSupported(mediaCodecEncodeConfig.mcWidth, mediaCodecEncodeConfig.mcHeight, mediaCodecEncodeConfig.fps)) {
                    MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mediaCodecEncodeConfig.mcWidth, mediaCodecEncodeConfig.mcHeight);
                    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mediaCodecEncodeConfig.mcFormat);
                    format.setInteger(MediaFormat.KEY_BIT_RATE, (int) mediaCodecEncodeConfig.bitrate);
                    format.setInteger(MediaFormat.KEY_FRAME_RATE, mediaCodecEncodeConfig.fps);
                    format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mediaCodecEncodeConfig.gopForSec);
                    // Configuring is only a probe: the codec is released without being started,
                    // and a configure exception lands in the catch and yields false.
                    mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    mediaCodec.release();
                    return true;
                }
                mediaCodec.release();
            } catch (Exception e) {
                e.printStackTrace();
                if (mediaCodec != null) {
                    mediaCodec.release();
                }
            }
        }
        return false;
    }

    private void reset() {
        configbyte = null;
    }

    /**
     * Uses mcWidth, mcHeight and mcFormat, normally filled by checkIsSurport, since the
     * constructor leaves mcWidth and mcHeight at 0. The bitrate is raised by half in VBR mode, so
     * 2,000,000 becomes 3,000,000 bps. Any exception returns false.
     */
    public boolean initCodec(MediaCodecEncodeConfig mediaCodecEncodeConfig) {
        reset();
        try {
            mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mediaCodecEncodeConfig.mcWidth, mediaCodecEncodeConfig.mcHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mediaCodecEncodeConfig.mcFormat);
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
            format.setInteger(MediaFormat.KEY_BIT_RATE, (int)(mediaCodecEncodeConfig.bitrate * 1.5));
            format.setInteger(MediaFormat.KEY_FRAME_RATE, mediaCodecEncodeConfig.fps);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mediaCodecEncodeConfig.gopForSec);
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Log.d(TAG, "initCodec: " + format.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void setEncodeCallback(EncodeCallback encodeCallback) {
        this.encodeCallback = encodeCallback;
    }

    /**
     * A second call while running returns at once. The codec is started and threadWorking set
     * before the threads exist, so both loops can dequeue from their first pass.
     */
    public void startCodec() {
        if (threadWorking) {
            return;
        }
        Log.d(TAG, "startCodec: ");
        threadWorking = true;
        mediaCodec.start();
        encodeSubThread = new Thread(new Runnable() {
            public void run() {
                encodeVideoFrame();
                Log.d(TAG, "subThreads encodeVideoFrame stoped");
            }
        });
        encodeSubThread.start();
        feedDataSubThread = new Thread(new Runnable() {
            public void run() {
                feedVideoFrame();
                Log.d(TAG, "subThreads feedVideoFrame stoped");
            }
        });
        feedDataSubThread.start();
    }

    /**
     * Clears the flag and waits for the feeder, then for the output thread. The output thread is
     * not joined when stopCodec runs on it, since joining itself would wait forever. Only after
     * that is the codec stopped and released.
     */
    public void stopCodec() {
        threadWorking = false;
        if (feedDataSubThread != null) {
            try {
                Log.d(TAG, "subThreads stoping");
                feedDataSubThread.join();
                if (encodeSubThread != Thread.currentThread()) {
                    encodeSubThread.join();
                }
                feedDataSubThread = null;
                encodeSubThread = null;
                Log.d(TAG, "subThreads stoped");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mediaCodec != null) {
            mediaCodec.stop();
            mediaCodec.release();
            mediaCodec = null;
            Log.d(TAG, "release mediaCodec");
        }
    }

    private void feedVideoFrame() {
        while (threadWorking) {
            int inIndex = mediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            if (inIndex >= 0) {
                ByteBuffer byteBuffer = mediaCodec.getInputBuffer(inIndex);
                String ret = VideoConvertNative.ltReadVideoFrameData(ltffmpegPtr, byteBuffer);
                VideoFrameInfo videoFrameInfo = getVideoFrameInfo(ret);
                // Queues an empty buffer flagged end-of-stream with the sentinel as its timestamp
                // and ends the feeder; the output loop then forwards the end to the native side.
                if (videoFrameInfo.pts == AV_PACKET_EOF) { //读到文件尾退出线程
                    Log.d(TAG, String.format("mediacodec eof: pts = %d size = %d", videoFrameInfo.pts, videoFrameInfo.dataSize));
                    mediaCodec.queueInputBuffer(inIndex, 0, 0, AV_PACKET_EOF, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    break;
                }
                // Other negative timestamps are only logged; the frame is still queued.
                if (videoFrameInfo.pts < 0) {
                    Log.w(TAG, String.format("++++++++feedVideoFrame2: pts = %d size = %d", videoFrameInfo.pts, videoFrameInfo.dataSize));
                }
                // The length comes from the buffer's limit as left by the native read, and every
                // frame is flagged as a key frame.
                mediaCodec.queueInputBuffer(inIndex, 0, byteBuffer.limit(), videoFrameInfo.pts, MediaCodec.BUFFER_FLAG_KEY_FRAME);
            }
        }
    }

    private void encodeVideoFrame() {
        MediaCodec.BufferInfo bufferInfo;
        while (threadWorking) {
            bufferInfo = new MediaCodec.BufferInfo();
            int outIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            // Format-changed, try-again and buffers-changed statuses just loop again; any other
            // negative index is logged and retried below.
            switch (outIndex) {
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    MediaFormat format = mediaCodec.getOutputFormat();
                    Log.d(TAG, "encodeVideoFrame: INFO_OUTPUT_FORMAT_CHANGED = " + format.toString());
                    continue;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    continue;
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    Log.d(TAG, "encodeVideoFrame: " + "INFO_OUTPUT_BUFFERS_CHANGED");
                    continue;
            }

            if (outIndex < 0) {
                Log.e(TAG, "encodeVideoFrame: error");
                continue;
            }

            // flags is compared with ==, so END_OF_STREAM combined with another bit does not match
            // here, but the sentinel timestamp still does. The break skips the release at the
            // loop's end, so this buffer is released once.
            if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM || bufferInfo.presentationTimeUs == AV_PACKET_EOF) {
                Log.d(TAG, String.format("processVideoPacket: BUFFER_FLAG_END_OF_STREAM presentationTimeUs = %d", bufferInfo.presentationTimeUs));

                VideoConvertNative.ltOnGetVideoEofPacket(ltffmpegPtr);
                mediaCodec.releaseOutputBuffer(outIndex, false);
                break;
            } else {
                ByteBuffer byteBuffer = mediaCodec.getOutputBuffer(outIndex);
                processVideoPacket(byteBuffer, bufferInfo);
            }
            // Every non-end buffer goes back to the codec after processVideoPacket has used it.
            mediaCodec.releaseOutputBuffer(outIndex, false);
        }
    }

    /**
     * Expects numeric dataSize and pts members in the native reply.
     */
    private VideoFrameInfo getVideoFrameInfo(String resultJson) {
        JsonObject resultJsonObject = JsonUtil.fromJson(resultJson, JsonObject.class);
        long dataSize = resultJsonObject.get("dataSize").getAsLong();
        long pts = resultJsonObject.get("pts").getAsLong();
        return new VideoFrameInfo(dataSize, pts);
    }

    /**
     * Dispatch is on the exact flags value. A key frame with pts >= 0 goes to the native side with
     * configbyte; with negative pts, onError receives 1 (BUFFER_FLAG_KEY_FRAME) and encoding
     * continues. Flags 0 forward an ordinary packet, or on negative pts stop the loops and report
     * the pts cast to int. Any other combination also stops and reports the flags.
     */
    private void processVideoPacket(ByteBuffer videoPacket, MediaCodec.BufferInfo bufferInfo) {
        switch (bufferInfo.flags) {
            case MediaCodec.BUFFER_FLAG_KEY_FRAME: {//关键帧
                if (bufferInfo.presentationTimeUs >= 0) {
                    VideoConvertNative.ltOnGetVideoKeyFramePacket(ltffmpegPtr, configbyte, videoPacket, videoPacket.limit(), bufferInfo.presentationTimeUs);
                } else {
                    encodeCallback.onError(bufferInfo.flags);
                }
                break;
            }
            case MediaCodec.BUFFER_FLAG_CODEC_CONFIG: {//配置对象
                Log.d(TAG, "processVideoPacket: BUFFER_FLAG_CODEC_CONFIG");
                // Copies bufferInfo.size bytes from the buffer's current position; a later config
                // buffer replaces the earlier one.
                configbyte = new byte[bufferInfo.size];
                videoPacket.get(configbyte);
                break;
            }
            case 0: {
                if (bufferInfo.presentationTimeUs >= 0) {
                    VideoConvertNative.ltOnGetVideoPacket(ltffmpegPtr, videoPacket, videoPacket.limit(), bufferInfo.presentationTimeUs);
                } else {
                    Log.e(TAG, String.format("processVideoPacket: 编码错误 停止子线 bufferInfo.presentationTimeUs = %d", bufferInfo.presentationTimeUs));
                    threadWorking = false;
                    encodeCallback.onError((int) bufferInfo.presentationTimeUs);
                }
                break;
            }
            default: {
                Log.e(TAG, String.format("processVideoPacket: 编码错误 停止子线 bufferInfo.flags = %d", bufferInfo.flags));
                threadWorking = false;
                encodeCallback.onError(bufferInfo.flags);
                break;
            }
        }
    }

    /**
     * Queries the encoder on a separate thread and blocks until it finishes; join makes the static
     * fields it wrote visible here. An exception leaves those fields as they were, and the result
     * depends on MC_FORMAT alone, true whenever it is nonzero.
     */
    private static boolean readReadyInfo() {
        Thread thrd = new Thread(new Runnable() {
            public void run() {
                try {
                    MediaCodec mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
                    MediaCodecInfo.CodecCapabilities capabilitiesForType = mediaCodec.getCodecInfo().getCapabilitiesForType(MIME_TYPE);
                    MediaCodecInfo.VideoCapabilities videoCapabilities = capabilitiesForType.getVideoCapabilities();
                    MC_WIDTH_RANGE = videoCapabilities.getSupportedWidths();
                    MC_ALIGN_WIDTH = videoCapabilities.getWidthAlignment();
                    MC_ALIGN_HEIGHT = videoCapabilities.getHeightAlignment();
                    MC_FORMAT = MediaCodecEncode.checkColorFormats(capabilitiesForType.colorFormats);
                    Log.d(TAG, String.format("readReadyInfo: MC_WIDTH_RANGE = %s MC_ALIGN_WIDTH = %d MC_ALIGN_HEIGHT = %d MC_FORMAT = %d", MC_WIDTH_RANGE.toString(), MC_ALIGN_WIDTH, MC_ALIGN_HEIGHT, MC_FORMAT));
                    mediaCodec.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thrd.start();
        try {
            thrd.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return MC_FORMAT != 0;
    }

    //返回第一个支持的 YUV420SemiPlanar 或 YUV420Planar 格式, 都不支持时返回 -1
    private static int checkColorFormats(int[] colorFormats) {
        // The codec's own list order decides which of the two formats wins when both appear.
        for (int colorFormat : colorFormats) {
            if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                    || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                return colorFormat;
            }
        }
        return -1;
    }

    /**
     * Reads capabilities on first use, then returns the cached format; -1 when readReadyInfo
     * returns false.
     */
    public static int getSuitableColorFormat() {
        if (MC_WIDTH_RANGE != null && MC_ALIGN_WIDTH != 0 && MC_ALIGN_HEIGHT != 0 && MC_FORMAT != 0 || readReadyInfo()) {
            return MC_FORMAT;
        }
        return -1;
    }

    /**
     * Rounds each side down to a multiple of its alignment in place, so height 720 with 32-pixel
     * alignment becomes 704. Returns 0, or -1 with the size untouched when capabilities cannot be
     * read.
     */
    public static int alignVideoSize(MediaCodecVideoSize mediaCodecVideoSize) {
        if (MC_WIDTH_RANGE != null && MC_ALIGN_WIDTH != 0 && MC_ALIGN_HEIGHT != 0 && MC_FORMAT != 0 || readReadyInfo()) {
            mediaCodecVideoSize.width  = (mediaCodecVideoSize.width  / MC_ALIGN_WIDTH) * MC_ALIGN_WIDTH;
            mediaCodecVideoSize.height = (mediaCodecVideoSize.height / MC_ALIGN_HEIGHT) * MC_ALIGN_HEIGHT;
            return 0;
        }
        return -1;
    }
}
