/*
 * Owns the WebSocket connection and relays traffic between it and remote MessageReceiver
 * callbacks. onStartCommand creates the WebSocketClient once and acts on an EXTRA_ACTION value. A
 * MessageLoop thread polls incoming messages, caches or sends acknowledgements, and hands each
 * Envelope to MessageDispatchReceiver and to dispatchEnvelope. dispatchEnvelope calls the
 * registered listeners, or queues the Envelope in pendingEnvelopes when none are registered;
 * register drains that queue. The binder's send writes outgoing Envelopes to the socket, except
 * that for notice type 1 it sends an acknowledgement cached in ackCache.
 */
package com.syralia.remote.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.notice.AckNotice;
import com.syralia.lib.message.bean.notice.OperateResultNotice;
import com.syralia.lib.message.bean.protobuf.ChatMessages;
import com.syralia.lib.message.bean.protobuf.WebSocketProtos;
import com.syralia.network.broadcastreceiver.NetWorkStateReceiver;
import com.syralia.network.util.NetworkUtil;
import com.syralia.remote.MessageSender;
import com.syralia.remote.bean.Envelope;
import com.syralia.remote.bean.WebSocketMessageType;
import com.syralia.remote.cache.AckCache;
import com.syralia.remote.listener.MessageReceiver;
import com.syralia.remote.manager.OutgoingMessageManager;
import com.syralia.remote.receiver.MessageDispatchReceiver;
import com.syralia.remote.socket.SocketCallback;
import com.syralia.remote.socket.WebSocketClient;
import com.syralia.remote.socket.WebSocketCloseCodes;
import com.syralia.remote.util.EnvelopeHelper;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 消息推送服务
 */
public class MessagePushService extends KeepForegroundService {
    private static final String TAG = "MessagePushService";

    /**
     * Key of the string extra that selects one of the three ACTION_ values handled in
     * onStartCommand.
     */
    public static final String EXTRA_ACTION_KEY = "EXTRA_ACTION";
    public static final String ACTION_INIT_WEB_SOCKET_CONNECTION_KEY = "ACTION_INIT_WEB_SOCKET_CONNECTION";
    public static final String ACTION_RE_GET_WEB_SOCKET_SERVER_KEY = "ACTION_RE_GET_WEB_SOCKET_SERVER";
    public static final String ACTION_RE_CONNECT_WEB_SOCKET_KEY = "ACTION_RE_CONNECT_WEB_SOCKET";

    private WebSocketClient webSocketClient;
    private NetWorkStateReceiver networkStateReceiver;

    /**
     * Read by MessageLoop on its own thread, so the AtomicBoolean makes the flag set in onDestroy
     * visible there.
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * RemoteCallbackList tracks cross-process listeners and drops them when their process dies.
     */
    private RemoteCallbackList<MessageReceiver> listeners = new RemoteCallbackList<>();

    /**
     * Holds envelopes produced while no listener is registered, and register replays them in
     * arrival order.
     */
    private LinkedList<Envelope> pendingEnvelopes = new LinkedList<>();

