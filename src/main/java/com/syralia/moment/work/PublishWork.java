/*
 * WorkManager worker that publishes one moment from the input MomentAgencyWorker writes. A gallery
 * image list is published with the URLs it already carries, with no upload step. A draft has its
 * media prepared by MediaPreparer and a lone video transcoded; each file and its thumbnail then go
 * to URLs from a pre-upload request before the moment is posted. Control runs through Rx chains
 * from startWork to convertDraftMedia, uploadMedia, uploadAttachment and publishMoment, and ends
 * in onPublishSucceeded or onPublishFailed, which complete the future that startWork returned.
 */
package com.syralia.moment.work;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.ImagePreUploadUrl;
import com.syralia.base.bean.PreUploadUrl;
import com.syralia.base.network.ApiProvider;
import com.syralia.base.network.HttpStatusCall;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.ResultTransformers;
import com.syralia.base.network.UploadClient;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.comp.base.bean.media.Image;
import com.syralia.comp.base.bean.media.Video;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.Article;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.lib_agency.method.AgencyRouter;
import com.syralia.media.core.manager.VideoEditorManager;
import com.syralia.moment.R;
import com.syralia.moment.api.MomentApi;
import com.syralia.moment.bean.MomentDraft;
import com.syralia.moment.bean.MomentPublish;
import com.syralia.moment.bean.MomentPublishExtra;
import com.syralia.moment.utils.DraftStore;
import com.syralia.moment.utils.MomentUtils;
import com.syralia.moment.utils.PublishProgressUtil;

