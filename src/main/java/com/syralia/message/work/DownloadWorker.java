package com.syralia.message.work;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.syralia.base.network.FileDownloader2;
import com.syralia.base.util.StorageDirs;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.message.utils.CommonUtil;

import java.io.File;
import java.io.IOException;

/**
 * Downloads one chat attachment (input "url", "md5", "contentType", "isRoom") into the md5 cache
 * and reports the progress and the saved "path". MessageAgencyWorker enqueues it, one unique work
 * per md5, and saves the file to every message that waits for it.
 */
public class DownloadWorker extends Worker {

    public DownloadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        final String url = getInputData().getString("url");
        final String md5 = getInputData().getString("md5");
        final String contentType = getInputData().getString("contentType");
        final boolean isRoom = getInputData().getBoolean("isRoom", false);
        Data.Builder output = new Data.Builder().putString("md5", md5).putBoolean("isRoom", isRoom);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            return Result.failure(output.putBoolean("worker_out_is_success", false).build());
        }
        File target = StorageDirs.md5CacheFile(md5 + "." + CommonUtil.defaultExtension(contentType));
        FileDownloader2 downloader = new FileDownloader2(url, target, new FileDownloader2.DownloadListener2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
                setProgressAsync(new Data.Builder().putString("md5", md5).putBoolean("isRoom", isRoom)
                        .putInt("progress", progress).build());
            }

            @Override
            public void onFinished(File file) {
            }

            @Override
            public void onFailure(IOException e) {
            }
        });
        try {
            File file = downloader.downloadSync(contentType);
            return Result.success(output.putBoolean("worker_out_is_success", true)
                    .putString("path", file.getAbsolutePath()).build());
        } catch (IOException e) {
            LogUtils.logError("download failed: " + url, e);
            // A missing file on the server (404) marks the message expired instead of failed.
            boolean is404 = e.getMessage() != null && e.getMessage().endsWith(":404");
            return Result.failure(output.putBoolean("worker_out_is_success", false)
                    .putBoolean("is404Err", is404).build());
        }
    }
}
