/*
 * Completes a worker's future with success on any emitted QueryCode without inspecting it, so any
 * emitted value counts as success.
 */
package com.syralia.mediaeditor.work

import androidx.work.ListenableWorker
import com.google.common.util.concurrent.SettableFuture
import com.syralia.base.bean.QueryCode
import io.reactivex.functions.Consumer

internal class QuerySuccessConsumer(private val future: SettableFuture<ListenableWorker.Result>) : Consumer<QueryCode> {
    override fun accept(code: QueryCode) {
        future.set(ListenableWorker.Result.success())
    }
}
