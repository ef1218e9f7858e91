/*
 * Holds the shared state of a paste layer: name, enabled flag, source and output paths, the main
 * video's parameters, a geometry record, z-order and scale values. The geometry getters read
 * paramSource, which the constructor creates and subclasses fill in. Errors go to an optional
 * listener, and subclasses must implement checkSupport.
 */
package com.syralia.ffmpeg.paster;

import com.syralia.ffmpeg.model.LTFFmpegMediaParam;
import com.syralia.ffmpeg.model.UserLayerUiParam;
import com.syralia.ffmpeg.model.VideoFileMediaParam;

public abstract class PasterLayer {

    /**
     * nickname of this layer
     * */
    public String name = "default";
    /**
     * is take effect within paste
     * */
    public boolean enabled = true;

    String sourcePath;
    String outputPath;
    public UserLayerUiParam layerParam;
    //主视频的信息
    VideoFileMediaParam mediaParam;
    LTFFmpegMediaParam paramSource;
    private int zOrder;
    float scaleX;
    float scaleY;

    /**
     * Package-private, so only classes in this package can call it; creating paramSource here
     * keeps the geometry getters from dereferencing null.
     */
    PasterLayer(String name) {
        this.name = name;
        paramSource = new LTFFmpegMediaParam();
    }

    public int getLayerHeight() {
        return paramSource.layerHeight;
    }

    public int getLayerWidth() {
        return paramSource.layerWidth;
    }

    public int getLayerX() {
        return paramSource.layerX;
    }

    public int getLayerY() {
        return paramSource.layerY;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public int getZOrder() {
        return zOrder;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public interface PasterErrorListener {
        void onError(int errorCode);
    }

    private PasterErrorListener errorListener;

    /**
     * Does nothing when no listener is set; only the most recently set listener is called.
     */
    void notifyError(int errorCode) {
        if (errorListener != null) errorListener.onError(errorCode);
    }

    public void setErrorListener(PasterErrorListener listener) {
        this.errorListener = listener;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    public abstract int checkSupport(String path);
}
