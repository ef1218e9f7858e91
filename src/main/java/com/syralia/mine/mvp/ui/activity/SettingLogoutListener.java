/*
 * Runs logout side effects in two phases: on start it shuts down the push service and resets the
 * global ModeState.mode to 0, and on completion it clears MediaReporter.
 */
package com.syralia.mine.mvp.ui.activity;

import com.syralia.base.listener.StartCompleteListener;
import com.syralia.base.storage.ModeState;
import com.syralia.base.helper.MediaReporter;
import com.syralia.remote.manager.PushServiceManager;

class SettingLogoutListener implements StartCompleteListener {

    final SettingActivity activity;

    SettingLogoutListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        PushServiceManager.getInstance().shutdown();
        // This is a shared static, so every reader of ModeState.mode sees 0 from here on.
        ModeState.mode = 0;
    }

    @Override
    public void onComplete() {
        MediaReporter.clear();
    }
}
