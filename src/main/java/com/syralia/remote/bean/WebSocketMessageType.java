/*
 * Maps numeric WebSocket message type codes to fixed text labels and decides which types pass a
 * filter.
 */
package com.syralia.remote.bean;

/**
 * WebSocket 消息类型
 */
public class WebSocketMessageType {

    /**
     * 应答包
     */
    public final static String ACK = "应答包";

    public final static String PING = "PING";

    public final static String PONG = "PONG";

    /**
     * 用户下线
     */
    public final static String USER_OFFLINE = "用户下线";

    /**
     * 系统通知
     */
    public final static String SYSTEM_NOTICE = "系统消息";

    public final static String SEND_MESSAGE = "发送消息";

    public final static String MESSAGE_NOTICE = "消息通知";

    public final static String USER_NOTICE = "用户通知";

    public final static String ROOM_NOTICE = "群通知";

    /**
     * Label that getDesc returns for any code outside 1 to 9.
     */
    public final static String UNKNOWN = "未知";


    /**
     * Every type passes except 6, which getDesc labels SEND_MESSAGE; unknown codes also pass.
     */
    public static boolean inFilterType(int type) {
        switch (type) {
            case 6: // send message
                return false;
            default:
                return true;
        }
    }

    /**
     * 获取消息类型描述
     * @param type 消息类型
     * @return 描述
     */
    public static String getDesc(int type) {
        // Codes 1 to 9 map one-to-one onto the constants above; anything else, including 0 and
        // negative values, returns UNKNOWN.
        switch (type) {
            case 1:
                return ACK;
            case 2:
                return PING;
            case 3:
                return PONG;
            case 4:
                return USER_OFFLINE;
            case 5:
                return SYSTEM_NOTICE;
            case 6:
                return SEND_MESSAGE;
            case 7:
                return MESSAGE_NOTICE;
            case 8:
                return USER_NOTICE;
            case 9:
                return ROOM_NOTICE;
            default:
                return UNKNOWN;
        }
    }
}
