/*
 * Relays follow work results for one user id to a ContactListViewModel. onWorkInfo hands each
 * WorkInfo, together with this listener, to WorkInfoDispatcher. onEnabledChanged forwards its flag
 * to onFollowResult as actionFollow.
 */
package com.syralia.contact.mvp.model;

import androidx.work.WorkInfo;

import com.syralia.lib_agency.work.callback.FlagCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

public final class FollowResultListener implements FlagCallback {
    public final ContactListViewModel owner;
    public final String userId;

    public FollowResultListener(ContactListViewModel owner, String userId) {
        this.owner = owner;
        this.userId = userId;
    }

    @Override
    public final void onEnabledChanged(boolean enabled) {
        this.owner.onFollowResult(this.userId, enabled);
    }

    @Override
    public void onWorkInfo(WorkInfo workInfo) {
        WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
    }
}
