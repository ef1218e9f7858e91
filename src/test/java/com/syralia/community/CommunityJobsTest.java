package com.syralia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.community.api.ArticleApi;
import com.syralia.community.api.MatchApi;
import com.syralia.community.api.StrangerApi;
import com.syralia.community.api.TopicApi;
import com.syralia.community.api2.CommunityApiHolder;
import com.syralia.community.bean.ComeAcrossStranger;
import com.syralia.community.bean.LikeMe;
import com.syralia.community.bean.request.ArticleListRequest;
import com.syralia.community.bean.request.HistoryMatchMateRequest;
import com.syralia.community.bean.request.LikeMeRequest;
import com.syralia.community.bean.request.MatchRequest;
import com.syralia.community.bean.response.ArticleListResponse;
import com.syralia.community.bean.response.ResponseLike;
import com.syralia.base.bean.response.CommunityMessagesDean;
import com.syralia.community.repository.ArticleListRepository;
import com.syralia.community.repository.ArticleRefreshRepository;
import com.syralia.community.repository.TopicListRepository;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.ArticleComment;
import com.syralia.moment.repository.MomentCommunityRepository;
import com.syralia.network.api.ApiClient;
import com.syralia.stub.server.LocalServer;

import java.io.IOException;
import java.util.List;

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
 * The Wow community against the local server (Cm-01 feed, Cm-02 detail, likes and comments, Cm-04
 * topics, Cm-06 strangers, Cm-07/08 matches and "who likes me"), through the module's own models
 * and its Retrofit interface.
 */
@RunWith(AndroidJUnit4.class)
public class CommunityJobsTest {

    private static LocalServer server;
    private static volatile String token;
    private static String[] ada, bob, eve;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LocalServer.start(0);
        ada = signIn("13900000001");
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

    /** Publishes a Wow post with a topic, as the publish screen sends it; returns its id. */
    private static long publish(String[] user, String content, long topicId) throws IOException {
        token = user[1];
        JsonObject reply = call("POST", "/v1/community/article/publish", "{\"type\":1,\"visibility\":0,\"content\":\""
                + content + "\",\"topics\":[{\"id\":" + topicId + ",\"content\":\"topic" + topicId + "\"}]}");
        return reply.get("data").getAsLong();
    }

    private static boolean contains(List<Article> articles, long id) {
        if (articles == null) return false;
        for (Article article : articles) {
            if (article.getId() == id) return true;
        }
        return false;
    }

    @Test
    public void wowPostShowsInTheSquareAndItsDetailCountsLikesAndComments() throws IOException {
        long id = publish(ada, "hello wow", 7);
        token = bob[1];
        ArticleListRequest request = new ArticleListRequest();
        request.setLimit(20);
        ArticleListResponse square = CommunityApiHolder.getApi().getSquareArticles(request).blockingFirst().getData();
        assertTrue(contains(square.getArticles(), id));

        ArticleApi api = new ArticleApi();
        assertTrue(api.fetchArticleStatus(id).blockingFirst().isSuccess());
        long commentId = api.publishArticleComment(id, "nice").blockingFirst().getData().getCommentId();
        token = ada[1];
        assertTrue(api.publishCommentReply(commentId, "thanks").blockingFirst().isSuccess());
        token = bob[1];
        Article detail = api.fetchArticle(id, "0", "0").blockingFirst().getData();
        assertEquals("hello wow", detail.getContent());
        assertTrue(detail.isLike());
        assertEquals(1, detail.getStatis().getTotalLikes());
        assertEquals(2, detail.getStatis().getTotalComments());
        List<ArticleComment> comments = CommunityApiHolder.getApi().getArticleCommentList(id, "0").blockingFirst()
                .getData().getComments();
        assertEquals("nice", comments.get(0).getContent());
        assertEquals("thanks", comments.get(1).getContent());

        assertTrue(api.fetchArticleUrl(id).blockingFirst().isSuccess());
        assertFalse(api.fetchArticle(id, "0", "0").blockingFirst().getData().isLike());
    }

    /** The Wow feed's repository; its request is protected, so the test reads it as a subclass. */
    static class Feed extends ArticleListRepository {
        Feed(int listType) {
            super(null);
            setListType(listType);
        }

        List<Article> load() {
            return createRequest().blockingFirst().getData().getArticles();
        }
    }

    /** A tab of "my Wow" (MyCommunityActivity): 1 commented, 2 liked, as TagArticleViewModel loads it. */
    static class MyWowTab extends ArticleRefreshRepository {
        MyWowTab(int menu) {
            super("0");
            setListType(menu);
        }

        List<Article> load() {
            return createRequest().blockingFirst().getData().getArticles();
        }
    }

    /** A topic page's repository, given its topic as the views do (setGroupId). */
    static class TopicFeed extends TopicListRepository {
        TopicFeed(long topicId) {
            super("0");
            setGroupId(topicId);
        }

        List<Article> load() {
            return createRequest().blockingFirst().getData().getArticles();
        }

        String next(String offset) {
            return extractCursor(new Gson().fromJson("{\"offset\":\"" + offset + "\"}", ArticleListResponse.class));
        }
    }

