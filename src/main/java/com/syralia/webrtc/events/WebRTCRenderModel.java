package com.syralia.webrtc.events;

import com.syralia.webrtc.CameraState;
import com.syralia.webrtc.bean.Caller;

import org.webrtc.SurfaceViewRenderer;

/**
 * Tells the call screen that video renderers are ready to be shown: the local camera once the call
 * is set up, both sides once it is connected.
 */
public class WebRTCRenderModel {

    public enum State {
        LOCAL_CAMERA_RENDER_READY,
        CALL_CONNECTED
    }

    private final State state;
    private final SurfaceViewRenderer localRenderer;
    private final SurfaceViewRenderer remoteRenderer;

    public WebRTCRenderModel(State state, Caller caller, CameraState cameraState, SurfaceViewRenderer localRenderer,
                             SurfaceViewRenderer remoteRenderer, boolean bluetoothEnabled) {
        this.state = state;
        this.localRenderer = localRenderer;
        this.remoteRenderer = remoteRenderer;
    }

    public State getState() {
        return state;
    }

    public SurfaceViewRenderer getLocalRenderer() {
        return localRenderer;
    }

    public SurfaceViewRenderer getRemoteRenderer() {
        return remoteRenderer;
    }
}
