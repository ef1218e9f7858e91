package com.syralia.webrtc.util;

import com.syralia.router.navigation.RouteNavigator;
import com.syralia.webrtc.bean.Caller;

/**
 * Writes how a call ended into its chat, through the message module's call result service. Each
 * outcome has its own TYPE there (the text shown), and IS_COMING tells whether the far side
 * called.
 */
public final class CallHistoryHelper {
    static final int MISSED_WHILE_BUSY = 0;
    static final int BUSY = 1;
    static final int MISSED = 2;
    static final int NO_RESPONSE = 3;
    static final int DENIED = 4;
    static final int CANCELED = 5;
    static final int LOCAL_HANGUP_CONNECTED = 6;
    static final int REMOTE_REJECT = 7;
    static final int REMOTE_HANGUP_CONNECTED = 8;
    static final int REMOTE_CANCELED = 9;
    static final int UNREACHABLE = 10;
    static final int INCOMING_CONNECTED_FAILURE = 11;
    static final int INCOMING_FAILURE = 12;
    static final int OUTGOING_FAILURE = 13;
    static final int OUTGOING_REMOTE_HANGUP = 14;
    static final int OUTGOING_CONNECTED_FAILURE = 15;

    private CallHistoryHelper() {
    }

    /** An incoming call that could not ring, because the phone or the app was already in a call. */
    public static void recordIncomingCall(Caller caller, String token) {
        insert(MISSED_WHILE_BUSY, true, null, caller, token);
    }

    /** An incoming call turned down at once by the secret-friend rule. */
    public static void recordRejectedCall(Caller caller) {
        insert(DENIED, true, null, caller, caller.getToken());
    }

    public static void recordBusy(Caller caller) {
        insert(BUSY, false, null, caller, caller.getToken());
    }

    /** An incoming call that rang out unanswered. */
    public static void recordAnswer(Caller caller) {
        insert(MISSED, true, null, caller, caller.getToken());
    }

    /** An outgoing call that rang out unanswered. */
    public static void recordDialing(Caller caller) {
        insert(NO_RESPONSE, false, null, caller, caller.getToken());
    }

    public static void recordLocalDeny(Caller caller) {
        insert(DENIED, true, null, caller, caller.getToken());
    }

    public static void recordLocalHangup(Caller caller, boolean isIncoming) {
        insert(CANCELED, isIncoming, null, caller, caller.getToken());
    }

    public static void recordLocalHangupConnected(Caller caller, boolean isIncoming, String duration) {
        insert(LOCAL_HANGUP_CONNECTED, isIncoming, duration, caller, caller.getToken());
    }

    public static void recordRemoteReject(Caller caller) {
        insert(REMOTE_REJECT, false, null, caller, caller.getToken());
    }

    public static void recordRemoteHangupConnected(Caller caller, boolean isIncoming, String duration) {
        insert(REMOTE_HANGUP_CONNECTED, isIncoming, duration, caller, caller.getToken());
    }

    public static void recordIncomingRemoteCancel(Caller caller) {
        insert(REMOTE_CANCELED, true, null, caller, caller.getToken());
    }

    public static void recordOutgoingRemoteHangup(Caller caller) {
        insert(OUTGOING_REMOTE_HANGUP, false, null, caller, caller.getToken());
    }

    public static void recordRemoteUnreachable(Caller caller, boolean isIncoming) {
        insert(UNREACHABLE, isIncoming, null, caller, caller.getToken());
    }

    public static void recordFailure(Caller caller, boolean isIncoming) {
        insert(isIncoming ? INCOMING_FAILURE : OUTGOING_FAILURE, isIncoming, null, caller, caller.getToken());
    }

    public static void recordConnectedFailure(Caller caller, boolean isIncoming, String duration) {
        insert(isIncoming ? INCOMING_CONNECTED_FAILURE : OUTGOING_CONNECTED_FAILURE, isIncoming, duration, caller,
                caller.getToken());
    }

    private static void insert(int type, boolean isComing, String duration, Caller caller, String token) {
        RouteNavigator.sendCallResultInsert(type, isComing, duration, caller.getName(), caller.getAvatar(),
                caller.getMode(), caller.getCallId(), token);
    }
}
