/*
 * Reports a completed task to the server in the background through WorkManager. Callers use one of
 * two static enqueue helpers, which pack either a numeric id or a task code plus extra text into
 * the work's input Data and return LiveData for watching that request. When the work runs,
 * startWork copies the non-empty inputs into a JSON body and posts it with the completeTask API
 * call. It then completes the returned future with success on any response, or with failure on an
 * error or timeout.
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
import com.google.gson.JsonObject;
import com.syralia.base.network.ApiProvider;
import com.syralia.base.network.RequestBodyFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 完成任务的work
 */
public class CompleteMissionWorker extends ListenableWorker {

    /**
     * 设置音视频来电任务编码
     */
    public static final String setupTaskCode = "SETUP_AUDIO_OR_VIDEO_CALL_SHOW";

    /**
     * 私聊任务编码
     */
    public static final String meetTaskCode = "MEET_YOU_PRIVATE_CHAT";

    /**
     * Created along with the worker instance and completed once from the RxJava callbacks, so
     * WorkManager waits on this future instead of blocking a thread.
     */
    private SettableListenableFuture<Result> result = SettableListenableFuture.create();

    public CompleteMissionWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /**
     * 以任务id加入任务
     */
    public static LiveData<WorkInfo> enqueueById(long id) {
        Data inputData = new Data.Builder()
                .putLong("", id)
                .build();

        return enqueue(inputData);
    }

    /**
     * 以任务码和附加信息加入任务
     */
    public static LiveData<WorkInfo> enqueueByTask(String missionCode, String extra) {
        Data inputData = new Data.Builder()
                .putString("taskCode", missionCode)
                .putString("extra", extra)
                .build();

        return enqueue(inputData);
    }

    private static LiveData<WorkInfo> enqueue(Data inputData) {
        WorkRequest workRequest = new OneTimeWorkRequest.Builder(CompleteMissionWorker.class)
                .setInputData(inputData)
                .build();

        WorkManager.getInstance().enqueue(workRequest);

        // The LiveData is looked up by this request's UUID, so observers follow only this request
        // as it moves through enqueued, running and finished.
        return WorkManager.getInstance().getWorkInfoByIdLiveData(workRequest.getId());
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        Data data = getInputData();
        // A missing id reads back as 0, and the check below treats 0 as absent, so an id of 0 is
        // never sent.
        long id = data.getLong("", 0L);
        String taskCode = data.getString("taskCode");
        String extra = data.getString("extra");

        JsonObject jsonObject = new JsonObject();

        if (id != 0) {
            jsonObject.addProperty("", id);
        }
        // Only non-empty values become JSON properties, so enqueueByTask("MEET_YOU_PRIVATE_CHAT",
        // null) produces a body that holds just the taskCode field.
        if (!TextUtils.isEmpty(taskCode)) {
            jsonObject.addProperty("taskCode", taskCode);
        }
        if (!TextUtils.isEmpty(extra)) {
            jsonObject.addProperty("extra", extra);
        }
        String body = jsonObject.toString();

        // The request runs on the io scheduler and its result arrives on the main thread. With no
        // reply in 20 seconds, the timeout raises an error and the work ends as failure, which
        // WorkManager does not retry.
        ApiProvider.getApiService().completeTask(RequestBodyFactory.jsonBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(20, TimeUnit.SECONDS)
                .subscribe(response -> result.set(Result.success()),
                        throwable -> result.set(Result.failure()));
        return result;
    }
}
