/*
 * Posts Runnables or lambdas to the main looper after a delay, and keeps weak references to them
 * in a map keyed by hashCode. cancel and cancelAll remove posted Runnables from the main handler.
 * Callers must keep the returned Runnable to be able to cancel it.
 */
package com.syralia.helper

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * 延时任务
 */
object DelayedRunner {

    /**
     * 缓存任务列表
     */
    private val pending = WeakHashMap<Int, WeakReference<Runnable>>()

    /**
     * 主线程
     */
    private val mainHandler = MainHandler()

    /**
     * 主线程消息
     */
    private class MainHandler : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The Runnable attached to the message, if any.
            val task = msg.callback

            task?.run()
            pending.remove(task.hashCode())
        }
    }

    /**
     * 任务
     */
    private class CallbackRunnable(private val task: () -> Unit) : Runnable {

        override fun run() = task.invoke()
    }

    /**
     * 执行任务
     */
    fun postDelayedBlock(delay: Long = 0, task: () -> Unit) = postDelayed(delay, CallbackRunnable(task))

    /**
     * 执行任务
     */
    fun postDelayed(delay: Long = 0, runnable: Runnable): Runnable {
        // Both key and value are weakly held, so entries can disappear once the Runnable is
        // otherwise unreachable.
        pending[runnable.hashCode()] = WeakReference(runnable)
        mainHandler.postDelayed(runnable, delay)
        // The same instance is returned so it can later be passed to cancel.
        return runnable
    }

    /**
     * 取消任务
     */
    fun cancel(task: Runnable) {
        mainHandler.removeCallbacks(task)
    }

    /**
     * 取消任务
     */
    fun cancelAll(list: List<Runnable>?) {
        // A null list is ignored.
        list?.forEach { cancel(it) }
    }
}
