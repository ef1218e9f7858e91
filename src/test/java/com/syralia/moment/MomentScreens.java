package com.syralia.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.AppPreferences;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.User;
import com.syralia.moment.mvp.ui.activity.PublishActivity;
import com.syralia.moment.mvp.ui.view.PublishBtnView;
import com.syralia.network.api.ApiClient;
import com.syralia.stub.server.LocalServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The moment screens from the app's start against the local server: Ada and Bob are friends, Eve
 * knows neither. One test class a job that ends in ARouter, as ARouter keeps the first Application
 * of its JVM.
 */
@RunWith(AndroidJUnit4.class)
public abstract class MomentScreens {

    static LocalServer server;
    static String[] ada, bob, eve;

    final Application app = ApplicationProvider.getApplicationContext();

    @BeforeClass
    public static void startServer() throws IOException {
        server = LocalServer.start(0);
        ada = newUser("13800000001");
        bob = newUser("13800000002");
        eve = newUser("13800000003");
        call(ada, "POST", "/v1/friends/handshake", "{\"friend_id\":\"" + bob[0] + "\"}");
        call(bob, "PUT", "/v1/friends/handshake/" + ada[0], "{}");
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.close();
    }

    @Before
    public void pointAppAtServer() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        ServerConfig.INSTANCE.setCurrentApiUrl(server.apiUrl());
        ApiClient.INSTANCE.init(ServerConfig.INSTANCE.getCurrentApiUrl(), false, new RequestHeadInterceptor());
    }

    @After
    public void drainMainThread() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String[] newUser(String mobile) throws IOException {
        call(null, "PUT", "/v1/vcode/create/" + mobile, "{}");
        JsonObject login = call(null, "POST", "/v1/login", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\""
                + server.verificationCode(mobile) + "\"}").getAsJsonObject("data");
        return new String[]{login.get("user_id").getAsString(), login.get("token").getAsString()};
    }

    static JsonObject call(String[] user, String method, String path, String json) throws IOException {
        Request.Builder b = new Request.Builder().url(server.apiUrl() + path)
                .method(method, method.equals("GET") ? null : RequestBody.create(MediaType.parse("application/json"), json));
        if (user != null) b.header("X-TOKEN", user[1]);
        try (Response response = new OkHttpClient().newCall(b.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** A text moment posted from another device; returns its id. */
    static String publish(String[] user, String content, int visibility) throws IOException {
        return call(user, "POST", "/v1/community/article/publish", "{\"persist_id\":\"p-" + content + "\",\"visibility\":"
                + visibility + ",\"type\":1,\"content\":\"" + content + "\"}").get("data").getAsString();
    }

    /** The moments of a user as their own timeline lists them on the server. */
    static JsonArray mine(String[] user) throws IOException {
        return call(user, "GET", "/v1/moments/moment/my/read/0", null).getAsJsonObject("data").getAsJsonArray("moments");
    }

    /** The device's user, stored as sign-in stores it. */
    void signInOnDevice(String[] user, String nickname) {
        AppPreferences.getInstance().setNowUserId(user[0]);
        DatabaseManager.getInstance().initDatabase(app, user[0] + "_moment.db");
        if (DatabaseManager.getAccountDao().getAccount() != null) return;
        Account account = new Account();
        account.setUserId(user[0]);
        account.setToken(user[1]);
        account.setExt("{}");
        DatabaseManager.getAccountDao().insertAccount(account);
        User me = new User();
        me.setUserId(user[0]);
        me.setNickName(nickname);
        DatabaseManager.getUserDao().insertUser(me);
    }

    static void waitUntil(String what, Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.call()) {
            assertTrue(what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Whether a view under root shows this text. */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The toolbar's "more" icon. */
    static View moreButton(View root) {
        if (root instanceof android.widget.ImageView && ((android.widget.ImageView) root).getDrawable() != null
                && (shadowOf(((android.widget.ImageView) root).getDrawable()).getCreatedFromResId() == R.drawable.base_ic_toolbar_more
                || shadowOf(((android.widget.ImageView) root).getDrawable()).getCreatedFromResId() == R.drawable.base_ic_more)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = moreButton(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Starts the screen the last tap opened, as Android would. */
    <T extends Activity> ActivityController<T> open(Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** The composer's post button in its toolbar. */
    static View postButton(View root) {
        if (root instanceof PublishBtnView) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = postButton(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Eve's moment with this text on her timeline at the server, or null. */
    static JsonObject posted(String content) throws IOException {
        for (com.google.gson.JsonElement moment : mine(eve)) {
            if (content.equals(moment.getAsJsonObject().get("content").getAsString())) return moment.getAsJsonObject();
        }
        return null;
    }

    MediaBean photo(String path) {
        MediaBean media = new MediaBean();
        media.mimeType = "image/png";
        media.path = path;
        media.size = new File(path).length();
        media.width = 40;
        media.height = 30;
        return media;
    }

    PublishActivity composer(MediaBean... medias) {
        ArrayList<MediaBean> list = new ArrayList<>();
        java.util.Collections.addAll(list, medias);
        return Robolectric.buildActivity(PublishActivity.class, new Intent(app, PublishActivity.class)
                .putParcelableArrayListExtra("medias", list)).setup().get();
    }
}
