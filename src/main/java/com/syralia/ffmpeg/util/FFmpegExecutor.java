/*
 * Runs ffmpeg commands synchronously through the mobile-ffmpeg FFmpeg.execute call and logs the
 * outcome, and builds the video encoding arguments that callers splice into those commands. The
 * string entry points split one command line on a delimiter, while runCommandArray passes
 * ready-made arguments; several public names simply forward to these. Bitrate arguments come
 * either from a frame height or from a MediaInfo, whose pixel area is scaled against 1280x720.
 */
package com.syralia.ffmpeg.util;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.annotation.SuppressLint;
import android.util.Log;

import com.arthenica.mobileffmpeg.FFmpeg;

/**
 * 同步执行ffmpeg命令并生成码率参数的工具类
 */
public class FFmpegExecutor {
    /**
     * 运行ffmpeg命令，以空格拆分参数
     *
     * @param cmdString ffmpeg命令
     * @return rc == 0 为成功
     */
    public static int runCommand(String cmdString) {

        return runCommandSplit(cmdString, " ");
    }

    /**
     * Blocks until ffmpeg finishes and returns its code unchanged. The command is cut at every
     * occurrence of split, so with the default space an argument such as a path containing a space
     * is broken apart; runCommandArray avoids this.
     */
    public static int runCommandSplit(String cmdString, String split) {
        int rc = FFmpeg.execute(cmdString, split);
        if (rc == RETURN_CODE_SUCCESS) {
            Log.i("mobile-ffmpeg", "Command execution completed successfully.");
        } else if (rc == RETURN_CODE_CANCEL) {
            Log.i("mobile-ffmpeg", "Command execution cancelled by user.");
        } else {
            Log.e("mobile-ffmpeg", String.format("Command execution failed with rc=%d and the output below.", rc));
        }
        return rc;
    }

    public static int runCommandArray(String[] cmdArray) {

        // Each array element is passed as one argument, so no splitting happens here.
        int rc = FFmpeg.execute(cmdArray);
        if (rc == RETURN_CODE_SUCCESS) {
            Log.i("mobile-ffmpeg", "Command execution completed successfully.");
        } else if (rc == RETURN_CODE_CANCEL) {
            Log.i("mobile-ffmpeg", "Command execution cancelled by user.");
        } else {
            Log.e("mobile-ffmpeg", String.format("Command execution failed with rc=%d and the output below.", rc));
        }
        return rc;
    }

    // The names the callers run commands and build arguments under.
    public static int execute(String cmdString) {
        return runCommand(cmdString);
    }

    public static int executeCommand(String cmdString) {
        return runCommand(cmdString);
    }

    public static int executeArgs(String[] cmdArray) {
        return runCommandArray(cmdArray);
    }

    public static String buildEncodeArgs(MediaInfoCache.MediaInfo mediaInfo) {
        return getBitrateArgs(mediaInfo);
    }

    public static String buildCodecArgs(MediaInfoCache.MediaInfo mediaInfo) {
        return getBitrateArgs(mediaInfo);
    }

    /**
     * 按像素高度返回合适的视频码率设置参数
     * 360P及以下 600Kbps，480P及以下 800Kbps，720P及以下 1200Kbps，其余 1500Kbps
     */
    @SuppressLint("DefaultLocale")
    public static String getBitrateArgsForHeight(int height) {
        int bitRate;
        // Each range includes its upper bound: a height of 360 gives 600, 480 gives 800, 720 gives
        // 1200 and 1080 gives 1500.
        if (height <= 360) {
            bitRate = 600;
        } else if (height <= 480) {
            bitRate = 800;
        } else {
            if (height <= 720) {
                bitRate = 1200;
            } else {
                bitRate = 1500;
            }
        }
        // -g 25 sets a keyframe every 25 frames and -r 25 forces 25 fps output, so a height of 720
        // yields "-b:v 1200k -g 25 -r 25 -preset superfast".
        return String.format("-b:v %dk -g 25 -r 25 -preset superfast", bitRate);
    }

    /**
     * 按视频信息返回合适的视频码率设置参数
     */
    @SuppressLint("DefaultLocale")
    public static String getBitrateArgs(MediaInfoCache.MediaInfo mediaInfo) {
        long bitRate = calculateBitrate(mediaInfo);
        // -r 25 设置输出帧率
        return String.format("-b:v %dk -g 25 -r 25 -preset superfast", bitRate);
    }

    private static String TAG = "c";

    /**
     * 以1280x720为基准按像素面积折算码率(Kbps)，上限3000
     */
    public static long calculateBitrate(MediaInfoCache.MediaInfo mediaInfo) {
        // Width and height are multiplied as ints before the float division. 1920x1080 gives
        // 2073600 / 921600 = 2.25, so 1500 * 2.25 = 3375, which is capped to 3000 below; 640x360
        // gives 0.25 and a bitrate of 375.
        float size = (mediaInfo.width * mediaInfo.height) / (1280f * 720f);
        int bitRate = (int) (1500 * size);
        float bitRate1 = 1200 * size * 1;
        if (bitRate > 3000) {
            bitRate = 3000;
        }
        Log.d(TAG, String.format("码率计算: size = %d x %d bitX = %f bitRate1 = %f bitRate = %d k",
                mediaInfo.width, mediaInfo.height, size, bitRate1, bitRate));
        return bitRate;
    }
}
