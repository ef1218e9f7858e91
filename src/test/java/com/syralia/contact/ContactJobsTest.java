package com.syralia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.bean.QueryResult;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.contact.api.ContactCoroutineApi;
import com.syralia.contact.bean.ContactRequest;
import com.syralia.contact.bean.ResponseBlockList;
import com.syralia.contact.bean.ResponseNewRequest;
import com.syralia.contact.bean.ResponseSearchUser;
import com.syralia.network.api.ApiClient;
import com.syralia.stub.server.LocalServer;

import java.io.IOException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Contacts against the local server (K-03 find a user and send a request, K-04 accept it, K-08
 * block list), through the app's coroutine contact API.
 */
@RunWith(AndroidJUnit4.class)
public class ContactJobsTest {

    private static LocalServer server;
    private static volatile String token;
    private static String[] ada, bob;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LocalServer.start(0);
        ApiClient.INSTANCE.init(server.apiUrl() + "/", false,
                chain -> chain.proceed(chain.request().newBuilder().header("X-TOKEN", token).build()));
        ada = signIn("13900000001");
        bob = signIn("13900000002");
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.close();
    }

    /** Signs in by verification code as the login screen does; returns {user id, token}. */
    private static String[] signIn(String mobile) throws IOException {
        token = "";
        String code = call("PUT", "/v1/vcode/create/" + mobile).get("data").getAsString();
        token = "";
        Request request = new Request.Builder().url(server.apiUrl() + "/v1/login")
                .post(RequestBody.create(MediaType.parse("application/json"),
                        "{\"mobile\":\"" + mobile + "\",\"verify_code\":\"" + code + "\"}")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject login = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
            return new String[]{login.get("user_id").getAsString(), login.get("token").getAsString()};
        }
    }

    private static JsonObject call(String method, String path) throws IOException {
        Request request = new Request.Builder().url(server.apiUrl() + path)
                .method(method, RequestBody.create(MediaType.parse("application/json"), "{}"))
                .header("X-TOKEN", token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** One suspend method of the contact API, called with the coroutine's continuation. */
    private interface ApiCall {
        @SuppressWarnings("rawtypes")
        Object invoke(ContactCoroutineApi api, Continuation continuation);
    }

    /** Runs one suspend call of the contact API as the view models do, on the test thread. */
    @SuppressWarnings("unchecked")
    private static <T> QueryResult<T> run(String[] user, ApiCall call) throws InterruptedException {
        token = user[1];
        return (QueryResult<T>) BuildersKt.<Object>runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> call.invoke(ContactApiHolder.getContactCoroutineApi(), continuation));
    }

    @Test
    public void findByPhoneSendRequestAndAccept() throws InterruptedException {
        QueryResult<ResponseSearchUser> found = run(ada, (api, c) -> api.searchUser(new ContactRequest.SearchUser(20, "13900000002", null), c));
        assertEquals(0, found.getCode());
        assertEquals(bob[0], found.getData().getByMobile().get(0).getUserId());

        assertEquals(0, run(ada, (api, c) -> api.sendFriendRequest(new ContactRequest.VerifyUser(bob[0], "hi"), c)).getCode());
        QueryResult<ResponseNewRequest> pending = run(bob, (api, c) -> api.getPendingRequests(0, Integer.MAX_VALUE, c));
        assertEquals(ada[0], pending.getData().getFriends().get(0).getUserId());
        assertEquals(0, run(bob, (api, c) -> api.acceptFriendRequest(ada[0], c)).getCode());
        QueryResult<ResponseNewRequest> left = run(bob, (api, c) -> api.getPendingRequests(0, Integer.MAX_VALUE, c));
        assertTrue(left.getData().getFriends().isEmpty());
    }

    @Test
    public void unknownNumberFindsNobodyAndAddingOneselfIsRefused() throws InterruptedException {
        QueryResult<ResponseSearchUser> found = run(ada, (api, c) -> api.searchUser(new ContactRequest.SearchUser(20, "13999999999", null), c));
        assertTrue(found.getData().getByMobile().isEmpty() && found.getData().getByImNo().isEmpty());
        assertEquals(42017, run(ada, (api, c) -> api.sendFriendRequest(new ContactRequest.VerifyUser(ada[0], null), c)).getCode());
    }

    @Test
    public void blockListHoldsTheBlockedUserUntilUnblocked() throws InterruptedException {
        assertEquals(0, run(ada, (api, c) -> api.updateBlacklist(bob[0], c)).getCode());
        QueryResult<ResponseBlockList> list = run(ada, (api, c) -> api.getBlacklist(c));
        assertEquals(bob[0], list.getData().getList().get(0).getId());
        run(ada, (api, c) -> api.removeFromBlacklist(bob[0], c));
        QueryResult<ResponseBlockList> after = run(ada, (api, c) -> api.getBlacklist(c));
        assertTrue(after.getData().getList().isEmpty());
    }
}
