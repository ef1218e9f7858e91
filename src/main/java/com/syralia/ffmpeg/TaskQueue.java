/*
 * Runs video tasks one at a time on a background worker thread, with one shared instance per
 * process. enqueue adds to a locked queue and starts a worker when none is running; the worker
 * drains the queue, dispatches each task by its type, logs its run time and speed, and exits once
 * the queue is empty. executeSync instead runs a task on the caller's thread after the worker has
 * finished, and the busy flag makes a worker hold off while such a task runs.
 */
package com.syralia.ffmpeg;

import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Level;

import java.util.LinkedList;
import java.util.Queue;

public class TaskQueue {

    private final String TAG = TaskQueue.class.getSimpleName();

    private static TaskQueue instance;

    private Thread workerThread;
    private final Queue<BaseVideoConverter> taskQueue = new LinkedList<>();
    /**
     * Set while a worker thread is live; cleared by the worker when it finds the queue empty, or
     * by stop.
     */
    private volatile boolean running = false;
    /**
     * True only while executeSync is inside runTask; the worker checks it before starting each
     * task.
     */
    private volatile boolean busy = false;

    private TaskQueue() {
        // The mobile-ffmpeg log level is a process-wide setting, applied once when the shared
        // instance is built.
        Config.setLogLevel(Level.AV_LOG_WARNING);
    }

    public static synchronized TaskQueue getInstance() {
        if (instance == null) {
            instance = new TaskQueue();
        }
        return instance;
    }

    private void runTranscodeTask(VideoConvertTask newTask) {
        Log.d(TAG, String.format("转码任务开始: %s", newTask.getInputPath()));

        long ms = System.currentTimeMillis();
        int resultCode = newTask.runTask();

        Log.d(TAG, String.format("VideoInfo: %s", newTask.getVideoInfo().describe()));

        ms = System.currentTimeMillis() - ms;
        long duration = newTask.getVideoInfo().duration / 1000;

        // Speed is the logged duration divided by elapsed time: duration 10000 with 5000 ms
        // elapsed logs 2.000000 x; float division means zero elapsed time logs Infinity rather
        // than throwing.
        Log.d(TAG, String.format("转码任务结束: ret = %d time = %d ms duration = %s ms speed = %2f x \r\n",
                resultCode, ms, duration, duration / (float) ms));
    }

    private void runEffectTask(VideoEffectTask newTask) {
        Log.d(TAG, String.format("视频特效任务开始: %s", newTask.getInputPath()));

        long ms = System.currentTimeMillis();
        int resultCode = newTask.runTask();

        Log.d(TAG, String.format("VideoInfo: %s", newTask.getVideoInfo().describe()));

        ms = System.currentTimeMillis() - ms;
        long duration = newTask.getVideoInfo().duration / 1000;
        Log.d(TAG, String.format("视频特效任务结束: ret = %d time = %d ms duration = %s ms speed = %2f x \r\n",
                resultCode, ms, duration, duration / (float) ms));
    }

    private void runWatermarkTask(WatermarkTask newTask) {
        Log.d(TAG, String.format("水印任务开始: %s", newTask.getInputPath()));

        long ms = System.currentTimeMillis();
        int resultCode = newTask.runTask();

        Log.d(TAG, String.format("VideoInfo: %s", newTask.getVideoInfo().describe()));

        ms = System.currentTimeMillis() - ms;
        long duration = newTask.getVideoInfo().duration / 1000;
        Log.d(TAG, String.format("水印任务结束: ret = %d time = %d ms duration = %s ms speed = %2f x",
                resultCode, ms, duration, duration / (float) ms));
    }

    /**
     * Checking for an empty queue, clearing running and polling happen under one lock, and enqueue
     * checks running under it too, so a task added right after the worker sees an empty queue
     * starts a new worker.
     */
    private void startWorker() {
        Log.d(TAG, "startVideoTaskSubThread: start");
        running = true;
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    BaseVideoConverter newTask;
                    synchronized (taskQueue) {
                        if (taskQueue.isEmpty()) {
                            running = false;
                            break;
                        }
                        // Reached when stop has cleared running while tasks remain; the loop exits
                        // and leaves them queued for stop to clear.
                        if (!running) {
                            break;
                        }
                        newTask = taskQueue.poll();
                    }
                    if (newTask != null) {
                        //等待同步任务完成
                        while (busy) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // A task of any other BaseVideoConverter type is polled and dropped
                        // without running.
                        if (newTask instanceof WatermarkTask) {
                            runWatermarkTask((WatermarkTask) newTask);
                        } else if (newTask instanceof VideoConvertTask) {
                            runTranscodeTask((VideoConvertTask) newTask);
                        } else if (newTask instanceof VideoEffectTask) {
                            runEffectTask((VideoEffectTask) newTask);
                        }
                    }
                    // Checked after each task, so stop takes effect only between tasks and the
                    // task in progress runs to its end.
                    if (!running) {
                        break;
                    }
                }
                Log.d(TAG, "startVideoTaskSubThread: stop");
            }
        });
        workerThread.start();
    }

    public void enqueue(BaseVideoConverter task) {
        synchronized (taskQueue) {
            taskQueue.add(task);
            //启动
            if (!running) {
                startWorker();
            }
        }
    }

    /**
     * Synchronized on the instance, so concurrent synchronous callers run one after another; each
     * waits in one-second steps until no worker is running, so already queued tasks finish first.
     */
    public synchronized int executeSync(BaseVideoConverter task) {
        while (running) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // While busy is set, a worker started by a later enqueue waits before each task instead of
        // running beside this one.
        busy = true;
        int result = task.runTask();
        busy = false;
        return result;
    }

    public void stop() {
        // join therefore waits for the current task to finish, and anything still queued is then
        // discarded.
        running = false;
        try {
            if (workerThread != null) {
                workerThread.join();
            }
            taskQueue.clear();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
