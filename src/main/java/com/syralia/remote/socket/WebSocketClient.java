/*
 * Keeps one OkHttp WebSocket open to the chat server, exchanges protobuf WebSocketMessage frames
 * over it, keeps it alive with a heartbeat and reconnects after failures. connect() creates the
 * socket and OkHttp then calls the listener methods. onOpen starts the heartbeat and resends
 * pending outgoing messages. onMessage parses frames and queues the ones the helper accepts, and
 * pollMessage drains that queue. onClosing, onClosed and onFailure tear the state down and may
 * schedule a reconnect. The socket reference, the flags and the inbound queue are shared by caller
 * threads, OkHttp threads and Rx timer threads, so most mutators synchronize on this instance.
 */
package com.syralia.remote.socket;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.syralia.base.AppEnvironment;
import com.syralia.base.util.TimeFormatter;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.protobuf.WebSocketProtos.WebSocketMessage;
import com.syralia.network.api.SSLSocketClient;
import com.syralia.remote.bean.WebSocketMessageType;
import com.syralia.remote.factory.MessageFactory;
import com.syralia.remote.manager.OutgoingMessageManager;
import com.syralia.remote.manager.OutgoingNoticeManager;
import com.syralia.remote.manager.PushServiceManager;
import com.syralia.remote.util.WebSocketMessageHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;

import okio.ByteString;

public class WebSocketClient extends WebSocketListener {


    private static final String TAG = "c";

    /**
     * Current socket, or null when none exists. The close and failure callbacks compare the socket
     * they receive with this one, so events from a replaced socket do nothing.
     */
    private RealWebSocket webSocket;
    private SocketCallback callback;
    /**
     * Wall-clock time in ms of the last open or received frame; the heartbeat measures idleness
     * from it.
     */
    private long lastActiveTime;

    private Disposable closingDisposable;
    private Disposable reconnectDisposable;
    private Disposable heartbeatDisposable;

    /**
     * Inbound frames accepted by WebSocketMessageHelper. onMessage fills it and pollMessage drains
     * it, both under this object's monitor.
     */
    private LinkedList<WebSocketMessage> pendingMessages = new LinkedList<>();

    /**
     * Set once a close has been processed, so the teardown in onClosed runs once per socket
     * whether OkHttp or the onClosing fallback timer calls it. onOpen resets it.
     */
    private boolean closeHandled;
    /**
     * True from the moment connect() creates a socket until onOpen or onFailure runs, so calls
     * made while the handshake is pending return early.
     */
    private boolean connecting;

    private boolean connected;

    private String serverUrl = null;

    private static final int HEARTBEAT_INTERVAL_SECONDS = 3;

    private static final int HEARTBEAT_TIMEOUT_SECONDS = 15;


    private static final int WAIT_TIMEOUT_MS = 60000;

    private static final int RECONNECT_DELAY_SECONDS = 3;

    /**
     * Attempts made in the current reconnect cycle. A successful open and
     * refreshServerUrlAndConnect set it back to 0.
     */
    private int reconnectCount = 0;


    public WebSocketClient(SocketCallback callback) {
        this.callback = callback;
        // A blank saved URL leaves serverUrl null, and connect() then reports BAD_REQUEST until a
        // URL is loaded.
        String savedServerUrl = PushServiceManager.getInstance().loadSavedServer();
        if (!TextUtils.isEmpty(savedServerUrl)) {
            serverUrl = savedServerUrl;
        }
    }


    /**
     * Records chat messages and chat notices with their outgoing managers; frames of any other
     * type, such as ACK, PING or PONG, are not recorded.
     */
    private void dispatchMessage(WebSocketMessage webSocketMessage) {
        switch (webSocketMessage.getType()) {
            case CHAT_MESSAGE:
                OutgoingMessageManager.getInstance().enqueue(webSocketMessage);
                break;
            case CHAT_MESSAGE_NOTICE:
                OutgoingNoticeManager.getInstance().enqueue(webSocketMessage);
                break;
            default:
                break;
        }
    }

    /**
     * 重发待发消息
     */
    private void resendPendingMessages() {
        LinkedHashMap<Long, WebSocketMessage> pending = OutgoingMessageManager.getInstance().getPending();
        LogUtils.logDebug("[WebSocket重发机制]step3:连接服务器成功，检查是否还有待发消息==>" + pending.size());
        // Holding the map's own monitor stops other code that synchronizes on it from changing it
        // during the loop.
        synchronized (pending) {
            for (Map.Entry<Long, WebSocketMessage> entry : pending.entrySet()) {
                sendMessage(entry.getValue());
            }
        }

    }


