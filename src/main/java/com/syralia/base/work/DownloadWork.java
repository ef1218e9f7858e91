/*
 * Downloads one file through TaskDownloader as WorkManager work, keyed by its URL. enqueueDownload
 * stores the url, file name, directory, download mode and optional MD5 in the input Data. It also
 * tags the request with the url, which is the tag that cancelByTag and hasResults expect.
 * startWork rebuilds a DownloadTask from that Data and passes the worker itself to the downloader
 * as the listener. The listener callbacks then complete the future that startWork returned:
 * onStart also opens the file and unpacks zip archives, and onFailure asks WorkManager to retry.
 */
package com.syralia.base.work;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.network.api.TaskDownloader;
import com.syralia.network.bean.DownloadTask;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import okhttp3.Call;

public class DownloadWork extends ListenableWorker implements TaskDownloader.DownloadListener {

    /**
     * Assigned anew in each startWork call, so listener callbacks must not arrive before startWork
     * has run.
     */
    private SettableListenableFuture<Result> result;

    public DownloadWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    public static void cancelByTag(String tag) {
        WorkManager.getInstance().cancelAllWorkByTag(tag);
    }

    /**
     * Blocks the calling thread on future.get() until WorkManager answers. Any work info under the
     * tag counts, whatever its state, and an interrupt or execution error is printed and reported
     * as false.
     */
    public static boolean hasResults(String tag) {
        Future<List<WorkInfo>> futureList = WorkManager.getInstance().getWorkInfosByTag(tag);
        if (futureList != null) {
            try {
                List<WorkInfo> workInfoList = futureList.get();
                return workInfoList != null && !workInfoList.isEmpty();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 以url为tag加入下载任务
     *
     * @param downloadMode 下载模式
     * @param sMd5         用于校验的md5，可为空
     */
    public static LiveData<WorkInfo> enqueueDownload(String url, String name, String dir, int downloadMode, String sMd5) {
        Data.Builder builder = new Data.Builder()
                .putString("URL", url)
                .putString("NAME", name)
                .putString("DIR", dir)
                .putInt("TYPE", downloadMode);
        // An empty or null MD5 is left out of the Data, so startWork reads it back as null and
        // passes null to the task.
        if (!TextUtils.isEmpty(sMd5)) {
            builder.putString("", sMd5);
        }
        Data data = builder.build();

        WorkRequest workRequest = new OneTimeWorkRequest.Builder(DownloadWork.class)
                .setInputData(data)
                .addTag(url)
                .build();

        WorkManager.getInstance().enqueue(workRequest);

        return WorkManager.getInstance().getWorkInfoByIdLiveData(workRequest.getId());
    }

    @Override
    public void onConnected(Call call) {

    }

    @Override
    public void onProgress(DownloadTask task, long total, long done, long perBps) {

    }

    @Override
    public void onStart(DownloadTask task) {
        // The future is completed as success here, before the file is opened or unpacked. Once a
        // future has completed, later set calls on it have no effect.
        result.set(Result.success());
        // The file is opened only when the task allows it and an activity is in front.
        if (!task.isNotOpenFile() && BaseApplication.getTopActivity() != null) {
            FileUtils.openFile(BaseApplication.getTopActivity(), task.getDestFileDir(), task.getFileName());
        }

        // 如果下载的是zip，则自动解压
        if (task.getFileName().endsWith(".zip")) {
            // For a download named "pack.zip" in "/sdcard/Download", the archive is unpacked into
            // "/sdcard/Download/pack", and createNoMediaFile is called on that folder.
            String dirName = task.getFileFullPath().replace(".zip", "");
            com.syralia.comp.base.ui.FileUtils.unzipFile(task.getFileFullPath(), dirName, true);
            com.syralia.base.storage.StorageFileUtils.createNoMediaFile(dirName);
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onFailure(DownloadTask task) {
        // Retry lets WorkManager run the work again later under its backoff policy, which calls
        // startWork again and creates a fresh future.
        result.set(Result.retry());
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        result = SettableListenableFuture.create();

        Data data = getInputData();

        String url = data.getString("URL");
        String name = data.getString("NAME");
        String dir = data.getString("DIR");
        // When no directory is given, the file goes to the system downloads directory.
        if (TextUtils.isEmpty(dir)) {
            dir = SyraliaStorage.getSystemDownloadsDirectory().getAbsolutePath();
        }
        // A missing TYPE reads back as download mode 0.
        int downloadMode = data.getInt("TYPE", 0);
        String sMd5 = data.getString("");

        // A missing url or name ends the work at once as failure, which WorkManager does not
        // retry.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name) || TextUtils.isEmpty(dir)) {
            result.set(Result.failure());
            return result;
        }

        DownloadTask task = new DownloadTask();
        task.setUrl(url);
        task.setDestFileDir(dir);
        task.setFileName(name);
        task.setVerifyMd5(sMd5);
        task.setDownloadMode(downloadMode);

        // download receives this worker as its listener. startWork returns the still-pending
        // future, which the callbacks later complete.
        TaskDownloader.getInstance().download(task, this);

        return result;
    }
}
