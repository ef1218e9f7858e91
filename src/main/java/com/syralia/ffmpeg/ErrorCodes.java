/*
 * Holds the integer results of the media operations: 0 for success and one positive code per
 * failing operation. toErrorCode turns a code into the negative value that FfmpegProcessor
 * returns, so callers can test a result with ret < 0.
 */
package com.syralia.ffmpeg;

public class ErrorCodes {

    public static final int SUCCESS = 0;

    private static final int ERROR_BASE = 500;

    /**
     * 重新封装出错
     */
    public static final int ERROR_REMUX = 600;

    /**
     * 拼接文件出错
     */
    public static final int ERROR_CONCAT = 601;

    /**
     * 写入媒体描述文件出错
     */
    public static final int ERROR_WRITE_LIST = 602;


    /**
     * 提取关键帧出错
     */
    public static final int ERROR_KEYFRAME = 610;

    /**
     * ffmpeg 转码失败
     */
    public static final int ERROR_CONVERT = 620;

    /**
     * 切割音频出错
     */
    public static final int ERROR_CUT_AUDIO = 630;

    /**
     * 合并音频出错
     */
    public static final int ERROR_MIX = 640;
    /**
     * 音频替换出错
     */
    public static final int ERROR_REPLACE_AUDIO = 650;

    /**
     * 关闭音频失败
     */
    public static final int ERROR_DISABLE_AUDIO = 660;

    /**
     * 提取音频失败
     */
    public static final int ERROR_EXTRACT_AUDIO = 661;

    /**
     * FfmpegProcessor returns these as follows: 662 from setVolume, 663 from setVideoComment and
     * setFrameRate, 664 from setRotation, 665 from changeTempo, 666 from setAudioMetadata and 667
     * from setVideoMetadata.
     */
    public static final int ERROR_VOLUME = 662;
    public static final int ERROR_METADATA = 663;
    public static final int ERROR_ROTATE = 664;
    public static final int ERROR_TEMPO = 665;
    public static final int ERROR_AUDIO_METADATA = 666;
    public static final int ERROR_VIDEO_METADATA = 667;

    public static final int ERROR_RESERVED_700 = 700;
    public static final int ERROR_RESERVED_701 = 701;


    public static final int ERROR_RESERVED_800 = 800;
    public static final int ERROR_RESERVED_801 = 801;
    public static final int ERROR_RESERVED_802 = 802;
    public static final int ERROR_RESERVED_803 = 803;
    public static final int ERROR_RESERVED_804 = 804;

    public static final int ERROR_RESERVED_900 = 900;
    public static final int ERROR_NO_AUDIO = 904;

    /**
     * Negates the code, so ERROR_MIX 640 becomes -640.
     */
    public static int toErrorCode(int code) {
        return -code;

    }
}
