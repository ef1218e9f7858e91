package com.syralia.webrtc.audio;

import com.syralia.webrtc.R;

/**
 * The tones of a call: the ring of an incoming call, the ring-back heard while dialing, and the
 * busy tone.
 */
public final class WebRTCRingtone {

    private WebRTCRingtone() {
    }

    public static int getRingtoneResource(Type type) {
        switch (type) {
            case SONAR:
                return R.raw.webrtc_sonar;
            case BUSY:
                return R.raw.webrtc_busy;
            case RINGING:
            default:
                return R.raw.call;
        }
    }

    public enum Type {
        RINGING, SONAR, BUSY
    }
}
