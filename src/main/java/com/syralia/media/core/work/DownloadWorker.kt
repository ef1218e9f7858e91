/*
 * Runs a download as a WorkManager job. startWork reads the url, target path and cache flag from
 * the input data, passes them to DownloadManager.download and returns a future that the download's
 * callbacks complete. The failure callback completes it with Result.failure, and the success
 * callback with Result.success carrying the requested path under CALLBACK_FILE_PATH. createBundle
 * writes the same three keys.
 */
package com.syralia.media.core.work

import android.content.Context
import androidx.core.os.bundleOf
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.syralia.media.core.manager.DownloadManager
import android.os.Bundle
import java.io.File

class DownloadWorker constructor(context: Context, workerParams: WorkerParameters) : ListenableWorker(context, workerParams) {

    companion object {
        private const val PARAM_URL = "url"
        const val PARAM_FILE_PATH = "file_path"
        const val PARAM_USE_CACHE = "param_use_cache"

        const val CALLBACK_FILE_PATH = "callback_file_path"

        fun createBundle(url: String?, filePath: String?, useCache: Boolean = true): Bundle {
            return bundleOf(PARAM_URL to url,
                    PARAM_FILE_PATH to filePath,
                    PARAM_USE_CACHE to useCache)
        }
    }

    private lateinit var future: SettableFuture<Result>

    override fun startWork(): ListenableFuture<Result> {
        future = SettableFuture.create()

        // A missing url or path becomes an empty string, so the download call always gets non-null
        // arguments. A missing cache flag defaults to true, the same default createBundle uses.
        val url = inputData.getString(PARAM_URL) ?: ""
        val filePath = inputData.getString(PARAM_FILE_PATH) ?: ""
        val useCache = inputData.getBoolean(PARAM_USE_CACHE, true)
        DownloadManager.download(url, filePath, useCache, null,{
            future.set(Result.failure())
        }) { _: File ->
            future.set(Result.success(Data.Builder()
                    .putString(CALLBACK_FILE_PATH, filePath)
                    .build()))
        }

        return future
    }
}
