package com.syralia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.viewpager.widget.ViewPager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.AppPreferences;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.UserMessage;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.CardMessage;
import com.syralia.lib.message.bean.message.GiftMessage;
import com.syralia.lib.message.bean.message.UserExtra;
import com.syralia.message.mvp.ui.activity.ConversationActivity;
import com.syralia.message.mvp.ui.activity.GreetingCardContainerActivity;
import com.syralia.message.mvp.ui.activity.TransferMessageActivity;
import com.syralia.message.mvp.ui.fragment.ConversationInputFragment;
import com.syralia.network.api.ApiClient;
import com.syralia.remote.MessageSender;
import com.syralia.remote.bean.Envelope;
import com.syralia.remote.listener.MessageReceiver;
import com.syralia.remote.manager.PushServiceManager;
import com.syralia.remote.service.MessagePushService;
import com.syralia.remote.util.ModulePreferences;
import com.syralia.stub.server.LocalServer;
import com.syralia.web.util.GreetingCardJSBridge;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chat's extras, Ada in her chat with Bob: M-12 a gift from the chat's gift sheet (refused
 * without coins, sent once the check-in earned some); M-10 a contact card picked in the chat
 * reaches Bob; M-11 greeting cards from the server's catalogue are listed and saved as the card page does.
 */
