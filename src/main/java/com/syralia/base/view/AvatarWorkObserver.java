package com.syralia.base.view;

import androidx.work.WorkInfo;
import androidx.work.Data;

import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

/**
 * Relays work output and status to the avatar view, with the frame id it was asked for. It holds
 * the view strongly for as long as it stays registered.
 */
public final class AvatarWorkObserver implements DataCallback {

    public final CompletableAvatarView avatarView;
    public final long frameId;

    public AvatarWorkObserver(CompletableAvatarView avatarView, long frameId) {
        this.avatarView = avatarView;
        this.frameId = frameId;
    }

    @Override
    public final void onOutputData(Data data) {
        this.avatarView.onWorkerResult(frameId, data);
    }

    @Override
    public void onWorkInfo(WorkInfo workInfo) {
        WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
    }

}
