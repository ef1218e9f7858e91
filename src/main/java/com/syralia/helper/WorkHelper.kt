/*
 * Converts Android Bundles to WorkManager input Data and back, builds and enqueues one-time work
 * for a given worker class, and cancels work by id. enqueue turns the optional Bundle into input
 * Data and, when given a live owner, observes the request's WorkInfo through that owner's
 * lifecycle. Once the work finishes, the output Data is mapped back to a Bundle for the success
 * callback. Only Int, Float, Double, String and Boolean values survive either conversion; any
 * other type is logged and dropped.
 */
package com.syralia.helper

import android.os.Bundle
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest

import com.syralia.utils.LogUtils

import java.util.UUID

object WorkHelper {


    /**
     * Copies each entry of the worker's output Data into a new Bundle by runtime type; an empty
     * Data yields an empty Bundle.
     */
    private fun dataToBundle(data: Data): Bundle {
        return Bundle().apply {
            data.keyValueMap.forEach {
                val value = it.value
                when (value) {
                    is Int -> putInt(it.key, value)
                    is Float -> putFloat(it.key, value)
                    is Double -> putDouble(it.key, value)
                    is String -> putString(it.key, value)
                    is Boolean -> putBoolean(it.key, value)
                    else -> Log.w("Bundle.toData", "暂不支持该数据类型")
                }
            }
        }
    }

    private fun bundleToData(bundle: Bundle): Data {
        return Data.Builder().apply {
            bundle.keySet().forEach {
                // bundle[it] reads the value untyped, so the when below chooses the typed put; a
                // Long value, for example, falls to the else branch and is absent from the Data.
                val value = bundle[it]
                when (value) {
                    is Int -> putInt(it, value)
                    is Float -> putFloat(it, value)
                    is Double -> putDouble(it, value)
                    is String -> putString(it, value)
                    is Boolean -> putBoolean(it, value)
                    else -> LogUtils.Logger.log("Bundle.toData暂不支持该数据类型")
                }
            }
        }.build()
    }

    /**
     * 排队执行任务 (构建失败时为null)
     * @param owner             生命周期持有者 (fragment, context之类) 若传入了持有者 `onSuccess` 和 `onFailure`只在该周期内能执行，不然不会回调
     * @param data              数据
     * @param onSuccess         成功回调
     * @param onFailure         失败回调
     */
    fun enqueue(
        workerClass: Class<out ListenableWorker>,
        data: Bundle? = null,
        owner: LifecycleOwner? = null,
        onFailure: (() -> Unit)? = null,
        onSuccess: ((Bundle) -> Unit)? = null,
    ): WorkRequest? {
        // Declared outside the try so that a built request is still returned if observing or
        // enqueueing throws; it stays null only when building throws.
        var worker: OneTimeWorkRequest? = null
        try {
            worker = OneTimeWorkRequest
                .Builder(workerClass)
                .setInputData(data?.let { bundleToData(it) } ?: Data.Builder().build())
                .build()
            owner?.apply {
                // With a destroyed owner no observer is attached, so neither callback ever runs,
                // yet the work is still enqueued below.
                if(this.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                    WorkManager.getInstance()
                        .getWorkInfoByIdLiveData(worker.id)
                        .observe(this, object: Observer<WorkInfo> {
                            override fun onChanged(t: WorkInfo) {
                                // Enqueued, running and blocked updates are ignored; a finished
                                // state other than SUCCEEDED, which is FAILED or CANCELLED, goes
                                // to onFailure.
                                if (!t.state.isFinished) return
                                if (t.state == WorkInfo.State.SUCCEEDED) onSuccess?.invoke(dataToBundle(t.outputData))
                                else onFailure?.invoke()
                            }
                        })
                }
            }
            WorkManager
                .getInstance()
                .enqueue(worker)
        }catch (e: Exception) {
            e.printStackTrace()
        }
        return worker
    }

    /**
     * 根据id取消其工作
     */
    fun cancelWork(uuid: UUID?) {
        if(uuid != null)  {
            WorkManager.getInstance().cancelWorkById(uuid)
        }
    }


}
