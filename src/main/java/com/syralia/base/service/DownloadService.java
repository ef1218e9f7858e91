/*
 * Downloads one file per queued intent into the system downloads directory through the shared
 * TaskDownloader, and reports progress through a notification with id 1. startDownload packs the
 * url, name, mode and optional checksum into extras. onHandleIntent rebuilds a DownloadTask from
 * those extras and passes this service as the listener. The listener callbacks then update or
 * dismiss the notification, open the file and unzip archives.
 */
package com.syralia.base.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.storage.NotificationHelper;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.base.util.AppNotifier;
import com.syralia.network.bean.DownloadTask;
import com.syralia.network.api.TaskDownloader;

import okhttp3.Call;

public class DownloadService extends IntentService implements TaskDownloader.DownloadListener {

    protected TaskDownloader downloader;

    protected NotificationManager notificationManager;

    /**
     * Uses download mode 0 and no checksum.
     */
    public static void start(Context context, String url, String name) {

        startDownload(context, url, name, 0, null);
    }


    public static void startDownload(Context context, String url, String name, int type, String md5) {

        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("URL", url);
        intent.putExtra("NAME", name);
        intent.putExtra("TYPE", type);

        // The checksum extra is only added when non-empty, so onHandleIntent reads null otherwise.
        if (!TextUtils.isEmpty(md5)) {
            intent.putExtra("MD5", md5);
        }

        context.startService(intent);
    }


    public DownloadService() {

        super("DownloadService");
        downloader = TaskDownloader.getInstance();
    }

    @Override
    public void onStart(DownloadTask task) {

        // This callback dismisses the notification and opens the file unless the task opts out. A
        // .zip is extracted beside itself, so a/b.zip goes to a/b; replace strips every ".zip"
        // occurrence in the path, not just the suffix.
        AppNotifier.dismissNotification(this, 1);

        if (!task.isNotOpenFile()) {

            FileUtils.openFile(this, task.getDestFileDir(), task.getFileName());
        }

        if (task.getFileName().endsWith(".zip")) {

            FileUtils.unzipFile(task.getFileFullPath(), task.getFileFullPath().replace(".zip", ""), true);
        }
    }

    @Override
    public void onProgress(DownloadTask task, long progress, long total, long speed) {

        // Only values below 100 refresh the notification, so a report of exactly 100 leaves it
        // unchanged.
        if (progress < 100 ) {

            showProgressNotification(task, true, progress, total, speed);
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onFailure(DownloadTask task) {
        showProgressNotification(task, false, 0, 0, 0);
    }

    protected void showProgressNotification(DownloadTask task, boolean success, long progress, long total, long speed) {

        // Silent tasks never show a notification, whether for progress or for failure.
        if (task.isSilentDownload()) {
            return;
        }

        if (success) {

            // Progress from 1 to 100 shows the downloading label with a percentage, so 42 gives
            // the label followed by " 42%". A value of 0 or any out-of-range value shows the bare
            // label and sets the first flag instead.
            if (progress > 0 && progress <= 100) {

                NotificationHelper.showDownloadNotification(this, 1, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.base_downloading) + " " + progress + "%", (int) progress, false, false);
            } else {

                NotificationHelper.showDownloadNotification(this, 1, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.base_downloading), (int) progress, true, false);
            }
        } else {

            // onFailure always passes 0, so the failure text always ends in " 0%".
            NotificationHelper.showDownloadNotification(this, 1, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.base_download_failed) + " " + progress + "%", (int) progress, false, true);
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        String url = intent.getStringExtra("URL");
        String filename = intent.getStringExtra("NAME");
        String outDir = SyraliaStorage.getSystemDownloadsDirectory().getAbsolutePath();
        int type = intent.getIntExtra("TYPE", 0);
        String md5 = intent.getStringExtra("MD5");

        // If the url, the name or the directory is empty, the intent is dropped with no download
        // and no notification.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(filename) && !TextUtils.isEmpty(outDir)) {

            DownloadTask task = new DownloadTask();
            task.setUrl(url);
            task.setDestFileDir(outDir);
            task.setFileName(filename);
            task.setVerifyMd5(md5);
            task.setDownloadMode(type);
            downloader.download(task, this);
        }
    }

    @Override
    public void onConnected(Call call) {

    }
}
