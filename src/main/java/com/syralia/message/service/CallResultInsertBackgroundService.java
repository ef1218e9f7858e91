/*
 * Runs call-result insertion through JobIntentService by creating a CallResultInsertService and
 * calling its onHandleIntent directly with the enqueued intent.
 */
package com.syralia.message.service;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class CallResultInsertBackgroundService extends JobIntentService {
    public static final int JOB_ID = 10113;
    private static final String TAG = CallResultInsertService.class.getSimpleName();

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        new CallResultInsertService().onHandleIntent(intent);
    }

}
