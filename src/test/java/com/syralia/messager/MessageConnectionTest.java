package com.syralia.messager;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.AppPreferences;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.messager.mvp.ui.activity.MainActivity;
import com.syralia.network.api.ApiClient;
import com.syralia.remote.MessageSender;
import com.syralia.remote.manager.PushServiceManager;
import com.syralia.remote.service.MessagePushService;
import com.syralia.stub.server.LocalServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * the signed-in app's main screen connects its message service to the chat relay by itself
 * (the relay's address from the server, then the service); with a token the server refuses, no
 * service is started.
 */
@RunWith(AndroidJUnit4.class)
@Config(application = SyraliaApplication.class)
public class MessageConnectionTest {

    /** one server for the class: the chat-server API holder binds to the first address it is given */
    private static LocalServer server;
    private final Application app = ApplicationProvider.getApplicationContext();
    private ServiceController<MessagePushService> service;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LocalServer.start(0);
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.close();
    }

    @Before
    public void setUp() {
        ServerConfig.INSTANCE.setCurrentApiUrl(server.apiUrl());
        ApiClient.INSTANCE.init(server.apiUrl(), false, new RequestHeadInterceptor());
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // the message service as Android would create it when the app binds it
        service = Robolectric.buildService(MessagePushService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessagePushService.class),
                service.get().onBind(null));
        PushServiceManager.getInstance().unbindMessageService();
    }

    @After
    public void tearDown() {
        PushServiceManager.getInstance().unbindMessageService();
        service.destroy();
    }

    /** Stores the signed-in account as sign-in leaves it. */
    private void signedInAs(String userId, String token) {
        AppPreferences.getInstance().setNowUserId(userId);
        DatabaseManager.getInstance().initDatabase(app, userId + "_syralia.db");
        Account account = new Account();
        account.setUserId(userId);
        account.setToken(token);
        account.setExt("{}");
        DatabaseManager.getAccountDao().insertAccount(account);
        DatabaseManager.getUserRepository().saveUserInfo(userId, "Ada", "");
    }

    private static JsonObject call(String method, String path, String json, String token) throws IOException {
        Request.Builder request = new Request.Builder().url(server.apiUrl() + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) request.header("X-TOKEN", token);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static void waitFor(String what, long millis, BooleanSupplier until) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        while (!until.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The next start of the message service the app asked for, or null. */
    private Intent startedMessageService() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && MessagePushService.class.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** Signs in by verification code; returns {user id, token}. */
    private static String[] signIn(String mobile) throws IOException {
        call("PUT", "/v1/vcode/create/" + mobile, "{}", null);
        JsonObject login = call("POST", "/v1/login", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\""
                + server.verificationCode(mobile) + "\"}", null).getAsJsonObject("data");
        return new String[]{login.get("user_id").getAsString(), login.get("token").getAsString()};
    }

    /** Opens the signed-in app's main screen and hands the service start it asks for to the service; returns the service's binder once connected. */
    private MessageSender openMainAndConnect() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();

        Intent[] start = new Intent[1];
        waitFor("message service started", 10_000, () -> (start[0] = startedMessageService()) != null);
        // the relay's address the server handed out is kept for the service
        assertTrue(PushServiceManager.getInstance().loadSavedServer().startsWith(server.apiUrl().replace("http:", "ws:") + "/ws?token="));
        // Android hands the start to the service, which opens the websocket to the relay
        service.withIntent(start[0]).startCommand(0, 1);
        MessageSender binder = MessageSender.Stub.asInterface(service.get().onBind(null));
        waitFor("websocket open", 10_000, () -> {
            try {
                return binder.isConnected();
            } catch (android.os.RemoteException e) {
                throw new AssertionError(e);
            }
        });
        return binder;
    }

    @Test
    public void mainScreenConnectsTheMessageServiceToTheRelay() throws Exception {
        String[] ada = signIn("13800000001");
        signedInAs(ada[0], ada[1]);
        openMainAndConnect();
    }

    @Test
    public void refusedTokenStartsNoMessageService() throws Exception {
        signedInAs("100999", "no-such-token");

        Robolectric.buildActivity(MainActivity.class).setup();

        Thread.sleep(1_500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(startedMessageService());
    }
}
