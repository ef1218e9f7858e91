// Stand-in for the app's GPUImage fork (jp.co.cyberagent.android.gpuimage) GPUImageView additions: a GPUImageView
// fed with camera frames as bitmaps; each frame is rendered through the filter chain by the served
// GPUImageView.setImage.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class GPUImageFrameView extends GPUImageView {

    private int previewWidth;
    private int previewHeight;
    private int frameCount;
    private int fps;

    public GPUImageFrameView(Context context) {
        super(context);
    }

    public GPUImageFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /** Shows one camera frame (the frameCount-th, at fps frames a second) through the filters. */
    public void setFrame(Bitmap frame, int frameCount, int fps) {
        this.frameCount = frameCount;
        this.fps = fps;
        if (frame != null && !frame.isRecycled()) {
            setImage(frame);
        }
    }
}
