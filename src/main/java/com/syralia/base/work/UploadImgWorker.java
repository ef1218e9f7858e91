/*
 * Uploads a set of local images in the background and returns where they were stored. startWork
 * reads the upload endpoint, file paths, a parameter and an error-toast flag. It then runs
 * uploadImages on WorkManager's background executor inside an RxJava Completable. uploadImages
 * fetches one entry per path from PreUploadClient, and uploadImage sends each file synchronously
 * to that entry's putUrl while recording path-and-URL pairs. After the last file the output Data
 * is filled, and the subscriber completes the future either with success and that output or, after
 * any exception, with failure.
 */
package com.syralia.base.work;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.syralia.base.R;
import com.syralia.base.bean.ImagePreUploadUrl;
import com.syralia.base.bean.PreUploadUrl;
import com.syralia.base.network.PreUploadClient;
import com.syralia.base.network.RequestException;
import com.syralia.base.network.UploadClient;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 上传图片的work
 */
public class UploadImgWorker extends ListenableWorker {

    public static final String TAG = "UploadImgWorker";

    private SettableListenableFuture<Result> result = SettableListenableFuture.create();
    private Disposable uploadDisposable;
    /**
     * Counts the images still to send. It is set to the number of paths before uploading and
     * decremented after each file, so it reaches 0 only when every upload has returned.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * Filled in upload order, then serialized as JSON into the output once all images are done.
     */
    private List<ImagePreUploadUrl> uploadedUrls = new ArrayList<>();
    private Data.Builder outputBuilder = new Data.Builder();

    public UploadImgWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    private void uploadImages(String url, @Nullable String[] paths, String param) throws Exception{
        LogUtils.logDebug("");
        // A null path array throws here; the Completable passes the exception to the error
        // handler, so the work fails.
        if (paths == null) {
            throw new IOException("上传路径为空");
        } else {
            pendingCount.set(paths.length);
        }

        // The returned list is read by index alongside paths, so it must hold at least
        // paths.length entries, or an IndexOutOfBoundsException fails the work. With an empty path
        // array, no upload runs, the count is never decremented to 0, and the work succeeds with
        // empty output.
        List<PreUploadUrl> urls = PreUploadClient.getInstance().requestUploadUrls(url, param, PreUploadUrl.class, "put");

        for (int i = 0; i < paths.length; i ++) {
            uploadImage(paths[i], urls.get(i));
        }
    }

    private void uploadImage(String path, PreUploadUrl urls) throws IOException{
        LogUtils.logDebug("");
        // The pair is recorded before its upload, so a failed upload still leaves an entry in the
        // list, although the output is then never built.
        uploadedUrls.add(new ImagePreUploadUrl(path, urls));

        String contentType = FileUtils.getMimeType(path, "image/jpeg");
        UploadClient client = new UploadClient(contentType, new File(path));
        // uploadSync blocks until the upload ends, so images go one after another on the
        // background thread, and an IOException stops the remaining uploads.
        client.uploadSync(urls.putUrl);

        LogUtils.logDebug("" + path);

        // 全部图片上传完成后写入输出数据
        if (pendingCount.decrementAndGet() == 0) {
            outputBuilder.putBoolean("worker_out_is_success", true);
            outputBuilder.putString("worker_out_data", JsonUtils.toJson(uploadedUrls));
        }
    }

    @Override
    public void onStopped() {
        super.onStopped();
        // Disposing stops delivery to the subscriber when WorkManager stops the work.
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        Data data = getInputData();
        String url = data.getString("url");
        String[] paths = data.getStringArray("path");
        String param = data.getString("param");
        boolean hasError = data.getBoolean("hasErrToast", false);

        // Any exception thrown inside create, including those from uploadImages, reaches the error
        // consumer below.
        uploadDisposable = Completable.create(emitter -> {
            uploadImages(url, paths, param);

            emitter.onComplete();
        }).subscribeOn(Schedulers.from(getBackgroundExecutor()))
                .subscribe(() -> {
                    LogUtils.logDebug("上传图片成功");
                    // The builder is built only after emitter.onComplete, so it holds the output
                    // written by the last upload.
                    result.set(Result.success(outputBuilder.build()));
                }, throwable -> {
                    // On failure the loading dialog is dismissed. With hasErrToast set, a
                    // RequestException shows its own message and any other error shows a generic
                    // upload-error string.
                    LoadingDialog.dismissLoading();
                    LogUtils.logInfo("上传图片失败：" + throwable.getMessage());
                    if (hasError) {
                        if (throwable instanceof RequestException) {
                            ToastUtils.show(throwable.getMessage());
                        } else {
                            ToastUtils.show(R.string.mine_image_upload_error);
                        }
                    }
                    result.set(Result.failure());
                });

        return result;
    }
}
