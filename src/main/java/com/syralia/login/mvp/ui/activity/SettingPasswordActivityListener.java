/*
 * Start/complete callback for the password-setting screen: onStart requests a push shutdown and
 * notifies the activity's task queue once the service is seen as stopped, and onComplete stops
 * media playback.
 */
package com.syralia.login.mvp.ui.activity;

import com.syralia.base.BaseApplication;
import com.syralia.base.listener.StartCompleteListener;
import com.syralia.lib.base.util.ServiceUtils;
import com.syralia.media.core.player.MediaPlayerHelper;
import com.syralia.remote.manager.PushServiceManager;
import com.syralia.remote.service.MessagePushService;

class SettingPasswordActivityListener implements StartCompleteListener {
    final SettingPasswordActivity activity;

    SettingPasswordActivityListener(SettingPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        PushServiceManager.getInstance().shutdown();
        // Negated form of the running check used by the sibling listeners; the task queue hears
        // nothing while the service is still running.
        if (!ServiceUtils.isServiceRunning(BaseApplication.getAppContext(), MessagePushService.class.getName())) {
            activity.taskQueue.onServiceStopped();
        }
    }


    @Override
    public void onComplete() {
        MediaPlayerHelper.stop();
    }

}
