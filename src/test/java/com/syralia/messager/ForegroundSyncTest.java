package com.syralia.messager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.storage.AppPreferences;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.base.network.ServerConfig;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.message.service.SyncNotificationConfigService;
import com.syralia.network.api.ApiClient;
import com.syralia.network.interceptor.ApiInterceptor;
import com.syralia.stub.server.LocalServer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** when the app comes back to the foreground it uploads the device's notification settings. */
@RunWith(AndroidJUnit4.class)
@Config(application = SyraliaApplication.class)
public class ForegroundSyncTest {

    /** A user signed in on the server, with the account stored on the device as sign-in stores it. */
    private static void signIn(Application app, LocalServer server) throws Exception {
        String mobile = "13600000001";
        OkHttpClient http = new OkHttpClient();
        http.newCall(new Request.Builder().url(server.apiUrl() + "/v1/vcode/create/" + mobile)
                .put(RequestBody.create(MediaType.parse("application/json"), "{}")).build()).execute().close();
        String login = "{\"mobile\":\"" + mobile + "\",\"verify_code\":\"" + server.verificationCode(mobile) + "\"}";
        JsonObject data;
        try (Response response = http.newCall(new Request.Builder().url(server.apiUrl() + "/v1/login")
                .post(RequestBody.create(MediaType.parse("application/json"), login)).build()).execute()) {
            data = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
        String userId = data.get("user_id").getAsString();
        AppPreferences.getInstance().setNowUserId(userId);
        DatabaseManager.getInstance().initDatabase(app, userId + "_syralia.db");
        Account account = new Account();
        account.setUserId(userId);
        account.setToken(data.get("token").getAsString());
        account.setExt("{}");
        DatabaseManager.getAccountDao().insertAccount(account);
    }

    @Test
    public void returningToForegroundSyncsNotificationSettings() throws Exception {
        try (LocalServer server = LocalServer.start(0)) {
            ServerConfig.INSTANCE.setCurrentApiUrl(server.apiUrl());
            ApiClient.INSTANCE.init(server.apiUrl(), false, new RequestHeadInterceptor(), new ApiInterceptor());
            Application app = ApplicationProvider.getApplicationContext();
            signIn(app, server);

            ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
            screen.pause().stop();
            screen.start().resume();

            Intent sync;
            do {
                sync = shadowOf(app).getNextStartedService();
            } while (sync != null && (sync.getComponent() == null
                    || !SyncNotificationConfigService.class.getName().equals(sync.getComponent().getClassName())));
            assertNotNull("the settings sync was not started", sync);
            Robolectric.buildService(SyncNotificationConfigService.class, sync).create().startCommand(0, 1);
            String uploaded = "";
            for (long deadline = System.currentTimeMillis() + 10_000; uploaded.isEmpty() && System.currentTimeMillis() < deadline; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                uploaded = PrefsUtils.getDefaultString(app, "NOTIFICATION_CONFIG");
            }
            assertTrue("the settings were not uploaded", uploaded.startsWith("{"));
        }
    }
}
