/*
 * Background job that checks local call show files, sets up the default call show, and on request
 * compares the current default with the server's and updates it. enqueueFetch schedules it as
 * unique one-time work carrying the need_to_fetch_callshow flag that doWork reads. The server
 * query sends the current show's update time as the version. The reply leads to a new video
 * download, an in-place metadata update, or nothing. The call_show_first_check preference is set
 * to true in every outcome except a reply with a non-zero code.
 */
package com.syralia.callshow.network.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.syralia.base.BaseApplication;
import com.syralia.base.network.FileDownloader2;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.callshow.bean.response.DefaultCallshowResponse;
import com.syralia.callshow.model.CallShowModel;
import com.syralia.callshow.helper.CallShowHelper;
import com.syralia.database.bean.CallShow;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.PrefsUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckDefaultCallshowWorker extends Worker {

    private static final String TAG = "callshow_problem";

    private Context context;

    /**
     * Held so onStopped can cancel a download still running; it is set only once
     * downloadDefaultCallShow gets past its update-time check.
     */
    private FileDownloader2 downloader;

    public CheckDefaultCallshowWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @SuppressLint("CheckResult")
    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        LogUtils.logDebug("开始CheckDefaultCallshowWorker worker");
        // Missing input counts as false, so the job then skips the server check.
        boolean needToFetch = getInputData().getBoolean("need_to_fetch_callshow", false);
        // These two helper calls happen on every run, whether or not a fetch follows.
        CallShowHelper.getInstance().checkCallShowFiles();
        CallShowHelper.getInstance().initDefaultCallShow(context);
        LogUtils.logDebug("回到worker");
        if (needToFetch) {
            LogUtils.logDebug("need to fetch");
            checkDefaultVersion();
        } else {
            LogUtils.logDebug("dont't need to fetch");
            PrefsUtils.putDefaultBoolean(context, "call_show_first_check", true);
        }
        // The result does not wait for the server reply or a download started above; those finish
        // later on their own.
        return ListenableWorker.Result.success();
    }

    private CallShowModel api = new CallShowModel();

    private void checkDefaultVersion() {
        CallShow currentCallShow = CallShowHelper.getInstance().getCurrentCallShow();
        String version;
        // With no current show, the version sent is "-1".
        if (currentCallShow == null) {
            version = "-1";
        } else {
            version = currentCallShow.getUpdateTime();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The body is a JSON object with one version field, e.g. {"version":"-1"} when there
            // is no current show.
            jsonObject.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request runs on an io thread, and its reply is handled on the main thread.
        api.fetchDefaultShows(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callshowResponseQueryResult -> {
                    // A reply with any other code is dropped without logging and without setting
                    // the first-check flag.
                    if (callshowResponseQueryResult.getCode() == 0) {

                        PrefsUtils.putDefaultBoolean(context, "call_show_first_check", true);

                        DefaultCallshowResponse callshowResponse = callshowResponseQueryResult.getData();

                        CallShow callShow = CallShowHelper.getInstance().getCurrentCallShow();
                        // The switch defaults to on when it was never stored, so a missing
                        // preference still allows updates.
                        boolean is_open = PrefsUtils.getDefaultBoolean(BaseApplication.getAppContext(), "call_show_is_open", true);
                        if (callshowResponse != null && is_open) {
                            // A missing current show, or one whose id is -2, gets the server's
                            // video downloaded.
                            if (callShow == null || (callShow.getId() == -2)) {
                                /**没有默认通话秀，或者默认通话秀是本地文件*/
                                LogUtils.logDebug("有新的通话秀,没有默认通话秀，或者默认通话秀是本地文件, id=" + callshowResponse.getId()+"   url="+callshowResponse.getVideoUrl());
                                downloadDefaultCallShow(callshowResponse);
                            } else {
                                String md5= callShow.getMd5();
                                // A current show without an update time is left untouched, even if
                                // its md5 differs.
                                if (!TextUtils.isEmpty(callShow.getUpdateTime())) {

                                    // A matching md5 means the same video, so only the metadata is
                                    // copied over and saved as JSON under call_show_from_net_json,
                                    // with no download. A null local md5 counts as different.
                                    if (md5 != null && md5.equals(callshowResponse.getMd5())) {
                                        LogUtils.logDebug("md5一样，更换string的数据即可    md5="+md5);
                                        callShow.setId(callshowResponse.getId());
                                        callShow.setImgUrl(callshowResponse.getImgUrl());
                                        callShow.setName(callshowResponse.getName());
                                        callShow.setMd5(callshowResponse.getMd5());
                                        callShow.setUpdateTime(callshowResponse.getUpdateTime());

                                        CallShowHelper.getInstance().setCurrentCallShow(callShow);
                                        PrefsUtils.putDefaultString(BaseApplication.getAppContext(), "call_show_from_net_json", JsonUtils.toJson(callShow));
                                    } else {
                                        LogUtils.logDebug("md5不一样，     本地md5=" + md5+"      网络md5="+callshowResponse.getMd5());
                                        LogUtils.logDebug("有新的通话秀 id=" + callshowResponse.getId()+"   url="+callshowResponse.getVideoUrl());
                                        downloadDefaultCallShow(callshowResponse);
                                    }

                                } else {
                                    LogUtils.logDebug("不需要更新默认通话秀");
                                }
                            }
                        } else {
                            LogUtils.logDebug("不需要更新默认通话秀");
                        }
                    }
                }, throwable -> {
                    LogUtils.logDebug("接口请求失败=" + throwable.getMessage());
                    PrefsUtils.putDefaultBoolean(context, "call_show_first_check", true);
                });
    }


    private void downloadDefaultCallShow(DefaultCallshowResponse callshowResponse) {
        String updateTime = callshowResponse.getUpdateTime();

        // The update time names both files below, so without it nothing is downloaded.
        if (TextUtils.isEmpty(updateTime)) {
            return;
        }

        // The video and audio files share the update time as their file name but live in different
        // directories, the call show video directory and the ringtone directory.
        File vedioTempFile = new File(SyraliaStorage.getCallShowVideoDirectory().getPath()+ File.separator + updateTime);
        File audioDestFile = new File(SyraliaStorage.getRingtoneDirectory(), updateTime);
        LogUtils.logDebug("拿到音频文件,path=" + audioDestFile.getPath());

        downloader = new FileDownloader2(callshowResponse.getVideoUrl(), vedioTempFile, new FileDownloader2.DownloadListener2() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinished(File destFile) {
                LogUtils.logDebug("下载通话秀成功="+destFile.getPath());
                // Only the video is downloaded here; the audio file is just a destination path
                // handed to saveNetCallShow together with the video and the response.
                CallShowHelper.getInstance().saveNetCallShow(destFile, audioDestFile, callshowResponse);
                // Notifies EventBus subscribers with event code 120002 once the new show has been
                // handed to the helper.
                EventBusHelper.post(120002);
            }

            @Override
            public void onFailure(IOException e) {
                // A failed download is only logged; nothing retries it, and the first-check
                // preference set earlier stays true.
                LogUtils.logDebug("下载通话秀失败="+e.getMessage());
            }
        });

        // Starts the transfer with video/mp4 as the passed type and returns at once; the listener
        // above receives the outcome.
        downloader.downloadAsync("video/mp4");
    }


    public static void enqueueFetch(boolean need_to_fetch) {

        // The flag is stored under the same key that doWork reads.
        Data data = new Data.Builder().putBoolean("need_to_fetch_callshow", need_to_fetch).build();

        OneTimeWorkRequest checkDefaultCallshowRequest =
                new OneTimeWorkRequest.Builder(CheckDefaultCallshowWorker.class)
                        .setInputData(data)
                        .build();
        // KEEP means that if work under this name is still pending or running, this request is
        // dropped along with its flag.
        WorkManager.getInstance().enqueueUniqueWork("CheckDefaultCallShow", ExistingWorkPolicy.KEEP, checkDefaultCallshowRequest);
    }


    @Override
    public void onStopped() {
        super.onStopped();
        // Cancels the download only if one was started during this run.
        if (downloader != null) {
            downloader.cancel();
        }
    }
}
