package com.syralia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.syralia.contact.work.SyncFriendWorker;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.messager.mvp.ui.activity.MainActivity;
import com.syralia.remote.MessageSender;
import com.syralia.remote.manager.PushServiceManager;
import com.syralia.remote.service.MessagePushService;
import com.syralia.testing.LocalServerScreens;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The signed-in app's main screen connects to the relay; when another user accepts my friend
 * request or adds me to a group, the server's notice reaches the app on the relay's thread and the
 * app's contact agency worker syncs the CONTACT, USER and GROUP rows. A sync the server refuses
 * leaves the rows as they were.
 */
public class BackgroundSyncTest extends LocalServerScreens {

    private ServiceController<MessagePushService> service;
    private String[] me;

    @Before
    public void setUp() throws Exception {
        service = Robolectric.buildService(MessagePushService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessagePushService.class),
                service.get().onBind(null));
        PushServiceManager.getInstance().unbindMessageService();

        me = signIn("Ada");
        storeSignIn(me, me[0] + "_sync.db");
        DatabaseManager.getUserRepository().saveUserInfo(me[0], "Ada", "");
        openMainAndConnect();
    }

    @After
    public void tearDown() {
        PushServiceManager.getInstance().unbindMessageService();
        service.destroy();
    }

    /** Signs a new user in by verification code and names them; returns {user id, token, mobile}. */
    private static String[] signIn(String name) throws IOException {
        String[] user = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"" + name + "\"}", user[1]);
        return user;
    }

    /** Opens the main screen and hands the message service start it asks for to the service, which connects to the relay. */
    private void openMainAndConnect() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent[] start = new Intent[1];
        waitUntil("message service started", () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (i.getComponent() != null && MessagePushService.class.getName().equals(i.getComponent().getClassName())) start[0] = declared(i);
            }
            return start[0] != null;
        });
        service.withIntent(start[0]).startCommand(0, 1);
        MessageSender binder = MessageSender.Stub.asInterface(service.get().onBind(null));
        waitUntil("websocket open", binder::isConnected);
    }

    /** Bob, asked by me over the server, accepts: the server tells my device its contacts changed. */
    private String[] friendAccepts(String name) throws Exception {
        String[] peer = signIn(name);
        call("POST", "/v1/friends/handshake", "{\"friend_id\":\"" + peer[0] + "\",\"message\":\"hi\"}", me[1]);
        call("PUT", "/v1/friends/handshake/" + me[0], "{}", peer[1]);
        return peer;
    }

    @Test
    public void acceptedFriendAndNewGroupAreSyncedOverTheRelay() throws Exception {
        String[] bob = friendAccepts("Bob");
        waitUntil("Bob's contact row", () -> DatabaseManager.getContactDao().loadDetachedContact(bob[0]) != null);
        waitUntil("Bob's user row", () -> DatabaseManager.getUserRepository().findUser(bob[0]) != null
                && "Bob".equals(DatabaseManager.getUserRepository().findUser(bob[0]).getNickName()));
        assertEquals(2, DatabaseManager.getUserRepository().findUser(bob[0]).getUserRelation());

        String room = call("POST", "/v1/rooms/create", "{\"name\":\"Hikers\",\"members\":[\"" + me[0] + "\"]}", bob[1])
                .getAsJsonObject("data").get("room_id").getAsString();
        waitUntil("the group row", () -> DatabaseManager.getRecordDao().findGroup(room) != null);
        assertEquals("Hikers", DatabaseManager.getRecordDao().findGroup(room).getGroupName());
    }

    @Test
    public void refusedSyncLeavesTheRowsAsTheyWere() throws Exception {
        // my device's token is no longer the server's: its sync calls are refused
        Account account = DatabaseManager.getAccountDao().getAccount();
        account.setToken("expired-token");
        DatabaseManager.getAccountDao().updateAccount(account);
        String version = account.getContactVersion();

        List<UUID> earlier = new ArrayList<>();
        for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosByTag(SyncFriendWorker.class.getName()).get()) earlier.add(info.getId());

        String[] carol = friendAccepts("Carol");
        waitUntil("the contact sync ran", () -> {
            for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosByTag(SyncFriendWorker.class.getName()).get()) {
                if (!earlier.contains(info.getId()) && info.getState().isFinished()) return true;
            }
            return false;
        });
        assertNull(DatabaseManager.getContactDao().loadDetachedContact(carol[0]));
        assertEquals(version, DatabaseManager.getAccountDao().getAccount().getContactVersion());
    }
}
