package com.syralia.messager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.login.mvp.ui.activity.FirstActivity;
import com.syralia.login.mvp.ui.activity.TokenInvalidDialogActivity;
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
 * The signed-in app connected to the chat relay as its main screen connects it. The relay's
 * app settings name a newer splash, which the next start shows. A sign-in on another device
 * ends this device's session, and it is told so.
 */
@Config(application = SyraliaApplication.class)
public class SplashAndSessionTest extends LocalServerScreens {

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
    public void aNewerSplashIsFetchedAndTheNextStartShowsIt() throws Exception {
        signedInAs(newUser());
        openMainAndConnect();
        // the server has the splash in two sizes: the one nearest the screen is kept
        waitUntil("the splash was not fetched", () -> PrefsUtils.getDefaultLong(app, "splash_version") == 1);
        assertTrue(PrefsUtils.getDefaultString(app, "splash_picture_url").contains("/pictures/splash-"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FirstActivity next = Robolectric.buildActivity(FirstActivity.class).setup().get();
        waitUntil("the splash was not shown", () -> next.findViewById(R.id.splash_picture).getVisibility() == View.VISIBLE);
    }

    /** Signs the user of this number in by code from the named device; returns the token. */
    private static String signInOn(String mobile, String device) throws Exception {
        call("PUT", "/v1/vcode/create/" + mobile, "{}", null);
        return call("POST", "/v1/login", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\"" + server.verificationCode(mobile)
                + "\",\"device\":\"{\\\"uuid\\\":\\\"" + device + "\\\",\\\"name\\\":\\\"" + device + "\\\"}\"}", null)
                .getAsJsonObject("data").get("token").getAsString();
    }

    @Test
    public void signingInOnAnotherPhoneSignsThisOneOut() throws Exception {
        handARouterThisApp();
        String[] me = newUser();
        me[1] = signInOn(me[2], "Nexus");
        // signing in again on this phone ends no session
        String again = signInOn(me[2], "Nexus");
        assertEquals(0, call("GET", "/v1/user/profile", null, me[1]).get("code").getAsInt());
        me[1] = again;
        signedInAs(me);
        openMainAndConnect();

        signInOn(me[2], "Pixel");
        Intent[] told = new Intent[1];
        waitUntil("this phone was not told", () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && TokenInvalidDialogActivity.class.getName().equals(i.getComponent().getClassName())) told[0] = i;
            }
            return told[0] != null;
        });
        assertEquals("Pixel", told[0].getStringExtra("NAME"));
        assertEquals(99998, call("GET", "/v1/user/profile", null, me[1]).get("code").getAsInt());
    }
}
