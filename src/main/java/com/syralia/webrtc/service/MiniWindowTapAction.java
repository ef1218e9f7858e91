package com.syralia.webrtc.service;

import androidx.annotation.NonNull;

import com.syralia.webrtc.components.WebRtcCallMiniScreen;

/**
 * A tap on the mini window as first shown: for a video call the far side's picture is taken out
 * of the window first, so the call screen can show it again; then the call screen reopens.
 */
class MiniWindowTapAction extends MiniWindowRestoreAction {

    MiniWindowTapAction(@NonNull WebRtcCallService service) {
        super(service);
    }

    @Override
    public void onMiniWindowClick(WebRtcCallMiniScreen miniScreen) {
        miniScreen.showVoiceView();
        super.onMiniWindowClick(miniScreen);
    }
}
