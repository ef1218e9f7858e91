package com.syralia.community;

import static org.junit.Assert.assertEquals;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.community.api.ArticleApi;
import com.syralia.community.api.StrangerApi;
import com.syralia.network.api.ApiClient;
import com.syralia.stub.server.LocalServer;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The Wow community's error paths that no screen test reaches, through the module's own models
 * against the local server: a comment on a missing post, a stranger search without a location.
 * The jobs themselves are the screen tests beside this one.
 */
@RunWith(AndroidJUnit4.class)
public class CommunityJobsTest {

    private static LocalServer server;
    private static volatile String token;
    private static String[] bob, eve;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LocalServer.start(0);
        bob = signIn("13900000002");
        eve = signIn("13900000003");
    }

    /** The app's start points the client at its own setting; the jobs here talk to the local server. */
    @Before
    public void pointClientAtServer() {
        ApiClient.INSTANCE.init(server.apiUrl() + "/", false,
                chain -> chain.proceed(chain.request().newBuilder().header("X-TOKEN", token).build()));
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.close();
    }

    /** Signs in by verification code as the login screen does; returns {user id, token}. */
    private static String[] signIn(String mobile) throws IOException {
        token = "";
        call("PUT", "/v1/vcode/create/" + mobile, null);
        String code = server.verificationCode(mobile);
        JsonObject login = call("POST", "/v1/login", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\"" + code + "\"}")
                .getAsJsonObject("data");
        return new String[]{login.get("user_id").getAsString(), login.get("token").getAsString()};
    }

    private static JsonObject call(String method, String path, String json) throws IOException {
        RequestBody body = json == null && method.equals("GET") ? null
                : RequestBody.create(MediaType.parse("application/json"), json == null ? "{}" : json);
        Request request = new Request.Builder().url(server.apiUrl() + path).method(method, body)
                .header("X-TOKEN", token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void commentOnAMissingArticleIsRefused() {
        token = bob[1];
        assertEquals(30004, new ArticleApi().publishArticleComment(999999, "lost").blockingFirst().getCode());
    }

    @Test
    public void strangersAreNotSearchedWithoutALocation() {
        token = eve[1];
        // no location reported yet: the server refuses the search
        assertEquals(30000, new StrangerApi().fetchStrangers("{\"star\":0}").blockingFirst().getCode());
    }
}
