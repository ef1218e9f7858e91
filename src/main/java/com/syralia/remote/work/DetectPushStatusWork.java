/*
 * Defers a push service status check by five seconds through WorkManager: schedule enqueues a
 * one-time request, and doWork calls PushServiceManager.checkStatus on a worker thread.
 */
package com.syralia.remote.work;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.syralia.lib.base.util.LogUtils;
import com.syralia.remote.manager.PushServiceManager;

import java.util.concurrent.TimeUnit;

/**
 * 延迟检测Remote Push的工作
 */
public class DetectPushStatusWork extends Worker {

    private static final String WORK_NAME = "DetectPushServiceWork";

    public DetectPushStatusWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void schedule(Context context) {
        OneTimeWorkRequest deliverRequest = new OneTimeWorkRequest.Builder(DetectPushStatusWork.class)
                .setInitialDelay(5L, TimeUnit.SECONDS)
                .build();
        // Each call enqueues a separate request, so repeated scheduling runs the check repeatedly.
        WorkManager.getInstance(context).enqueue(deliverRequest);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        LogUtils.logDebug("[Check Status]触发场景：低电耗模式下延迟任务");

        try {
            PushServiceManager.getInstance().checkStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Success is reported even after a RemoteException, so WorkManager never retries a failed
        // check.
        return ListenableWorker.Result.success();
    }
}
