/*
 * Routes finished work output to a LoginPresenter under a fixed tag. onWorkInfo passes each
 * WorkInfo to WorkInfoDispatcher, which calls onOutputData only once the work has finished, and
 * onOutputData forwards the data with workTag to onWorkResult.
 */
package com.syralia.login.worker;

import androidx.work.WorkInfo;
import androidx.work.Data;

import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

public final class WorkDataListener implements DataCallback {

    public final LoginPresenter service;
    public final String workTag;

    public WorkDataListener(LoginPresenter service, String workTag) {
        this.service = service;
        this.workTag = workTag;
    }

    @Override
    public final void onOutputData(Data outputData) {
        service.onWorkResult(workTag, outputData);
    }

    @Override
    public void onWorkInfo(WorkInfo workInfo) {
        WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
    }

}
