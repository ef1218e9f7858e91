package com.syralia.mine;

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

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.AppPreferences;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.network.api.ApiClient;
import com.syralia.stub.server.LocalServer;

import java.io.IOException;
import java.time.Duration;
import java.util.Locale;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * Me tab screens from the app's start against the local server, for a user signed in on this
 * device. One test class a job that ends in ARouter, as ARouter keeps the first Application of its JVM.
 */
@RunWith(AndroidJUnit4.class)
public abstract class MineScreens {

    static LocalServer server;
    private static int mobiles = 0;

    final Application app = ApplicationProvider.getApplicationContext();
    /** {user id, token} of the signed-in user of this device. */
    String[] me;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LocalServer.start(0);
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.close();
    }

    @Before
    public void signIn() throws IOException {
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        ServerConfig.INSTANCE.setCurrentApiUrl(server.apiUrl());
        ApiClient.INSTANCE.init(ServerConfig.INSTANCE.getCurrentApiUrl(), false, new RequestHeadInterceptor());
        me = newUser();
        AppPreferences.getInstance().setNowUserId(me[0]);
        DatabaseManager.getInstance().initDatabase(app, me[0] + "_settings.db");
        Account account = new Account();
        account.setUserId(me[0]);
        account.setToken(me[1]);
        account.setExt("{}");
        DatabaseManager.getAccountDao().insertAccount(account);
        User user = new User();
        user.setUserId(me[0]);
        user.setNickName("Mia");
        DatabaseManager.getUserDao().insertUser(user);
    }

    @After
    public void drainMainThread() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String[] newUser() throws IOException {
        String mobile = "1370000" + String.format(Locale.US, "%04d", ++mobiles);
        call("PUT", "/v1/vcode/create/" + mobile, "{}", null);
        JsonObject login = call("POST", "/v1/login", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\""
                + server.verificationCode(mobile) + "\"}", null).getAsJsonObject("data");
        return new String[]{login.get("user_id").getAsString(), login.get("token").getAsString()};
    }

    static JsonObject call(String method, String path, String json, String token) throws IOException {
        Request.Builder b = new Request.Builder().url(server.apiUrl() + path)
                .method(method, method.equals("GET") ? null : RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) b.header("X-TOKEN", token);
        try (Response response = new OkHttpClient().newCall(b.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    static void waitUntil(String what, Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.call()) {
            assertTrue(what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static AccountExt ext() {
        return JsonUtils.fromJson(DatabaseManager.getAccountDao().getAccount().getExt(), AccountExt.class);
    }

    /** Taps {@code id} on {@code from} and starts the screen that the tap opened. */
    <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        // ButterKnife lets one click through at a time until the main thread idles
        shadowOf(Looper.getMainLooper()).idle();
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue(screen.getName() + " was not opened", next != null && screen.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Taps the line reading {@code text} in the showing dialog. */
    static void tapInDialog(String text) {
        View line = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertTrue("no \"" + text + "\" in the dialog", line != null);
        line.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
