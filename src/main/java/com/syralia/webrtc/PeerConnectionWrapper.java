package com.syralia.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One call's WebRTC peer connection with its local audio (and, for video calls, camera) track.
 * WebRTC's asynchronous SDP steps are run to completion here, so the call service can go through
 * offer, answer and descriptions step by step; a step that fails or does not finish throws
 * {@link PeerConnectionException}.
 */
public class PeerConnectionWrapper {
    private static final long SDP_TIMEOUT_SECONDS = 10L;

    private final PeerConnection peerConnection;
    private final PeerConnectionCallback callback;
    private final AudioTrack localAudioTrack;
    private final AudioSource audioSource;
    @Nullable
    private final VideoTrack localVideoTrack;
    @Nullable
    private final VideoSource videoSource;
    private final MediaStream localStream;
    private final int cameraCount;
    private CameraState cameraState;
    private boolean videoEnabled;
    private SessionDescription description;
    private SessionDescription answerDescription;

    public PeerConnectionWrapper(@NonNull Context context, @NonNull PeerConnectionFactory factory,
                                 @NonNull PeerConnection.Observer observer, @Nullable SurfaceViewRenderer localRenderer,
                                 @NonNull List<PeerConnection.IceServer> turnServers,
                                 @NonNull PeerConnectionCallback callback, boolean isVoiceMode, @NonNull EglBase eglBase) {
        this.callback = callback;
        this.peerConnection = factory.createPeerConnection(turnServers, observer);
        this.localStream = factory.createLocalMediaStream("ARDAMS");
        this.audioSource = factory.createAudioSource(new MediaConstraints());
        this.localAudioTrack = factory.createAudioTrack("ARDAMSa0", audioSource);
        this.localAudioTrack.setEnabled(false);
        this.localStream.addTrack(localAudioTrack);
        if (isVoiceMode) {
            this.videoSource = null;
            this.localVideoTrack = null;
            this.cameraCount = 0;
        } else {
            this.videoSource = factory.createVideoSource(false);
            this.localVideoTrack = factory.createVideoTrack("ARDAMSv0", videoSource);
            this.localVideoTrack.setEnabled(false);
            if (localRenderer != null) {
                this.localVideoTrack.addSink(localRenderer);
            }
            this.localStream.addTrack(localVideoTrack);
            this.cameraCount = countCameras(context);
        }
        this.cameraState = new CameraState(CameraState.Direction.NONE);
        this.peerConnection.addStream(localStream);
    }

