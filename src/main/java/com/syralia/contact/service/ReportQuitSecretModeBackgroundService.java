/*
 * Runs queued intents by handing them to a fresh ReportQuitSecretModeService's onHandleIntent.
 * JOB_ID is the job id that ReportQuitSecretModeRouteProvider enqueues with.
 */
package com.syralia.contact.service;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class ReportQuitSecretModeBackgroundService extends JobIntentService {

    private static final String TAG = "ReportQuitSecretModeBackgroundService";

    public static final int JOB_ID = 10114;

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        new ReportQuitSecretModeService().onHandleIntent(intent);
    }

}
