// Stand-in for the app's GPUImage fork (jp.co.cyberagent.android.gpuimage): a filter's output frame (the app
// only declares fields of this type).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageOutputFrame {
    public int width;
    public int height;
    public int frameBufferId;
    public int textureId;
}
