package com.syralia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.RequestResult;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.AppPreferences;
import com.syralia.contact.bean.ResponseBlockList;
import com.syralia.contact.bean.ResponseNewRequest;
import com.syralia.contact.bean.ResponseSearchUser;
import com.syralia.contact.viewModel.ContactViewModel;
import com.syralia.contact.work.SyncFriendWorker;
import com.syralia.contact.work.SyncRoomWorker;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.network.api.ApiClient;
import com.syralia.stub.server.LocalServer;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.annotation.Config;

/**
 * Contacts against the local server, through the app's view model and workers: K-01 friend list
 * sync, K-10 group sync with its members, K-03 find a user by phone (an unknown number finds
 * nobody) and send a request, K-04 the new-friend request list, K-08 block list.
 */
@RunWith(AndroidJUnit4.class)
@Config(application = BaseApplication.class)
public class ContactJobsTest {

    private static LocalServer server;
    private static int mobiles = 0;

    private final Context context = ApplicationProvider.getApplicationContext();
    /** {user id, token, mobile} of the signed-in user of this device. */
    private String[] me;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LocalServer.start(0);
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.close();
    }

    @Before
    public void setUp() throws IOException {
        ServerConfig.INSTANCE.setCurrentApiUrl(server.apiUrl());
        ApiClient.INSTANCE.init(ServerConfig.INSTANCE.getCurrentApiUrl(), false, new RequestHeadInterceptor());
        me = signIn();
        AppPreferences.getInstance().setNowUserId(me[0]);
        DatabaseManager.getInstance().initDatabase(context, me[0] + ".db");
        Account account = new Account();
        account.setUserId(me[0]);
        account.setToken(me[1]);
        account.setExt("{}");
        DatabaseManager.getAccountDao().insertAccount(account);
    }

    /** Runs what the test left on the main thread (ARouter's "no route" notice) while its application lives. */
    @After
    public void drainMainThread() {
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs a new user in by verification code; returns {user id, token, mobile}. */
    private static String[] signIn() throws IOException {
        String mobile = "1370000" + String.format(Locale.US, "%04d", ++mobiles);
        call("PUT", "/v1/vcode/create/" + mobile, "{}", null);
        JsonObject login = call("POST", "/v1/login", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\""
                + server.verificationCode(mobile) + "\"}", null).getAsJsonObject("data");
        return new String[]{login.get("user_id").getAsString(), login.get("token").getAsString(), mobile};
    }

    private static JsonObject call(String method, String path, String json, String token) throws IOException {
        Request.Builder b = new Request.Builder().url(server.apiUrl() + path);
        b.method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) b.header("X-TOKEN", token);
        try (Response response = new OkHttpClient().newCall(b.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Runs the main looper until the view model posts a value. */
    private static <T> T await(LiveData<T> live) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (live.getValue() == null) {
            assertTrue("no result posted", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return live.getValue();
    }

    @Test
    public void friendListSyncStoresTheNewFriend() throws Exception {
        String[] peer = signIn();
        call("POST", "/v1/friends/handshake", "{\"friend_id\":\"" + me[0] + "\",\"message\":\"hi\"}", peer[1]);
        call("PUT", "/v1/friends/handshake/" + peer[0], "{}", me[1]);

        ListenableWorker.Result result = TestListenableWorkerBuilder.from(context, SyncFriendWorker.class).build()
                .startWork().get(20, TimeUnit.SECONDS);
        assertEquals(ListenableWorker.Result.success(), result);
        assertTrue(DatabaseManager.getContactDao().getContactIds().contains(peer[0]));
    }

    @Test
    public void roomSyncStoresTheGroupWithItsOwner() throws Exception {
        String[] owner = signIn();
        String roomId = call("POST", "/v1.3/rooms/create", "{\"name\":\"team\",\"members\":[\"" + me[0] + "\"]}",
                owner[1]).getAsJsonObject("data").get("room_id").getAsString();

        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(context, SyncRoomWorker.class)
                .build().startWork().get(20, TimeUnit.SECONDS));
        long deadline = System.currentTimeMillis() + 10_000;
        while (DatabaseManager.getRecordDao().findGroup(roomId) == null) {
            assertTrue("the group never reached the database", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        assertEquals("team", DatabaseManager.getRecordDao().findGroup(roomId).getGroupName());
        assertTrue(DatabaseManager.getTagDao().findMember(roomId, owner[0]).getIsMaster());
    }

    @Test
    public void findByPhoneAndSendRequest() throws Exception {
        String[] peer = signIn();
        ContactViewModel unknown = new ContactViewModel();
        unknown.searchUser("13999999999", true);
        RequestResult<List<ResponseSearchUser.User>> none = await(unknown.getSearchUsers());
        assertEquals(0, none.getCode());
        assertTrue(none.getData() == null || none.getData().isEmpty());

        // searches are throttled to one a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ContactViewModel search = new ContactViewModel();
        search.searchUser(peer[2], true);
        List<ResponseSearchUser.User> found = await(search.getSearchUsers()).getData();
        assertEquals(peer[0], found.get(0).getUserId());

        ContactViewModel verify = new ContactViewModel();
        verify.sendUserVerify(peer[0], "hi");
        long deadline = System.currentTimeMillis() + 10_000;
        JsonArray pending;
        do {
            assertTrue("the request never reached the server", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            pending = call("GET", "/v1/friends/pending?start=0&limit=20", null, peer[1])
                    .getAsJsonObject("data").getAsJsonArray("friends");
        } while (pending.size() == 0);
        assertEquals(me[0], pending.get(0).getAsJsonObject().get("user_id").getAsString());
    }

    @Test
    public void newFriendRequestIsListed() throws Exception {
        String[] peer = signIn();
        call("POST", "/v1/friends/handshake", "{\"friend_id\":\"" + me[0] + "\",\"message\":\"hello\"}", peer[1]);

        ContactViewModel requests = new ContactViewModel();
        requests.queryNewRequestFriend();
        List<ResponseNewRequest.Friend> pending = await(requests.getNewRequests()).getData();
        assertEquals(peer[0], pending.get(0).getUserId());
        assertEquals("hello", pending.get(0).getMessage());
    }

    @Test
    public void blockListHoldsTheBlockedUserUntilUnblocked() throws Exception {
        String[] peer = signIn();
        ContactViewModel block = new ContactViewModel();
        block.addBlockUser(peer[0]);
        assertEquals(0, await(block.getRemoveBlockResult()).getCode());

        ContactViewModel list = new ContactViewModel();
        list.queryBlockList();
        List<ResponseBlockList.Friend> blocked = await(list.getBlockList()).getData();
        assertEquals(peer[0], blocked.get(0).getId());

        ContactViewModel unblock = new ContactViewModel();
        unblock.removeBlockUser(peer[0]);
        assertEquals(0, await(unblock.getSendVerifyResult()).getCode());
        ContactViewModel after = new ContactViewModel();
        after.queryBlockList();
        List<ResponseBlockList.Friend> left = await(after.getBlockList()).getData();
        assertTrue(left == null || left.isEmpty());
    }
}
