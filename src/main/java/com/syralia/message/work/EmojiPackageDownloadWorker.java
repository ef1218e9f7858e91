/*
 * Downloads a sticker (emoji) package as a WorkManager job. startWork reads the catalog id, icon
 * and name from the input data, then asks the message API for the package's resource list on the
 * download executor. The catalog icon and each resource are fetched through Glide, checked against
 * an expected MD5 when one is given, and copied into the private GIF directory under their own MD5
 * name. The resulting Emoji rows replace the catalog's group in the database and a download count
 * is reported. The outcome is posted on the event bus under event 2110 and also set on the
 * returned future.
 */
package com.syralia.message.work;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import com.syralia.moment.work.WorkResultFuture;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;
import com.google.common.util.concurrent.ListenableFuture;
import com.syralia.base.BaseApplication;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.ResultTransformers;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Emoji;
import com.syralia.database.beanextra.EmojiExt;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.lib_agency.WorkerThreadPool;
import com.syralia.message.R;
import com.syralia.message.bean.response.EmojiPackage;
import com.syralia.message.repository.MessageApiHolder;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class EmojiPackageDownloadWorker extends ListenableWorker {

    /**
     * Created anew on every startWork() call and completed exactly once per path: missing id, empty page,
     * success or stream error.
     */
    private WorkResultFuture<Result> resultFuture;
    public static final String TAG = "EmojiPackageDownloadWorker";

    /**
     * Held so onStopped can cancel the in-flight detail request and the downloads that run inside
     * its subscriber.
     */
    private Disposable downloadDisposable;

    /**
     * 表情包id
     */
    private long catalogId;

    /**
     * 表情包封面
     */
    private String catalogIcon;

    /**
     * 表情包名
     */
    private String catalogName;


    /**
     * 下载成功
     */
    public static final int DOWNLOAD_SUCCESS = 1;

    /**
     * 下载异常
     */
    public static final int DOWNLOAD_ERROR = 2;

    /**
     * 下载失败
     */
    public static final int DOWNLOAD_FAILED = 3;

    public static final int DOWNLOADED = 4;

    /**
     * @param appContext   The application {@link Context}
     * @param workerParams Parameters to setup the internal state of this worker
     */
    public EmojiPackageDownloadWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        resultFuture = WorkResultFuture.create();

        LogUtils.logDebug("开启任务");

        Data input = getInputData();

        // A missing id reads as 0 and is treated as no package, so the error code is posted and
        // the work fails without any network call.
        catalogId = input.getLong("id", 0);
        catalogIcon = input.getString("icon");
        catalogName = input.getString("name");

        if (catalogId == 0){
            EventBusHelper.post(2110, DOWNLOAD_ERROR);
            resultFuture.set(Result.failure());
        } else {
            startDownload();
        }

        return resultFuture;
    }

    /**
     * 下载文件
     *
     * @param url 下载链接
     * @return 下载后的文件
     */
    private File downloadFile(String url, String m) throws IOException, InterruptedException, ExecutionException, TimeoutException {
        // A null url, such as a missing catalog icon, raises IOException, which in startDownload
        // ends in the error handler.
        if (url == null) {
            throw new IOException("emoji url 为空");
        }

        // Blocks the calling download thread for up to ten minutes while Glide fetches the file;
        // if that time runs out, a TimeoutException is thrown.
        File cacheFile = Glide.with(BaseApplication.getAppContext()).asFile().load(url).submit().get(10, TimeUnit.MINUTES);

        String md5 = Md5Util.md5(cacheFile);
        // The hash is checked only when an expected value is given; the catalog icon passes null,
        // so its hash is never checked.
        if (!TextUtils.isEmpty(m) && !m.equals(md5)){
            throw new IOException("emoji md5 不正确");
        }

        String extension = ImageUtil.getExtensionForPath(cacheFile.getAbsolutePath());
        // The stored name is the computed MD5 plus the detected extension, so identical content
        // downloaded twice maps to the same target file.
        File targetFile = StorageDirs.resolvePrivateFile(SyraliaStorage.getGifDirectory(), md5 + "." + extension);

        FileUtils.copyFile(cacheFile, targetFile);

        return targetFile;
    }

    @SuppressLint("CheckResult")
    private void startDownload() {
        // A checked exception thrown by downloadFile inside the success consumer is routed to the
        // error consumer, so one bad resource fails the whole package and nothing is saved.
        downloadDisposable = MessageApiHolder.getApi().getEmojiPackageDetail(catalogId)
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.from(WorkerThreadPool.DOWNLOAD_EXECUTOR))
                .subscribe(page -> {
                    // An absent or empty resource list is reported as DOWNLOAD_FAILED, distinct
                    // from the DOWNLOAD_ERROR used when an exception occurs.
                    if (page.isEmpty() || page.get().isEmpty()) {
                        ToastUtils.show(R.string.base_download_failed);
                        EventBusHelper.post(2110, DOWNLOAD_FAILED);
                        resultFuture.set(Result.failure());
                        return;
                    }

                    ArrayList<Emoji> list = new ArrayList<>();

                    // The icon is downloaded first so every Emoji can record its local path in the
                    // extra JSON.
                    String catalogPath = downloadFile(catalogIcon, null).getAbsolutePath();
                    String lang = LocaleManager.getAppLanguage();

                    for (EmojiPackage.Resource resource : page.get()) {
                        File file = downloadFile(resource.getUrl(), resource.getMd5());

                        Emoji emoji = buildEmoji(catalogPath, file, resource, lang);
                        list.add(emoji);
                    }

                    // Rows are written only after every resource has downloaded, so this run never
                    // stores a partial package.
                    saveEmojis(catalogId, list);

                    Data output = new Data.Builder().putBoolean("worker_out_is_success", true).build();

                    EventBusHelper.post(2110, DOWNLOAD_SUCCESS);
                    resultFuture.set(Result.success(output));
                }, throwable -> {
                    ToastUtils.show(R.string.base_download_failed);
                    EventBusHelper.post(2110, DOWNLOAD_ERROR);
                    resultFuture.set(Result.failure());
                });
    }

    /**
     * Fills one Emoji row from the downloaded file and the server resource; type is always 2 and
     * the attachment id reuses the resource's MD5.
     */
    private Emoji buildEmoji(String catalogPath, File file, EmojiPackage.Resource resource, String lang){
        Emoji emoji = new Emoji();
        emoji.setLang(lang);
        emoji.setCreated(System.currentTimeMillis());
        emoji.setContentType(FileUtils.getMimeType(file.getAbsolutePath(), "image/jpeg"));
        emoji.setType(2);
        emoji.setCatalogId(catalogId);
        emoji.setCatalogName(catalogName);
        emoji.setMd5(resource.getMd5());
        emoji.setUrl(resource.getUrl());
        emoji.setSort(resource.getSequence());
        emoji.setEmojiId(resource.getId());

        int[] size = ImageUtil.getImageSizeFromPath(file.getAbsolutePath());

        emoji.setPath(file.getAbsolutePath());
        emoji.setSize((int) file.length());
        // Files over 22528 bytes (22 × 1024) are stored as a compressed thumbnail and smaller ones
        // as raw bytes; for example, a 30000-byte GIF gets a thumbnail and a 20000-byte one is
        // stored whole.
        emoji.setImage(file.length() > 22528L? ImageUtil.compressFileToThumbnailBytes(file): FileUtils.readBytes(file.getAbsolutePath()));
        emoji.setWidth(size[0]);
        emoji.setHeight(size[1]);
        emoji.setAttachmentId(resource.getMd5());

        EmojiExt emojiExt = new EmojiExt();
        emojiExt.catalogIcon = catalogIcon;
        emojiExt.catalogId = catalogId;
        emojiExt.catalogName = catalogName;
        emojiExt.catalogPath = catalogPath;

        // Catalog id, name, icon and local icon path travel with every row as JSON bytes in the
        // extra field.
        emoji.setExtra(JsonUtils.toJson(emojiExt).getBytes());

        return emoji;
    }

    private void saveEmojis(long id, ArrayList<Emoji> emojis){
        // The whole set for this catalog id is replaced in one call.
        DatabaseManager.emojiDao().replaceGroupEmojis(id, emojis);

        // 统计下载次数
        String bodyJson = "{\"statis\": [{\"id\": " + id +",\"type\": 1,\"count\": 1}]}";
        // The count is reported without waiting, and the work result does not depend on the
        // response.
        MessageApiHolder.getApi().reportEmojiStatistics(RequestBodyFactory.jsonBody(bodyJson)).subscribe();
    }


    @Override
    public void onStopped() {
        super.onStopped();

        // There is nothing to cancel when startWork stopped early on a zero id, because the
        // disposable is only set by startDownload.
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }
    }
}
