/*
 * Bridges a start/complete callback to the profile screen. Starting asks the push service manager
 * to shut down and then checks whether the push service is still running. Completing stops media
 * playback through the shared helper.
 */
package com.syralia.login.mvp.ui.activity;

import com.syralia.base.BaseApplication;
import com.syralia.base.listener.StartCompleteListener;
import com.syralia.lib.base.util.ServiceUtils;
import com.syralia.media.core.player.MediaPlayerHelper;
import com.syralia.remote.manager.PushServiceManager;
import com.syralia.remote.service.MessagePushService;

class ProfileActivityListener implements StartCompleteListener {
    final ProfileActivity activity;

    ProfileActivityListener(ProfileActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onComplete() {
        MediaPlayerHelper.stop();
    }

    @Override
    public void onStart() {
        PushServiceManager.getInstance().shutdown();
        // If the push service is still running, logout waits for its stop broadcast.
        if (ServiceUtils.isServiceRunning(BaseApplication.getAppContext(), MessagePushService.class.getName())) {
            return;
        }
        // Reached only when the running check already reports the service gone, so the loading
        // helper is notified right away.
        activity.loadingHelper.onServiceStopped();
    }
}
