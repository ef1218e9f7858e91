/*
 * Same start/complete wiring as the other login listeners, bound to the send-code screen: onStart
 * shuts down push delivery and may notify the activity's logout helper, and onComplete stops media
 * playback.
 */
package com.syralia.login.mvp.ui.activity;

import com.syralia.base.BaseApplication;
import com.syralia.base.listener.StartCompleteListener;
import com.syralia.lib.base.util.ServiceUtils;
import com.syralia.media.core.player.MediaPlayerHelper;
import com.syralia.remote.manager.PushServiceManager;
import com.syralia.remote.service.MessagePushService;

class SendCodeActivityListener implements StartCompleteListener {
    final SendCodeActivity activity;

    SendCodeActivityListener(SendCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        PushServiceManager.getInstance().shutdown();
        // Returns early while the service is still listed as running, so
        // logoutHelper.onServiceStopped is not called from here in that case.
        if (ServiceUtils.isServiceRunning(BaseApplication.getAppContext(), MessagePushService.class.getName())) {
            return;
        }
        activity.logoutHelper.onServiceStopped();
    }

    @Override
    public void onComplete() {
        MediaPlayerHelper.stop();
    }
}