    @Test
    public void feedTabsAndATopicPageListOnlyTheirPosts() throws IOException {
        long cats = publish(ada, "cat post", 11);
        long dogs = publish(ada, "dog post", 12);
        token = bob[1];
        // square (6) and for-you (any other type) show the Wow post; follow (4) only friends' posts
        assertTrue(contains(new Feed(6).load(), cats));
        assertTrue(contains(new Feed(0).load(), cats));
        assertFalse(contains(new Feed(4).load(), cats));

        List<Article> topic = new TopicFeed(11).load();
        assertTrue(contains(topic, cats));
        assertFalse(contains(topic, dogs));
        // an empty or "null" offset from the server ends the topic's paging
        assertEquals("0", new TopicFeed(11).next("null"));
        assertEquals("0", new TopicFeed(11).next(""));
        assertEquals("20", new TopicFeed(11).next("20"));
    }

    /** Cm-05: my Wow lists the posts I liked and those I commented on; their author reads the notices. */
    @Test
    public void myWowTabsListWhatILikedOrCommentedAndTheAuthorIsNotified() throws IOException {
        long liked = publish(eve, "like me", 31);
        long commented = publish(eve, "comment me", 32);
        token = bob[1];
        ArticleApi api = new ArticleApi();
        assertTrue(api.fetchArticleStatus(liked).blockingFirst().isSuccess());
        assertTrue(api.publishArticleComment(commented, "seen it").blockingFirst().isSuccess());
        List<Article> likedTab = new MyWowTab(2).load();
        assertTrue(contains(likedTab, liked));
        assertFalse(contains(likedTab, commented));
        List<Article> commentedTab = new MyWowTab(1).load();
        assertTrue(contains(commentedTab, commented));
        assertFalse(contains(commentedTab, liked));

        token = eve[1];
        List<CommunityMessagesDean.MessagesBean> notices = new MomentCommunityRepository().getCommunityMessages("0")
                .blockingFirst().getData().getMessages();
        assertEquals(2, notices.size());
        assertEquals(2, notices.get(0).getType());
        assertEquals("seen it", notices.get(1).getContent());
        // notices are handed out once
        assertEquals(0, new MomentCommunityRepository().getCommunityMessages("0").blockingFirst().getData().getMessages().size());
    }

    @Test
    public void commentOnAMissingArticleIsRefused() {
        token = bob[1];
        assertEquals(30004, new ArticleApi().publishArticleComment(999999, "lost").blockingFirst().getCode());
    }

    @Test
    public void followedTopicIsListedAsMine() throws IOException {
        publish(ada, "topic post", 42);
        token = eve[1];
        TopicApi api = new TopicApi();
        assertEquals(0, api.fetchMyTopics(20, null).blockingFirst().getData().getList().size());
        assertTrue(api.fetchTopicStatus(42).blockingFirst().isSuccess());
        assertEquals(42, api.fetchMyTopics(20, null).blockingFirst().getData().getList().get(0).getId());
        assertTrue(api.fetchTopic(42).blockingFirst().getData().getFollowed());
        assertTrue(api.fetchTopicCount(42).blockingFirst().isSuccess());
        assertFalse(api.fetchTopic(42).blockingFirst().getData().getFollowed());
    }

    @Test
    public void strangersNeedALocationAndAreFoundNearby() {
        StrangerApi api = new StrangerApi();
        token = eve[1];
        // no location reported yet: the server refuses the search
        assertEquals(30000, api.fetchStrangers("{\"star\":0}").blockingFirst().getCode());
        token = bob[1];
        assertTrue(api.fetchStrangers("{\"latitude\":\"31.20\",\"longitude\":\"121.40\",\"star\":0}").blockingFirst().isSuccess());
        token = eve[1];
        List<ComeAcrossStranger> strangers = api.fetchStrangers("{\"latitude\":\"31.21\",\"longitude\":\"121.41\",\"star\":0}")
                .blockingFirst().getData().getStrangers();
        assertEquals(Long.parseLong(bob[0]), strangers.get(0).getUserId());
        // leaving the Meetups tab clears the location again
        assertTrue(api.fetchStrangerCount().blockingFirst().isSuccess());
        token = bob[1];
        assertEquals(0, api.fetchStrangers("{\"latitude\":\"31.20\",\"longitude\":\"121.40\",\"star\":0}")
                .blockingFirst().getData().getStrangers().size());
    }

    @Test
    public void mutualLikesMatchAndALockedLikerNeedsCoins() {
        MatchApi api = new MatchApi();
        token = ada[1];
        QueryResult<ResponseLike> first = api.likeMatch(new MatchRequest(Long.parseLong(bob[0]), 1)).blockingFirst();
        assertFalse(first.getData().isBothSides());
        token = eve[1];
        api.likeMatch(new MatchRequest(Long.parseLong(bob[0]), 1)).blockingFirst();

        token = bob[1];
        assertTrue(api.likeMatch(new MatchRequest(Long.parseLong(ada[0]), 1)).blockingFirst().getData().isBothSides());
        assertEquals(Long.parseLong(ada[0]), api.fetchMatchHistory(new HistoryMatchMateRequest(null, 20)).blockingFirst()
                .getData().getList().get(0).getUserId());

        List<LikeMe> likers = api.fetchLikeMe(new LikeMeRequest(null, 20)).blockingFirst().getData().getList();
        assertEquals(2, likers.size());
        LikeMe locked = likers.get(0).getUserId() == Long.parseLong(eve[0]) ? likers.get(0) : likers.get(1);
        assertFalse(locked.isVisable());
        // the wallet starts empty: unlocking eve is refused
        assertEquals(51001, api.fetchMatchStatus(locked.getUserId()).blockingFirst().getCode());
    }
}
