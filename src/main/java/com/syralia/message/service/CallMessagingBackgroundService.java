/*
 * Runs call-signalling work through JobIntentService by creating a CallMessagingService and
 * calling its onHandleIntent directly with the enqueued intent.
 */
package com.syralia.message.service;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class CallMessagingBackgroundService extends JobIntentService {
    public static final int JOB_ID = 10112;
    private static final String TAG = CallMessagingBackgroundService.class.getSimpleName();

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        new CallMessagingService().onHandleIntent(intent);
    }
}