import app.channel.AnalyticsTracker;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class PublishWork extends ListenableWorker {

    private static final String TAG = "Worker";

    /**
     * Holds the conversion, pre-upload and publish subscriptions so that onStopped can dispose
     * them together.
     */
    private CompositeDisposable disposables;

    /**
     * Last value passed to updateProgress. uploadAttachment sizes each attachment's share of the
     * bar from it.
     */
    private int progress;

    /**
     * Attachments still outstanding: 2 for a video, 2 per image. The call that brings it to zero
     * runs publishMoment.
     */
    private int pendingUploads;

    /**
     * Request body posted by publishMoment. Drafts replace it with MomentPublish.convert. Type 2
     * marks images, type 3 marks a video.
     */
    private MomentPublish publish;

    /**
     * Images placed into publish.extra, filled either from the gallery list or from pre-upload
     * URLs in media order.
     */
    private List<Image> images;

    private Video video;

    /**
     * Most recent upload call, kept so that onStopped can cancel it.
     */
    private HttpStatusCall uploadCall;

    /**
     * Future returned by startWork. Every finishing path completes it with Result.success(); per
     * WorkResultFuture, a second set returns false and leaves it unchanged.
     */
    private WorkResultFuture<Result> resultFuture;

    /**
     * Key under which DraftStore holds this draft. Read from input, defaulting to 0.
     */
    private long timeFlag;

    /**
     * Payload handed to AgencyRouter.openMoment on failure. It stays null until the gallery branch
     * copies draftStr or convertDraftMedia finds usable media.
     */
    private String draftJson;

    // 发布失败或成功，保证只调用一次下面任一方法
    private boolean failureHandled;
    /**
     * Together with failureHandled, lets only the first finish run its side effects. Later
     * finishes just complete the future.
     */
    private boolean successHandled;
    /**
     * Set by the first publishMoment call, so the publish request goes out only once.
     */
    private boolean publishStarted;

    public PublishWork(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
        disposables = new CompositeDisposable();
        publish = new MomentPublish();
        images = new ArrayList<>();
        pendingUploads = 0;
        failureHandled = false;
        successHandled = false;
        publishStarted = false;
    }

    /**
     * Cancels the in-flight upload and disposes the tracked chains; the future is not completed
     * here.
     */
    @Override
    public void onStopped() {
        super.onStopped();
        if (uploadCall != null) {
            uploadCall.cancel();
        }
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        resultFuture = WorkResultFuture.create();
        Data inputData = getInputData();
        String draftStr = inputData.getString("draftStr");
        String imageStrList = inputData.getString("imageStrList");
        timeFlag = inputData.getLong("timeFlag", 0L);
        // Any value other than 0 or 100 sets DraftStore.pendingSync to true, so this marks the
        // publish as running from the start.
        updateProgress(3);
        publish.type = 2;

        // 更新个人相册
        if (!TextUtils.isEmpty(imageStrList)) {
            // The gallery branch never parses draftStr; it keeps the string only as the failure
            // payload.
            draftJson = draftStr;
            publish.type = 2;
            publish.content = ResourceUtils.getStringById(R.string.moment_update_gallery);
            updateGalleryImages(imageStrList);
        } else if (!TextUtils.isEmpty(draftStr)) {
            MomentDraft draft = JsonUtils.fromJson(draftStr, MomentDraft.class);
            // A draft that fails to parse or has no media items fails at once, which also
            // completes the future.
            if (draft != null && draft.mediaDrafts != null && draft.mediaDrafts.size() > 0) {
                publish = MomentPublish.convert(draft);
                // Event 45 carries the first media path here. The same code later carries progress
                // values as strings.
                EventBusHelper.postEventWithValue(45, draft.mediaDrafts.get(0).path);
                convertDraftMedia(draft);
            } else {
                onPublishFailed();
            }
        } else {
            // With neither input string set there is nothing to publish, so the work fails and the
            // future is completed.
            onPublishFailed();
        }
        return resultFuture;
    }

    /**
     * Maps each entry to an Image with width and height measured from its local path and URLs used
     * as given. On success it replaces the images list and calls publishMoment directly, bypassing
     * pendingUploads. It expects a non-empty list, since the first path is posted before the chain
     * runs.
     */
    private void updateGalleryImages(String imageUrls) {
        List<ImagePreUploadUrl> result = JsonUtils.fromJsonList(imageUrls, ImagePreUploadUrl.class);
        EventBusHelper.postEventWithValue(45, result.get(0).path);
        Disposable disposable = Observable.fromIterable(result)
                .map(imagePreUploadUrl -> {
                    int[] size = ImageUtil.getImageSizeFromPath(imagePreUploadUrl.path);
                    return new Image(size[0], size[1], imagePreUploadUrl.getThumbnaiUrl, imagePreUploadUrl.getUrl);
                })
                .toList()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .subscribe(images1 -> {
                    images = images1;
                    publishMoment();
                }, throwable -> {
                    LogUtils.logInfo("更新个人相册发布时光失败：" + throwable.getMessage());
                    onPublishFailed();
                });
        disposables.add(disposable);
    }

    /**
     * For example, 55 sets pendingSync to true and posts "55". A value of 100 calls finish(true),
     * and 0 sets pendingSync to false and calls finish(false).
     */
    private void updateProgress(int value) {
        progress = value;
        LogUtils.logDebug("发布进度: " + value);
        DraftStore.pendingSync = !(value == 0 || value == 100);
        if (value == 0 || value == 100) { // 已完成或失败
            PublishProgressUtil.getInstance1().finish(value == 100);
        }
        EventBusHelper.postEventWithValue(45, String.valueOf(value));
    }

    @SuppressLint("CheckResult")
    private void onPublishFailed() {
        updateProgress(0);
        LogUtils.logInfo("发布时光失败！");
        // A repeated failure, or a failure after success, still reports progress 0 but only
        // completes the future.
        if (failureHandled || successHandled) {
            resultFuture.set(Result.success());
            return;
        }
        failureHandled = true;

        // The draft and its time flag go to the router, and event 10004 announces the failure.
        AgencyRouter.openMoment(draftJson, String.valueOf(timeFlag));
        EventBusHelper.postEvent(10004);
        // The future completes after a one-second delay on RxJava's default delay scheduler.
        // Failure is also reported as success, so WorkManager does not retry the work.
        Observable.just("finish")
                .delay(1, TimeUnit.SECONDS)
                .subscribe(str -> {
                    resultFuture.set(Result.success());
                });
    }

    @SuppressLint("CheckResult")
    private void onPublishSucceeded() {
        updateProgress(100);
        LogUtils.logDebug("发布时光成功！");
        if (failureHandled || successHandled) {
            resultFuture.set(Result.success());
            return;
        }
        successHandled = true;

        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "PublishSuccessfully");
        EventBusHelper.postEvent(10003);
        // Drops the stored failed draft under the same key that MomentAgencyWorker used to add it.
        DraftStore.removeFailedDraft(BaseApplication.getAppContext(), String.valueOf(timeFlag));
        Observable.just("finish")
                .delay(1, TimeUnit.SECONDS)
                .subscribe(str -> {
                    resultFuture.set(Result.success());
                });
    }

    private void convertDraftMedia(MomentDraft draft) {
        Disposable disposable = Observable.fromIterable(draft.mediaDrafts)
                .map((Function<MediaBean, MediaBean>) MediaPreparer.INSTANCE)
                .filter(media -> !TextUtils.isEmpty(media.path) && media.size > 0 && new File(media.path).exists())
                .toList()
                .subscribeOn(Schedulers.io())
                .subscribe(mediaBeans -> {
                    if (mediaBeans.size() == 0) {
                        // no valid picture or video: thrown here, the error would reach no handler and the work would never end
                        onPublishFailed();
                        return;
                    }

                    // Set only once usable media exists, so earlier failures pass a null payload
                    // to the router.
                    draftJson = JsonUtils.toJson(draft);
                    // Only a list of exactly one video is transcoded; any other list, including
                    // mixed media, takes the image branch.
                    if (mediaBeans.size() == 1 && mediaBeans.get(0).mimeType.startsWith("video")) {
                        MediaBean media = mediaBeans.get(0);
                        if (TextUtils.isEmpty(media.path) || !new File(media.path).exists()) {
                            onPublishFailed();
                            return;
                        }

                        // The target name is the MD5 of the source file content plus
                        // "-convert.mp4", so the same source always maps to the same file in the
                        // compress directory.
                        File targetFile = StorageDirs.resolveFile(
                                SyraliaStorage.getPublishCompressDirectory(), Md5Util.md5(new File(media.path)) + "-convert.mp4");
                        // The callbacks are Kotlin functions, hence the Unit.INSTANCE returns. A
                        // transcode error shows a toast and fails the publish.
                        VideoEditorManager.INSTANCE.transcodeVideo(new File(media.path), targetFile,
                                errorCode -> {
                                    ToastUtils.showToast(R.string.message_no_support_video);
                                    onPublishFailed();
                                    return Unit.INSTANCE;
                                },
                                result -> {
                                    // Pointing the bean at the transcoded file makes uploadMedia
                                    // hash and upload that file instead of the source.
                                    media.path = targetFile.getAbsolutePath();
                                    uploadMedia(Collections.singletonList(media));
                                    return Unit.INSTANCE;
                                });
                    } else {
                        uploadMedia(new ArrayList<>(mediaBeans));
                    }
                }, throwable -> {
                    LogUtils.logInfo("转换图片视频失败：" + throwable.getMessage());
                    onPublishFailed();
                });

        disposables.add(disposable);
    }

    // 上传媒体
    private void uploadMedia(List<MediaBean> mediaBeans) {
        // Video path: the file's MD5 is sent to obtain upload URLs. Progress jumps to 10 once a
        // response arrives, whether or not it holds URLs.
        if (mediaBeans.size() == 1 && mediaBeans.get(0).mimeType.startsWith("video")) { // 视频
            MediaBean video = mediaBeans.get(0);
            publish.type = 3;
            JsonObject jo = new JsonObject();
            jo.addProperty("md5", Md5Util.md5(new File(video.path)));

            Disposable disposable = ApiProvider.getApiService().preUploadMomentVideo(RequestBodyFactory.jsonBody(jo.toString()))
                    .compose(ResultTransformers.transformResultSilent())
                    .subscribeOn(Schedulers.io())
                    .subscribe(preUploadUrl -> {
                        updateProgress(10);
                        if (!preUploadUrl.isEmpty()) {
                            this.video = new Video(preUploadUrl.get().getImageUrl, preUploadUrl.get().getUrl,
                                    video.width, video.height, (int) video.size, (int) video.duration);
                            // uploadAttachment decrements the counter after each call, so after
                            // the thumbnail and video calls it reaches zero and publishMoment
                            // runs.
                            pendingUploads = 2; // 预览图和视频
                            uploadAttachment(preUploadUrl.get().putImageUrl, new File(video.thumbnailPath), "image/jpeg");
                            uploadAttachment(preUploadUrl.get().putUrl, new File(video.path), "video/mp4");
                        } else {
                            LogUtils.logInfo("预授权获取失败：返回url为空");
                            onPublishFailed();
                        }
                    }, throwable -> {
                        LogUtils.logInfo("获取预授权失败：" + throwable.getMessage());
                        onPublishFailed();
                    });

            disposables.add(disposable);
        } else { // 图片
            publish.type = 2;
            // Image path: one pre-upload request asks for as many URL sets as there are media
            // items.
            Disposable disposable = ApiProvider.getApiService().preUploadMomentImages(mediaBeans.size())
                    .compose(ResultTransformers.transformResultSilent())
                    .subscribeOn(Schedulers.io())
                    .subscribe(preUploadUrls -> {
                        updateProgress(10);
                        if (!preUploadUrls.isEmpty()) {
                            // Three images give 6 pending uploads.
                            pendingUploads = mediaBeans.size() * 2; // 缩略图和原图
                            for (int i = 0; i < mediaBeans.size(); i++) {
                                // Entry i serves media item i, so the response must hold at least
                                // one entry per item, in the same order.
                                PreUploadUrl preUploadUrl = preUploadUrls.get().get(i);
                                MediaBean imageMedia = mediaBeans.get(i);
                                Image image = new Image(imageMedia.width, imageMedia.height, preUploadUrl.getThumbnaiUrl, preUploadUrl.getUrl);

                                images.add(image);

                                uploadAttachment(preUploadUrl.putThumbnaiUrl, new File(imageMedia.thumbnailPath), "image/jpeg");
                                uploadAttachment(preUploadUrl.putUrl, new File(imageMedia.path), "image/jpeg");
                            }
                        } else {
                            LogUtils.logInfo("预授权获取失败：返回url为空");
                            onPublishFailed();
                        }
                    }, throwable -> {
                        LogUtils.logInfo("获取预授权失败：" + throwable.getMessage());
                        onPublishFailed();
                    });

            disposables.add(disposable);
        }
    }

    private long saveMomentDraft(MomentDraft draft) {
        Article article = MomentUtils.buildArticle(draft);
        long id = DatabaseManager.getFileDao().insertArticle(article);
        DatabaseManager.getFileDao().notifyArticleChange(BaseApplication.getAppContext());
        LogUtils.logDebug("id=" + id);
        DraftStore.saveDraftForId(BaseApplication.getAppContext(), id, JsonUtils.toJson(draft));
        return id;
    }

    // 上传附件
    private void uploadAttachment(String putUrl, File attachment, String mimeType) {
        // An empty URL or a missing file is skipped but still counted as done. If every item is
        // skipped, the moment is still published with the URLs from pre-upload.
        if (TextUtils.isEmpty(putUrl) || !attachment.exists()) {
            pendingUploads--;
            if (pendingUploads == 0) {
                publishMoment();
            }
            return;
        }

        UploadClient uploadClient = new UploadClient(mimeType, attachment, true);
        try {
            // Each attachment gets an equal share of what remains; the last one takes the rest.
            // From progress 10 with 4 pending, delta is (100-10)/4 = 22, so 50% uploaded reports
            // 10+11 = 21.
            int progress = this.progress;
            int delta = pendingUploads == 1 ? 100 - this.progress : (100 - this.progress) / pendingUploads;
            uploadCall = uploadClient.uploadWithCallback(putUrl, new UploadClient.UploadListener() {
                @Override
                public void onProgress(int value) {
                    LogUtils.logDebug("上传附件进度：" + value);
                    if (value > 0) {
                        int subProgress = progress + (delta * value / 100);
                        // 100 belongs to onPublishSucceeded, so an upload can report at most 99.
                        if (subProgress == 100) {
                            subProgress = 99;
                        }
                        updateProgress(subProgress);
                    }
                }

                @Override
                public void onCall(HttpStatusCall call) {

                }

                @Override
                public void onFailure(Exception ex) {

                }
            });
            LogUtils.logDebug("上传附件开始");
            uploadClient.execute2(uploadCall);
            LogUtils.logInfo("上传附件成功:" + attachment.getAbsolutePath());
            // The decrement comes after execute2 returns, and the call that reaches zero starts
            // the publish.
            pendingUploads--;
            if (pendingUploads == 0) {
                publishMoment();
            }
        } catch (IOException e) {
            LogUtils.logInfo("上传附件失败:" + e.getMessage() + ", " + attachment.getAbsolutePath());
            // An IOException from this attachment fails the whole publish.
            onPublishFailed();
        }
    }

    // 发布时光
    private void publishMoment() {
        // Runs before the guard, so every caller reports 99, including callers after the first.
        updateProgress(99);

        if (publishStarted) {
            return;
        }
        publishStarted = true;

        if (publish.extra == null) {
            publish.extra = new MomentPublishExtra();
        }
        // Images win over video when both are present.
        if (images != null && images.size() > 0) {
            publish.extra.setImages(images);
        } else if (video != null) {
            publish.extra.setVideo(video);
        }
        // If a finish already ran, the request is not sent; only the future is completed.
        if (failureHandled || successHandled) {
            resultFuture.set(Result.success());
            return;
        }
        LogUtils.logDebug("发布时光开始！");
        // Posts the assembled publish as JSON. A success response leads to onPublishSucceeded and
        // any error to onPublishFailed.
        Disposable disposable = MomentApi.getMomentApi()
                .publishArticle(RequestBodyFactory.jsonBody(JsonUtils.toJson(publish)))
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .subscribe(o -> {
                    onPublishSucceeded();
                }, throwable -> {
                    LogUtils.logInfo(throwable.getMessage());
                    onPublishFailed();
                });
        disposables.add(disposable);
    }
}
