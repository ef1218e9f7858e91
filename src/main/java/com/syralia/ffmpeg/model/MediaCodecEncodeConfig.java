/*
 * Mutable settings for one encoder run: requested size, the aligned size and color format that
 * checkIsSurport fills in, bitrate, fps and key-frame interval.
 */
package com.syralia.ffmpeg.model;

import android.media.MediaCodecInfo;

public class MediaCodecEncodeConfig {
    public int width;
    public int height;

    public int mcWidth;
    public int mcHeight;
    public long bitrate;
    public int fps;
    public int gopForSec;
    public int mcFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;

    public MediaCodecEncodeConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
