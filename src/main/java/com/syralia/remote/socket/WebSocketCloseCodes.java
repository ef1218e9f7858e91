/*
 * Maps the chat socket's close codes and handshake HTTP codes to messages and decisions.
 * WebSocketClient uses getCloseMessage for close logs, isConnectionRejected to stop reconnecting
 * after a refused handshake, getErrorDescription to log that refusal, and isInvalidMessageCode to
 * clear outgoing messages. The other helpers are plain lookups over the same constants.
 */
package com.syralia.remote.socket;

import com.syralia.base.BaseApplication;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.remote.R;

public class WebSocketCloseCodes {

    public static final float DEFAULT_SCALE = 1;


    /**
     * 1000 and 4010 to 4022 are compared against WebSocket close codes. 400, 401 and 423 are
     * compared against handshake HTTP status codes, and connect() also passes 400 for a missing
     * URL.
     */
    public static final int NORMAL_CLOSE = 1000;


    public static final int ACCOUNT_OFFLINE = 4010;


    public static final int IDLE_STATE = 4011;


    public static final int INVALID_MESSAGE = 4020;

    /**
     * 无效消息类型
     */
    public static final int INVALID_MESSAGE_TYPE = 4021;


    public static final int EMPTY_TARGET = 4022;


    public static final int BAD_REQUEST = 400;


    public static final int TOKEN_INVALID = 401;


    public static final int USER_DATA_ERROR = 423;


    /**
     * The texts come from string resources through the application context. Every other code,
     * including 1000, gives an empty string.
     */
    public static String getCloseMessage(int closeCode) {

        switch (closeCode) {
            case ACCOUNT_OFFLINE:
                return ResourceUtils.getString(BaseApplication.getContext(), R.string.remote_account_offline);
            case IDLE_STATE:
                return ResourceUtils.getString(BaseApplication.getContext(), R.string.remote_idle_state);
            case INVALID_MESSAGE:
                return ResourceUtils.getString(BaseApplication.getContext(), R.string.remote_invalid_message);
            case INVALID_MESSAGE_TYPE:
                return ResourceUtils.getString(BaseApplication.getContext(), R.string.remote_invalid_message_type);
            case EMPTY_TARGET:
                return ResourceUtils.getString(BaseApplication.getContext(), R.string.remote_empty_target);
            default:
                return "";

        }
    }


    /**
     * 是否需要重连
     *
     * @param closeCode
     * @return
     */
    public static boolean isReconnectable(int closeCode) {
        // Every code except a normal close (1000) and 4010 counts as reconnectable, unknown codes
        // included.
        return closeCode != NORMAL_CLOSE && closeCode != ACCOUNT_OFFLINE;
    }


    /**
     * Gives 2 for 401, 3 for 423 and 0 for anything else, including 400.
     */
    public static int getAuthRetryLimit(int errorCode) {

        switch (errorCode) {
            case TOKEN_INVALID:
                return 2;
            case USER_DATA_ERROR:
                return 3;
            default:
                break;

        }
        return 0;
    }


    /**
     * 错误码映射成国语描述
     *
     * @param errorCode
     * @return
     */
    public static String getErrorDescription(int errorCode) {
        switch (errorCode) {
            case BAD_REQUEST:
                return "错误的请求参数，WS地址的附加参数有误，客户端需要重新调用接口获取新的聊天服务器地址";
            case TOKEN_INVALID:
                return "用户Token无效或者已过期。客户端需要退出要求重登录";
            case USER_DATA_ERROR:
                return "用户数据有误，如账号已禁用。客户端需要退出要求重登录";
            default:
                return "";
        }


    }

    /**
     * 是否是认证错误码
     *
     * @param errorCode
     * @return
     */
    public static boolean isAuthFailure(int errorCode) {
        return TOKEN_INVALID == errorCode || USER_DATA_ERROR == errorCode;
    }


    /**
     * 是否连接被拒绝
     *
     * @param errorCode
     * @return
     */
    public static boolean isConnectionRejected(int errorCode) {
        // Covers the same codes as isAuthFailure plus 400.
        return BAD_REQUEST == errorCode || TOKEN_INVALID == errorCode || USER_DATA_ERROR == errorCode;
    }

    /**
     * 是否属于无效消息导致的异常
     *
     * @param errorCode
     * @return
     */
    public static boolean isInvalidMessageCode(int errorCode) {
        return INVALID_MESSAGE == errorCode || INVALID_MESSAGE_TYPE == errorCode || EMPTY_TARGET == errorCode;
    }


}
