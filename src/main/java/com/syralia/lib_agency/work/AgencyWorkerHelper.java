/*
 * Provides an empty static body for each IAgencyWorker operation, each taking the worker first and
 * ignoring every argument. BaseAgencyWorker forwards each interface method here except init,
 * cancelNamedWork and cancelWorkClasses, which it implements itself. The forwarded methods
 * therefore have no effect.
 */
package com.syralia.lib_agency.work;

import android.content.Context;

import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.ProgressCallback;
import com.syralia.lib_agency.work.callback.ResultCallback;
import com.syralia.lib_agency.work.callback.WorkInfoCallback;

import java.util.List;

/**
 * IAgencyWorker 的默认空实现
 */
public final class AgencyWorkerHelper {

    /**
     * Not called by BaseAgencyWorker.init, which only moves its own lifecycle registry.
     */
    public static void setupWorker(IAgencyWorker worker, Context context) {
    }

    public static void releaseWorkers(IAgencyWorker worker) {
    }

    public static void disposeWork(IAgencyWorker worker) {
    }

    public static void setRange(IAgencyWorker worker, long start, long stop) {
    }

    public static void startWorkByName(IAgencyWorker worker, String name) {
    }

    public static void startWork(IAgencyWorker worker) {
    }

    public static void finishWork(IAgencyWorker worker) {
    }

    public static void closeWork(IAgencyWorker worker) {
    }

    public static void stopWorkers(IAgencyWorker worker) {
    }

    public static void pauseWork(IAgencyWorker worker) {
    }

    /**
     * Takes a raw List. BaseAgencyWorker passes its List<String> of ids through unchanged.
     */
    public static void handleWorkIds(IAgencyWorker worker, List ids) {
    }

    public static void shutdownWork(IAgencyWorker worker) {
    }

    /**
     * These parameter names match BaseAgencyWorker's. IAgencyWorker calls the same positions
     * isSuccess, tag and state.
     */
    public static void notifyWorkProgress(IAgencyWorker worker, long id, boolean isChange, String name, String shareId, String video, int position) {

    }

    /**
     * BaseAgencyWorker cancels by unique name through WorkManager itself rather than through this
     * method.
     */
    public static void cancelNamedWork(IAgencyWorker worker, Class workClass, String name) {
    }

    /**
     * BaseAgencyWorker cancels by class-name tag through WorkManager itself rather than through
     * this method.
     */
    public static void cancelWorkClasses(IAgencyWorker worker, Class... name) {
    }

    public static void cancelWorkById(IAgencyWorker worker, long id) {
    }

    /**
     * Registers nothing, so a WorkInfoCallback passed through BaseAgencyWorker.observeWork is
     * never called.
     */
    public static void observeWork(IAgencyWorker worker, WorkInfoCallback callback, String name, String... tags) {
    }

    public static void observeWorkOnce(IAgencyWorker worker, WorkInfoCallback callback, String name, String... tags) {
    }

    public static void observeWorkStatus(IAgencyWorker worker, WorkInfoCallback callback, String name, boolean isIdle) {
    }

    /**
     * The ProgressCallback is never invoked. Progress reaches a ProgressCallback only through
     * BaseAgencyWorker.enqueueWork.
     */
    public static void reportProgress(IAgencyWorker worker, long id, String type, String name, int position, ProgressCallback callback) {
    }

    /**
     * No work is started and the DataCallback is never called. Output reaches a DataCallback only
     * through BaseAgencyWorker.enqueueWork.
     */
    public static void startWorkWithListener(IAgencyWorker worker, DataCallback callback, String name, String tag, boolean isImmediately, String... tags) {
    }

    public static void reportWorkResult(IAgencyWorker worker, long id, String name, String tag, int position, WorkInfoCallback callback) {
    }

    public static void updateWorkState(IAgencyWorker worker, boolean isSuccess, String tag, int position) {
    }

    public static void removeWorks(IAgencyWorker worker, String... tags) {
    }

    public static void cancelWorks(IAgencyWorker worker, String... tags) {
    }

    public static void cancelUniqueWorks(IAgencyWorker worker, String... tags){
    }

    /**
     * The boxed Long arguments may arrive null, and nothing reads them.
     */
    public static void scheduleWork(IAgencyWorker worker, Long delay, String name, Long interval, Long flexInterval, String tag, Long initialDelay) {
    }

    public static void scheduleDelayedWork(IAgencyWorker worker, String name, long delay) {
    }

    public static void scheduleNamedWork(IAgencyWorker worker, String name, long delay) {
    }

    public static void clearWorkHistory(IAgencyWorker worker) {
    }

    public static void refreshWorkers(IAgencyWorker worker) {
    }

    public static void resetWorkers(IAgencyWorker worker) {
    }

    public static void restartWorkers(IAgencyWorker worker) {
    }

    /**
     * ResultCallback here is the work.callback type, not the method.callback one used by
     * AgencyMethod.
     */
    public static void enqueueOutputWork(IAgencyWorker worker, ResultCallback callback, String name) {
    }

    public static void syncWorkIds(IAgencyWorker worker, List sync, List empty) {
    }
}
