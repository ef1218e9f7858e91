/*
 * Bridges background work callbacks to ProfilePresenter. Output data goes straight to
 * onUpdateWorkResult, while WorkInfo updates are handed to WorkInfoDispatcher along with this
 * listener.
 */
package com.syralia.login.presenter;

import androidx.work.Data;
import androidx.work.WorkInfo;

import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

/**
 * 更新用户信息回调
 */
public final class ProfileWorkListener implements DataCallback {

    public final ProfilePresenter presenter;

    public ProfileWorkListener(ProfilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onOutputData(Data data) {
        presenter.onUpdateWorkResult(data);
    }

    @Override
    public void onWorkInfo(WorkInfo workInfo) {
        WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
    }
}
