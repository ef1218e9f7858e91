package com.syralia.webrtc.util;

import com.syralia.database.bean.UserMessage;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.ForwardData;
import com.syralia.lib.message.bean.IceUpdate;
import com.syralia.router.navigation.RouteNavigator;

/**
 * Sends the call's signals to the far side as chat messages of the call's type (21 voice, 22
 * video) through the message module's call messaging service. The TYPE handed over picks the
 * signal: 1 offer, 2 answer, 3 ICE candidate, 5 hangup, 6 deny, 7 failure, 8 forwarded data.
 */
public final class CallSignalSender {
    private static final int OFFER = 1;
    private static final int ANSWER = 2;
    private static final int ICE = 3;
    private static final int HANGUP = 5;
    private static final int DENY = 6;
    private static final int FAILURE = 7;
    private static final int FORWARD = 8;

    private CallSignalSender() {
    }

    public static void sendOffer(String callId, String description, int mode, String token) {
        RouteNavigator.sendCallMessaging(OFFER, callId, description, mode, token);
    }

    public static void sendAnswer(String callId, String description, int mode, String token) {
        RouteNavigator.sendCallMessaging(ANSWER, callId, description, mode, token);
    }

    public static void sendIceCandidate(String callId, IceUpdate iceUpdate, int mode, String token) {
        RouteNavigator.sendCallMessaging(ICE, callId, JsonUtils.toJson(iceUpdate), mode, token);
    }

    public static void sendHangup(String callId, int mode, String token) {
        RouteNavigator.sendCallMessaging(HANGUP, callId, null, mode, token);
    }

    public static void sendDeny(String callId, int mode, String token) {
        RouteNavigator.sendCallMessaging(DENY, callId, null, mode, token);
    }

    public static void sendConnectedFailure(String callId, int mode, String token) {
        RouteNavigator.sendCallMessaging(FAILURE, callId, null, mode, token);
    }

    public static void sendForwardData(String callId, ForwardData forwardData, int mode, String token) {
        RouteNavigator.sendCallMessaging(FORWARD, callId, JsonUtils.toJson(forwardData), mode, token);
    }

    /** Sends a signal again that reached nobody the first time. */
    public static void sendErrorMessage(UserMessage userMessage) {
        RouteNavigator.sendMessageToCallService(userMessage);
    }
}
