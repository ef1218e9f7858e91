package com.syralia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.AppPreferences;
import com.syralia.community.mvp.ui.activity.ArticleDetailActivity;
import com.syralia.community.mvp.ui.fragment.BaseSupportArticleFragment;
import com.syralia.community.mvp.ui.fragment.PlazaFragment;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.Article;
import com.syralia.database.beanextra.Statis;
import com.syralia.network.api.ApiClient;
import com.syralia.network.interceptor.ApiInterceptor;
import com.syralia.stub.server.LocalServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The Wow tab (PlazaFragment, the main screen's 4th tab) against the local server: Cm-01 the square
 * feed shows a Wow post, Cm-02 tapping it opens the detail screen; a post still being published
 * does not open.
 */
@RunWith(AndroidJUnit4.class)
public class WowTabTest {

    /** Hosts the Wow tab as MainActivity's pager does, opened as openMainWithIndexes(3, x) opens it. */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(View.generateViewId());
            setContentView(frame);
            getSupportFragmentManager().beginTransaction().add(frame.getId(), new PlazaFragment()).commitNow();
        }
    }

    private LocalServer server;
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void startServer() throws IOException {
        server = LocalServer.start(0);
        ServerConfig.INSTANCE.setCurrentApiUrl(server.apiUrl());
        ApiClient.INSTANCE.init(server.apiUrl(), false, new RequestHeadInterceptor(), new ApiInterceptor());
    }

    @After
    public void stopServer() throws IOException {
        server.close();
    }

    private JsonObject call(String token, String method, String path, String json) throws IOException {
        RequestBody body = method.equals("GET") ? null : RequestBody.create(MediaType.parse("application/json"), json);
        Request request = new Request.Builder().url(server.apiUrl() + path).method(method, body).header("X-TOKEN", token).build();
        try (Response response = http.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Signs in by verification code; returns {user id, token}. */
    private String[] signIn(String mobile) throws IOException {
        call("", "PUT", "/v1/vcode/create/" + mobile, "{}");
        JsonObject data = call("", "POST", "/v1/login", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\""
                + server.verificationCode(mobile) + "\"}").getAsJsonObject("data");
        return new String[]{data.get("user_id").getAsString(), data.get("token").getAsString()};
    }

    /** The device's user, stored as sign-in stores it. */
    private void signInOnDevice(String[] user) {
        Application app = ApplicationProvider.getApplicationContext();
        AppPreferences.getInstance().setNowUserId(user[0]);
        DatabaseManager.getInstance().initDatabase(app, user[0] + "_syralia.db");
        Account account = new Account();
        account.setUserId(user[0]);
        account.setToken(user[1]);
        account.setExt("{}");
        DatabaseManager.getAccountDao().insertAccount(account);
    }

    private static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        for (long deadline = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); ) {
            assertTrue(what, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int indexOf(BaseSupportArticleFragment<?, ?> feed, long id) {
        if (feed == null || feed.getAdapter() == null) return -1;
        for (int i = 0; i < feed.getAdapter().getData().size(); i++) {
            if (((Article) feed.getAdapter().getData().get(i)).getId() == id) return i;
        }
        return -1;
    }

    private static BaseSupportArticleFragment<?, ?> shownFeed(Host host) {
        PlazaFragment plaza = (PlazaFragment) host.getSupportFragmentManager().getFragments().get(0);
        for (Fragment child : plaza.getChildFragmentManager().getFragments()) {
            if (child.getUserVisibleHint() && child instanceof BaseSupportArticleFragment) {
                return (BaseSupportArticleFragment<?, ?>) child;
            }
        }
        return null;
    }

    @Test
    public void squareShowsAWowPostAndATapOpensItsDetail() throws Exception {
        String[] ada = signIn("13700000001");
        String[] bob = signIn("13700000002");
        long id = call(ada[1], "POST", "/v1/community/article/publish", "{\"type\":1,\"visibility\":0,"
                + "\"content\":\"sunset\",\"topics\":[{\"id\":3,\"content\":\"sky\"}]}").get("data").getAsLong();
        signInOnDevice(bob);

        // Cm-01: the Wow tab on its square feed, as the deep link /article_plaza opens it
        Host host = open(0);
        TabLayout tabs = host.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        idleUntil("the square feed did not show the post", () -> indexOf(shownFeed(host), id) >= 0);

        // Cm-02: tapping the post opens the detail screen on it
        BaseSupportArticleFragment<?, ?> feed = shownFeed(host);
        int position = indexOf(feed, id) + feed.getAdapter().getHeaderLayoutCount();
        tap(feed, position);
        Intent detail = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        ArticleDetailActivity screen = Robolectric.buildActivity(ArticleDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BaseSupportArticleFragment<?, ?> pager = (BaseSupportArticleFragment<?, ?>) screen.getSupportFragmentManager().getFragments().get(0);
        assertEquals("sunset", ((Article) pager.getAdapter().getData().get(indexOf(pager, id))).getContent());
    }

    @Test
    public void aPostStillBeingPublishedDoesNotOpen() throws Exception {
        String[] eve = signIn("13700000003");
        signInOnDevice(eve);
        // as the publish screen leaves it while uploading: a draft (cache type 7) heads the for-you feed;
        // its comment button does not open the detail screen
        Article draft = new Article();
        draft.setId(System.currentTimeMillis());
        draft.setOwner(Long.valueOf(eve[0]));
        draft.setContent("on its way");
        draft.setType(1);
        draft.setCacheType(7);
        draft.setStatis(new Statis());
        DatabaseManager.getFileDao().insertArticle(draft);

        Host host = open(1);
        idleUntil("the for-you feed did not list the draft", () -> indexOf(shownFeed(host), draft.getId()) >= 0);
        BaseSupportArticleFragment<?, ?> feed = shownFeed(host);
        int position = indexOf(feed, draft.getId()) + feed.getAdapter().getHeaderLayoutCount();
        View comment = feed.getAdapter().getViewByPosition(position, R.id.comment_tv);
        feed.getAdapter().getOnItemChildClickListener().onItemChildClick(feed.getAdapter(), comment, position);
        assertEquals(host.getString(R.string.posting), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());
    }

    /** Taps a row, past the throttle that drops a second tap within its interval. */
    private static void tap(BaseSupportArticleFragment<?, ?> feed, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        feed.getAdapter().getOnItemClickListener().onItemClick(feed.getAdapter(), feed.getRecyclerView(), position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Host open(int feed) {
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), Host.class)
                .putIntegerArrayListExtra("INDEX", new ArrayList<>(Arrays.asList(3, feed)));
        return Robolectric.buildActivity(Host.class, open).setup().get();
    }
}
