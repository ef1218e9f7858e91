// Stand-in for the app's GPUImage fork (jp.co.cyberagent.android.gpuimage.filter) movie writer, the filter that
// encodes the filtered camera frames and the audio into an MP4. Encoding from the GL chain is not rebuilt
// here: the image passes through unchanged, startRecording reports a failure through RecordCallback.onError,
// and stopRecording gives no file.
package jp.co.cyberagent.android.gpuimage.filter;

import java.nio.ByteBuffer;

import jp.co.cyberagent.android.gpuimage.RecordCallback;

public class GPUImageMovieWriter extends GPUImageFilter {

    private RecordCallback recordCallback;
    private long videoPts;

    public void setRecordCallback(RecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    public void startRecording(String outputPath, int width, int height, boolean withAudio) {
        if (recordCallback != null) {
            recordCallback.onError();
        }
    }

    /** The recorded file's path, or null when nothing was recorded. */
    public String stopRecording() {
        return null;
    }

    public void setVideoPts(long pts) {
        videoPts = pts;
    }

    public void writeAudio(ByteBuffer buffer, long pts) {
    }

    public void releaseEncoder() {
    }
}
