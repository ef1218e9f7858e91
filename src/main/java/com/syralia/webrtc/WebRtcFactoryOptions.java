package com.syralia.webrtc;

import org.webrtc.PeerConnectionFactory;

/**
 * Factory options of a call. WebRTC's defaults are kept: no network adapter is ignored and
 * encryption stays on.
 */
public class WebRtcFactoryOptions extends PeerConnectionFactory.Options {
}
