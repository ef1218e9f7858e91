/*
 * A WorkManager worker that turns a voice-introduction URL from the "worker_param_url" input into
 * a local file path. It reuses the path recorded in the database when that file still exists.
 * Otherwise it downloads the audio, copies it into the public cache under its MD5 name, and
 * records the mapping. The future returned by startWork always completes with success, and
 * "worker_out_data" holds either the path or an empty string.
 */
package com.syralia.contact.work;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.syralia.base.network.FileDownloader2;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.work.SettableListenableFuture;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.contact.R;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class SyncUserVoiceSignatureWorker extends ListenableWorker {
    public static final String LOG_TAG = "SyncUserVoiceSignatureWorker";
    /**
     * Completed exactly once, either by the empty-URL shortcut or by one of the subscriber
     * callbacks.
     */
    private SettableListenableFuture<Result> resultSubject = SettableListenableFuture.create();
    private Data.Builder outputBuilder = new Data.Builder();
    private Disposable requestDisposable;

    public SyncUserVoiceSignatureWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public void onStopped() {
        super.onStopped();
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        LogUtils.debug("开启任务");
        Data data = getInputData();
        String url = data.getString("worker_param_url");

        resolveLocalPath(url);

        return resultSubject;
    }

    /**
     * 根据提供的语音介绍网络地址，获取本地路径
     *
     * @param url 语音介绍的网络地址
     */
    private void resolveLocalPath(String url) {
        // With no URL, the worker makes no lookup or download and succeeds at once with an empty
        // string.
        if (TextUtils.isEmpty(url)) {
            LogUtils.debug("没有语音介绍的网络地址");
            outputBuilder.putString("worker_out_data", "");
            resultSubject.set(Result.success(outputBuilder.build()));
            return;
        }

        requestDisposable = Observable.<String>create(emitter -> {
            String localPath = DatabaseManager.getInstance().getLocalPath(url);

            // A recorded path is used only if its file is still on disk; a missing file triggers a
            // fresh download.
            if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                emitter.onNext(localPath);
            } else {
                FileDownloader2 downloader2 = new FileDownloader2(url);
                File srcFile = downloader2.downloadSync("audio/mp3");

                String md5 = Md5Util.getFileMd5(srcFile);

                // The cache file is named by the content's MD5, so the same audio reached through
                // different URLs ends up under one file name.
                File destFile = StorageDirs.publicCacheFile(md5 + ".mp3");

                FileUtils.copyFile(srcFile, destFile);

                // Recording the mapping lets the next call for this URL take the cached branch
                // above.
                DatabaseManager.getInstance().saveLocalPath(url, destFile.getAbsolutePath(), md5);

                emitter.onNext(destFile.getAbsolutePath());
            }
        }).subscribeOn(Schedulers.io())
          .subscribe(value -> {
              LoadingDialog.dismissLoading();
              LogUtils.debug("获取语音介绍的本地路径：" + value);
              outputBuilder.putString("worker_out_data", value);
              resultSubject.set(Result.success(outputBuilder.build()));
          }, throwable -> {
              LoadingDialog.dismissLoading();
              LogUtils.debug("获取语音介绍的本地路径出错：" + throwable.getMessage());
              ToastUtils.showMessageRes(R.string.message_no_audio);
              outputBuilder.putString("worker_out_data", "");
              resultSubject.set(Result.success(outputBuilder.build()));
          });
    }
}
