// Stand-in for the app's GPUImage fork (jp.co.cyberagent.android.gpuimage.util): maps a 0-100 slider value
// onto a filter parameter's range.
package jp.co.cyberagent.android.gpuimage.util;

public final class FilterAdjuster {

    private FilterAdjuster() {
    }

    public static float range(int percentage, float start, float end) {
        return (end - start) * percentage / 100.0f + start;
    }
}
