/*
 * Runs WorkManager one-time requests as unique work named after the worker class and reports their
 * WorkInfo to typed callbacks. Observation goes through LiveData on either a supplied owner's
 * lifecycle or an internal registry that init moves to RESUMED. Worker classes queued with
 * addWorkers run one after another via runPendingWorkers, each started when the previous one
 * finishes. Cancelling by class uses the class-name tag every request carries, and cancelling by
 * unique name rebuilds the key used when enqueuing. The remaining IAgencyWorker operations forward
 * to AgencyWorkerHelper, whose bodies are empty.
 */
package com.syralia.lib_agency.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.FlagCallback;
import com.syralia.lib_agency.work.callback.ProgressCallback;
import com.syralia.lib_agency.work.callback.ResultCallback;
import com.syralia.lib_agency.work.callback.WorkInfoCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * work基础类
 */
public abstract class BaseAgencyWorker implements IAgencyWorker, LifecycleOwner {

    /**
     * 待依次执行的worker
     */
    private List<Class<? extends ListenableWorker>> workerClasses = new ArrayList<>();

    /**
     * 生命周期持有
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * 生命周期拥有者
     */
    private LifecycleOwner owner;

    /**
     * The registry and LiveData.observe take calls on the main thread only, while the app may first
     * reach a worker from the message receiver's thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Runs inline when already on the main looper, so the effect is visible on return. Otherwise
     * the runnable is queued on MAIN, and the caller returns before it takes effect.
     */
    private static void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /**
     * Without an owner, getLifecycle falls back to the internal registry, which stays INITIALIZED
     * until init runs. LiveData observers attached by enqueueWork are active only at STARTED or
     * later, so callbacks stay silent until then.
     */
    protected BaseAgencyWorker() {
    }

    /**
     * With an owner, callbacks follow that owner: LiveData pauses them below STARTED and removes
     * them once the owner is destroyed.
     */
    protected BaseAgencyWorker(LifecycleOwner owner) {
        this.owner = owner;
    }

