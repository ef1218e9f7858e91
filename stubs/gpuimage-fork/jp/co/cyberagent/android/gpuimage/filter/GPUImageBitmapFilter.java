// Stand-in for the app's GPUImage fork (jp.co.cyberagent.android.gpuimage.filter) bitmap overlay filter: holds
// the overlay bitmap (setBitmap / setRotation) and its layout; the camera image passes through unchanged
// (the overlay shader is not rebuilt here).
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageBitmapFilter extends GPUImagePassThroughTwoInputFilter {

    private int previewHeight;
    private int layout;
    private int outputWidth;
    private int outputHeight;

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }
}
