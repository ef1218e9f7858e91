package com.syralia.testing;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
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
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.network.api.ApiClient;
import com.syralia.network.interceptor.ApiInterceptor;
import com.syralia.stub.server.LocalServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;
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
import org.robolectric.shadows.ShadowLog;

/**
 * What the modules' screen tests share: the local server of the test class and users signed in on it,
 * the app's API client pointed at it as the app points it, a user signed in on this device, and waiting
 * for and finding what a screen shows.
 */
@RunWith(AndroidJUnit4.class)
public abstract class LocalServerScreens {

    protected static LocalServer server;
    private static int mobiles = 0;

    protected final Application app = ApplicationProvider.getApplicationContext();

    @BeforeClass
    public static void startServer() throws IOException {
        server = LocalServer.start(0);
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.close();
    }

    @Before
    public void pointAppAtServer() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // as in a debug build, BaseActivity's log of a failed screen set-up is written (to the log, not to files)
        LogUtils.initLogger(true, null);
        ServerConfig.INSTANCE.setCurrentApiUrl(server.apiUrl());
        ApiClient.INSTANCE.init(server.apiUrl(), false, new RequestHeadInterceptor(), new ApiInterceptor());
    }

    @After
    public void drainMainThread() {
        shadowOf(Looper.getMainLooper()).idle();
        // the app registers itself on the one EventBus of the JVM: the next test's app takes the events, not this one too
        EventBusHelper.unregister(app);
    }

    /** A screen whose layout, binding or initView failed is only logged by BaseActivity: the test fails on it. */
    @After
    public void failOnScreenSetUpFailure() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith("BaseActivity初始化")) fail(item.msg);
        }
    }

    /** ARouter keeps the first Application of the JVM and the providers made with it: it is handed this test's. */
    protected void handARouterThisApp() throws ReflectiveOperationException {
        for (String holder : new String[]{"launcher._ARouter", "core.LogisticsCenter"}) {
            Field context = Class.forName("com.alibaba.android.arouter." + holder).getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, app);
        }
        Field providers = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providers");
        providers.setAccessible(true);
        ((Map<?, ?>) providers.get(null)).clear();
    }

    /** A service start the app asked for, once the app's package manager resolves it, as Android does before it runs the service. */
    protected static Intent declared(Intent started) {
        assertTrue("the app declares no service for " + started,
                ApplicationProvider.getApplicationContext().getPackageManager().resolveService(started, 0) != null);
        return started;
    }

    /** A new user signed in on the server by verification code: {user id, token, mobile}. */
    protected static String[] newUser() throws IOException {
        String mobile = "1350000" + String.format(Locale.US, "%04d", ++mobiles);
        call("PUT", "/v1/vcode/create/" + mobile, "{}", null);
        JsonObject login = call("POST", "/v1/login", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\""
                + server.verificationCode(mobile) + "\"}", null).getAsJsonObject("data");
        return new String[]{login.get("user_id").getAsString(), login.get("token").getAsString(), mobile};
    }

    /** The server's reply to a call from another device (a GET's {@code json} is not sent). */
    protected static JsonObject call(String method, String path, String json, String token) throws IOException {
        Request.Builder b = new Request.Builder().url(server.apiUrl() + path)
                .method(method, json == null || method.equals("GET") ? null : RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) b.header("X-TOKEN", token);
        try (Response response = new OkHttpClient().newCall(b.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The user as the app's sign-in stores them on this device: the current user, their database, their account. */
    protected void storeSignIn(String[] user, String database) {
        AppPreferences.getInstance().setNowUserId(user[0]);
        // as the app's login switches accounts: the connection an earlier test opened is dropped
        DatabaseManager.getInstance().closeDatabase();
        DatabaseManager.getInstance().initDatabase(app, database);
        Account account = new Account();
        account.setUserId(user[0]);
        account.setToken(user[1]);
        account.setExt("{}");
        DatabaseManager.getAccountDao().insertAccount(account);
    }

    protected static void waitUntil(String what, Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.call()) {
            assertTrue(what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The view under {@code view} whose text is {@code text}, or null; with {@code visibleOnly}, among visible views. */
    protected static View find(View view, String text, boolean visibleOnly) {
        if (visibleOnly && view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, visibleOnly);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static View find(View view, String text) {
        return find(view, text, false);
    }

    /** Lays the screen out as a phone would; the shown view whose text is {@code text}, or null. */
    protected static View shown(Activity activity, String text) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return find(decor, text, true);
    }
}
