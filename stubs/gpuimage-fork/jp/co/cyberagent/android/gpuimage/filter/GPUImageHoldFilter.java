// Stand-in for the app's GPUImage fork (jp.co.cyberagent.android.gpuimage.filter) hold filter: keeps a bitmap
// (setBitmap) in the filter chain; the camera image passes through unchanged.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageHoldFilter extends GPUImagePassThroughTwoInputFilter {
}
