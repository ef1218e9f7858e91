/*
 * Requests pre-authorized upload details for a zip file from the API and forwards them to later
 * work. The call runs on the io scheduler, and CallbackToFutureAdapter bridges its single result
 * into the future WorkManager waits on. Success needs a successful result with a non-empty data
 * list. Its first element is serialized to JSON under DATA, alongside the incoming CONTENT path
 * passed through unchanged.
 */
package com.syralia.mine.work

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.google.common.util.concurrent.ListenableFuture
import com.syralia.base.bean.request.PreAuthorizedUploadRequest
import com.syralia.base.network.ApiProvider
import com.syralia.lib.base.util.JsonUtils
import com.syralia.lib.base.util.LogUtils
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 预授权上传
 */
class LogFilePreAuthorizeWorker(
        appContext: Context,
        workerParams: WorkerParameters
) : ListenableWorker(appContext, workerParams) {

    override fun startWork(): ListenableFuture<Result> {
        val future: ListenableFuture<Result> = CallbackToFutureAdapter.getFuture { completer ->
            ApiProvider.getApiService()
                    .preUploadUserFile(PreAuthorizedUploadRequest(2, "application/zip"), 1)
                    .subscribeOn(Schedulers.io())
                    .subscribe(Consumer { result ->
                        if (result.isSuccess) {
                            val data = result.data
                            // A successful response with null or empty data still counts as
                            // failure, as does any request error reaching the second consumer.
                            if (data != null && data.isNotEmpty()) {
                                // Only the first entry is kept, even when the server returns
                                // several.
                                val outputData: Data = workDataOf("CONTENT" to inputData.getString("CONTENT") ,"DATA" to JsonUtils.toJson(result.data[0]))

                                completer.set(Result.success(outputData))
                            } else {
                                completer.set(Result.failure())
                            }

                        } else {
                            completer.set(Result.failure())
                        }

                    }, Consumer { e ->
                        LogUtils.logError("请求用户文件预授权上传接口失败：", e)

                        completer.set(Result.failure())
                    })
        }

        return future
    }
}
