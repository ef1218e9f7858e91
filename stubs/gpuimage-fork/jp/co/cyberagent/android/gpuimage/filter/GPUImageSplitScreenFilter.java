// Stand-in for the app's GPUImage fork (jp.co.cyberagent.android.gpuimage.filter) split-screen filter (camera
// beside a video frame, "in-step" mode): keeps the layout and computes where the divider lies; the camera
// image passes through unchanged (the split shader is not rebuilt here).
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.view.MotionEvent;

public class GPUImageSplitScreenFilter extends GPUImagePassThroughTwoInputFilter {

    /** The split mode; 0, the only one kept here, splits by the layout. */
    private int orientation;
    private int layout;
    private boolean enabled;
    private int viewWidth;
    private int viewHeight;
    private int outputWidth;
    private int outputHeight;
    private int previewHeight;
    private int videoAngle;

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getOrientation() {
        return orientation;
    }

    /** The divider position in pixels from the top: the middle of the output. */
    public int getDivider() {
        int height = outputHeight > 0 ? outputHeight : (previewHeight > 0 ? previewHeight : viewHeight);
        return height / 2;
    }

    public void setSplitEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSplitEnabled() {
        return enabled;
    }

    /** The video frame shown beside the camera image. */
    public void setVideoFrame(Bitmap frame, int angle) {
        videoAngle = angle;
        if (frame != null && !frame.isRecycled()) {
            setBitmap(frame);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