    private static int countCameras(Context context) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            return 0;
        }
        try {
            return cameraManager.getCameraIdList().length;
        } catch (CameraAccessException | RuntimeException e) {
            return 0;
        }
    }

    public SessionDescription createOffer(MediaConstraints constraints) throws PeerConnectionException {
        SdpResult result = new SdpResult();
        peerConnection.createOffer(result, constraints);
        return result.awaitCreated();
    }

    public SessionDescription createAnswer(MediaConstraints constraints) throws PeerConnectionException {
        SdpResult result = new SdpResult();
        peerConnection.createAnswer(result, constraints);
        return result.awaitCreated();
    }

    public void applyLocalSdp(SessionDescription sdp) throws PeerConnectionException {
        SdpResult result = new SdpResult();
        peerConnection.setLocalDescription(result, sdp);
        result.awaitSet();
        if (sdp.type == SessionDescription.Type.ANSWER) {
            answerDescription = sdp;
        }
    }

    public void applyRemoteSdp(SessionDescription sdp) throws PeerConnectionException {
        SdpResult result = new SdpResult();
        peerConnection.setRemoteDescription(result, sdp);
        result.awaitSet();
    }

    /** The answer this side will send, before it is applied locally. */
    public void setLocalAnswer(SessionDescription answer) {
        this.answerDescription = answer;
    }

    public SessionDescription getAnswerDescription() {
        return answerDescription;
    }

    /** The description of the session as last negotiated; the video codec is read from it. */
    public void setDescription(SessionDescription description) {
        this.description = description;
    }

    public SessionDescription getLocalDescription() {
        return peerConnection.getLocalDescription();
    }

    /** The first video codec of the negotiated description, e.g. "VP8"; "" when there is none. */
    public String getVideoCodecName() {
        if (description == null) {
            return "";
        }
        List<String> payloads = videoPayloads(description.description);
        if (payloads.isEmpty()) {
            return "";
        }
        String codec = codecNames(description.description).get(payloads.get(0));
        return codec != null ? codec : "";
    }

    /**
     * Which of H264, H265, VP8 and VP9 an SDP offers, under the keys findH264, findH265, findVP8
     * and findVP9.
     */
    public Map<String, Object> parseCodecCapabilities(String sdp) {
        Map<String, String> codecs = codecNames(sdp);
        Map<String, Object> capabilities = new HashMap<>();
        capabilities.put("findH264", codecs.containsValue("H264"));
        capabilities.put("findH265", codecs.containsValue("H265"));
        capabilities.put("findVP8", codecs.containsValue("VP8"));
        capabilities.put("findVP9", codecs.containsValue("VP9"));
        return capabilities;
    }

    /**
     * The remote description with its video codecs reordered so that the first one is a codec the
     * local side supports; null when the remote first choice is already supported.
     */
    @Nullable
    public SessionDescription negotiateSdp(SessionDescription remote, SessionDescription local) {
        List<String> remotePayloads = videoPayloads(remote.description);
        if (remotePayloads.isEmpty()) {
            return null;
        }
        Map<String, String> remoteCodecs = codecNames(remote.description);
        Map<String, String> localCodecs = codecNames(local.description);
        if (localCodecs.containsValue(remoteCodecs.get(remotePayloads.get(0)))) {
            return null;
        }
        List<String> order = new ArrayList<>();
        for (String payload : remotePayloads) {
            if (localCodecs.containsValue(remoteCodecs.get(payload))) {
                order.add(payload);
            }
        }
        if (order.isEmpty()) {
            return null;
        }
        return new SessionDescription(remote.type, reorderVideo(remote.description, order));
    }

    /**
     * The answer with its video codecs in the offer's order of preference; null when the order
     * already matches.
     */
    @Nullable
    public SessionDescription resolveSdp(SessionDescription offer, SessionDescription answer) {
        List<String> answerPayloads = videoPayloads(answer.description);
        if (answerPayloads.isEmpty()) {
            return null;
        }
        Map<String, String> offerCodecs = codecNames(offer.description);
        Map<String, String> answerCodecs = codecNames(answer.description);
        List<String> order = new ArrayList<>();
        for (String offered : videoPayloads(offer.description)) {
            for (String payload : answerPayloads) {
                String name = answerCodecs.get(payload);
                if (name != null && name.equals(offerCodecs.get(offered)) && !order.contains(payload)) {
                    order.add(payload);
                }
            }
        }
        for (String payload : answerPayloads) {
            if (!order.contains(payload)) {
                order.add(payload);
            }
        }
        if (order.equals(answerPayloads)) {
            return null;
        }
        return new SessionDescription(answer.type, reorderVideo(answer.description, order));
    }

    private static List<String> videoPayloads(String sdp) {
        List<String> payloads = new ArrayList<>();
        for (String line : sdp.split("\r\n")) {
            if (line.startsWith("m=video ")) {
                String[] parts = line.split(" ");
                for (int i = 3; i < parts.length; i++) {
                    payloads.add(parts[i]);
                }
                break;
            }
        }
        return payloads;
    }

    /** payload type to codec name, from the a=rtpmap lines, e.g. "96" to "VP8". */
    private static Map<String, String> codecNames(String sdp) {
        Map<String, String> codecs = new HashMap<>();
        for (String line : sdp.split("\r\n")) {
            if (line.startsWith("a=rtpmap:")) {
                int space = line.indexOf(' ');
                int slash = line.indexOf('/', space);
                if (space > 0 && slash > space) {
                    codecs.put(line.substring("a=rtpmap:".length(), space), line.substring(space + 1, slash).toUpperCase());
                }
            }
        }
        return codecs;
    }

    private static String reorderVideo(String sdp, List<String> order) {
        StringBuilder out = new StringBuilder();
        for (String line : sdp.split("\r\n")) {
            if (line.startsWith("m=video ")) {
                String[] parts = line.split(" ");
                StringBuilder media = new StringBuilder(parts[0]).append(' ').append(parts[1]).append(' ').append(parts[2]);
                for (String payload : order) {
                    media.append(' ').append(payload);
                }
                line = media.toString();
            }
            out.append(line).append("\r\n");
        }
        return out.toString();
    }

    public void addIceCandidate(IceCandidate candidate) {
        peerConnection.addIceCandidate(candidate);
    }

    public DataChannel createDataChannel(String label) {
        DataChannel.Init init = new DataChannel.Init();
        init.ordered = true;
        return peerConnection.createDataChannel(label, init);
    }

    public void getStats(RTCStatsCollectorCallback statsCallback) {
        peerConnection.getStats(statsCallback);
    }

    /** Caps the video bitrate, in kbps; a minimum of 0 leaves the minimum to WebRTC. */
    public void setBitrate(int maxKbps, int minKbps) {
        peerConnection.setBitrate(minKbps > 0 ? minKbps * 1000 : null, null, maxKbps * 1000);
    }

    public void setAudioEnabled(boolean enabled) {
        localAudioTrack.setEnabled(enabled);
    }

    /** Turns the camera track on (front camera first) or off. */
    public void setVideoEnabled(boolean enabled) {
        this.videoEnabled = enabled && localVideoTrack != null;
        if (localVideoTrack != null) {
            localVideoTrack.setEnabled(enabled);
        }
        if (!videoEnabled || cameraCount == 0) {
            cameraState = new CameraState(CameraState.Direction.NONE);
        } else if (!cameraState.isCameraOn()) {
            cameraState = new CameraState(CameraState.Direction.FRONT);
        }
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean isVideoMuted() {
        return !videoEnabled;
    }

    public CameraState getCameraState() {
        return cameraState;
    }

    /** Switches between front and back camera, when the device has both. */
    public void switchCamera(Context context, EglBase eglBase) {
        if (!cameraState.isCameraOn() || cameraCount < 2) {
            return;
        }
        cameraState = new CameraState(cameraState.getDirection().switchDirection());
        callback.onCameraStateChanged(cameraState);
    }

    /** Plays or silences what the far side sends. */
    public void setRemoteRendering(boolean enabled) {
        peerConnection.setAudioPlayout(enabled);
    }

    /** The camera track this side sends. */
    @Nullable
    public VideoTrack getRemoteVideoTrack() {
        return localVideoTrack;
    }

    public void dispose() {
        peerConnection.dispose();
        audioSource.dispose();
        if (videoSource != null) {
            videoSource.dispose();
        }
    }

    /** Runs one asynchronous SDP step to its end. */
    private static final class SdpResult implements SdpObserver {
        private final CountDownLatch done = new CountDownLatch(1);
        private SessionDescription created;
        private String error;

        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            created = sdp;
            done.countDown();
        }

        @Override
        public void onSetSuccess() {
            done.countDown();
        }

        @Override
        public void onCreateFailure(String error) {
            this.error = error;
            done.countDown();
        }

        @Override
        public void onSetFailure(String error) {
            this.error = error;
            done.countDown();
        }

        SessionDescription awaitCreated() throws PeerConnectionException {
            awaitSet();
            return created;
        }

        void awaitSet() throws PeerConnectionException {
            try {
                if (!done.await(SDP_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                    throw new PeerConnectionException("SDP step timed out");
                }
            } catch (InterruptedException e) {
                throw new PeerConnectionException(e);
            }
            if (error != null) {
                throw new PeerConnectionException(error);
            }
        }
    }

    public interface PeerConnectionCallback {
        void onCameraStateChanged(@NonNull CameraState cameraState);
    }

    public static class PeerConnectionException extends Exception {
        public PeerConnectionException(String message) {
            super(message);
        }

        public PeerConnectionException(Throwable cause) {
            super(cause);
        }
    }
}
