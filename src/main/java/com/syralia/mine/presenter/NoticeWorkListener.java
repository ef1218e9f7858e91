/*
 * Connects a background work task's callbacks to NotificationPresenter, carrying the NoticeInfo
 * the task was started for. Output data goes to onWorkDone together with that notice, and raw
 * WorkInfo updates are passed to WorkInfoDispatcher.
 */
package com.syralia.mine.presenter;

import androidx.work.Data;
import androidx.work.WorkInfo;

import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;
import com.syralia.mine.bean.NoticeInfo;

public final class NoticeWorkListener implements DataCallback {

    public final NotificationPresenter owner;

    public final NoticeInfo noticeInfo;

    public NoticeWorkListener(NotificationPresenter owner, NoticeInfo noticeInfo) {
        this.owner = owner;
        this.noticeInfo = noticeInfo;
    }

    @Override
    public final void onOutputData(Data outputData) {
        owner.onWorkDone(noticeInfo, outputData);
    }

    @Override
    public void onWorkInfo(WorkInfo workInfo) {
        WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
    }
}
