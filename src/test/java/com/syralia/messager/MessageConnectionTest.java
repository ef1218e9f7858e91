package com.syralia.messager;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.syralia.database.DatabaseManager;
import com.syralia.messager.mvp.ui.activity.MainActivity;
import com.syralia.remote.MessageSender;
import com.syralia.remote.manager.PushServiceManager;
import com.syralia.remote.service.MessagePushService;
import com.syralia.testing.LocalServerScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The signed-in app's main screen connects its message service to the chat relay by itself
 * (the relay's address from the server, then the service); with a token the server refuses, no
 * service is started.
 */
@Config(application = SyraliaApplication.class)
public class MessageConnectionTest extends LocalServerScreens {

    private ServiceController<MessagePushService> service;

    @Before
    public void setUp() {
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
    private void signedInAs(String[] user) {
        storeSignIn(user, user[0] + "_syralia.db");
        DatabaseManager.getUserRepository().saveUserInfo(user[0], "Ada", "");
    }

    /** The next start of the message service the app asked for, or null. */
    private Intent startedMessageService() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && MessagePushService.class.getName().equals(i.getComponent().getClassName())) return declared(i);
        }
        return null;
    }

    /** Opens the signed-in app's main screen and hands the service start it asks for to the service; returns the service's binder once connected. */
    private MessageSender openMainAndConnect() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();

        Intent[] start = new Intent[1];
        waitUntil("message service started", () -> (start[0] = startedMessageService()) != null);
        // the relay's address the server handed out is kept for the service
        assertTrue(PushServiceManager.getInstance().loadSavedServer().startsWith(server.apiUrl().replace("http:", "ws:") + "/ws?token="));
        // Android hands the start to the service, which opens the websocket to the relay
        service.withIntent(start[0]).startCommand(0, 1);
        MessageSender binder = MessageSender.Stub.asInterface(service.get().onBind(null));
        waitUntil("websocket open", () -> {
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
        signedInAs(newUser());
        openMainAndConnect();
    }

    @Test
    public void refusedTokenStartsNoMessageService() throws Exception {
        signedInAs(new String[]{"100999", "no-such-token"});

        Robolectric.buildActivity(MainActivity.class).setup();

        Thread.sleep(1_500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(startedMessageService());
    }
}
