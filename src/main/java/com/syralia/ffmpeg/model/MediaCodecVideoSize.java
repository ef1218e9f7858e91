/*
 * Mutable width/height pair that alignVideoSize rounds down in place.
 */
package com.syralia.ffmpeg.model;

public class MediaCodecVideoSize {
    public int width;
    public int height;

    public MediaCodecVideoSize() {}

    public MediaCodecVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
