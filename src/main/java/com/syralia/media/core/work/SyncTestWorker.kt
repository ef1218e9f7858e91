/*
 * A WorkManager worker that does nothing and reports success every time it runs.
 */
package com.syralia.media.core.work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class SyncTestWorker constructor(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        return Result.success()
    }

}
