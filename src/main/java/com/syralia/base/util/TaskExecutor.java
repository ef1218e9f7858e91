/*
 * Wraps a ThreadPoolExecutor that is built on first use and rebuilt once the current one is shut
 * down or terminated. Every public method calls ensureExecutor before delegating. The queue is
 * unbounded, so extra tasks wait instead of starting threads beyond the core size. The discard
 * policy drops tasks without error only when the pool rejects them.
 */
package com.syralia.base.util;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private int corePoolSize;
    private int maxPoolSize;
    ThreadPoolExecutor executor;


    public TaskExecutor(int corePoolSize, int maxPoolSize) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
    }


    private void ensureExecutor() {
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            // The lock is the class object, so creation in every TaskExecutor instance goes
            // through the same lock.
            synchronized (TaskExecutor.class) {
                if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    ThreadPoolExecutor.DiscardPolicy handler = new ThreadPoolExecutor.DiscardPolicy();
                    // Threads above the core size stop after 3000 ms idle. With equal core and max
                    // sizes, no such threads exist.
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 3 * 1000, unit, queue, threadFactory, handler);
                }
            }
        }
    }

    public void execute(Runnable command) {
        ensureExecutor();
        executor.execute(command);
    }

    /**
     * Runs the task on the pool, like execute.
     */
    public void post(Runnable task) {
        execute(task);
    }

    public void remove(Runnable task) {
        ensureExecutor();
        executor.remove(task);
    }

    public Future submit(Runnable task) {
        ensureExecutor();
        return executor.submit(task);
    }
}
