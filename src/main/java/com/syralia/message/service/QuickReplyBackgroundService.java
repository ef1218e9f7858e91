/*
 * Runs quick-reply work as a JobIntentService job under JOB_ID 10115 by handing each intent to a
 * fresh QuickReplyService's onHandleIntent on the job's worker thread.
 */
package com.syralia.message.service;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class QuickReplyBackgroundService extends JobIntentService {
    public static final int JOB_ID = 10115;

    private static final String TAG = "QuickReplyBackgroundService";

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        new QuickReplyService().onHandleIntent(intent);
    }
}
