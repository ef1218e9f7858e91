/*
 * Starts video conversions on an AsyncTask: each public factory builds a task carrying a mode
 * number, executes it with the source and destination paths, and returns the running task. On the
 * background thread the task calls VideoController's convertVideo and forwards each progress value
 * through publishProgress. The optional listener is then called on the main thread: onStart first,
 * then any onProgress calls, and finally onSuccess or onFailure depending on the boolean that
 * convertVideo returned.
 */
package com.syralia.media.compressor.videocompressor;

import android.os.AsyncTask;

public class VideoCompressTasks {

    private static final String TAG = "a";

    /**
     * Callbacks invoked by CompressTask; when the listener passed to a factory is null, none of
     * them is called.
     */
    public interface CompressListener {
        void onStart();
        void onSuccess();
        void onFailure();
        void onProgress(float percent);
    }

    /**
     * 在AsyncTask中执行视频压缩
     * @param listener callbacks are executed in main thread
     */
    public static CompressTask compressVideoMode1(final String srcPath, final String desPath, final CompressListener listener) {
        // The factories differ only in this mode number, which is handed unchanged to
        // convertVideo.
        CompressTask compressTask = new CompressTask(listener, 1);
        compressTask.execute(srcPath, desPath);
        return compressTask;
    }


    public static CompressTask compressVideoMode3(final String srcPath, final String desPath, final CompressListener listener) {
        CompressTask compressTask = new CompressTask(listener, 3);
        compressTask.execute(srcPath, desPath);
        return compressTask;
    }

    public static CompressTask compressVideoMode2(final String srcPath, final String desPath, final CompressListener listener) {
        CompressTask compressTask = new CompressTask(listener, 2);
        compressTask.execute(srcPath, desPath);
        return compressTask;
    }

    /**
     * The parameters are the two paths, with index 0 as the source and index 1 as the destination.
     * Progress is a Float, and the Boolean result reports whether the conversion succeeded.
     */
    private static class CompressTask extends AsyncTask<String, Float, Boolean> {
        private CompressListener listener;
        private int mode;

        public CompressTask(CompressListener listener, int mode) {
            this.listener = listener;
            this.mode = mode;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean result = VideoController.getInstance().convertVideo(
                    strings[0], strings[1], mode,
                    new VideoController.CompressProgressListener() {
                        @Override
                        public void onProgress(float percent) {
                            // publishProgress moves the value from the conversion thread to
                            // onProgressUpdate on the main thread.
                            publishProgress(percent);
                        }
                    });

            return result;
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);

            // Only values[0] is forwarded, because each publishProgress call passes exactly one
            // percent.
            if(listener!=null){
                listener.onProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if(listener!=null){
                // aBoolean is the value convertVideo returned: true calls onSuccess and false
                // calls onFailure.
                if(aBoolean){
                    listener.onSuccess();
                }else {
                    listener.onFailure();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(listener!=null){
                listener.onStart();
            }
        }
    }
}
