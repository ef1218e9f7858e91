/*
 * Completes a worker's future with failure when the observed query emits an error, and it ignores
 * the throwable itself.
 */
package com.syralia.mediaeditor.work

import androidx.work.ListenableWorker
import com.google.common.util.concurrent.SettableFuture
import io.reactivex.functions.Consumer

internal class QueryErrorConsumer(private val future: SettableFuture<ListenableWorker.Result>) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        future.set(ListenableWorker.Result.failure())
    }
}
