/*
 * Stand-in for Google WebRTC (org.webrtc), not served here. There is no media engine on this
 * machine: these types carry the values the app hands around, and nothing is captured, encoded,
 * sent or rendered.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {
    private final String label;
    private Observer observer;

    DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    /** Nothing is connected to the other side here: the buffer is not sent. */
    public boolean send(Buffer buffer) {
        return false;
    }

    public static class Init {
        public boolean ordered = true;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }
}
