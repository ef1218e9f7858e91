/*
 * Declares the work operations callers obtain as an ARouter IProvider: starting, stopping and
 * cancelling by class, unique name, id or tag, plus observing state, reporting progress and
 * results, and scheduling. BaseAgencyWorker implements it. Apart from init, only cancelNamedWork
 * and cancelWorkClasses make real WorkManager calls there; the rest forward to empty
 * AgencyWorkerHelper bodies. notifyWorkProgress names its parameters isSuccess, tag and state here
 * but isChange, shareId and video in BaseAgencyWorker, and values bind by position.
 */
package com.syralia.lib_agency.work;

import android.content.Context;

import androidx.work.ListenableWorker;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.ProgressCallback;
import com.syralia.lib_agency.work.callback.ResultCallback;
import com.syralia.lib_agency.work.callback.WorkInfoCallback;

import java.util.List;

/**
 * 对外接口
 */
public interface IAgencyWorker extends IProvider {

    /**
     * 初始化
     */
    @Override
    void init(Context context);

    /**
     * 释放资源
     */
    void releaseWorkers();

    /**
     * 关闭生命周期
     */
    void disposeWork();

    /**
     * 修改范围
     */
    void setRange(long start, long stop);

    /**
     * 启动work
     */
    void startWorkByName(String name);
    /**
     * 启动work
     */
    void startWork();

    /**
     * finish
     */
    void finishWork();

    /**
     * 关闭Work
     */
    void closeWork();

    /**
     * 停止Work
     */
    void stopWorkers();

    /**
     * 暂停Work
     */
    void pauseWork();

    /**
     * 处理work的id
     */
    void handleWorkIds(List<String> ids);

    /**
     * 按worker类取消work
     */
    void cancelWorkClasses(Class<? extends ListenableWorker>... name);

    /**
     * 取消唯一名称的work
     */
    void cancelNamedWork(Class<? extends ListenableWorker> workClass, String name);

    /**
     * 取消work
     */
    void cancelWorkById(long id);

    /**
     * work观察者
     */
    void observeWork(WorkInfoCallback callback, String name, String... tags);

    /**
     * work观察者
     */
    void observeWorkOnce(WorkInfoCallback callback, String name, String... tags);

    /**
     * work观察者
     */
    void observeWorkStatus(WorkInfoCallback callback, String name, boolean isIdle);

    /**
     * 报告进度
     */
    void reportProgress(long id, String type, String name, int position, ProgressCallback callback);

    /**
     * 启动work并监听输出数据
     */
    void startWorkWithListener(DataCallback callback, String name, String tag, boolean isImmediately, String... tags);

    /**
     * 报告work结果
     */
    void reportWorkResult(long id, String name, String tag, int position, WorkInfoCallback callback);

    /**
     * 通知work进度
     */
    void notifyWorkProgress(long id, boolean isSuccess, String name, String tag, String state, int position);

    /**
     * 更新work状态
     */
    void updateWorkState(boolean isSuccess, String tag, int position);

    /**
     * work列表移除
     */
    void removeWorks(String... tags);

    /**
     * work列表取消
     */
    void cancelWorks(String... tags);

    /**
     * work列表取消
     */
    void cancelUniqueWorks(String... tags);

    /**
     * The four Long parameters are boxed, so callers may pass null. BaseAgencyWorker hands them to
     * an empty helper and schedules nothing.
     */
    void scheduleWork(Long delay, String name, Long interval, Long flexInterval, String tag, Long initialDelay);

    /**
     * BaseAgencyWorker names the second parameter delay rather than interval. Only its position
     * binds it, and the call has no effect there.
     */
    void scheduleDelayedWork(String name, long interval);

    /**
     * Same shape as scheduleDelayedWork. BaseAgencyWorker also calls the second parameter delay
     * and schedules nothing.
     */
    void scheduleNamedWork(String name, long interval);

    /**
     * 清除work历史
     */
    void clearWorkHistory();

    /**
     * 刷新woker
     */
    void refreshWorkers();

    /**
     * 恢复work
     */
    void resetWorkers();

    /**
     * 重启work
     */
    void restartWorkers();

    /**
     * 取消并重新开始work
     */
    void shutdownWork();

    /**
     * 执行完任务之后通知
     */
    void enqueueOutputWork(ResultCallback callback, String name);

    /**
     * 同步work的id
     */
    void syncWorkIds(List<String> sync, List<String> empty);
}
