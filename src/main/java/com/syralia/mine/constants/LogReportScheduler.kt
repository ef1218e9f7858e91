/*
 * Schedules a four-step log reporting chain in WorkManager: collect files, pre-authorize, upload,
 * then report. Every step shares one tag and runs only while storage and battery are not low. Each
 * step starts only after the previous one succeeds; when one fails, WorkManager marks the later
 * steps failed too. After enqueueing, one shared observer watches every step's status, so a
 * failure while the loading dialog is visible closes it and shows an upload-failed toast.
 */
package com.syralia.mine.constants

import android.content.Context
import androidx.lifecycle.Observer
import androidx.work.Constraints
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.syralia.base.view.LoadingDialog
import com.syralia.base.view.ToastUtils
import com.syralia.mine.R
import com.syralia.mine.work.LogFileCollectWorker
import com.syralia.mine.work.LogFilePreAuthorizeWorker
import com.syralia.mine.work.LogFileUploadWorker
import com.syralia.mine.work.LogInfoReportWorker
import java.util.UUID

object LogReportScheduler {

    /**
     * Because all four requests carry this tag, the whole chain can be queried or cancelled as a
     * group.
     */
    const val REPORT_LOG_TAG = "REPORT_LOG"

    @JvmStatic
    fun enqueueReports(context: Context) {
        val workerManager = WorkManager.getInstance(context)
        // One constraints object is reused, so no step can run on low storage or low battery.
        val constraints = Constraints.Builder()
                .setRequiresStorageNotLow(true)
                .setRequiresBatteryNotLow(true)
                .build()

        val collect = OneTimeWorkRequest.Builder(LogFileCollectWorker::class.java)
                .addTag(REPORT_LOG_TAG)
                .setConstraints(constraints)
                .build()

        val preAuthorize = OneTimeWorkRequest.Builder(LogFilePreAuthorizeWorker::class.java)
                .addTag(REPORT_LOG_TAG)
                .setConstraints(constraints)
                .build()

        val upload = OneTimeWorkRequest.Builder(LogFileUploadWorker::class.java)
                .addTag(REPORT_LOG_TAG)
                .setConstraints(constraints)
                .build()

        val report = OneTimeWorkRequest.Builder(LogInfoReportWorker::class.java)
                .addTag(REPORT_LOG_TAG)
                .setConstraints(constraints)
                .build()

        // The order here defines the dependencies: a step starts only after the one before it has
        // succeeded.
        workerManager.beginWith(collect)
                .then(preAuthorize)
                .then(upload)
                .then(report)
                .enqueue()

        // This must run on the main thread, because observeForever throws otherwise. Request ids
        // are fixed at build time, so observers can be attached after enqueue.
        cancelWork(context, collect.id)
        cancelWork(context, preAuthorize.id)
        cancelWork(context, upload.id)
        cancelWork(context, report.id)
    }

    /**
     * Watches the work with the given id; if it fails while the loading dialog is showing,
     * the dialog is dismissed and an upload failure toast is shown.
     */
    @JvmStatic
    fun cancelWork(context: Context, id: UUID) {
        WorkManager.getInstance(context).getWorkInfoByIdLiveData(id).observeForever(FailureObserver)
    }

    /**
     * The same stateless instance is registered for all four ids, so it cannot tell which step
     * failed.
     */
    private object FailureObserver : Observer<WorkInfo> {
        override fun onChanged(workInfo: WorkInfo) {
            if (workInfo.state == WorkInfo.State.FAILED && LoadingDialog.isLoadingShowing()) {
                LoadingDialog.dismissLoading()
                ToastUtils.show(R.string.upload_failed)
            }
        }
    }
}
