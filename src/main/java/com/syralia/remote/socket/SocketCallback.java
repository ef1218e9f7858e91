/*
 * Contract through which WebSocketClient and its message helper report connection progress,
 * failures, closes, exhausted retries and operation results to the socket's owner.
 */
package com.syralia.remote.socket;

import com.syralia.lib.message.bean.notice.OperateResultNotice;

/**
 * <pre>
 *     desc   : Socket相关回调接口
 * </pre>
 */
public interface SocketCallback {


    void onConnected();

    void onConnecting();
    void onConnectFailed(int code);


    void onHeartbeat(long ts);


    void onSocketClosed(int code);


    void onRetryExhausted();


    void onOperateResult(OperateResultNotice operationNotice);


}
