package com.syralia.remote.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syralia.lib.message.bean.notice.OperateResultNotice;
import com.syralia.lib.message.bean.protobuf.WebSocketProtos.WebSocketMessage;
import com.syralia.messager.SyraliaApplication;
import com.syralia.remote.util.ModulePreferences;
import com.syralia.testing.LocalServerScreens;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The message websocket to the local server (stubs/server), with the server address saved
 * where PushServiceManager keeps it.
 */
@Config(application = SyraliaApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebSocketClientTest extends LocalServerScreens {

    private WebSocketClient client;

    private final CountDownLatch connected = new CountDownLatch(1);
    private final CountDownLatch heartbeat = new CountDownLatch(1);
    private final CountDownLatch failed = new CountDownLatch(1);
    private final AtomicLong serverTime = new AtomicLong();
    private final AtomicInteger failCode = new AtomicInteger();

    private final SocketCallback callback = new SocketCallback() {
        @Override public void onConnected() { connected.countDown(); }
        @Override public void onConnecting() { }
        @Override public void onConnectFailed(int code) { failCode.set(code); failed.countDown(); }
        @Override public void onHeartbeat(long ts) { serverTime.set(ts); heartbeat.countDown(); }
        @Override public void onSocketClosed(int code) { }
        @Override public void onRetryExhausted() { }
        @Override public void onOperateResult(OperateResultNotice operationNotice) { }
    };

    @After
    public void tearDown() throws Exception {
        if (client != null) client.disconnect();
    }

    /** Signs a new user in by verification code, then asks for the websocket server as the app does. */
    private String fetchWebSocketServer() throws Exception {
        return call("GET", "/v1/websocket/server", null, newUser()[1]).get("data").getAsString();
    }

    private void connectTo(String url) {
        new ModulePreferences(app).put("CONFIG_WEBSOCKET_SERVER", url);
        client = new WebSocketClient(callback);
        client.connect();
    }

    @Test
    public void connectsAnswersPingAndHandsOnPushedFrames() throws Exception {
        connectTo(fetchWebSocketServer());
        assertTrue("websocket did not open", connected.await(10, TimeUnit.SECONDS));
        assertTrue(client.isConnected());

        // the server greets a new connection with its sync data notice, handed on to the dispatcher
        WebSocketMessage pushed = client.pollMessage();
        assertNotNull(pushed);
        assertEquals(WebSocketMessage.Type.USER_NOTICE, pushed.getType());

        long before = System.currentTimeMillis();
        client.sendPing();
        assertTrue("no PONG", heartbeat.await(10, TimeUnit.SECONDS));
        assertTrue(serverTime.get() >= before);
    }

    @Test
    public void rejectedTokenReportsConnectFailure() throws Exception {
        connectTo(server.apiUrl().replace("http", "ws") + "/ws?token=unknown");
        assertTrue("no failure reported", failed.await(10, TimeUnit.SECONDS));
        assertEquals(401, failCode.get());
    }
}
