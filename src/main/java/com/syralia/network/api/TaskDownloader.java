package com.syralia.network.api;

import android.text.TextUtils;

import com.syralia.lib.base.util.Md5Util;
import com.syralia.network.bean.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a {@link DownloadTask} to its file on the calling thread, reporting to its listener:
 * onConnected with the call, onProgress in percent, onStart once the file is complete (and its md5
 * matches, when one is given), onFailure otherwise, and onFinish last.
 */
public class TaskDownloader {

    public interface DownloadListener {
        void onConnected(Call call);

        void onProgress(DownloadTask task, long progress, long total, long speed);

        void onStart(DownloadTask task);

        void onFinish();

        void onFailure(DownloadTask task);
    }

    private static final TaskDownloader INSTANCE = new TaskDownloader();

    private final OkHttpClient client = new OkHttpClient();

    public static TaskDownloader getInstance() {
        return INSTANCE;
    }

    public void download(DownloadTask task, DownloadListener listener) {
        Call call = client.newCall(new Request.Builder().url(task.getUrl()).build());
        listener.onConnected(call);
        File target = new File(task.getFileFullPath());
        File partial = new File(target.getPath() + ".tmp");
        boolean done = false;
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            if (response.isSuccessful() && body != null) {
                File dir = target.getParentFile();
                if (dir != null) dir.mkdirs();
                long total = body.contentLength();
                long read = 0;
                long started = System.currentTimeMillis();
                long lastPercent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        read += n;
                        long percent = total > 0 ? read * 100 / total : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            long elapsed = Math.max(1, System.currentTimeMillis() - started);
                            listener.onProgress(task, percent, total, read * 1000 / elapsed);
                        }
                    }
                }
                String md5 = task.getVerifyMd5();
                done = (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(Md5Util.getFileMd5(partial)))
                        && (!target.exists() || target.delete()) && partial.renameTo(target);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (done) {
            listener.onStart(task);
        } else {
            partial.delete();
            listener.onFailure(task);
        }
        listener.onFinish();
    }
}
