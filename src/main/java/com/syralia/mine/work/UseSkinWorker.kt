/*
 * Tells the server about a skin action from a background WorkManager job, and retries every five
 * seconds until the server accepts it. doWork picks the action from the worker_param_id input and
 * starts an Rx request on an IO thread, with results on the main thread. It then returns straight
 * away without waiting for the reply. Each attempt stores its subscription in disposable so
 * onStopped can dispose it. Retries are posted through Handler to the main looper, where the
 * callbacks run.
 */
package com.syralia.mine.work

import android.content.Context
import android.os.Handler
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.syralia.base.bean.QueryResult
import com.syralia.lib.base.util.LogUtils
import com.syralia.mine.mvp.model.SkinModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class UseSkinWorker(private var context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    /**
     * Holds only the most recent subscription, since every retry overwrites it.
     */
    private var disposable: Disposable? = null

    private var skinRepository: SkinModel = SkinModel()

    override fun doWork(): Result {
        // -1: nothing to do, 0: delete the skin, otherwise: report the skin with this id
        val skinId = inputData.getLong("worker_param_id", -1)
        // Example: an id of 0 runs deleteSkin and 42 runs reportSkin(42). A missing key gives -1,
        // which does nothing but still returns success.
        if(skinId != -1L) {
            if(skinId == 0L) {
                deleteSkin()
            }else {
                reportSkin(skinId)
            }
        }

        // Success is reported no matter what the started request later returns.
        return Result.success()
    }

    override fun onStopped() {
        super.onStopped()
        disposable?.dispose()
    }

    private fun deleteSkin() {
        // The request sent is getSkinCategories. Either a reply that is not isSuccessNoHint or an
        // error posts another call of this method after 5000 ms, and there is no limit on
        // attempts.
        disposable = skinRepository.getSkinCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<QueryResult<String>> {
                    override fun accept(t: QueryResult<String>) {
                        if(t.isSuccessNoHint) {
                            LogUtils.logDebug("skin_problem------删除皮肤成功")
                        }else {
                            LogUtils.logDebug("skin_problem------删除皮肤失败并重试1")
                            // Handler() binds to the current looper, which is the main thread here
                            // because of observeOn.
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    deleteSkin()
                                }

                            }, 5000)
                        }
                    }

                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        LogUtils.logDebug("skin_problem------删除皮肤失败并重试2")
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                deleteSkin()
                            }

                        }, 5000)
                    }

                })
    }

    private fun reportSkin(skinId: Long) {
        disposable = skinRepository.getSkinDetail(skinId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SkinReportSuccessConsumer(this, skinId), SkinReportErrorConsumer(this, skinId))
    }

    /**
     * Keeps the worker and the id so the retry runnable can call reportSkin again with the same
     * id.
     */
    private class SkinReportSuccessConsumer(private val worker: UseSkinWorker, private val skinId: Long): Consumer<QueryResult<String>> {
        override fun accept(t: QueryResult<String>?) {
            // A null reply throws here instead of being treated as a failure.
            if(t?.isSuccessNoHint!!) {
                LogUtils.logDebug("skin_problem------上报成功")
            }else {
                LogUtils.logDebug("skin_problem------上报失败并重试1")
                Handler().postDelayed(SkinReportRetryRunnable(this), 5000)
            }
        }

        private class SkinReportRetryRunnable(private val consumer: SkinReportSuccessConsumer): Runnable {
            override fun run() {
                consumer.worker.reportSkin(consumer.skinId)
            }

        }

    }

    private class SkinReportErrorConsumer(private val worker: UseSkinWorker, private val skinId: Long): Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            LogUtils.logDebug("skin_problem------上报失败并重试2")
            // Errors retry on the same 5000 ms schedule as unsuccessful replies, repeating until a
            // call succeeds.
            Handler().postDelayed(SkinReportErrorRetryRunnable(this), 5000)
        }

        private class SkinReportErrorRetryRunnable(private val consumer: SkinReportErrorConsumer): Runnable {
            override fun run() {
                consumer.worker.reportSkin(consumer.skinId)
            }

        }
    }


}
