/*
 * Adapts work callbacks for the group manager screen: output data goes straight to the activity's
 * onDataResult, and each WorkInfo update is handed, together with this listener, to
 * WorkInfoDispatcher.
 */
package com.syralia.contact.mvp.ui.activity;

import androidx.work.WorkInfo;
import androidx.work.Data;

import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

public final class GroupManagerWorkListener implements DataCallback {
    /**
     * Receives every output Data this listener gets.
     */
    public final GroupManagerActivity groupManagerActivity;

    public GroupManagerWorkListener(GroupManagerActivity activity) {
        this.groupManagerActivity = activity;
    }

    @Override
    public final void onOutputData(Data data) {
        this.groupManagerActivity.onDataResult(data);
    }

    @Override
    public void onWorkInfo(WorkInfo info) {
        WorkInfoDispatcher.dispatchWorkInfo(this, info);
    }
}
