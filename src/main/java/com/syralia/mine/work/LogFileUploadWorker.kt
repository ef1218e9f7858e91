/*
 * Uploads a zip log file to a pre-signed put URL and resolves a WorkManager future from the upload
 * callbacks. The file path comes from input key CONTENT, and the URL comes from the JSON under
 * DATA. On success the same DATA JSON is passed on as output, and LogInfoReportWorker parses it
 * for its getUrl.
 */
package com.syralia.mine.work

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import com.syralia.base.bean.PreUploadUrl
import com.syralia.base.network.HttpStatusCall
import com.syralia.base.network.UploadClient
import com.syralia.lib.base.util.JsonUtils
import com.syralia.lib.base.util.LogUtils
import java.io.File
import org.apache.commons.io.FileUtils

class LogFileUploadWorker(appContext: Context, params: WorkerParameters) : ListenableWorker(appContext, params) {

    override fun startWork(): ListenableFuture<Result> {
        return CallbackToFutureAdapter.getFuture(object : CallbackToFutureAdapter.Resolver<Result> {
            override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Result>): Any {
                // This call only starts the asynchronous upload, and the future stays pending
                // until one of the callbacks below calls completer.set.
                uploadLog(completer)
                return Unit
            }

            private fun uploadLog(completer: CallbackToFutureAdapter.Completer<Result>) {
                // CONTENT must be present, since the !! throws on a missing key before any upload
                // starts.
                val logFile = File(inputData.getString("CONTENT")!!)
                val url = JsonUtils.fromJson(inputData.getString("DATA"), PreUploadUrl::class.java).putUrl
                UploadClient("application/zip", logFile).uploadAsync(url, object : UploadClient.UploadCallback {
                    override fun onCall(call: HttpStatusCall?) {
                    }

                    override fun onCancel() {
                        // A cancelled upload still resolves the future, as a failure, so the work
                        // never waits on it forever.
                        completer.set(Result.failure())
                    }

                    override fun onProgress(progress: Int) {
                        LogUtils.logWarn("日志文件上传进度：$progress")
                    }

                    override fun onFailure(e: Exception?) {
                        LogUtils.logError("日志文件上传出错：", e)
                        completer.set(Result.failure())
                    }

                    override fun onSuccess() {
                        LogUtils.logWarn("日志文件上传成功")
                        // Pass the upload info on to the next worker in the chain
                        val data = Data.Builder().put("DATA", inputData.getString("DATA")).build()
                        completer.set(Result.success(data))
                        // The log file is deleted only after a successful upload, and a failed or
                        // cancelled upload leaves it on disk.
                        FileUtils.deleteQuietly(logFile)
                    }
                })
            }
        })
    }
}
