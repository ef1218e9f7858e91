/*
 * Converts a video to MP4 and reports the result to the listener. runTask calls convertVideoToMp4,
 * which reads MediaInfo and only rewrites the comment when the file has the ltffmpeg metadata flag
 * and no target size is set. Otherwise it creates a native handle, runs encode, and destroys the
 * handle. A negative result while hardwareEncode is true turns hardwareEncode off and recurses
 * once. convertSoftware is a separate path that either re-encodes with libx264 or stream-copies.
 */
package com.syralia.ffmpeg;

import android.util.Log;

import com.syralia.ffmpeg.libnative.VideoConvertNative;
import com.syralia.ffmpeg.util.FFmpegExecutor;
import com.syralia.ffmpeg.util.MediaInfoCache;

/**
 * 视频转码任务
 * 1. 若视频由本 SDK 编码且无需改变尺寸则仅转封装
 * 2. 若视频不满足1，则通过硬编转到mp4
 * 3. 若硬编失败，则通过软编转到mp4
 */
public class VideoConvertTask extends BaseVideoConverter {

    /**
     * 构造方法
     *
     * @param src 视频文件绝对路径
     * @param out 视频文件存放路径
     */
    public VideoConvertTask(String src, String out) {
        // Hardware encoding is the default until setForceSoftware or a failed attempt turns it
        // off.
        hardwareEncode = true;
        this.inputPath = src;
        this.outputPath = out;
    }

    /**
     * 取消转码操作
     *
     * @param code 取消原因
     */
    private void cancelConvert(int code) {
        if (hardwareEncode && mediaCodecEncoder != null) mediaCodecEncoder.stopCodec();
        VideoConvertNative.ltCancelConvertVideoTask(ffmpegPtr, code);
    }

    /**
     * 是否需要重编码
     */
    private boolean isRecodeNeeded(MediaInfoCache.MediaInfo mediaInfo) {
        Log.d("VideoEditSDK", String.format("isRecodeNeed: videoBitrate = %d isLTFFmpegEncode = %s", mediaInfo.videoBitrate, mediaInfo.hasLtffmpegMetadata));
        // Re-encoding is needed exactly when the file lacks the hasLtffmpegMetadata flag. The
        // bitrate is only logged.
        if (!mediaInfo.hasLtffmpegMetadata) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 软编/转封装
     *
     * @param srcFile 原始视频文件绝对路径
     * @param outFile 转码后文件路径
     * @return 结果 0 成功
     */
    private int convertSoftware(String srcFile, String outFile) {
        int ret = -1;
        String[] cmd;
        MediaInfoCache.MediaInfo mediaInfo = MediaInfoCache.getInstance().readMediaInfo(srcFile);
        videoInfo = mediaInfo;
        if (isRecodeNeeded(mediaInfo)) {
            //重编码
            int keepHeight = mediaInfo.height;
            // The extra encoder options are split on whitespace and placed between libx264 and the
            // audio options. An empty string is replaced by an empty array, because splitting it
            // would yield one empty argument. -sn and -dn drop subtitle and data streams.
            String encodeArgs = FFmpegExecutor.buildEncodeArgs(mediaInfo).trim();
            cmd = joinArgs(
                    new String[]{"-y", "-i", srcFile, "-c:v", "libx264"},
                    encodeArgs.isEmpty() ? new String[0] : encodeArgs.split("\\s+"),
                    new String[]{"-c:a", "aac", "-sn", "-dn", outFile});
            Log.d("VideoEditSDK", "videoConvertToMp4: 软转码");
            ret = FFmpegExecutor.executeArgs(cmd);
        } else {
            //转封装
            cmd = new String[]{"-y", "-i", srcFile, "-c:a", "copy", "-c:v", "copy", "-sn", "-dn", outFile};
            Log.d("VideoEditSDK", "videoConvertToMp4: 转封装");
            ret = FFmpegExecutor.executeArgs(cmd);
        }

        return ret;
    }

    private static String[] joinArgs(String[]... groups) {
        int size = 0;
        for (String[] group : groups) {
            size += group.length;
        }
        String[] args = new String[size];
        int pos = 0;
        for (String[] group : groups) {
            System.arraycopy(group, 0, args, pos, group.length);
            pos += group.length;
        }
        return args;
    }

    /**
     * 对视频进行转封装/硬编码
     *
     * @param srcFile 待转视频 绝对路径
     * @param outFile 转码后文件绝对路径
     * @return 结果，0成功
     */
    private int convertVideoToMp4(String srcFile, String outFile) {
        MediaInfoCache.MediaInfo mediaInfo = MediaInfoCache.getInstance().readMediaInfo(srcFile);
        videoInfo = mediaInfo;
        if (videoInfo.tag != null) setTag(videoInfo.comment);
        //如不需要转码或者改变尺寸, 则只需要转封装
        if (!isRecodeNeeded(videoInfo) && targetWidth == 0 && targetHeight == 0) {
            Log.d("VideoEditSDK", "videoConvertToMp4: 转封装");
            FfmpegProcessor ffmpegProcr = new FfmpegProcessor();
            return ffmpegProcr.setVideoComment(srcFile, videoInfo.comment, outFile);
        } else {
            Log.d("VideoEditSDK", "videoConvertToMp4: 硬转码");
            int ret = -1;
            // The native handle lives only for this encode call. It is destroyed before any retry,
            // and the retry creates a fresh one.
            ffmpegPtr = VideoConvertNative.ltCreatLtffmpegPtr();
            ret = encode(srcFile, videoInfo, outFile);
            VideoConvertNative.ltConvertVideoFileDestory(ffmpegPtr);
            if (ret < 0 && hardwareEncode) {
                Log.e("VideoEditSDK", "videoConvertToMp4OnMediacodec: 硬编失败 自动软编:" + srcFile);
                hardwareEncode = false;
                ret = convertVideoToMp4(srcFile, outFile);
            }
            return ret;
        }
    }

    @Override
    public int runTask() {
        int ret = convertVideoToMp4(inputPath, outputPath);
        // Only a result of exactly 0 counts as success. A 255 from the remux path is reported
        // through onError2.
        if (listener != null) {
            if (ret == 0) {
                listener.onComplete();
            } else {
                listener.onError2(ret);
            }
        }
        return ret;
    }

    public void setForceSoftware(boolean forceSoftware) {
        // Forcing software also sets use25Fps, and clearing the flag restores hardware encoding.
        use25Fps = forceSoftware;
        hardwareEncode = !forceSoftware;
    }

    public void setCutRange2(int startTime, int endTime) {
        targetWidth = startTime;
        targetHeight = endTime;
    }
}
