/*
 * Stand-in for Google WebRTC (org.webrtc), not served here. There is no media engine on this
 * machine: these types carry the values the app hands around, and nothing is captured, encoded,
 * sent or rendered.
 */
package org.webrtc;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Offers and answers are written from the local tracks and the remote offer; a local host
 * candidate is "gathered" once the local description is set, and ICE reports CONNECTED once both
 * descriptions are set and a remote candidate has arrived. Observers are called on the
 * connection's own signaling thread, as in WebRTC.
 */
public class PeerConnection {

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri) {
            this(uri, "", "");
        }

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }

        @Override
        public String toString() {
            return uri + " [" + username + ":" + password + "]";
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    private static final Random RANDOM = new Random();

    private final Observer observer;
    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor();
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final int localPort = 50000 + RANDOM.nextInt(10000);
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean hasDataChannel;
    private boolean connected;
    private boolean closed;
    private boolean audioPlayout = true;

    PeerConnection(List<IceServer> iceServers, Observer observer) {
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        localStreams.add(stream);
        return true;
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        hasDataChannel = true;
        return new DataChannel(label);
    }

    public void createOffer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER,
                writeSdp(hasLocal(true), hasLocal(false), hasDataChannel))));
    }

    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer called without a remote offer");
                return;
            }
            String offer = remoteDescription.description;
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER,
                    writeSdp(offer.contains("m=audio"), offer.contains("m=video"), offer.contains("m=application"))));
        });
    }

    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        post(() -> {
            if (closed) {
                sdpObserver.onSetFailure("closed");
                return;
            }
            boolean first = localDescription == null;
            localDescription = sdp;
            sdpObserver.onSetSuccess();
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            if (first) {
                observer.onIceGatheringChange(IceGatheringState.GATHERING);
                observer.onIceCandidate(new IceCandidate("0", 0,
                        "candidate:1 1 udp 2122260223 127.0.0.1 " + localPort + " typ host generation 0"));
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            }
            checkConnected();
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        post(() -> {
            if (closed) {
                sdpObserver.onSetFailure("closed");
                return;
            }
            if (sdp.description == null || !sdp.description.startsWith("v=0")) {
                sdpObserver.onSetFailure("Failed to parse SessionDescription");
                return;
            }
            boolean first = remoteDescription == null;
            remoteDescription = sdp;
            sdpObserver.onSetSuccess();
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            if (first) {
                MediaStream stream = new MediaStream();
                if (sdp.description.contains("m=audio")) {
                    AudioTrack audio = new AudioTrack();
                    audio.setId("remote_audio");
                    stream.addTrack(audio);
                }
                if (sdp.description.contains("m=video")) {
                    VideoTrack video = new VideoTrack();
                    video.setId("remote_video");
                    stream.addTrack(video);
                }
                observer.onAddStream(stream);
            }
            checkConnected();
        });
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public boolean addIceCandidate(final IceCandidate candidate) {
        post(() -> {
            remoteCandidates.add(candidate);
            checkConnected();
        });
        return true;
    }

    /** Whether received audio is played out; on by default. */
    public void setAudioPlayout(boolean playout) {
        audioPlayout = playout;
    }

    public boolean setBitrate(Integer min, Integer current, Integer max) {
        return !closed;
    }

    public void getStats(final RTCStatsCollectorCallback callback) {
        post(() -> callback.onStatsDelivered(report()));
    }

    public synchronized void dispose() {
        closed = true;
        signalingThread.shutdown();
    }

    private synchronized void post(Runnable task) {
        if (!closed) {
            signalingThread.execute(task);
        }
    }

    private boolean hasLocal(boolean audio) {
        for (MediaStream stream : localStreams) {
            if (audio ? !stream.audioTracks.isEmpty() : !stream.videoTracks.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private void checkConnected() {
        if (connected || closed || localDescription == null || remoteDescription == null || remoteCandidates.isEmpty()) {
            return;
        }
        connected = true;
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
    }

    private static String writeSdp(boolean audio, boolean video, boolean data) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(Math.abs(RANDOM.nextLong()))
                .append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        String ufrag = Long.toHexString(RANDOM.nextLong());
        int mid = 0;
        if (audio) {
            sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:").append(mid++)
                    .append("\r\na=ice-ufrag:").append(ufrag).append("\r\na=sendrecv\r\na=rtpmap:111 opus/48000/2\r\n");
        }
        if (video) {
            sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96 98 102\r\nc=IN IP4 0.0.0.0\r\na=mid:").append(mid++)
                    .append("\r\na=ice-ufrag:").append(ufrag).append("\r\na=sendrecv\r\na=rtpmap:96 VP8/90000\r\n")
                    .append("a=rtpmap:98 VP9/90000\r\na=rtpmap:102 H264/90000\r\n");
        }
        if (data) {
            sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\nc=IN IP4 0.0.0.0\r\na=mid:").append(mid)
                    .append("\r\na=ice-ufrag:").append(ufrag).append("\r\n");
        }
        return sdp.toString();
    }

    /** Every kind of entry the app reads, with counters at zero: no media flows here. */
    private RTCStatsReport report() {
        long now = System.currentTimeMillis() * 1000L;
        Map<String, RTCStats> stats = new HashMap<>();
        put(stats, now, "candidate-pair", "CP", "state", connected ? "succeeded" : "in-progress",
                "localCandidateId", "LC", "remoteCandidateId", "RC");
        put(stats, now, "local-candidate", "LC", "ip", "127.0.0.1", "port", localPort, "candidateType", "host",
                "networkType", "ethernet", "protocol", "udp");
        put(stats, now, "remote-candidate", "RC", "ip", "127.0.0.1", "port", 9, "candidateType", "host",
                "protocol", "udp");
        boolean video = localDescription != null && localDescription.description.contains("m=video");
        put(stats, now, "codec", "C111", "mimeType", "audio/opus");
        put(stats, now, "outbound-rtp", "OA", "mediaType", "audio", "trackId", "TA", "codecId", "C111",
                "bytesSent", BigInteger.ZERO, "packetsSent", 0L);
        put(stats, now, "inbound-rtp", "IA", "mediaType", "audio", "trackId", "RA", "codecId", "C111",
                "bytesReceived", BigInteger.ZERO, "packetsReceived", 0L, "packetsLost", 0);
        put(stats, now, "track", "TA");
        if (video) {
            put(stats, now, "codec", "C96", "mimeType", "video/VP8");
            put(stats, now, "outbound-rtp", "OV", "mediaType", "video", "trackId", "TV", "codecId", "C96",
                    "bytesSent", BigInteger.ZERO, "packetsSent", 0L);
            put(stats, now, "inbound-rtp", "IV", "mediaType", "video", "trackId", "RV", "codecId", "C96",
                    "bytesReceived", BigInteger.ZERO, "packetsReceived", 0L, "packetsLost", 0);
            put(stats, now, "track", "TV", "frameWidth", 0L, "frameHeight", 0L, "framesSent", 0L);
            put(stats, now, "track", "RV", "frameWidth", 0L, "frameHeight", 0L, "framesReceived", 0L);
        }
        return new RTCStatsReport(now, stats);
    }

    private static void put(Map<String, RTCStats> stats, long now, String type, String id, Object... members) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < members.length; i += 2) {
            map.put((String) members[i], members[i + 1]);
        }
        stats.put(id, new RTCStats(now, type, id, map));
    }
}
