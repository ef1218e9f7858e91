/*
 * Stand-in for Google WebRTC (org.webrtc), not served here. There is no media engine on this
 * machine: these types carry the values the app hands around, and nothing is captured, encoded,
 * sent or rendered.
 */
package org.webrtc;

public class EglBase {
    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }

    /** The shared rendering context that renderers and codecs are given. */
    public interface Context {
    }
}
