/*
 * Routes calls from any module to worker services registered under seven ARouter paths. Each
 * static method builds its path, casts what navigation returns to IAgencyWorker and forwards its
 * arguments unchanged to one method of that worker. No state is kept between calls, so each call
 * looks the route up again and no call has to come first. The worker method that runs is fixed by
 * each wrapper, not by the wrapper's name; for example startMainTask reaches disposeWork on the
 * /Main worker.
 */
package com.syralia.lib_agency.work;

import androidx.work.ListenableWorker;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.ProgressCallback;
import com.syralia.lib_agency.work.callback.ResultCallback;
import com.syralia.lib_agency.work.callback.WorkInfoCallback;

import java.util.List;

public class AgencyRouter {


    /**
     * Passes the interval and limit straight to setRange on the /Pay worker.
     */
    public static void startPayTask(long intervalHours, long limitTime) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Pay/agency_worker").navigation();
        agencyWorker.setRange(intervalHours, limitTime);
    }

    /**
     * The boxed Long parameters let callers pass null through to scheduleWork; no value is checked
     * or defaulted here.
     */
    public static void startPayTaskWithDetails(Long flexInterval, String flexIntervalUnit, Long intervalHours, Long limitTime, String baseUrl, Long timeout) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Pay/agency_worker").navigation();
        agencyWorker.scheduleWork(flexInterval, flexIntervalUnit, intervalHours, limitTime, baseUrl, timeout);
    }

    /**
     * The method returns nothing, so anything reportWorkResult produces can reach the caller only
     * through the WorkInfoCallback handed over with the other four values.
     */
    public static void startPayTaskWithCallback(long id, String name, String value, int type, WorkInfoCallback callback) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Pay/agency_worker").navigation();
        agencyWorker.reportWorkResult(id, name, value, type, callback);
    }

    /**
     * Calls startWork on the /Pay worker with no arguments.
     */
    public static void startPayDefaultTask() {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Pay/agency_worker").navigation();
        agencyWorker.startWork();
    }

    /**
     * Calls releaseWorkers on the /Main worker.
     */
    public static void startMainTaskDefault() {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Main/agency_worker").navigation();
        agencyWorker.releaseWorkers();
    }

    /**
     * Calls disposeWork on the /Main worker.
     */
    public static void startMainTask() {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Main/agency_worker").navigation();
        agencyWorker.disposeWork();
    }

    @SafeVarargs
    public static void scheduleMainWorker(Class<? extends ListenableWorker>... workers) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Main/agency_worker").navigation();
        agencyWorker.cancelWorkClasses(workers);
    }

    /**
     * Passes one worker class and a name to cancelNamedWork on the /Main worker.
     */
    public static void scheduleMainWorkers(Class<? extends ListenableWorker> worker, String name) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Main/agency_worker").navigation();
        agencyWorker.cancelNamedWork(worker, name);
    }

    /**
     * Both /Moment wrappers take the same key and value and differ only in the target method:
     * scheduleNamedWork here and scheduleDelayedWork in startMomentTask.
     */
    public static void startMomentTaskById(String key, long value) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Moment/agency_worker").navigation();
        agencyWorker.scheduleNamedWork(key, value);
    }

    public static void startMomentTask(String key, long value) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Moment/agency_worker").navigation();
        agencyWorker.scheduleDelayedWork(key, value);
    }

    /**
     * If the worker passes WorkInfo to the listener, a WorkDataListener given here turns each
     * finished result into a call to LoginPresenter.onWorkResult.
     */
    public static void startMineTask(DataCallback dataListener, String uniqueWorkName, String inputData, boolean outputData, String... tags) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Mine/agency_worker").navigation();
        agencyWorker.startWorkWithListener(dataListener, uniqueWorkName, inputData, outputData, tags);
    }

    /**
     * /Mine/skin_worker is a separate route from /Mine/agency_worker; this passes the id to
     * cancelWorkById.
     */
    public static void startSkinTaskById(long workId) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Mine/skin_worker").navigation();
        agencyWorker.cancelWorkById(workId);
    }

    /**
     * The ProgressCallback goes to reportProgress unchanged, along with the id, both strings and
     * the type.
     */
    public static void startSkinTaskWithProgress(long id, String inputData, String outputData, int type, ProgressCallback callback) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Mine/skin_worker").navigation();
        agencyWorker.reportProgress(id, inputData, outputData, type, callback);
    }

    /**
     * Calls stopWorkers on the skin worker.
     */
    public static void startMineSkinTask() {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Mine/skin_worker").navigation();
        agencyWorker.stopWorkers();
    }

    /**
     * Calls restartWorkers on the /Contact worker.
     */
    public static void startContactSyncTask() {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Contact/agency_worker").navigation();
        agencyWorker.restartWorkers();
    }

    /**
     * Still callable but marked deprecated; it forwards to refreshWorkers on the /Contact worker.
     */
    @Deprecated
    public static void startContactLegacyTask() {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Contact/agency_worker").navigation();
        agencyWorker.refreshWorkers();
    }

    /**
     * Calls shutdownWork on the /Contact worker.
     */
    public static void startContactCleanupTask() {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Contact/agency_worker").navigation();
        agencyWorker.shutdownWork();
    }

    /**
     * Calls clearWorkHistory on the /Contact worker.
     */
    public static void startContactRefreshTask() {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Contact/agency_worker").navigation();
        agencyWorker.clearWorkHistory();
    }


    /**
     * Forwards the callback, string and flag to observeWorkStatus; the no-argument
     * startContactTask overload calls a different method.
     */
    public static void startContactTask(WorkInfoCallback onWorkInfo, String first, boolean autoWorkId) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Contact/agency_worker").navigation();
        agencyWorker.observeWorkStatus(onWorkInfo, first, autoWorkId);
    }

    /**
     * Same callback and first string as the three-argument startContactTask, but with a varargs
     * array, routed to observeWorkOnce.
     */
    public static void startContactTaskWithCallback(WorkInfoCallback onWorkInfo, String first, String... autoWorkId) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Contact/agency_worker").navigation();
        agencyWorker.observeWorkOnce(onWorkInfo, first, autoWorkId);
    }

    /**
     * Syncs a room's info and members; nobody waits for the outcome.
     */
    public static void syncRoomMembers(String roomId) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Contact/agency_worker").navigation();
        // The callback slot is filled with null, so the room id is the only value that varies.
        agencyWorker.observeWork(null, roomId);
    }

    /**
     * This wrapper and the next two take the same varargs strings and differ only in the /Contact
     * method they call: cancelUniqueWorks, cancelWorks and removeWorks.
     */
    public static void startContactTaskForIds(String... autoWorkId) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Contact/agency_worker").navigation();
        agencyWorker.cancelUniqueWorks(autoWorkId);
    }

    public static void startContactTaskForNames(String... autoWorkId) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Contact/agency_worker").navigation();
        agencyWorker.cancelWorks(autoWorkId);
    }

    public static void startContactTaskForTags(String... autoWorkId) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Contact/agency_worker").navigation();
        agencyWorker.removeWorks(autoWorkId);
    }

    /**
     * Passes a single name to startWorkByName.
     */
    public static void startContactTaskForName(String autoWorkId) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Contact/agency_worker").navigation();
        agencyWorker.startWorkByName(autoWorkId);
    }

    /**
     * Hands the list itself to handleWorkIds.
     */
    public static void startContactTaskForList(List<String> autoWorkId) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Contact/agency_worker").navigation();
        agencyWorker.handleWorkIds(autoWorkId);
    }

    /**
     * Both lists are passed to syncWorkIds in the same order.
     */
    public static void startContactTaskForLists(List<String> autoWorkIds, List<String> flagWorkIds) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Contact/agency_worker").navigation();
        agencyWorker.syncWorkIds(autoWorkIds, flagWorkIds);
    }

    /**
     * The result comes back only through the ResultCallback handed to enqueueOutputWork.
     */
    public static void startContactTaskWithResultCallback(ResultCallback onWorkInfo, String first) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Contact/agency_worker").navigation();
        agencyWorker.enqueueOutputWork(onWorkInfo, first);
    }

    /**
     * The no-argument overload of startContactTask calls finishWork.
     */
    public static void startContactTask() {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Contact/agency_worker").navigation();
        agencyWorker.finishWork();
    }

    /**
     * Calls closeWork on the /Message worker.
     */
    public static void startMessageTask() {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Message/agency_worker").navigation();
        agencyWorker.closeWork();
    }

    /**
     * Calls pauseWork on the /Message worker.
     */
    public static void startMessageTaskDefault() {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Message/agency_worker").navigation();
        agencyWorker.pauseWork();
    }

    /**
     * Calls resetWorkers on the /Message worker.
     */
    public static void startMessageSyncTask() {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Message/agency_worker").navigation();
        agencyWorker.resetWorkers();
    }

    /**
     * Passes all six values to notifyWorkProgress in the order they are declared.
     */
    public static void startMessageTaskDetailed(long workerId, boolean progress, String state, String errorMessage, String dataJson, int retryDelaySeconds) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Message/agency_worker").navigation();
        agencyWorker.notifyWorkProgress(workerId, progress, state, errorMessage, dataJson, retryDelaySeconds);
    }

    /**
     * Passes the read flag, content and size to updateWorkState.
     */
    public static void sendMessageTask(boolean isRead, String content, int size) {
        IAgencyWorker agencyWorker = (IAgencyWorker) ARouter.getInstance().build("/Message/agency_worker").navigation();
        agencyWorker.updateWorkState(isRead, content, size);
    }
}
