/*
 * Stand-in for Google WebRTC (org.webrtc), not served here. There is no media engine on this
 * machine: these types carry the values the app hands around, and nothing is captured, encoded,
 * sent or rendered.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();

    public boolean addTrack(AudioTrack track) {
        return audioTracks.add(track);
    }

    public boolean addTrack(VideoTrack track) {
        return videoTracks.add(track);
    }
}
