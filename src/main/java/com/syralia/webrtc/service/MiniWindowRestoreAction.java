package com.syralia.webrtc.service;

import androidx.annotation.NonNull;

import com.syralia.router.navigation.RouteNavigator;
import com.syralia.webrtc.bean.Caller;
import com.syralia.webrtc.components.WebRtcCallMiniScreen;

/**
 * A tap on the voice mini window: the window closes and the call screen opens again on the
 * running call.
 */
class MiniWindowRestoreAction implements WebRtcCallMiniScreen.OnMiniWindowViewClickListener {
    final WebRtcCallService service;

    MiniWindowRestoreAction(@NonNull WebRtcCallService service) {
        this.service = service;
    }

    @Override
    public void onMiniWindowClick(WebRtcCallMiniScreen miniScreen) {
        Caller caller = service.caller;
        if (caller == null) {
            return;
        }
        service.closeMiniWindow();
        RouteNavigator.openWebRtcCallResume(caller.getMode(), caller.getName(), caller.getAvatar(),
                caller.getCallId(), caller.getToken(), service.isIncoming);
    }
}