    /**
     * 初始化
     */
    @Override
    public void init(Context context) {
        // Moving from INITIALIZED to RESUMED dispatches ON_CREATE, ON_START and ON_RESUME in turn
        // to the registry's observers.
        onMainThread(() -> lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED));
    }

    /**
     * 释放资源
     */
    @Override
    public void releaseWorkers() {
        // Like every forwarding method below, this reaches an empty helper body and changes no
        // state.
        AgencyWorkerHelper.releaseWorkers(this);
    }

    /**
     * 关闭生命周期
     */
    @Override
    public void disposeWork() {
        AgencyWorkerHelper.disposeWork(this);
    }

    /**
     * 修改范围
     */
    @Override
    public void setRange(long start, long stop) {
        AgencyWorkerHelper.setRange(this, start, stop);
    }


    /**
     * 启动work
     */
    @Override
    public void startWorkByName(String name) {
        AgencyWorkerHelper.startWorkByName(this, name);
    }

    /**
     * 启动work
     */
    @Override
    public void startWork() {
        AgencyWorkerHelper.startWork(this);
    }

    /**
     * finish
     */
    @Override
    public void finishWork() {
        AgencyWorkerHelper.finishWork(this);
    }

    /**
     * 关闭Work
     */
    @Override
    public void closeWork() {
        AgencyWorkerHelper.closeWork(this);
    }

    /**
     * 停止Work
     */
    @Override
    public void stopWorkers() {
        AgencyWorkerHelper.stopWorkers(this);
    }

    /**
     * 暂停Work
     */
    @Override
    public void pauseWork() {
        AgencyWorkerHelper.pauseWork(this);
    }

    /**
     * 处理work的id
     */
    @Override
    public void handleWorkIds(List<String> ids) {
        AgencyWorkerHelper.handleWorkIds(this, ids);
    }

    /**
     * 取消并重新执行work
     */
    @Override
    public void shutdownWork() {
        AgencyWorkerHelper.shutdownWork(this);
    }

    /**
     * 通知work进度
     */
    @Override
    public void notifyWorkProgress(long id, boolean isChange, String name, String shareId, String video, int position) {
        AgencyWorkerHelper.notifyWorkProgress(this, id, isChange, name, shareId, video, position);
    }

    /**
     * 取消唯一名称的work，名称为worker类名，tag不为空时追加 "-tag"
     */
    @Override
    public void cancelNamedWork(Class<? extends ListenableWorker> workClass, String name) {
        // Example: class pkg.UploadWorker with name "a" gives "pkg.UploadWorker-a". A null or
        // empty name gives just "pkg.UploadWorker", the same key enqueueWork builds from its tag.
        String value = workClass.getName() + (TextUtils.isEmpty(name) ? "" : "-" + name);
        // Only work under that exact unique name is cancelled; requests with a different suffix
        // keep running.
        WorkManager.getInstance().cancelUniqueWork(value);
    }

    /**
     * 按worker类名作为标签取消work
     */
    @Override
    @SafeVarargs
    public final void cancelWorkClasses(Class<? extends ListenableWorker>... name) {
        // Every request enqueueWork builds is tagged with its class name, so this reaches all
        // requests of the given classes whatever their unique-name suffix. Called with no classes,
        // it cancels nothing.
        for (Class<? extends ListenableWorker> clazz : name) {
            WorkManager.getInstance().cancelAllWorkByTag(clazz.getName());
        }
    }

    /**
     * 取消work
     */
    @Override
    public void cancelWorkById(long id) {
        AgencyWorkerHelper.cancelWorkById(this, id);
    }

    /**
     * work观察者
     */
    @Override
    public void observeWork(WorkInfoCallback callback, String name, String... tags) {
        AgencyWorkerHelper.observeWork(this, callback, name, tags);
    }

    /**
     * work观察者
     */
    @Override
    public void observeWorkOnce(WorkInfoCallback callback, String name, String... tags) {
        AgencyWorkerHelper.observeWorkOnce(this, callback, name, tags);
    }

    /**
     * work观察者
     */
    @Override
    public void observeWorkStatus(WorkInfoCallback callback, String name, boolean isIdle) {
        AgencyWorkerHelper.observeWorkStatus(this, callback, name, isIdle);
    }

    /**
     * 报告进度
     */
    @Override
    public void reportProgress(long id, String type, String name, int position, ProgressCallback callback) {
        AgencyWorkerHelper.reportProgress(this, id, type, name, position, callback);
    }

    /**
     * 启动work并监听输出数据
     */
    @Override
    public void startWorkWithListener(DataCallback callback, String name, String tag, boolean isImmediately, String... tags) {
        // Starts no work and never calls the DataCallback.
        AgencyWorkerHelper.startWorkWithListener(this, callback, name, tag, isImmediately, tags);
    }

    /**
     * 报告work结果
     */
    @Override
    public void reportWorkResult(long id, String name, String tag, int position, WorkInfoCallback callback) {
        AgencyWorkerHelper.reportWorkResult(this, id, name, tag, position, callback);
    }

    /**
     * 更新work状态
     */
    @Override
    public void updateWorkState(boolean isSuccess, String tag, int position) {
        AgencyWorkerHelper.updateWorkState(this, isSuccess, tag, position);
    }

    /**
     * work列表移除
     */
    @Override
    public void removeWorks(String... tags) {
        AgencyWorkerHelper.removeWorks(this, tags);
    }

    /**
     * work列表取消
     */
    @Override
    public void cancelWorks(String... tags) {
        AgencyWorkerHelper.cancelWorks(this, tags);
    }

    /**
     * work列表取消
     */
    @Override
    public void cancelUniqueWorks(String... tags){
        AgencyWorkerHelper.cancelUniqueWorks(this, tags);
    }

    @Override
    public void scheduleWork(Long delay, String name, Long interval, Long flexInterval, String tag, Long initialDelay) {
        AgencyWorkerHelper.scheduleWork(this, delay, name, interval, flexInterval, tag, initialDelay);
    }

    @Override
    public void scheduleDelayedWork(String name, long delay) {
        AgencyWorkerHelper.scheduleDelayedWork(this, name, delay);
    }

    @Override
    public void scheduleNamedWork(String name, long delay) {
        AgencyWorkerHelper.scheduleNamedWork(this, name, delay);
    }

    /**
     * 清除work历史
     */
    @Override
    public void clearWorkHistory() {
        AgencyWorkerHelper.clearWorkHistory(this);
    }

    /**
     * 刷新woker
     */
    @Override
    public void refreshWorkers() {
        AgencyWorkerHelper.refreshWorkers(this);
    }

    /**
     * 恢复work
     */
    @Override
    public void resetWorkers() {
        AgencyWorkerHelper.resetWorkers(this);
    }

    /**
     * 重启work
     */
    @Override
    public void restartWorkers() {
        AgencyWorkerHelper.restartWorkers(this);
    }

    /**
     * 执行完任务之后通知
     */
    @Override
    public void enqueueOutputWork(ResultCallback callback, String name) {
        AgencyWorkerHelper.enqueueOutputWork(this, callback, name);
    }

    /**
     * 同步work的id
     */
    @Override
    public void syncWorkIds(List<String> sync, List<String> empty) {
        AgencyWorkerHelper.syncWorkIds(this, sync, empty);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        // With an owner set, its lifecycle is returned, and init's change to the internal registry
        // never affects observers.
        if (owner != null) {
            return owner.getLifecycle();
        }
        // Before init this registry reports INITIALIZED.
        return lifecycleRegistry;
    }

    /**
     * 添加worker
     */
    @SafeVarargs
    public final BaseAgencyWorker addWorkers(Class<? extends ListenableWorker>... classes) {
        // Duplicates are skipped both within one call and against classes already queued. For
        // example, adding A, B, A to an empty queue gives [A, B].
        for (Class<? extends ListenableWorker> clazz : classes) {
             if (!workerClasses.contains(clazz)) {
                workerClasses.add(clazz);
             }
        }

        // Returns this so calls chain, for example
        // addWorkers(A).addWorkers(B).runPendingWorkers().
        return this;
    }

    /**
     * 依次执行已添加的worker，前一个结束后执行下一个
     */
    public void runPendingWorkers() {
        // With an empty queue, nothing is enqueued and no observer is attached.
        if (workerClasses.isEmpty()) {
            return;
        }

        // The head stays in the list while it runs, so addWorkers cannot queue that class again
        // meanwhile. Trace with [A, B]: A is enqueued; when A finishes, the list becomes [B] and B
        // is enqueued with this same callback; when B finishes, the list is empty and the chain
        // stops.
        enqueueWorkerWithListener(workerClasses.get(0), new WorkInfoCallback() {
            @Override
            public void onWorkInfo(WorkInfo info) {
                // isFinished covers SUCCEEDED, FAILED and CANCELLED, so a failed or cancelled
                // worker still advances the chain.
                if (info != null && info.getState().isFinished()) {
                    // Guards remove(0). If a finished state is reported again after the list has
                    // drained, removing from an empty list would throw IndexOutOfBoundsException.
                    if (workerClasses.size() == 0) {
                        return;
                    }
                    workerClasses.remove(0);
                    if (!workerClasses.isEmpty()) {
                        // Passing this reuses one callback object, so each finished worker
                        // enqueues the next.
                        enqueueWorkerWithListener(workerClasses.get(0), this);
                    }
                }
            }
        });
    }

    /**
     * Passes its Data argument, named tag, as input data and its policy argument, named tags,
     * through unchanged. It adds no suffix and no callback.
     */
    protected UUID enqueueWorkerWithPolicy(Class<? extends ListenableWorker> name, androidx.work.Data tag, ExistingWorkPolicy tags) {
        return enqueueWork(name, null, tag, tags, null);
    }

    /**
     * Uses KEEP with input data and no callback; the request gets no WorkManager Constraints.
     */
    protected UUID enqueueWorkerWithConstraints(Class<? extends ListenableWorker> name, androidx.work.Data tag) {
        return enqueueWork(name, null, tag, ExistingWorkPolicy.KEEP, null);
    }

    /**
     * Uses KEEP with no input data and a callback; runPendingWorkers starts each queued class this
     * way.
     */
    protected UUID enqueueWorkerWithListener(Class<? extends ListenableWorker> name, WorkInfoCallback tag) {
        return enqueueWork(name, null, null, ExistingWorkPolicy.KEEP, tag);
    }

    /**
     * Enqueues under the bare class name with KEEP, no input and no callback.
     */
    protected UUID enqueueWorker(Class<? extends ListenableWorker> name) {
        return enqueueWork(name, null, null, ExistingWorkPolicy.KEEP, null);
    }

    /**
     * 以worker类名（tag不为空时追加 "-tag"）为唯一名称入队，并按回调类型分发结果
     */
    protected UUID enqueueWork(Class<? extends ListenableWorker> name, String tag, androidx.work.Data constraints, ExistingWorkPolicy existingWorkPolicy, WorkInfoCallback callback) {
        // The Data argument named constraints becomes the request's input data.
        WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> requestBuilder = new OneTimeWorkRequest.Builder(name);
        if (constraints != null) {
            requestBuilder.setInputData(constraints);
        }

        // This class-name tag is what cancelWorkClasses cancels by.
        requestBuilder.addTag(name.getName());
        OneTimeWorkRequest work = requestBuilder.build();
        // The unique name is the class name, plus "-" and tag when tag is non-empty. Every
        // overload above passes a null tag, so each worker class uses its bare class name.
        String value = name.getName() + (TextUtils.isEmpty(tag) ? "" : "-" + tag);
        // Under KEEP, if unfinished work already holds this unique name, WorkManager leaves it in
        // place and does not enqueue this request; the id and observer below then refer to that
        // unenqueued request. Under REPLACE, the old work is cancelled first.
        WorkManager.getInstance().beginUniqueWork(value, existingWorkPolicy, work).enqueue();
        if (callback != null) {
            // LiveData.observe must run on the main thread. Off it, the observer attaches after
            // this method returns and then receives the latest WorkInfo, so earlier intermediate
            // states may be missed.
            onMainThread(() -> WorkManager.getInstance().getWorkInfoByIdLiveData(work.getId())
                .observe(this, info -> {
                    // Every emission reaches onWorkInfo first, whatever other types the callback
                    // has. info is null when no work with this id exists.
                    callback.onWorkInfo(info);
                    // While RUNNING, a ProgressCallback also gets progress values read under
                    // PARAM_ID, OUT_PROGRESS and PARAM_POSITION, each defaulting to 0 when absent.
                    // A worker that never sets progress therefore yields 0, 0, 0.
                    if (info != null && info.getState() == WorkInfo.State.RUNNING && callback instanceof ProgressCallback) {
                        ((ProgressCallback) callback).onProgressUpdate(info.getProgress().getLong(WorkerParams.PARAM_ID, 0L), info.getProgress().getInt(WorkerParams.OUT_PROGRESS, 0), info.getProgress().getInt(WorkerParams.PARAM_POSITION, 0));
                    }

                    // On a finished state, only the first matching type is served, checked in the
                    // order DataCallback, ResultCallback, FlagCallback, ProgressCallback.
                    if (info != null && info.getState().isFinished()) {
                        // A ResultCallback whose output has no String under OUT_DATA falls through
                        // to the later checks. OUT_IS_SUCCESS reads as false when absent, as for a
                        // failed worker that set no output.
                        if (callback instanceof DataCallback) {
                            ((DataCallback)callback).onOutputData(info.getOutputData());
                        } else if (callback instanceof ResultCallback && info.getOutputData().hasKeyWithValueOfType(WorkerParams.OUT_DATA, String.class)) {
                            ((ResultCallback) callback).onResult(info.getOutputData().getString(WorkerParams.OUT_DATA));
                        } else if (callback instanceof FlagCallback) {
                            ((FlagCallback) callback).onEnabledChanged(info.getOutputData().getBoolean(WorkerParams.OUT_IS_SUCCESS, false));
                        } else if (callback instanceof ProgressCallback) {
                            ((ProgressCallback)callback).onStateChanged(info.getOutputData().getLong(WorkerParams.PARAM_ID, 0L), info.getOutputData().getBoolean(WorkerParams.OUT_IS_SUCCESS, false),info.getOutputData().getInt(WorkerParams.PARAM_POSITION, 0));
                        }
                    }
                }));
        }

        // The id exists once build() has run, so it is returned whether or not a callback was
        // given.
        return work.getId();
    }
}
