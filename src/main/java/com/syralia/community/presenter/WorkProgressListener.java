/*
 * Adapts a FlagCallback into calls on an ArticlePresenter. An enabled change is forwarded as
 * onFollowResult with the stored target id. WorkInfo updates are handed to WorkInfoDispatcher
 * together with this listener.
 */
package com.syralia.community.presenter;

import androidx.work.WorkInfo;

import com.syralia.lib_agency.work.callback.FlagCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

public final class WorkProgressListener implements FlagCallback {
    public final ArticlePresenter owner;
    public final int targetId;

    public WorkProgressListener(ArticlePresenter owner, int targetId) {
        this.owner = owner;
        this.targetId = targetId;
    }

    @Override
    public final void onEnabledChanged(boolean enable) {
        // targetId is fixed at construction, so each listener reports for one target only.
        this.owner.onFollowResult(this.targetId, enable);
    }

    @Override
    public void onWorkInfo(WorkInfo workInfo) {
        WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
    }
}
