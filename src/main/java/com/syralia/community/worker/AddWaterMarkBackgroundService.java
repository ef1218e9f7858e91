/*
 * Queues a watermark request as JobIntentService work and skips a source path that is already
 * pending. The path is then recorded in AddWaterMarkService.pendingPaths, and onHandleWork runs
 * AddWaterMarkService's handling on the job thread, which clears it again.
 */
package com.syralia.community.worker;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.syralia.base.view.ToastUtils;
import com.syralia.community.R;
import com.syralia.lib.base.util.LogUtils;

public class AddWaterMarkBackgroundService extends JobIntentService {

    private static final String TAG = "AddWaterMarkBackgroundS";

    /**
     * JobIntentService expects the same job id on every enqueueWork call for a given service
     * class.
     */
    public static final int JOB_ID = 10200;


    public static void enqueue(Context context, int type, String path, String destPath) {
        if (AddWaterMarkService.pendingPaths.contains(path)) {
            ToastUtils.show(R.string.dont_repeat_save);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, AddWaterMarkBackgroundService.class);
            intent.putExtra("TYPE", type);
            intent.putExtra(AddWaterMarkService.EXTRA_SRC_PATH, path);
            intent.putExtra(AddWaterMarkService.EXTRA_DEST_PATH, destPath);
            enqueueWork(context, AddWaterMarkBackgroundService.class, JOB_ID, intent);
            // The path stays in the shared queue until AddWaterMarkService.onHandleIntent removes
            // it, so saving the same source again in that window only shows the toast.
            AddWaterMarkService.pendingPaths.offer(path);
            LogUtils.logDebug("[水印服务]进入队列：" + path);
        }
    }


    // Reuses the IntentService's handling on the job's worker thread
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // The instance only serves to run onHandleIntent; pendingPaths is static, so its cleanup
        // reaches the same queue.
        new AddWaterMarkService().onHandleIntent(intent);
    }
}
