package com.syralia.message;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.util.ClockSync;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.UserMessage;
import com.syralia.message.mvp.ui.activity.ConversationActivity;
import com.syralia.message.mvp.ui.fragment.ConversationInputFragment;
import com.syralia.remote.MessageSender;
import com.syralia.remote.bean.Envelope;
import com.syralia.remote.listener.MessageReceiver;
import com.syralia.remote.manager.PushServiceManager;
import com.syralia.remote.service.MessagePushService;
import com.syralia.remote.util.ModulePreferences;
import com.syralia.testing.LocalServerScreens;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Two friends signed in on the local server, Ada (this device) and Bob (a second message service
 * whose received messages land in {@link #bobGot}), both connected to its websocket relay; Ada's
 * chat screen with Bob opens as a tap on his conversation does.
 */
public abstract class ChatRelayScreens extends LocalServerScreens {

    protected ServiceController<? extends MessagePushService> adaService, bobService;
    protected ActivityController<ConversationActivity> screen;
    protected String[] ada, bob;
    protected final BlockingQueue<UserMessage> bobGot = new LinkedBlockingQueue<>();
    /** Where the app's receiver handles what the relay sends (its tasks), so that a test ends only once they are done. */
    private final ThreadPoolExecutor dispatching = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    @Before
    public void signInAdaAndBob() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(dispatching);
        ada = newUser();
        bob = newUser();
        // their names, as their sign-up's profile gives them
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Ada\"}", ada[1]);
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Bob\"}", bob[1]);
        call("POST", "/v1/friends/handshake", "{\"user_id\":\"" + bob[0] + "\",\"message\":\"hi\"}", ada[1]);
        call("PUT", "/v1/friends/handshake/" + ada[0], "{}", bob[1]);

        bobService = connect(bob, BobsDevice.class);
        MessageSender.Stub.asInterface(bobService.get().onBind(null)).register(new MessageReceiver.MessageReceiverStub() {
            @Override
            public void onMessageReceived(Envelope envelope) {
                if (envelope.getMessage() != null) bobGot.add(envelope.getMessage());
            }
        });

        storeSignIn(ada, ada[0] + "_syralia.db");
        DatabaseManager.getUserRepository().saveUserInfo(ada[0], "Ada", "");
        DatabaseManager.getUserRepository().saveUserInfo(bob[0], "Bob", "");
        // the user's own media folders, as the launcher names them for the signed-in user
        SyraliaStorage.setSpecificUser(ada[0]);
        adaService = connect(ada, MessagePushService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessagePushService.class),
                adaService.get().onBind(null));
        // the manager is a singleton of the process: a binding left from an earlier test is dropped first
        PushServiceManager.getInstance().unbindMessageService();
        PushServiceManager.getInstance().setupService(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeChat() throws Exception {
        if (screen != null) screen.pause().stop().destroy();
        PushServiceManager.getInstance().unbindMessageService();
        if (adaService != null) adaService.destroy();
        if (bobService != null) bobService.destroy();
        // what the relay sent last (a member removed, a member who left) is handled now, not by the next test's app
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil("the app done with what the relay sent", () -> dispatching.getActiveCount() == 0);
        dispatching.shutdown();
    }

    /** Bob's device: what its service receives goes to his listener only, not to Ada's app running in this process. */
    public static class BobsDevice extends MessagePushService {
        @Override
        public void sendBroadcast(Intent intent) {
        }
    }

    private <T extends MessagePushService> ServiceController<T> connect(String[] user, Class<T> device) throws Exception {
        String ws = call("GET", "/v1/websocket/server", null, user[1]).get("data").getAsString();
        new ModulePreferences(app).put("CONFIG_WEBSOCKET_SERVER", ws);
        ServiceController<T> controller = Robolectric.buildService(device).create();
        controller.get().onStartCommand(new Intent(app, MessagePushService.class)
                .putExtra("EXTRA_ACTION", "ACTION_INIT_WEB_SOCKET_CONNECTION"), 0, 1);
        MessageSender binder = MessageSender.Stub.asInterface(controller.get().onBind(null));
        long deadline = System.currentTimeMillis() + 10_000;
        while (!binder.isConnected()) {
            assertTrue("websocket did not open", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        return controller;
    }

    /** Ada's chat screen with Bob, as a tap on his conversation opens it; returns its input part. */
    protected ConversationInputFragment openChat() {
        screen = Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("userId", bob[0]).putExtra("name", "Bob")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return (ConversationInputFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.input_wrap);
    }

    /** Bob's device sends Ada a message of this type, with its own seq and uuid as the app's sender gives it. */
    protected void bobSends(int type, String content) throws Exception {
        UserMessage message = new UserMessage();
        message.setSeq(ClockSync.getInstance().nextUniqueId());
        message.setUuid(String.valueOf(message.getSeq()));
        message.setFromUserId(bob[0]);
        message.setToUserId(ada[0]);
        message.setType(type);
        message.setContent(content);
        message.setTimestamp(System.currentTimeMillis());
        Envelope envelope = new Envelope();
        envelope.setMessage(message);
        MessageSender.Stub.asInterface(bobService.get().onBind(null)).send(envelope);
    }

    /** Lays Ada's chat out as a phone would; the shown view of this id in it (a bubble's), or null. */
    protected View shownInChat(int id) {
        shown(screen.get(), "");
        View view = screen.get().findViewById(id);
        return view != null && view.isShown() ? view : null;
    }

    /** Android runs the service that the app started: the next one started of this class. */
    protected void runStartedService(Class<? extends IntentService> type) throws Exception {
        Intent[] started = new Intent[1];
        waitUntil(type.getSimpleName() + " was not started", () -> (started[0] = shadowOf(app).getNextStartedService()) != null
                && started[0].getComponent() != null && type.getName().equals(started[0].getComponent().getClassName()));
        Robolectric.buildIntentService(type, declared(started[0])).create().handleIntent();
    }

    /** The item of the message menu showing now whose text is {@code text}, or null. */
    protected View menuItem(String text) {
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        return menu != null && menu.isShowing() ? find(menu.getContentView(), text) : null;
    }

    /** The first message Bob receives within the time, or null. */
    protected UserMessage waitForBob(long millis) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        UserMessage got;
        while ((got = bobGot.poll()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return got;
    }
}
