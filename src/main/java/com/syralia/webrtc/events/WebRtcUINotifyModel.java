package com.syralia.webrtc.events;

import com.syralia.webrtc.bean.Caller;

import org.webrtc.SurfaceViewRenderer;

/**
 * Hands the call back to the call screen when it returns from the mini window: the renderers and
 * the audio state to show again.
 */
public class WebRtcUINotifyModel {

    public enum State {
        UPDATE_UI_AFTER_MINI_WINDOW
    }

    private final boolean videoEnabled;
    private final boolean speakerOn;
    private final SurfaceViewRenderer localRenderer;
    private final SurfaceViewRenderer remoteRenderer;

    public WebRtcUINotifyModel(State state, Caller caller, boolean bluetoothEnabled, boolean videoEnabled,
                               boolean speakerOn, SurfaceViewRenderer localRenderer, SurfaceViewRenderer remoteRenderer) {
        this.videoEnabled = videoEnabled;
        this.speakerOn = speakerOn;
        this.localRenderer = localRenderer;
        this.remoteRenderer = remoteRenderer;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public SurfaceViewRenderer getLocalRenderer() {
        return localRenderer;
    }

    public SurfaceViewRenderer getRemoteRenderer() {
        return remoteRenderer;
    }
}
