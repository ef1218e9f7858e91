// Stand-in for the app's GPUImage fork (jp.co.cyberagent.android.gpuimage): a camera frame going into a filter
// (the app only declares fields of this type).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageInputFrame {
    public int width;
    public int height;
    public int textureId;
}
