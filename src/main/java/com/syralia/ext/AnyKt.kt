/*
 * Helpers for type-checked calls, deep copies of Serializable objects, superclass lookup and
 * deferred execution. Deferred blocks go through DelayedRunner or an empty RxJava Observable, and
 * runWhenAlive skips a block whose LifecycleOwner is already destroyed.
 */
@file:JvmName("AnyKt")

package com.syralia.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.syralia.helper.DelayedRunner
import com.syralia.utils.ObjectCopier

import io.reactivex.Observable

import java.io.Serializable
import java.util.concurrent.TimeUnit

import kotlin.reflect.KClass

/**
 * Reified T makes the is-check use the real type; a null receiver fails it for a non-null T, so
 * block is skipped.
 */
inline fun <reified T> Any?.ifInstanceOf(block: T.() -> Unit) {
    if (this is T) {
        this.block()
    }
}

@Throws(Exception::class)
fun <T : Serializable> Serializable?.copySerializable(): T? {

    // The deep copy is left to ObjectCopier, and any exception it throws reaches the caller, as
    // declared.
    val copy = ObjectCopier.INSTANCE.deepCopy(this)

    return copy as? T
}

/** Runs [function] unless [owner] is given and its lifecycle is already destroyed. */
private fun runWhenAlive(owner: LifecycleOwner? = null, function: () -> Unit) {
    if (owner == null) {
        function.invoke()
    } else {
        if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            function.invoke()
        }
    }

}

fun <T : Any> T.findSuperClass(clazz: Class<T>): Class<in T>? {
    var superClass: Class<in T>? = javaClass
    // Climbs from the runtime class and stops at clazz, or at Object if clazz is never reached
    // (for example an interface), returning that instead.
    while (superClass != null && superClass != Any::class.java && superClass != clazz) {
        superClass = superClass.superclass
    }
    return superClass
}

fun <T : Any> T.findSuperClass(clazz: KClass<T>): Class<in T>? {
    return findSuperClass(clazz.java)
}


fun toMainThreadRunnable(runnable: Runnable): Runnable {
    return DelayedRunner.postDelayed(runnable = runnable)
}

inline fun toMainThreadRunnableBlock(noinline block: () -> Unit): Runnable {
    return DelayedRunner.postDelayedBlock(task = block)
}


/**指定LifecycleOwner的delay执行操作*/
fun runOnMainThread(delay: Long = 0, owner: LifecycleOwner? = null, block: () -> Unit) {
    DelayedRunner.postDelayedBlock(delay) {
        // The owner's state is read when the delayed task fires, so destruction during the delay
        // drops block.
        runWhenAlive(owner) {
            block.invoke()
        }
    }
}

fun runOnSubThread(delay: Long, timeUnit: TimeUnit, owner: LifecycleOwner? = null, block: () -> Unit) {
    // An empty Observable emits only completion, which delay defers, so block runs once after
    // delay in timeUnit.
    Observable.empty<Any>().delay(delay, timeUnit).observeOnIo().doOnComplete {
        runWhenAlive(owner) {
            block.invoke()
        }
    }.subscribe()
}

fun runOnSubThread(block: () -> Unit) {
    Observable.empty<Any>().observeOnIo().doOnComplete(block).subscribe()
}
