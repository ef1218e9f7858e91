// Stand-in for the app's GPUImage fork (jp.co.cyberagent.android.gpuimage): the recording callback of
// filter.GPUImageMovieWriter.
package jp.co.cyberagent.android.gpuimage;

public interface RecordCallback {
    void onPrepare();

    void onStart();

    void onFinish();

    void onStop();

    void onError();
}
