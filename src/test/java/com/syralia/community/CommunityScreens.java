package com.syralia.community;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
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
import com.syralia.network.api.ApiClient;
import com.syralia.network.interceptor.ApiInterceptor;
import com.syralia.stub.server.LocalServer;

import java.io.IOException;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

/**
 * Community screens from the app's start against the local server: the device's signed-in user
 * ({@link #me}) and what drives the screens. One test class a screen, as ARouter keeps the first
 * Application of its JVM.
 */
@RunWith(AndroidJUnit4.class)
public abstract class CommunityScreens {

    private static int mobiles = 0;
    final Application app = ApplicationProvider.getApplicationContext();
    LocalServer server;
    /** {user id, token} of the signed-in user of this device. */
    String[] me;

    @Before
    public void signInOnDevice() throws IOException {
        server = LocalServer.start(0);
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        ServerConfig.INSTANCE.setCurrentApiUrl(server.apiUrl());
        ApiClient.INSTANCE.init(server.apiUrl(), false, new RequestHeadInterceptor(), new ApiInterceptor());
        me = signIn("Me");
        AppPreferences.getInstance().setNowUserId(me[0]);
        DatabaseManager.getInstance().initDatabase(app, me[0] + "_community.db");
        Account account = new Account();
        account.setUserId(me[0]);
        account.setToken(me[1]);
        account.setExt("{}");
        DatabaseManager.getAccountDao().insertAccount(account);
    }

    @After
    public void stopServer() throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        server.close();
    }

    /** A new user named {@code name}, signed in by verification code; returns {user id, token}. */
    String[] signIn(String name) throws IOException {
        String mobile = "1360000" + String.format(Locale.US, "%04d", ++mobiles);
        call("", "PUT", "/v1/vcode/create/" + mobile, "{}");
        JsonObject data = call("", "POST", "/v1/login", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\""
                + server.verificationCode(mobile) + "\"}").getAsJsonObject("data");
        String[] user = {data.get("user_id").getAsString(), data.get("token").getAsString()};
        call(user[1], "PUT", "/v1/user/profile", "{\"nick_name\":\"" + name + "\"}");
        return user;
    }

    JsonObject call(String token, String method, String path, String json) throws IOException {
        RequestBody body = method.equals("GET") ? null : RequestBody.create(MediaType.parse("application/json"), json);
        Request request = new Request.Builder().url(server.apiUrl() + path).method(method, body).header("X-TOKEN", token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Location allowed, and the device is at (31.21, 121.41). */
    void placeDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.21);
        here.setLongitude(121.41);
        shadowOf(locations).simulateLocation(here);
    }

    static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        for (long deadline = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); ) {
            assertTrue(what, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Lays the screen out as a phone would; the shown view whose text is {@code text}, or null. */
    static View shown(Activity activity, String text) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return find(decor, text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
