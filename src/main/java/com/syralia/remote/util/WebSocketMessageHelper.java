/*
 * Dispatches incoming WebSocket protobuf frames by type and reports whether each was handled. An
 * ACK removes the matching entry from OutgoingNoticeManager, and if that entry was a take-back
 * chat notice it also reports an operate result to the callback. A PONG passes the server time to
 * the callback's heartbeat, and a PING is answered with a pong on the client. A chat notice either
 * clears its seq from OutgoingMessageManager's resend store or, for a take-back, returns a
 * five-minute time check.
 */
package com.syralia.remote.util;

import android.util.Log;

import com.google.protobuf.Int64Value;
import com.google.protobuf.InvalidProtocolBufferException;
import com.syralia.base.util.TimeFormatter;
import com.syralia.base.util.DateTimeUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.Notice;
import com.syralia.lib.message.bean.notice.OperateResultNotice;
import com.syralia.lib.message.bean.protobuf.WebSocketProtos;
import com.syralia.remote.manager.OutgoingMessageManager;
import com.syralia.remote.manager.OutgoingNoticeManager;
import com.syralia.remote.socket.SocketCallback;
import com.syralia.remote.socket.WebSocketClient;

import java.util.concurrent.TimeUnit;

/**
 * 处理收到的WebSocket消息: ACK、PING/PONG 以及聊天消息通知.
 */
public class WebSocketMessageHelper {
    /**
     * Only sendPong logs through this tag; the other handlers log through LogUtils.
     */
    private static final String TAG = "DealWebSocketMessageHel";

    /**
     * Looks up the outgoing notice that has the ACK's id, and ignores ids it does not hold. Always
     * returns true, and any parse failure is printed rather than thrown.
     */
    private static boolean handleAckMessage(WebSocketProtos.WebSocketMessage webSocketMessage, SocketCallback callback) {
        long id = webSocketMessage.getId();
        if (OutgoingNoticeManager.getInstance().contains(id)) {
            // 取出该ack对应的待发消息
            WebSocketProtos.WebSocketMessage outgoingWebSocketMessage = OutgoingNoticeManager.getInstance().get(id);

            if (outgoingWebSocketMessage.getType() == WebSocketProtos.WebSocketMessage.Type.CHAT_MESSAGE_NOTICE) {
                try {
                    if (WebSocketProtos.ChatMessageNoticeMessage.parseFrom(outgoingWebSocketMessage.getData()).getType()
                        == WebSocketProtos.ChatMessageNoticeMessage.Type.TAKE_BACK) {

                        // The reported data comes from the notice this client sent, not from the
                        // ACK.
                        Notice notice = EnvelopeHelper.fromWebSocketMessage(outgoingWebSocketMessage).getNotice();
                        OperateResultNotice atNotice = new OperateResultNotice();
                        // Type 1 is the value this helper puts on an operate result for an
                        // acknowledged take-back.
                        atNotice.setType(1);
                        atNotice.setData(notice.getData());
                        callback.onOperateResult(atNotice);
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            // Removal sits outside the type check and the try, so every acknowledged notice leaves
            // the store, even one whose payload fails to parse.
            OutgoingNoticeManager.getInstance().remove(id);
        }
        return true;
    }

    /**
     * Returns false when a payload fails to parse or a take-back notice's check fails; other cases
     * return true.
     */
    public static boolean handleMessage(WebSocketClient client, WebSocketProtos.WebSocketMessage webSocketMessage, SocketCallback callback) {
        try {
            boolean isDeal = false;
            switch (webSocketMessage.getType()) {
                case ACK:
                    isDeal = handleAckMessage(webSocketMessage, callback);
                    break;
                case PONG:
                    // 服务器返回的pong消息
                    isDeal = handlePong(webSocketMessage, callback);
                    break;
                case CHAT_MESSAGE_NOTICE:
                    isDeal = handleChatNotice(webSocketMessage);
                    break;
                case PING:
                    isDeal = sendPong(client);
                    break;
                default:
                    // Types without a case count as handled and get no further processing.
                    return true;
            }
            return isDeal;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A parse failure here propagates up to handleMessage, which returns false.
     */
    private static boolean handleChatNotice(WebSocketProtos.WebSocketMessage webSocketMessage) throws InvalidProtocolBufferException {
        WebSocketProtos.ChatMessageNoticeMessage chatMessageNoticeMessage = WebSocketProtos.ChatMessageNoticeMessage.parseFrom(webSocketMessage.getData());

        switch (chatMessageNoticeMessage.getType()) {
            case TAKE_BACK:
                // 超过5分钟的撤回通知返回false
                return isTakeBackExpired(chatMessageNoticeMessage);
            default:
                // 从重新发送列表中移除消息(MESSAGE)
                return removePendingMessage(chatMessageNoticeMessage);
        }
    }

    /**
     * Returns true whether or not the seq is pending, so a repeated delivery notice still counts
     * as handled.
     */
    private static boolean removePendingMessage(WebSocketProtos.ChatMessageNoticeMessage chatMessageNoticeMessage) {
        long seq = chatMessageNoticeMessage.getSeq();
        if (OutgoingMessageManager.getInstance().getPending().containsKey(seq)) {
            LogUtils.logDebug("[WebSocket重发机制]step2:收到消息已投递通知，移除待发消息==>" + seq);
            OutgoingMessageManager.getInstance().remove(seq);
        } else {
            LogUtils.logDebug("[WebSocket重发机制]step2:待发队列里不包含该条消息==>" + seq);
        }
        return true;
    }

    private static boolean sendPong(WebSocketClient client) throws InvalidProtocolBufferException {
        Log.d(TAG, "sendPong: ");
        client.sendPong();
        return true;
    }

    /**
     * The frame's data is parsed as an Int64Value once for the log line and again for onHeartbeat;
     * a malformed payload throws before the callback runs.
     */
    private static boolean handlePong(WebSocketProtos.WebSocketMessage webSocketMessage, SocketCallback callback) throws InvalidProtocolBufferException {
        LogUtils.logDebug("当前服务器时间==》" + DateTimeUtils.formatTimeOfDay(Int64Value.parseFrom(webSocketMessage.getData()).getValue()));
        LogUtils.logDebug("当前客户端时间==》" + DateTimeUtils.formatTimeOfDay(System.currentTimeMillis()));

        callback.onHeartbeat(Int64Value.parseFrom(webSocketMessage.getData()).getValue());
        return true;

    }

    /**
     * Returns true while TimeFormatter.isElapsed says five minutes have not yet passed since the
     * notice's timestamp, and false after that.
     */
    private static boolean isTakeBackExpired(WebSocketProtos.ChatMessageNoticeMessage chatMessageNoticeMessage) {
        return !TimeFormatter.isElapsed(chatMessageNoticeMessage.getTimestamp(), 5L, TimeUnit.MINUTES);
    }
}
