package com.syralia.webrtc.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syralia.webrtc.CameraState;
import com.syralia.webrtc.bean.Caller;

/**
 * A change of the call that the call screen shows, posted on the EventBus by the call service.
 */
public class WebRtcViewModel {

    public enum State {
        CALL_BUSY,
        CALL_CAMERA_FLIP,
        CALL_DISCONNECTED,
        CALL_REMOTE_CANCEL,
        CALL_REMOTE_HANGUP,
        CALL_REMOTE_SWITCH,
        CALL_UPDATE_DURATION,
        CONNECTED_CALL_FAILURE,
        CONNECTING_REMOTE_FAILURE,
        RECIPIENT_UNAVAILABLE,
        START_CALL_FAILURE
    }

    private final State state;
    private final boolean remoteVideoEnabled;
    private final String callDuration;

    public WebRtcViewModel(@NonNull State state, @NonNull Caller caller, @NonNull CameraState cameraState,
                           boolean remoteVideoEnabled, boolean bluetoothEnabled, boolean microphoneEnabled) {
        this(state, caller, cameraState, remoteVideoEnabled, bluetoothEnabled, microphoneEnabled, null, null);
    }

    public WebRtcViewModel(@NonNull State state, @NonNull Caller caller, @NonNull CameraState cameraState,
                           boolean remoteVideoEnabled, boolean bluetoothEnabled, boolean microphoneEnabled,
                           @Nullable String message, @Nullable String callDuration) {
        this.state = state;
        this.remoteVideoEnabled = remoteVideoEnabled;
        this.callDuration = callDuration;
    }

    public State getState() {
        return state;
    }

    public boolean isRemoteVideoEnabled() {
        return remoteVideoEnabled;
    }

    public String getCallDuration() {
        return callDuration;
    }
}
