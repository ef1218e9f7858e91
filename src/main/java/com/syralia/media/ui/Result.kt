/*
 * Wraps error, progress and success callbacks so that each fires only while its lifecycle owner is
 * not destroyed.
 */
package com.syralia.media.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class Result<T> constructor(
        private val lifecycleOwner: LifecycleOwner?,
        private val errorCallback: (() -> Unit)? = null,
        private val successCallback: ((T) -> Unit)?) {

    var progressListener: ((Long) -> Unit)? = null

    private fun dispatchIfAlive(callback: () -> Unit) {
        // A null owner gives a null state, which is never DESTROYED, so without an owner every
        // callback runs.
        if (lifecycleOwner?.lifecycle?.currentState != Lifecycle.State.DESTROYED) {
            callback()
        }
    }

    fun notifyError() {
        dispatchIfAlive { errorCallback?.invoke() }
    }

    fun notifyProgress(offset: Long) {
        dispatchIfAlive { progressListener?.invoke(offset) }
    }

    fun notifySuccess(data: T) {
        dispatchIfAlive { successCallback?.invoke(data) }
    }
}
