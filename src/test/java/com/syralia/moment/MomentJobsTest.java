package com.syralia.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.Data;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.ServerConfig;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.moment.api.MomentApi;
import com.syralia.moment.bean.MomentMachine;
import com.syralia.moment.bean.MomentDraft;
import com.syralia.moment.bean.MomentMachinePage;
import com.syralia.moment.bean.momentdetail.MomentOtherDetail;
import com.syralia.moment.bean.momentline.MineMomentLineList;
import com.syralia.moment.bean.momentmsg.MomentMessages;
import com.syralia.moment.repository.MomentCommunityRepository;
import com.syralia.moment.repository.MomentMachineRepository;
import com.syralia.moment.repository.MomentRepository;
import com.syralia.moment.work.PublishWork;
import com.syralia.network.api.ApiClient;
import com.syralia.stub.server.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.annotation.Config;

/**
 * Moments against the local server (Mo-01 feed, Mo-02 a friend's timeline, Mo-04 like, comment
 * and privacy, Mo-05 notices), through the app's repositories and its Retrofit interfaces.
 */
@RunWith(AndroidJUnit4.class)
public class MomentJobsTest {

    private static LocalServer server;
    private static volatile String token;
    private static String[] ada, bob, eve;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LocalServer.start(0);
        ada = signIn("13800000001");
        bob = signIn("13800000002");
        eve = signIn("13800000003");
        token = ada[1];
        call("POST", "/v1/friends/handshake", "{\"friend_id\":\"" + bob[0] + "\"}");
        token = bob[1];
        call("PUT", "/v1/friends/handshake/" + ada[0], null);
    }

    /** The app's start points the client at its own setting; the jobs here talk to the local server. */
    @Before
    public void pointClientAtServer() {
        ApiClient.INSTANCE.init(server.apiUrl() + "/", false, MomentJobsTest::withToken);
    }

    private static Response withToken(okhttp3.Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("X-TOKEN", token).build());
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

    /** Posts a text moment the way PublishWork sends it (MomentPublish JSON); returns its id. */
    private static String publish(String[] user, String content) {
        token = user[1];
        QueryResult<String> result = MomentApi.getMomentApi().publishArticle(RequestBodyFactory.jsonBody(
                "{\"persist_id\":\"p-" + content + "\",\"visibility\":1,\"type\":1,\"content\":\"" + content + "\"}"))
                .blockingFirst();
        assertTrue(result.isSuccess());
        return result.getData();
    }

    private static boolean feedHas(String momentId) {
        MomentMachinePage page = new MomentMachineRepository().getMomentMachinePage(0).blockingFirst().getData();
        for (MomentMachine machine : page.getData()) {
            if (momentId.equals(machine.getMoment().getMomentId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void friendsMomentReachesTheFeedButAStrangersDoesNot() {
        String adas = publish(ada, "sunrise");
        String eves = publish(eve, "stranger");
        token = bob[1];
        assertTrue(feedHas(adas));
        assertFalse(feedHas(eves));
    }

    @Test
    public void likeAndCommentOnAFriendsMomentShowInItsDetailAndNotifyTheOwner() {
        String id = publish(ada, "lunch");
        token = bob[1];
        MomentRepository repository = new MomentRepository();
        assertTrue(repository.setMomentLike(id, ada[0], true).blockingFirst().isSuccess());
        QueryResult<String> comment = repository.publishComment(
                "{\"moment_id\":\"" + id + "\",\"moment_owner\":\"" + ada[0] + "\",\"content\":\"nice\"}").blockingFirst();
        assertTrue(comment.isSuccess());
        assertNotNull(comment.getData());

        MomentOtherDetail detail = repository.getOtherMomentDetail(id, ada[0]).blockingFirst().getData();
        assertEquals(id, detail.id);
        assertEquals(1, detail.likes.size());
        assertEquals(bob[0], detail.likes.get(0).getUserId());
        assertEquals("nice", detail.comments.get(0).getContent());

        token = ada[1];
        MomentCommunityRepository notices = new MomentCommunityRepository();
        MomentMessages messages = notices.getMomentMessages(0).blockingFirst().getData();
        assertEquals(2, messages.messages.size());
        assertEquals(2, messages.messages.get(0).type);
        assertEquals(1, messages.messages.get(1).type);
        assertEquals("nice", messages.messages.get(1).content);
        // read notices are not handed out again
        assertEquals(0, notices.getMomentMessages(0).blockingFirst().getData().messages.size());

        token = bob[1];
        assertTrue(repository.setMomentLike(id, ada[0], false).blockingFirst().isSuccess());
        assertEquals(0, repository.getOtherMomentDetail(id, ada[0]).blockingFirst().getData().likes.size());
    }

    @Test
    public void aStrangerCannotLikeAMoment() {
        String id = publish(ada, "private life");
        token = eve[1];
        // 30004: the server does not show this moment to a stranger
        assertEquals(30004, new MomentRepository().setMomentLike(id, ada[0], true).blockingFirst().getCode());
    }

    @Test
    public void aPrivateMomentLeavesTheFriendsTimeline() {
        String id = publish(ada, "diary");
        token = bob[1];
        MomentRepository repository = new MomentRepository();
        MineMomentLineList line = repository.getMomentLinesFrom(ada[0], 0).blockingFirst().getData();
        assertEquals(id, line.moments.get(0).id);

        token = ada[1];
        assertTrue(repository.setMomentPrivacy(id, true).blockingFirst().isSuccess());
        assertEquals(id, repository.getMineMomentLines(0).blockingFirst().getData().moments.get(0).id);

        token = bob[1];
        for (com.syralia.moment.bean.momentline.MineMomentLine moment : repository.getMomentLinesFrom(ada[0], 0).blockingFirst().getData().moments) {
            assertFalse(id.equals(moment.id));
        }
        assertEquals(30004, repository.getOtherMomentDetail(id, ada[0]).blockingFirst().getCode());
    }

    /** Mo-03: PublishWork compresses the photo, pre-uploads and PUTs it, then publishes the draft. */
    @Test
    @Config(application = com.syralia.base.BaseApplication.class)
    public void publishWorkUploadsThePhotoAndPostsTheMoment() throws Exception {
        // the application started for this test set the API host from its settings: point them at the local server
        ServerConfig.INSTANCE.setCurrentApiUrl(server.apiUrl());
        ApiClient.INSTANCE.init(ServerConfig.INSTANCE.getCurrentApiUrl() + "/", false, MomentJobsTest::withToken);
        token = ada[1];
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaBean media = new MediaBean();
        media.mimeType = "image/png";
        media.path = photo.getAbsolutePath();
        media.size = photo.length();
        MomentDraft draft = new MomentDraft("with photo", 1, null, 0, 0,
                new ArrayList<>(Collections.singletonList(media)), new ArrayList<>());
        PublishWork work = TestListenableWorkerBuilder.from(ApplicationProvider.getApplicationContext(), PublishWork.class)
                .setInputData(new Data.Builder().putString("draftStr", JsonUtils.toJson(draft)).putLong("timeFlag", 1L).build())
                .build();
        work.startWork().get(30, TimeUnit.SECONDS);

        com.syralia.moment.bean.momentline.MineMomentLine posted =
                new MomentRepository().getMineMomentLines(0).blockingFirst().getData().moments.get(0);
        assertEquals("with photo", posted.content);
        assertEquals(2, posted.type);
    }
}
