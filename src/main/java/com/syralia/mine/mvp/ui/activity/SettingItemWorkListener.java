/*
 * Carries a setting switch view and the checked state it was created with, so that when work
 * output arrives both are handed, with the Data, to SecretActivity.onSwitchResult; work info
 * updates are routed through WorkInfoDispatcher.
 */
package com.syralia.mine.mvp.ui.activity;

import androidx.work.WorkInfo;
import androidx.work.Data;

import com.syralia.base.view.SettingItemView;
import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

public final class SettingItemWorkListener implements DataCallback {
    public final SettingItemView itemView;
    /**
     * Fixed at construction, so the result is reported for the state requested then, not for
     * whatever the view shows later.
     */
    public final boolean checked;

    public SettingItemWorkListener(SettingItemView settingItemView, boolean z) {
        this.itemView = settingItemView;
        this.checked = z;
    }

    @Override
    public final void onOutputData(Data dataRef) {
        SecretActivity.onSwitchResult(this.itemView, this.checked, dataRef);
    }

    @Override
    public void onWorkInfo(WorkInfo workInfo) {
        WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
    }
}