    private void cancelHeartbeat() {
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
            heartbeatDisposable = null;
        }
    }

    private void cancelClosingTimer() {
        if (closingDisposable != null) {
            closingDisposable.dispose();
            closingDisposable = null;
        }
    }

    private void cancelReconnect() {
        if (reconnectDisposable != null) {
            reconnectDisposable.dispose();
            reconnectDisposable = null;
        }
    }


    private long elapsedSince(long startTime) {
        return System.currentTimeMillis() - startTime;
    }

    private void startHeartbeat() {
        // Cancelling first keeps exactly one interval running.
        cancelHeartbeat();

        // Ticks every 3 s. A tick passes the first filter only after more than 3 s without frames,
        // and then sends a PING. It reaches the subscriber only after more than 15 s without
        // frames. Example: with the last frame at t=0 and no replies, PINGs go out at roughly t=6,
        // 9, 12 and 15, and the tick where idleness first exceeds 15 s fails the socket.
        heartbeatDisposable = Observable.interval(HEARTBEAT_INTERVAL_SECONDS, HEARTBEAT_INTERVAL_SECONDS, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {


                        LogUtils.logDebug("[WebSocket-心跳机制]step2:客户端每3秒检查一次");
                        return TimeFormatter.secondsSince(lastActiveTime) > HEARTBEAT_INTERVAL_SECONDS;
                    }
                }).filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {

                        LogUtils.logDebug("[WebSocket-心跳机制]step3:当发现与服务端已超出3秒没有活跃（没有收到数据包）则发送PING包");

                        sendPing();

                        return TimeFormatter.secondsSince(lastActiveTime) > HEARTBEAT_TIMEOUT_SECONDS;
                    }
                }).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {

                        LogUtils.logDebug("[WebSocket-心跳机制]step4:当连续达到15秒都没有活跃（5次发PING都没有收到回应）则可认为与服务端的连接已经断开，则考虑断开连接后重连");
                        cancelHeartbeat();
                        if (webSocket != null) {
                            // Failing the socket makes OkHttp call onFailure for it, which clears
                            // the reference and schedules a reconnect.
                            webSocket.failWebSocket(new IllegalStateException("Inactive for " + HEARTBEAT_TIMEOUT_SECONDS + " seconds (no response after 5 PINGs)"), null);
                        }
                    }
                });

    }

    /** Synchronized with connect(): the socket can open on OkHttp's thread before connect() has stored it. */
    @Override
    public synchronized void onOpen(WebSocket webSocket, Response response) {


        // If disconnect() or a failure has already cleared the reference, a late open is ignored.
        if (this.webSocket != null) {
            connecting = false;
            connected = true;
            closeHandled = false;
            reconnectCount = 0;

            startHeartbeat();

            if (null != callback) {
                callback.onConnected();
            }


            LogUtils.logDebug("[WebSocket-连接状态]成功建立连接，更新活跃时间");
            // Without a fresh timestamp, one left over from an earlier connection could make the
            // first heartbeat tick ping and then fail the new socket straight away.
            lastActiveTime = System.currentTimeMillis();


            resendPendingMessages();

        }

    }


    @Override
    public void onMessage(WebSocket webSocket, String text) {

    }


    @Override
    public synchronized void onMessage(WebSocket webSocket, ByteString bytes) {

        // Frames that arrive before onOpen or after a close are dropped and don't refresh the
        // activity time.
        if (!isConnected()) return;

        try {

            WebSocketMessage webSocketMessage = WebSocketMessage.parseFrom(bytes.toByteArray());

            LogUtils.logDebug(String.format("[WebSocket-心跳机制]step1:客户端每收到服务端的数据包（类型：%s）则更新本地的活跃时间为当前时间",
                    WebSocketMessageType.getDesc(webSocketMessage.getType().getNumber())));

            /**
             * 当收到数据包后更新活跃时间
             */
            lastActiveTime = System.currentTimeMillis();

            // Only frames for which the helper returns true are queued; notifyAll wakes any thread
            // blocked in pollMessage.
            if (WebSocketMessageHelper.handleMessage(this, webSocketMessage, callback)) {
                pendingMessages.add(webSocketMessage);
                notifyAll();
            }

        } catch (InvalidProtocolBufferException e) {
            // A frame that fails to parse is logged and dropped; the activity time is not updated
            // for it.
            e.printStackTrace();
        }


    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {

        LogUtils.logInfo(String.format("[WebSocket-连接状态]正在关闭，关闭码为%d，关闭原因：%s", code, WebSocketCloseCodes.getCloseMessage(code)));

        cancelHeartbeat();
        cancelClosingTimer();

        // If onClosed hasn't run within 5 s, this timer calls it directly; onClosed cancels the
        // timer when OkHttp's own call arrives first.
        closingDisposable = Observable.timer(5, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        onClosed(webSocket, code, reason);
                    }
                });

    }


    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        LogUtils.logInfo(String.format("[WebSocket-连接状态]已关闭，关闭码为%d, 关闭原因：%s", code, WebSocketCloseCodes.getCloseMessage(code)));


        // Ignores a socket that has been replaced. When the reference is already null, for example
        // after disconnect(), the close is still processed and reported.
        if (this.webSocket != null && this.webSocket != webSocket) return;

        if (closeHandled) return;

        connecting = false;
        closeHandled = true;

        connected = false;

        cancelClosingTimer();

        /**
         * 当出现无效消息时，清空待发消息队列
         */
        if (WebSocketCloseCodes.isInvalidMessageCode(code)) {
            // Only the three invalid-message codes (4020, 4021, 4022) clear the outgoing manager.
            // Other closes leave it untouched here, and no reconnect is scheduled in this method.
            OutgoingMessageManager.getInstance().clear();
        }
        
        if (null != callback) {
            callback.onSocketClosed(code);
        }



        if (this.webSocket != null) {
            this.webSocket = null;
            connected = false;
        }


    }

    @Override
    public synchronized void onFailure(WebSocket webSocket, Throwable t, Response response) {
        LogUtils.logError(String.format("onFailure: %s, cause：", t.getMessage()), t.getCause());
        connecting = false;

        // A SocketException clears the outgoing manager before the response code is checked.
        if (t instanceof SocketException) {
            OutgoingMessageManager.getInstance().clear();
        }


        // A handshake answered with HTTP 400, 401 or 423 is reported through onConnectFailed, and
        // the method returns without scheduling a reconnect.
        if (null != response && WebSocketCloseCodes.isConnectionRejected(response.code())) {

            LogUtils.logInfo("[WebSocket-连接状态]连接失败，描述: " + WebSocketCloseCodes.getErrorDescription(response.code()));
            if (null != callback) {
                callback.onConnectFailed(response.code());
            }
            return;
        }

        // Only a failure of the current socket clears it and schedules a non-forced reconnect.
        if (this.webSocket != null && this.webSocket == webSocket) {
            this.webSocket = null;
            connected = false;
            scheduleReconnect(false);
        }

    }


    /**
     * Creates a socket unless one is already being opened, no server URL is known, or the
     * connection is already up.
     */
    public synchronized void connect() {


        if (connecting) {

            LogUtils.logDebug("[WebSocket-连接状态]正在初始化...防止创建多个WebSocket实例");

            return;
        }


        if (TextUtils.isEmpty(serverUrl)) {
            LogUtils.logDebug("[WebSocket-连接状态]聊天服务器地址为空，需重新获取");

            // An empty URL is reported as BAD_REQUEST (400), the code whose description asks for a
            // new chat server address.
            callback.onConnectFailed(WebSocketCloseCodes.BAD_REQUEST);
            return;
        }

        if (isConnected()) {

            return;
        }

        LogUtils.logDebug("[WebSocket-连接状态]尝试建立连接，聊天服务器地址为： " + serverUrl);

        Request request = new Request.Builder().url(serverUrl).build();


        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .callTimeout(20, TimeUnit.SECONDS);


        // The SSLSocketClient socket factory, trust manager and hostname verifier are applied
        // whenever appEnv is anything other than 3.
        if (AppEnvironment.appEnv != 3) {
            builder.sslSocketFactory(SSLSocketClient.getSocketFactory(), SSLSocketClient.getTrustManager())
                    .hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        }


        OkHttpClient client = builder.build();


        if (null != callback) {
            callback.onConnecting();
        }

        connected = false;
        connecting = true;

        LogUtils.logDebug("[WebSocket-连接状态]创建新的WebSocket实例");
        // The cast relies on OkHttp returning its RealWebSocket; the heartbeat and reconnect
        // timers call its failWebSocket.
        webSocket = (RealWebSocket) client.newWebSocket(request, this);


    }


    /**
     * Sends a normal close (1000) and drops the reference at once. Because the reference is then
     * null, the later onClosed for this socket still reports the close. Cancelling the reconnect
     * and heartbeat timers stops either of them from reopening or failing the connection
     * afterwards.
     */
    public void disconnect() {

        RealWebSocket wsClient = this.webSocket;
        if (wsClient != null) {

            LogUtils.logDebug("[WebSocket-连接状态]断开连接，执行close方法结果：" + wsClient.close(WebSocketCloseCodes.NORMAL_CLOSE, "OK"));

            webSocket = null;
            connected = false;
        }
        cancelReconnect();


        cancelHeartbeat();

    }


    public boolean isConnected() {
        // Connected means a socket exists and onOpen has run for it.
        return webSocket != null && connected;
    }



    /**
     * 从消息队列里面获取消息，如果没有消息则等待
     * @return
     */
    public synchronized WebSocketMessage pollMessage() {

        // Returns null at once when there is no socket. Otherwise it blocks for up to 60 s until
        // onMessage queues a frame.
        if (webSocket == null) return null;


        long start = System.currentTimeMillis();
        while (webSocket != null &&
                pendingMessages.isEmpty() &&
                elapsedSince(start) < WAIT_TIMEOUT_MS) {
            try {
                // wait(0) would block with no time limit, so the remaining time is clamped to at
                // least 1 ms. For example, after 59,990 ms it waits 10 ms. The loop checks its
                // condition again after every wakeup, including spurious ones.
                wait(Math.max(1L, WAIT_TIMEOUT_MS - elapsedSince(start)));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }

        }
        // Null means the wait timed out, or the socket was cleared while the queue was empty. A
        // frame already queued is still returned after the socket is cleared.
        if (pendingMessages.isEmpty()) return null;

        return pendingMessages.removeFirst();
    }


    /**
     * Schedules one attempt 3 s later and replaces any attempt still pending. With force false,
     * the attempt is skipped if the socket is connected by then. Example: starting from 0,
     * attempts 1 to 4 call connect(); if each one fails, the fifth timer raises the count to 5 and
     * calls onRetryExhausted without connecting.
     */
    public void scheduleReconnect(final boolean force) {

        cancelReconnect();

        reconnectDisposable = Observable.timer(RECONNECT_DELAY_SECONDS, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {

                        if (!force) {
                            if (isConnected()) return;
                        }

                        reconnectCount++;
                        if (reconnectCount >= 5) {

                            LogUtils.logDebug("[WebSocket-重连机制]重连失败超过5次，需重新获取聊天服务器地址");

                            callback.onRetryExhausted();
                            return;
                        }

                        LogUtils.logDebug("[WebSocket-重连机制]尝试重连服务器，当前次数为" + reconnectCount);


                        // Failing a socket that is still held runs onFailure for it. That resets
                        // connecting and clears the reference, so connect() is not turned away.
                        if (webSocket != null) {
                            webSocket.failWebSocket(new IllegalStateException("Failed to reconnect within " + RECONNECT_DELAY_SECONDS + " seconds"), null);
                        }


                        connect();

                    }
                });

    }



    /**
     * Acknowledges a received sequence number; does nothing when there is no socket.
     */
    public void sendAck(long ackedSeq) {
        if (webSocket == null) return;


        WebSocketMessage message = MessageFactory.buildFrame(WebSocketMessage.Type.ACK, ackedSeq);
        sendMessage(message);
    }


    public synchronized void sendMessage(WebSocketMessage msg) {
        // While not connected, the message is still recorded through dispatchMessage. connect() is
        // started only when reconnectCount is 0, so a retry cycle already counting isn't started a
        // second time.
        if (!isConnected()) {


            LogUtils.logDebug("[WebSocket重发机制]step1:WebSocket实例未创建，或者连接未建立");

            dispatchMessage(msg);

            if (reconnectCount == 0) {
                connect();
            }

        }

        dispatchMessage(msg);

        /**
         * 连接未建立时webSocket可能为null
         */
        if (null != webSocket) {
            webSocket.send(ByteString.of(msg.toByteArray()));
        }

    }



    /**
     * PING and PONG frames carry the current time in ms; both methods do nothing when there is no
     * socket.
     */
    public void sendPing() {
        if (webSocket == null) return;
        WebSocketMessage message = MessageFactory.buildFrame(WebSocketMessage.Type.PING, System.currentTimeMillis());
        sendMessage(message);
    }

    public void sendPong() {
        if (webSocket == null) return;
        WebSocketMessage message = MessageFactory.buildFrame(WebSocketMessage.Type.PONG, System.currentTimeMillis());
        sendMessage(message);
    }

    /**
     * 刷新聊天服务器地址然后进行连接
     */
    public void refreshServerUrlAndConnect() {

        // A blank saved URL keeps the previous one. Resetting the counter starts a new retry
        // cycle, so later failures again get four attempts before retries are exhausted.
        String savedServerUrl = PushServiceManager.getInstance().loadSavedServer();
        if (!TextUtils.isEmpty(savedServerUrl)) {
            this.serverUrl = savedServerUrl;
        }

        reconnectCount = 0;
        connect();

    }
}
