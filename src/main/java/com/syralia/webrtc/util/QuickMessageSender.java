package com.syralia.webrtc.util;

import com.syralia.router.navigation.RouteNavigator;

/**
 * Sends the quick text reply that the user picked while declining a call.
 */
public final class QuickMessageSender {
    private static final int SEND_TEXT = 1;

    private QuickMessageSender() {
    }

    public static void send(String callId, String text, String name, String avatar) {
        RouteNavigator.sendQuickReply(SEND_TEXT, callId, text, name, avatar);
    }
}
