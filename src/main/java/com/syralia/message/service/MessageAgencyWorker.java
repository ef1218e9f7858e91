/*
 * Runs the message module's background work through the base agency worker: sync workers are
 * queued on reset and pause, emoji usage counts are reported on close, and attachment downloads
 * run as unique DownloadWorker jobs. notifyWorkProgress records each requesting message in
 * downloadTargets under the file's md5. Its WorkInfo callback reads progress or final output and
 * fans it out to every recorded message through DownloadBean.getTargetList, then removes that md5.
 */
package com.syralia.message.service;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkInfo;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib_agency.work.BaseAgencyWorker;
import com.syralia.lib_agency.work.callback.FlagCallback;
import com.syralia.lib_agency.work.callback.WorkInfoCallback;
import com.syralia.message.bean.DownloadBean;
import com.syralia.message.bean.response.EmojiPackage;
import com.syralia.message.repository.MessageApiHolder;
import com.syralia.message.utils.MessageUtils;
import com.syralia.message.utils.RoomPrefs;
import com.syralia.message.work.DownloadWorker;
import com.syralia.message.work.EmojiPackageDownloadWorker;
import com.syralia.message.work.SyncConversationWorker;
import com.syralia.message.work.SyncOfflineMessageWorker;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/Message/agency_worker")
public class MessageAgencyWorker extends BaseAgencyWorker {

    /**
     * Shared between notifyWorkProgress, which adds targets, and the WorkInfo callbacks, which
     * read and remove them; volatile keeps the reference visible across threads.
     */
    private volatile List<DownloadBean> downloadTargets;

    public MessageAgencyWorker() {
        downloadTargets = new ArrayList<>();
    }

    /**
     * For each (id, method) recorded under md5, stores the file against the message, passing
     * method == 2 as the last flag, and sets the message status to 5; ids of 0 or less are
     * skipped.
     */
    private void onDownloadFinished(final String md5, final boolean isRoom, final File destFile) {
        DownloadBean.getTargetList(downloadTargets, md5, (id, method) -> {
            if (id <= 0) {
                return;
            }
            MessageUtils.saveAttachmentFile(id, isRoom, destFile, false, method == 2);
            MessageUtils.setMessageStatusAndNotify(isRoom, id, 5, false);
        });

    }

    /**
     * Posts one event per recorded target, so every message waiting on the same file gets it; a
     * progress of -1 leaves the field out, and unlike the other helpers, ids of 0 or less are
     * still posted.
     */
    private void sendDownloadEvent(final String md5, final boolean isRoom, final int progress, final boolean is404Err, final int eventCode) {
        DownloadBean.getTargetList(downloadTargets, md5, (id, method) -> {
            JsonObject jo = new JsonObject();
            jo.addProperty("md5", md5);
            jo.addProperty("isRoom", isRoom);
            jo.addProperty("id", id);
            jo.addProperty("method", method);
            jo.addProperty("is404Err", is404Err);
            if (progress > -1) {
                jo.addProperty("progress", progress);
            }
            EventBusHelper.post(eventCode, jo);
        });

    }

    /**
     * Sets status 103 when is404Err is set and 108 otherwise, skipping ids of 0 or less.
     */
    private void notifyDownloadFailed(final String md5, final boolean isRoom, final boolean is404Err) {
        DownloadBean.getTargetList(downloadTargets, md5, (id, method) -> {
            if (id <= 0) {
                return;
            }
            MessageUtils.setMessageStatusAndNotify(isRoom, id, is404Err ? 103 : 108, false);
        });

    }

    @Override
    public void resetWorkers() {
        enqueueWorker(SyncOfflineMessageWorker.class);
        enqueueWorker(SyncConversationWorker.class);
        runPendingWorkers();
    }

    @Override
    public void pauseWork() {
        enqueueWorker(SyncConversationWorker.class);
    }

