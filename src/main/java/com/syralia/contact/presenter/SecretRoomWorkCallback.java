/*
 * Keeps a session id alongside a FriendDetailPresenter. When a worker reports a boolean flag, it
 * calls the presenter's onFollowResult with that id and flag, and each WorkInfo update is passed
 * to WorkInfoDispatcher together with this callback.
 */
package com.syralia.contact.presenter;

import androidx.work.WorkInfo;

import com.syralia.lib_agency.work.callback.FlagCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

public final class SecretRoomWorkCallback implements FlagCallback {

    public final FriendDetailPresenter presenter;
    public final String sessionId;

    public SecretRoomWorkCallback(FriendDetailPresenter presenter, String sessionId) {
        this.presenter = presenter;
        this.sessionId = sessionId;
    }

    @Override
    public final void onEnabledChanged(boolean flag) {
        presenter.onFollowResult(sessionId, flag);
    }

    @Override
    public void onWorkInfo(WorkInfo workInfo) {
        WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
    }
}
