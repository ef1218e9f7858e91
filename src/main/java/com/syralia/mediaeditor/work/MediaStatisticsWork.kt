/*
 * Sends one statistics report to the server as a WorkManager job. The companion's enqueue builds a
 * one-time request that carries the type and the id as a string, and it skips null ids. startWork
 * maps the type to a MediaEditorRepository report call and subscribes on the io scheduler. The
 * success or error consumer then completes the future.
 */
package com.syralia.mediaeditor.work

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.syralia.base.BaseApplication
import com.syralia.base.bean.QueryCode
import com.syralia.mediaeditor.e.MediaEditorRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @Description 上报给服务器,包括动效道具被查看,被使用,封面被使用的统计
 */
class MediaStatisticsWork(appContext: Context, workerParams: WorkerParameters) : ListenableWorker(appContext, workerParams) {
    companion object {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3
        const val TYPE_4 = 4

        /**
         * A null id enqueues nothing; the id is stored as a String because startWork reads it back
         * with getString.
         */
        fun enqueue(type:Int, id: Long?) {
            id?.run {
                val data = Data.Builder().putInt("type",type).putString("id", this.toString()).build()
                val request = OneTimeWorkRequest.Builder(MediaStatisticsWork::class.java).setInputData(data).build()
                WorkManager.getInstance(BaseApplication.getAppContext()).enqueue(request)
            }
        }

        fun enqueueTypeFour(id: Long?){
            enqueue(TYPE_4,id)
        }

        fun enqueueTypeTwo(id: Long?){
            enqueue(TYPE_2,id)
        }
    }

    @SuppressLint("CheckResult")
    override fun startWork(): ListenableFuture<Result> {
        val future = SettableFuture.create<Result>()
        val type =inputData.getInt("type",0)
        val id = inputData.getString("id")
        var observable: Observable<QueryCode>? = null
        // Only TYPE_1, TYPE_2 and TYPE_4 map to a report; TYPE_3, a missing type (default 0) or
        // any other value leaves observable null.
        if (type == TYPE_1) {
            observable = MediaEditorRepository.INSTANCE.reportPropView(id)
        } else if (type == TYPE_2) {
            observable = MediaEditorRepository.INSTANCE.reportPropUse(id)
        }else if(type == TYPE_4) {
            observable = MediaEditorRepository.INSTANCE.reportFrameStat(id)

        }
        // A null observable makes the elvis branch fail the future at once; otherwise whichever
        // consumer runs on the main thread sets the outcome later.
        observable?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(QuerySuccessConsumer(future), QueryErrorConsumer(future))
            ?: future.set(Result.failure())


        return future
    }
}
