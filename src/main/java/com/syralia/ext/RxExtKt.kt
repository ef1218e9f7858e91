/*
 * Shorthands for RxJava scheduling: subscribeOn variants choose the thread where subscription and
 * upstream work start, while observeOn variants move delivery of items below that point to the IO
 * or Android main thread.
 */
package com.syralia.ext

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>.observeOnIo(): Observable<T> {
    return observeOn(Schedulers.io())
}

fun <T> Flowable<T>.observeOnMain(): Flowable<T> {
    return observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.observeOnMain(): Observable<T> {
    return observeOn(AndroidSchedulers.mainThread())
}

fun <T> Flowable<T>.subscribeOnIo(): Flowable<T> {
    return subscribeOn(Schedulers.io())
}

/**
 * Only the subscribeOn nearest the source takes effect when several are chained.
 */
fun <T> Observable<T>.subscribeOnIo(): Observable<T> {
    return subscribeOn(Schedulers.io())
}

fun <T> Observable<T>.subscribeOnMain(): Observable<T> {
    return subscribeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.subscribeOnNewThread(): Observable<T> {
    return subscribeOn(Schedulers.newThread())
}