    @SuppressLint("CheckResult")
    @Override
    public void closeWork() {
        HashMap<Long, Integer> statisMap = RoomPrefs.getGifSendCounts(BaseApplication.getAppContext());
        if (statisMap.size() == 0) {
            // 没有数据清理
            return;
        }
        // Builds the JSON by hand with type fixed at 2, e.g. {1=3, 7=2} gives
        // {"statis":[{"id":1,"type":2,"count":3},{"id":7,"type":2,"count":2}]}, in HashMap
        // iteration order.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{\"statis\":[");
        for (Long id : statisMap.keySet()) {
            stringBuilder.append("{\"id\":");
            stringBuilder.append(id);
            stringBuilder.append(",\"type\":");
            stringBuilder.append(2);
            stringBuilder.append(",\"count\":");
            stringBuilder.append(statisMap.get(id));
            stringBuilder.append("},");
        }
        // Drops the comma after the last object; the empty-map return above guarantees there is
        // one.
        stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        stringBuilder.append("]}");
        // Counts are cleared only after the report succeeds; the error handler does nothing, so on
        // failure they stay in RoomPrefs.
        MessageApiHolder.getApi().reportEmojiStatistics(RequestBodyFactory.jsonBody(stringBuilder.toString()))
                .subscribeOn(Schedulers.io())
                .subscribe(res -> {
                    RoomPrefs.clearGifCounts(BaseApplication.getAppContext());
                }, throwable -> {

                });
    }

    @Override
    public void updateWorkState(boolean isRoom, String md5, int newState) {
        // Cancels the download by the same unique name that notifyWorkProgress builds.
        cancelNamedWork(DownloadWorker.class, (isRoom ? "G_" : "") + md5);
    }

    /**
     * REPLACE means a new request takes the place of any pending emoji package work instead of
     * running beside it.
     */
    public void downloadEmojiPackage(EmojiPackage.Category category, FlagCallback flagCallback) {
        enqueueWork(EmojiPackageDownloadWorker.class, null,
                new Data.Builder()
                        .putLong("id", category.getId())
                        .putString("icon", category.getIcon())
                        .putString("name",category.getName())
                        .build(), ExistingWorkPolicy.REPLACE, flagCallback);
    }

    public void startEmojiPackageWorker() {
        // Cancels EmojiPackageDownloadWorker work under a null name, the name downloadEmojiPackage
        // enqueues with.
        cancelNamedWork(EmojiPackageDownloadWorker.class, null);
    }

    @Override
    public void notifyWorkProgress(long id, boolean isRoom, String url, String md5, String contentType, int downloadMethod) {
        // The room prefix keeps room and non-room downloads of one file apart, e.g. md5 "ab12"
        // gives "G_ab12" for a room and "ab12" otherwise.
        final String uniqueWorkName = (isRoom ? "G_" : "") + md5;
        // When addTarget returns false, no work is enqueued for this call.
        if (!DownloadBean.addTarget(downloadTargets, md5, id, downloadMethod)) {
            return;
        }
        Data workRequest = new Data.Builder()
                .putLong("id", id)
                .putBoolean("isRoom", isRoom)
                .putString("contentType", contentType)
                .putString("url", url)
                .putString("md5", md5)
                .build();
        // 只添加一份
        enqueueWork(DownloadWorker.class, uniqueWorkName, workRequest, ExistingWorkPolicy.KEEP, new WorkInfoCallback() {
            @Override
            public void onWorkInfo(WorkInfo workInfo) {
                LogUtils.logInfo("work info:" + workInfo);
                if (workInfo == null) {
                    return;
                }
                // While running, md5 and isRoom come from the worker's progress data, and progress
                // defaults to 0 if unset.
                if (!workInfo.getState().isFinished()) {
                    final String md5 = workInfo.getProgress().getString("md5");
                    final boolean isRoom = workInfo.getProgress().getBoolean("isRoom", false);
                    int progress = workInfo.getProgress().getInt("progress", 0);
                    sendDownloadEvent(md5, isRoom, progress, false, 2053);
                } else {
                    boolean success = workInfo.getOutputData().getBoolean("worker_out_is_success", false);
                    String md5 = workInfo.getOutputData().getString("md5");
                    boolean isRoom = workInfo.getOutputData().getBoolean("isRoom", false);
                    // If the output has no md5, the progress data is used instead, so the targets
                    // can still be matched and removed.
                    if (TextUtils.isEmpty(md5)) {
                        md5 = workInfo.getProgress().getString("md5");
                        isRoom = workInfo.getProgress().getBoolean("isRoom", false);
                    }
                    final String path = workInfo.getOutputData().getString("path");
                    boolean is404Err = workInfo.getOutputData().getBoolean("is404Err", false);
                    if (success) {
                        final File destFile = TextUtils.isEmpty(path) ? null : new File(path);
                        onDownloadFinished(md5, isRoom, destFile);
                        sendDownloadEvent(md5, isRoom, -1, false, 2054);
                    } else {
                        // 下载失败
                        notifyDownloadFailed(md5, isRoom, is404Err);
                        sendDownloadEvent(md5, isRoom, -1, is404Err, 2055);
                    }
                    // 移除任务
                    DownloadBean.removeTarget(downloadTargets, md5);
                }
            }
        });
    }
}