    private IBinder binder = new MessageSender.Stub() {

        @Override
        public void send(final Envelope envelope) throws RemoteException {
            // Each send runs on a new thread, so the socket write happens off the binder thread.
            // Order between concurrent sends is not fixed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    /**
                     * -------ACK机制优化-------
                     */
                    if (envelope.getNotice() != null && 1 == envelope.getNotice().getType()) {
                        LogUtils.logDebug("[ACK机制优化]消息进程读取到主进程的ACK通知");
                        AckNotice ack = (AckNotice) envelope.getNotice().getData();
                        WebSocketProtos.WebSocketMessage message = ackCache.get(ack.getChatMessageSeq());
                        if(message != null){
                            LogUtils.logDebug("[ACK机制优化]从ACK包工厂提取到之前存储的ACK包并发送");
                            if (webSocketClient != null) {
                                webSocketClient.sendMessage(message);
                            }
                        }
                    } else if (webSocketClient != null) {
                        // Any other envelope is converted and written to the socket; if no client
                        // exists yet, it is dropped.
                        webSocketClient.sendMessage(EnvelopeHelper.toWebSocketMessage(envelope));
                    }
                }
            }).start();
        }

        @Override
        public void unregister(MessageReceiver listener) throws RemoteException {
            Log.d(TAG, "unregisterReceiveListener: 反注册消息监听");
            listeners.unregister(listener);
        }

        @Override
        public void register(MessageReceiver listener) throws RemoteException {
            Log.d(TAG, "registerReceiveListener: 注册消息监听");
            listeners.register(listener);

            // Replays each queued envelope through dispatchEnvelope now that a listener has been
            // registered.
            while (pendingEnvelopes.peek() != null) {
                Log.d(TAG,"取出待发Envelope，重新通知所有的回调接口 ");
                dispatchEnvelope(pendingEnvelopes.remove());
            }
        }

        @Override
        public boolean isConnected() throws RemoteException {
            return webSocketClient != null && webSocketClient.isConnected();
        }
    };

    private AckCache ackCache = new AckCache();

    /**
     * Synchronized and null-checked, so concurrent starts create only one client and one
     * MessageLoop thread.
     */
    private synchronized void startConnection() {
        if (webSocketClient != null) {
            return;
        }

        // Each socket event becomes an Envelope for dispatchEnvelope. The availability envelope's
        // first argument is 0 when connected, 2 when connecting, 1 on failure or exhausted
        // retries, and 3 when closed, with the close code.
        webSocketClient = new WebSocketClient(new SocketCallback() {
            @Override
            public void onOperateResult(OperateResultNotice operateResult) {
                dispatchEnvelope(EnvelopeHelper.buildOperateResultEnvelope(operateResult));
            }

            @Override
            public void onHeartbeat(long serverTime) {
                dispatchEnvelope(EnvelopeHelper.buildServerTimeUpdateEnvelope(serverTime));
            }

            @Override
            public void onConnected() {
                dispatchEnvelope(EnvelopeHelper.buildWebSocketAvailabilityEnvelope(0, -1));
            }

            @Override
            public void onConnecting() {
                dispatchEnvelope(EnvelopeHelper.buildWebSocketAvailabilityEnvelope(2, -1));
            }

            @Override
            public void onConnectFailed(int code) {
                // Auth failures produce a user-offline envelope carrying that code's retry limit
                // and the code itself.
                if (WebSocketCloseCodes.isAuthFailure(code)) {
                    // NOTE: 认证失败
                    Log.d(TAG, "onAuthenticationFailure: isForceReLogin");
                    dispatchEnvelope(EnvelopeHelper.buildUserOfflineEnvelope(WebSocketCloseCodes.getAuthRetryLimit(code), code));
                } else {
                    // NOTE: 其他失败原因
                    dispatchEnvelope(EnvelopeHelper.buildWebSocketAvailabilityEnvelope(1, -1));
                }
            }

            @Override
            public void onRetryExhausted() {
                dispatchEnvelope(EnvelopeHelper.buildWebSocketAvailabilityEnvelope(1, -1));
            }

            @Override
            public void onSocketClosed(int code) {
                dispatchEnvelope(EnvelopeHelper.buildWebSocketAvailabilityEnvelope(3, code));
            }
        });
        webSocketClient.connect();

        // Started only together with the first client, so there is one poll loop per service
        // instance.
        new Thread(new MessageLoop()).start();


    }

    /**
     * Synchronized because beginBroadcast calls must not overlap. Calls arrive from socket
     * callbacks, MessageLoop and register on different threads.
     */
    private synchronized void dispatchEnvelope(Envelope e) {
        // beginBroadcast returns the number of listeners and must be paired with finishBroadcast
        // on every path, including the early return.
        int i = listeners.beginBroadcast();

        if (i == 0) {
            LogUtils.logDebug("尚未有回调接口注册，将Envelope添加至待发队列");
            pendingEnvelopes.offer(e);
            listeners.finishBroadcast();
            return;
        }
        LogUtils.logDebug("遍历所有的回调接口，回调onMessageReceived方法");
        for (int n = 0; n < i; n++) {
            MessageReceiver item = listeners.getBroadcastItem(n);
            if (item != null) {
                try {
                    // Skips listeners whose binder has died. A RemoteException from one listener
                    // is logged and the loop goes on to the rest.
                    if (item.asBinder().isBinderAlive()) {
                        item.onMessageReceived(e);
                    }
                } catch (RemoteException remote) {
                    remote.printStackTrace();
                }
            }
        }
        listeners.finishBroadcast();
    }

    @Override
    public Class getServiceClass() {
        return MessagePushService.class;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.logDebug("onBind: 绑定消息推送服务");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        networkStateReceiver = new NetWorkStateReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // On loss of connectivity the client is told to reconnect at once; regained
                // connectivity takes no action here.
                if (!NetworkUtil.isNetworkConnected(context)) {
                    LogUtils.logWarn("[WebSocket-重连机制]网络连接不可用，立即尝试重连");
                    if (webSocketClient != null) {
                        webSocketClient.scheduleReconnect(true);
                    }
                }
            }
        };
        NetWorkStateReceiver.register(this, networkStateReceiver);
    }

    @Override
    public void onDestroy() {

        LogUtils.logDebug("----------->MessagePushService:onDestroy:消息推送服务销毁");
        // Set before disconnecting so that MessageLoop leaves its while loop.
        destroyed.set(true);
        if (null != webSocketClient) {
            webSocketClient.disconnect();
            webSocketClient = null;
            OutgoingMessageManager.getInstance().clear();

        }
        unregisterReceiver(networkStateReceiver);
        super.onDestroy();

        Intent intent = new Intent();
        intent.setAction("action_message_push_service_stop_success");
        // Announces the stop only to receivers holding this permission.
        sendBroadcast(intent, "com.syralia.permission.MESSAGE_BROADCAST");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A null intent does nothing further and returns START_NOT_STICKY.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        if (webSocketClient == null) {
            startConnection();
        }

        // The two actions that call webSocketClient rely on the client created just above; unknown
        // values fall through.
        if (!TextUtils.isEmpty(intent.getStringExtra(EXTRA_ACTION_KEY))) {
            switch (intent.getStringExtra(EXTRA_ACTION_KEY)) {
                case ACTION_INIT_WEB_SOCKET_CONNECTION_KEY:
                    LogUtils.logDebug("启动消息推送服务");
                    break;
                case ACTION_RE_GET_WEB_SOCKET_SERVER_KEY:
                    LogUtils.logDebug("重新获取聊天服务器操作成功");
                    webSocketClient.refreshServerUrlAndConnect();
                    break;
                case ACTION_RE_CONNECT_WEB_SOCKET_KEY:
                    LogUtils.logDebug("重新连接服务器");
                    webSocketClient.scheduleReconnect(false);
                    break;
            }
        }
        // START_NOT_STICKY: if the process is killed, the service is not recreated until it is
        // started again.
        return START_NOT_STICKY;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public int getNotificationId() {
        return 12138;
    }

    private class MessageLoop implements Runnable {

        @Override
        public void run() {
            // Loops until onDestroy sets the flag. While disconnected or with no message polled,
            // it goes straight to the next iteration.
            while (!destroyed.get()) {
                if (webSocketClient == null || !webSocketClient.isConnected()) {
                    // NOTE: 客户端没连接上就不执行了
                    continue;
                }

                WebSocketProtos.WebSocketMessage message = webSocketClient.pollMessage();
                if (message == null) {
                    continue;
                }
                Envelope envelope = EnvelopeHelper.fromWebSocketMessage(message);
                /**
                 * -------ACK机制优化-------
                 */
                //聊天消息类型先创建ACK包并存储起来，等入库完成再发送
                if (WebSocketProtos.WebSocketMessage.Type.CHAT_MESSAGE == message.getType()) {
                    LogUtils.logDebug("[ACK机制优化]聊天消息类型先创建ACK包并存储起来，等入库完成再发送");
                    try {
                        ChatMessages.ChatMessage msg = ChatMessages.ChatMessage.parseFrom(message.getData());
                        ackCache.putAck(msg.getSeq(), message.getId());
                    } catch (InvalidProtocolBufferException e) {
                        // A chat payload that fails to parse gets no cached ack but is still
                        // dispatched below.
                        e.printStackTrace();
                    }
                } else {
                    //发送非聊天消息的消息确认包
                    if (!WebSocketMessageType.inFilterType(message.getTypeValue()) && webSocketClient != null) {
                        webSocketClient.sendAck(message.getId());
                    }
                }

                //将消息分发给进程内的广播
                MessageDispatchReceiver.sendEnvelope(MessagePushService.this, envelope);
                //将消息分发给进程间的回调接口
                dispatchEnvelope(envelope);
            }
        }
    }
}
