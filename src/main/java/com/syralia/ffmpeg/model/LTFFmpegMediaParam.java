/*
 * Plain public-field holder for layer placement, crop rectangle, and writer width, height and
 * rotation; every field starts at zero.
 */
package com.syralia.ffmpeg.model;

public class LTFFmpegMediaParam {
    public int layerX;
    public int layerY;
    public int layerWidth;
    public int layerHeight;
    public int cropX;
    public int cropY;
    public int cropWidth;
    public int cropHeight;
    public int writerWidth;
    public int writerHeight;
    public int writerRotate;

}
