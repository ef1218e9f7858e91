/*
 * Provides a fixed-size thread pool whose workers can be held before each task starts. pause sets
 * a flag under pauseLock, beforeExecute makes the worker wait on pauseCondition while that flag is
 * set, and resume clears the flag and wakes all waiting workers. Tasks that are already running
 * are not stopped.
 */
package com.syralia.message.work;

import com.syralia.lib.base.util.LogUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 手动控制暂停和唤醒的线程池
 */
public class PausableThreadPool extends ThreadPoolExecutor {
    private static final String THREAD_NAME = "download-executor";

    /**
     * Shared pool of three threads, created when the class loads.
     */
    public static PausableThreadPool executor = PausableThreadPool.create(3);

    private boolean paused;
    private ReentrantLock pauseLock = new ReentrantLock();
    private Condition pauseCondition = pauseLock.newCondition();

    private PausableThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler rejectedExecutionHandler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, rejectedExecutionHandler);
    }

    public static PausableThreadPool create(int maximumThread) {
        BlockingQueue<Runnable> blockingDeque = new LinkedBlockingDeque<>();
        ThreadFactory factory = Executors.defaultThreadFactory();
        RejectedExecutionHandler handler = new DiscardPolicy();
        // Core and maximum sizes are equal, so at most maximumThread workers run. Further tasks
        // wait in the unbounded deque, and rejected tasks are dropped silently.
        return new PausableThreadPool(maximumThread, maximumThread, 30L, TimeUnit.SECONDS, blockingDeque, factory, handler);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        LogUtils.logDebug("Thread " + Thread.currentThread().getName() + " finish");
    }

    public void pause() {
        pauseLock.lock();
        try {
            paused = true;
        } finally {
            pauseLock.unlock();
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        pauseLock.lock();
        try {
            // The loop rechecks the flag after each wakeup. This covers spurious wakeups and a
            // pause issued again before the lock is regained.
            while (paused) {
                pauseCondition.await();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag and leaves the loop, so the task then runs with the
            // thread marked interrupted.
            t.interrupt();
        } finally {
            pauseLock.unlock();
        }
        LogUtils.logDebug("Thread " + t.getName() + " start");
    }

    public void resume() {
        pauseLock.lock();
        try {
            paused = false;
            pauseCondition.signalAll();
        } finally {
            pauseLock.unlock();
        }
    }

    @Override
    protected void terminated() {
        super.terminated();
        LogUtils.logDebug("Thread pool finish");
    }
}
