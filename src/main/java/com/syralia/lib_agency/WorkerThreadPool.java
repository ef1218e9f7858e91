/*
 * Extends ThreadPoolExecutor to log each task's start and end with the pool and thread name, and
 * exposes two shared pools, one for downloads and one for API requests. Because the
 * LinkedBlockingQueue has no capacity limit, extra tasks wait for a core thread instead of adding
 * threads up to the maximum, and the discard policy only comes into play after shutdown.
 */
package com.syralia.lib_agency;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class WorkerThreadPool extends ThreadPoolExecutor {

    private static final String LOG_TAG = "WorkerExecutor";

    /**
     * Rejected tasks are dropped silently, with no exception to the caller.
     */
    private static final RejectedExecutionHandler rejectionHandler = new ThreadPoolExecutor.DiscardPolicy();

    /**
     * One static factory serves both pools, so the counter is shared: if the download pool starts
     * #1 and #2 and the API pool then starts a thread, it is #3, logged as api-request#3.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "#" + threadNumber.getAndIncrement());
        }
    };

    /**
     * Three core threads serve downloads.
     */
    public static final Executor DOWNLOAD_EXECUTOR = new WorkerThreadPool(3, 8, "download");

    /**
     * Five core threads serve API requests.
     */
    public static final Executor API_REQUEST_EXECUTOR = new WorkerThreadPool(5, 32, "api-request");

    private String poolName;

    public WorkerThreadPool(int corePoolSize, int maximumPoolSize, String poolName) {
        // The 1-second keep-alive applies only to threads above the core count; core threads stay
        // alive.
        super(corePoolSize, maximumPoolSize, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory, rejectionHandler);
        this.poolName = poolName;
    }

    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Runs on the worker thread itself, so currentThread names it; thread #4 in the download
        // pool logs Thread (download#4) end.
        Log.i(LOG_TAG, "Thread (" + poolName + Thread.currentThread().getName() + ") end");
    }

    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        Log.i(LOG_TAG, "Thread (" + poolName + t.getName() + ") start");
    }

    protected void terminated() {
        super.terminated();
        Log.i(LOG_TAG, "Thread pool finish");
    }
}
