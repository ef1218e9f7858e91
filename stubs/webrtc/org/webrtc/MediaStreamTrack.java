/*
 * Stand-in for Google WebRTC (org.webrtc), not served here. There is no media engine on this
 * machine: these types carry the values the app hands around, and nothing is captured, encoded,
 * sent or rendered.
 */
package org.webrtc;

public abstract class MediaStreamTrack {
    private boolean enabled = true;
    private String id;

    public String id() {
        return id;
    }

    void setId(String id) {
        this.id = id;
    }

    public void dispose() {
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        this.enabled = enable;
        return true;
    }
}