@RunWith(AndroidJUnit4.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatExtrasTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    /** one server for the class: the message API holder binds to the first address it is given */
    private static LocalServer server;
    private static int mobiles = 0;
    private ServiceController<MessagePushService> adaService, bobService;
    private ActivityController<ConversationActivity> screen;
    private String[] ada, bob;
    private final BlockingQueue<UserMessage> bobGot = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws IOException {
        server = LocalServer.start(0);
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.close();
    }

    @Before
    public void setUp() throws Exception {
        ServerConfig.INSTANCE.setCurrentApiUrl(server.apiUrl());
        ApiClient.INSTANCE.init(ServerConfig.INSTANCE.getCurrentApiUrl(), false, new RequestHeadInterceptor());
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        ada = signIn("1371000" + (1000 + ++mobiles));
        bob = signIn("1371000" + (1000 + ++mobiles));
        call("POST", "/v1/friends/handshake", "{\"user_id\":\"" + bob[0] + "\",\"message\":\"hi\"}", ada[1]);
        call("PUT", "/v1/friends/handshake/" + ada[0], "{}", bob[1]);

        bobService = connect(bob);
        MessageSender.Stub.asInterface(bobService.get().onBind(null)).register(new MessageReceiver.MessageReceiverStub() {
            @Override
            public void onMessageReceived(Envelope envelope) {
                if (envelope.getMessage() != null) bobGot.add(envelope.getMessage());
            }
        });

        AppPreferences.getInstance().setNowUserId(ada[0]);
        DatabaseManager.getInstance().initDatabase(app, ada[0] + "_syralia.db");
        Account account = new Account();
        account.setUserId(ada[0]);
        account.setToken(ada[1]);
        account.setExt("{}");
        DatabaseManager.getAccountDao().insertAccount(account);
        DatabaseManager.getUserRepository().saveUserInfo(ada[0], "Ada", "");
        DatabaseManager.getUserRepository().saveUserInfo(bob[0], "Bob", "");
        adaService = connect(ada);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessagePushService.class),
                adaService.get().onBind(null));
        PushServiceManager.getInstance().unbindMessageService();
        PushServiceManager.getInstance().setupService(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws IOException {
        if (screen != null) screen.pause().stop().destroy();
        PushServiceManager.getInstance().unbindMessageService();
        adaService.destroy();
        bobService.destroy();
    }

    private JsonObject call(String method, String path, String json, String token) throws IOException {
        Request.Builder b = new Request.Builder().url(server.apiUrl() + path);
        b.method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) b.header("X-TOKEN", token);
        try (Response response = new OkHttpClient().newCall(b.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private String[] signIn(String mobile) throws IOException {
        call("PUT", "/v1/vcode/create/" + mobile, "{}", null);
        JsonObject login = call("POST", "/v1/login", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\""
                + server.verificationCode(mobile) + "\"}", null).getAsJsonObject("data");
        return new String[]{login.get("user_id").getAsString(), login.get("token").getAsString()};
    }

    private ServiceController<MessagePushService> connect(String[] user) throws Exception {
        String ws = call("GET", "/v1/websocket/server", null, user[1]).get("data").getAsString();
        new ModulePreferences(app).put("CONFIG_WEBSOCKET_SERVER", ws);
        ServiceController<MessagePushService> controller = Robolectric.buildService(MessagePushService.class).create();
        controller.get().onStartCommand(new Intent(app, MessagePushService.class)
                .putExtra("EXTRA_ACTION", "ACTION_INIT_WEB_SOCKET_CONNECTION"), 0, 1);
        MessageSender binder = MessageSender.Stub.asInterface(controller.get().onBind(null));
        waitFor("websocket did not open", () -> {
            try {
                return binder.isConnected();
            } catch (android.os.RemoteException e) {
                throw new AssertionError(e);
            }
        });
        return controller;
    }

    private void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Ada's chat screen with Bob, as a tap on his conversation opens it. */
    private ConversationInputFragment openChat() {
        screen = Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("userId", bob[0]).putExtra("name", "Bob")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return (ConversationInputFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.input_wrap);
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private long balance(String[] user) throws IOException {
        return call("GET", "/v1/wallet/coin/account", null, user[1]).getAsJsonObject("data").get("balance").getAsLong();
    }

    /** The chat's gift action opens the gift sheet; picks its first gift (the 1-coin rose) and taps send. */
    private Dialog sendFirstGift() throws Exception {
        ConversationInputFragment input = openChat();
        // as the "more" panel's GIFT cell calls its listener
        input.getConversationHelper().onGift();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("GiftDialogFragment");
        assertNotNull("no gift sheet", sheet);
        Dialog dialog = sheet.getDialog();
        RecyclerView gifts = find(dialog.findViewById(R.id.dataComponentView), RecyclerView.class);
        waitFor("no gifts listed", () -> gifts.getAdapter() != null && gifts.getAdapter().getItemCount() >= 3);
        layout(gifts);
        gifts.getChildAt(0).performClick();
        assertEquals("1", ((TextView) dialog.findViewById(R.id.coin_amount_tv)).getText().toString());
        // a while later, as a user taps: the sheet ignores a tap close after the last one, which the
        // throttle keeps across tests while the test clock starts again with each
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        dialog.findViewById(R.id.send_tv).performClick();
        return dialog;
    }

    /**
     * M-12: a new account has no coins: the server refuses and the sheet offers coins, nothing is
     * given. With the coin of today's check-in, Ada's rose goes to Bob's gift wall and shows in her chat.
     */
    @Test
    public void giftFromTheChatIsRefusedWithoutCoinsThenReachesBobsGiftWall() throws Exception {
        Dialog sheet = sendFirstGift();
        waitFor("no lack-of-balance prompt", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(sheet.isShowing());
        assertEquals(0, call("GET", "/v1/product/gifts/wall/" + bob[0] + "/20", null, bob[1])
                .getAsJsonObject("data").getAsJsonArray("list").size());
        assertNull(DatabaseManager.getProfileDao().findLatestNonNotice(bob[0]));
        ShadowDialog.getLatestDialog().dismiss();
        sheet.dismiss();
        screen.pause().stop().destroy();

        long checkInDay = call("GET", "/v1/task/details", null, ada[1]).getAsJsonObject("data")
                .getAsJsonArray("signInTaskList").get(0).getAsJsonObject().get("id").getAsLong();
        call("POST", "/v1/task/complete", "{\"id\":" + checkInDay + "}", ada[1]);
        assertEquals(1, balance(ada));

        Dialog second = sendFirstGift();
        waitFor("the gift was not bought", () -> !second.isShowing());
        assertEquals(0, balance(ada));
        JsonObject wall = call("GET", "/v1/product/gifts/wall/" + bob[0] + "/20", null, bob[1]).getAsJsonObject("data");
        assertEquals("Rose", wall.getAsJsonArray("list").get(0).getAsJsonObject().get("productName").getAsString());
        UserMessage shown = null;
        for (UserMessage m : DatabaseManager.getInstance().getDaoSession().getUserMessageDao().loadAll()) {
            if (m.getType() == 13) shown = m;
        }
        assertNotNull("no gift bubble in the chat", shown);
        assertEquals(1, JsonUtils.fromJson(shown.getContent(), GiftMessage.class).getCount());
    }

    /** M-10: Ada picks her friend Carol in the chat's contact action; Bob receives Carol's card. */
    @Test
    public void contactCardPickedInTheChatReachesBob() throws Exception {
        String carol = signIn("1371000" + (1000 + ++mobiles))[0];
        DatabaseManager.getUserRepository().saveUserInfo(carol, "Carol", "");
        ConversationInputFragment input = openChat();
        input.getConversationHelper().onContact();
        Intent picker = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // the friend picker answers with the chosen friend
        shadowOf(screen.get()).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("userIds", new ArrayList<>(java.util.Collections.singletonList(carol))));
        Intent preview = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        assertEquals(TransferMessageActivity.class.getName(), preview.getComponent().getClassName());

        ActivityController<TransferMessageActivity> confirm = Robolectric.buildActivity(TransferMessageActivity.class, preview).setup();
        shadowOf(Looper.getMainLooper()).idle();
        confirm.get().findViewById(R.id.tofriend_send_bt).performClick();

        UserMessage received = null;
        long deadline = System.currentTimeMillis() + 10_000;
        while (received == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            received = bobGot.poll(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertNotNull("bob received no card", received);
        assertEquals(6, received.getType());
        CardMessage card = JsonUtils.fromJson(received.getContent(), CardMessage.class);
        assertEquals(carol, card.getId());
        assertEquals("Carol", card.getName());
        assertEquals(1, card.getType());
        assertEquals("kh" + carol, JsonUtils.fromJson(new String(card.getExtra()), UserExtra.class).getUserName());
        confirm.pause().stop().destroy();
    }

    /** M-11: the card screen lists the server's categories and cards; a card is saved as its page does through the app's bridge. */
    @Test
    public void greetingCardsComeFromTheServerAndAreSaved() throws Exception {
        ActivityController<GreetingCardContainerActivity> cards = Robolectric.buildActivity(GreetingCardContainerActivity.class,
                new Intent(app, GreetingCardContainerActivity.class)).setup().visible();
        ViewPager pager = cards.get().findViewById(R.id.viewPager);
        // "all" and the server's two categories
        waitFor("no categories", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        RecyclerView grid = cards.get().findViewById(R.id.card_rv);
        waitFor("no cards", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2);
        com.syralia.message.bean.GreetingCard card = (com.syralia.message.bean.GreetingCard)
                ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().get(0);
        assertTrue(card.getUrl(), card.getUrl().startsWith(server.apiUrl() + "/greetingcard/template/"));
        String cardId = card.getId();
        // the card page saves the filled card through the app's bridge
        String saved = new GreetingCardJSBridge(JsonUtils.toJson(card), cardId, new android.os.Handler(Looper.getMainLooper()))
                .saveGreetingCard("{\"cardId\":\"" + cardId + "\",\"content\":\"Happy birthday\"}");
        String url = JsonParser.parseString(saved).getAsJsonObject().get("url").getAsString();
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("Happy birthday"));
        }
        cards.pause().stop().destroy();
    }
}
