/*
 * Relays WorkManager results for the birthday screen: work info updates go to WorkInfoDispatcher
 * together with this listener, and output data goes to the activity's finishIfWorkSucceeded.
 */
package com.syralia.mine.mvp.ui.activity;

import androidx.work.WorkInfo;
import androidx.work.Data;

import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

public final class SelectBirthdayWorkListener implements DataCallback {
    public final SelectBirthdayActivity activity;

    public SelectBirthdayWorkListener(SelectBirthdayActivity selectBirthdayActivity) {
        this.activity = selectBirthdayActivity;
    }

    @Override
    public final void onOutputData(Data dataRef) {
        // The Data is passed on unchanged; any reading of its values happens in the activity.
        this.activity.finishIfWorkSucceeded(dataRef);
    }

    @Override
    public void onWorkInfo(WorkInfo workInfo) {
        WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
    }
}
