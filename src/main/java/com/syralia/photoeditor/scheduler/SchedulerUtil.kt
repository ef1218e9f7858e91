/*
 * Each helper uses an empty Observable purely as a completion signal. delay pushes the completion
 * later, observeOn moves it to the target scheduler, and doOnComplete runs the block there. No
 * subscription is returned, so a queued block can't be cancelled. subscribe() has no error
 * handler, so an exception thrown by the block goes to the RxJava global error handler.
 */
package com.syralia.photoeditor.scheduler

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

fun runOnMainThreadDelayed(time: Long, timeUnit: TimeUnit, block: () -> Unit) {
    Observable.empty<Any>()
            .delay(time, timeUnit)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { block() }
            .subscribe()
}

/**
 * Even when called on the main thread, the block is queued to the main looper rather than run
 * inline.
 */
fun runOnMainThread(block: () -> Unit) {
    Observable.empty<Any>()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete(block)
            .subscribe()
}

fun runOnIoDelayed(time: Long, timeUnit: TimeUnit, block: () -> Unit) {
    Observable.empty<Any>()
            .delay(time, timeUnit)
            .observeOn(Schedulers.io())
            .doOnComplete { block() }
            .subscribe()
}

fun runOnIo(block: () -> Unit) {
    Observable.empty<Any>()
            .observeOn(Schedulers.io())
            .doOnComplete(block)
            .subscribe()
}
